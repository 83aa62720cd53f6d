/*
 * Tests the computer player. Each test builds a position, writes the GameControl to the "savegame"
 * file and opens the game screen, which restores it and runs the computer's turn on the control's
 * worker thread. Tests then answer the computer's word or pass dialog and check score, last word,
 * hand and bag. Other tests close the screen mid-turn and check that the worker ends and the turn
 * did not go on. Human moves go through the tap helpers inherited from GameTestBase.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.ObjectOutputStream;
import java.util.Arrays;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.threed.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComputerTest extends GameTestBase {
    /**
     * These are instance fields, and JUnit makes a new instance for each test method, so every
     * test gets fresh players even after one test clears robot.isEasy.
     */
    final Player ann = new Player(0, "Ann", false, false);
    final Player robot = new Player(1, "Robot", true, true);

    /**
     * Returns the first tile still in the bag with that letter, or null when none is left, in
     * which case give fails on the null tile.
     */
    static Tile fromBag(GameControl c, String letter) {
        for (Tile t : c.tiles) {
            if (t.location == Tile.Location.BAG && t.letter.equals(letter)) {
                return t;
            }
        }
        return null;
    }

    /** Moves bag tiles with these letters into the player's hand, slot by slot. */
    static void give(GameControl c, Player p, String letters) {
        // Slot i gets the i-th letter, so tests can name hand positions by the string's order, as
        // the swap test does.
        for (int i = 0; i < letters.length(); i++) {
            Tile t = fromBag(c, letters.substring(i, i + 1));
            t.location = Tile.Location.PLAYER;
            t.playerID = p.index;
            t.playerX = i;
            p.tiles[i] = t;
        }
    }

    /** A game at the lay phase of the given player. */
    GameControl position(int player, String annHand, String robotHand) {
        GameControl c = RulesTest.game("en", ann, robot);
        give(c, ann, annHand);
        give(c, robot, robotHand);
        // Setting the phase and the current player directly skips the start and draw phases.
        c.playPhase = GameControl.PlayPhase.TABLEPUT;
        c.currentPlayer = player;
        return c;
    }

    /** The same, saved where the game screen restores it. */
    GameControl turnOf(int player, String annHand, String robotHand) throws Exception {
        GameControl c = position(player, annHand, robotHand);
        save(c);
        return c;
    }

    void waitForAnnsTurn(GameControl c) {
        // Ann's turn counts as reached once she is current and the latest toast ends with the
        // lay-letters message.
        s.waitFor("Ann's turn", () -> c.currentPlayer == 0
                && GameScreen.lastToast().endsWith(s.string(R.string.put_letters)));
    }

    static void save(GameControl c) throws Exception {
        // Mode 0 is private and replaces any earlier file under the name the game screen restores
        // from.
        try (ObjectOutputStream out = new ObjectOutputStream(
                RuntimeEnvironment.getApplication().openFileOutput("savegame", 0))) {
            out.writeObject(c);
        }
    }

    /** Opens the game screen on the saved game and waits for the computer's dialog. */
    GameControl openAtComputersDialog() {
        // The screen restores the saved GameControl, so the computer starts its turn from the
        // prepared position.
        s = GameScreen.open("en", 7, ann, robot);
        s.waitForDialog();
        return s.control();
    }

    /** Closes the game screen, as the back key does, and waits for the worker to end. */
    void closeAndWaitFor(Thread worker) throws InterruptedException {
        s.close();
        // Cleared so the @After close in GameTestBase does not close the screen a second time.
        s = null;
        // The two-second join bounds the wait; a worker still alive afterwards fails the test.
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void theWordListOfTheGamesLanguageLoadsWhenAComputerPlays() {
        s = GameScreen.open("hu", 7, ann, robot).started();
        GameControl c = s.control();
        // With the Hungarian list loaded, the accented Hungarian word is found and the English one
        // is not.
        assertTrue(c.isInDictionary(new StringBuffer("ház")));
        assertFalse(c.isInDictionary(new StringBuffer("house")));
    }

    @Test
    public void theComputerLaysItsBestWordShowsItAndScores() throws Exception {
        turnOf(1, "eeaiost", "catvelo");
        openAtComputersDialog();
        // closed during the dialog, the screen comes back at Robot's turn and Robot plays again
        closeAndWaitFor(s.control().thread);
        GameScreen.dialog().dismiss(); // its window goes with the screen
        GameControl c = openAtComputersDialog();
        AlertDialog d = GameScreen.dialog();
        assertEquals(s.string(R.string.wordDialogTitleComputer), shadowOf(d).getTitle());
        assertEquals(s.string(R.string.ok), d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        s.answer(DialogInterface.BUTTON_POSITIVE);
        waitForAnnsTurn(c);
        Player r = c.players[1];
        // a 4-letter word with the V (5 extra points) is the best: 2x4+5
        assertEquals(13, r.score);
        assertTrue(r.lastWord, r.lastWord.length() == 4 && r.lastWord.contains("v") && c.isInDictionary(new StringBuffer(r.lastWord)));
        // The hand is refilled to seven after the word is laid.
        assertEquals(7, r.tileCount());
    }

    @Test
    public void theComputerFindsWordsLaidRightInFrontOfATile() throws Exception {
        GameControl saved = position(1, "eeaiost", "bu");
        Tile t = fromBag(saved, "g");
        // An old g goes to column 5, row 3, and firstWord is cleared so the centre rule no longer
        // applies; the b and u must join the g.
        saved.board.addTile(t, 5, 3);
        t.location = Tile.Location.TABLEOLD;
        saved.firstWord = false;
        save(saved);
        GameControl c = openAtComputersDialog();
        s.answer(DialogInterface.BUTTON_POSITIVE);
        // A positive score shows that the computer's word was laid and scored.
        s.waitFor("the computer's refill", () -> c.players[1].score > 0);
        // "bug" is the only word these letters make
        assertEquals("Robot: 6 (bug:6)", c.getScoreString(1, false));
    }

    @Test
    public void withNothingToLayTheComputerPassesThenSwapsExtraPointTilesFirst() throws Exception {
        GameControl saved = turnOf(1, "eeaiost", "bdfghnv");
        // The clone keeps the original Tile objects. The restored game holds new ones, so each
        // tile is found by its index in saved.tiles and looked up at the same index in c.tiles.
        Tile[] hand = saved.players[1].tiles.clone();
        GameControl c = openAtComputersDialog();
        assertEquals(s.string(R.string.passDialogTitleComputer), shadowOf(GameScreen.dialog()).getTitle());
        s.answer(DialogInterface.BUTTON_POSITIVE);
        waitForAnnsTurn(c);
        // the V and the first four tiles went back to the bag, and none came back before the shuffle
        assertEquals(7, c.players[1].tileCount());
        String where = "";
        for (Tile t : hand) {
            where += c.tiles[Arrays.asList(saved.tiles).indexOf(t)].location + " ";
        }
        // Read in slot order b d f g h n v: b, d, f, g and v are back in the bag, and h and n
        // stayed in the hand.
        assertEquals("BAG BAG BAG BAG PLAYER PLAYER BAG ", where);
    }

    @Test
    public void withNothingToLayAndASmallBagTheComputerPassesOn() throws Exception {
        GameControl saved = position(1, "eeaiost", "bdfghnv");
        int bag = saved.getBagCount();
        for (Tile t : saved.tiles) {
            // The post-decrement counts bag tiles down, so each is moved out while more than six
            // remain; a bag of 10 loses 4 and keeps 6. The && skips the count for tiles outside
            // the bag.
            if (t.location == Tile.Location.BAG && bag-- > 6) {
                t.location = Tile.Location.TABLEOLD; // played earlier, off the board for this test
            }
        }
        save(saved);
        GameControl c = openAtComputersDialog();
        s.answer(DialogInterface.BUTTON_POSITIVE);
        waitForAnnsTurn(c);
        assertEquals(6, c.getBagCount());
        // With the hand flag true, the score string adds the hand in brackets, and the pass entry
        // scores 0.
        assertEquals("Robot: 0 [BDFGHNV] (" + s.string(R.string.pass) + ":0)", c.getScoreString(1, true));
    }

    @Test
    public void wordsAHumanLaysAndAcceptsJoinTheComputersWordList() throws Exception {
        turnOf(0, "ywheeee", "catvelo");
        s = GameScreen.open("en", 7, ann, robot).started();
        GameControl c = s.control();
        // yw starts outside the list, so the later lookup shows that the accepted word was added.
        assertFalse(c.isInDictionary(new StringBuffer("yw")));
        // y and w, the first two hand slots, go side by side across the centre.
        lay(c.players[0].tiles[0], 3, 3);
        lay(c.players[0].tiles[1], 4, 3);
        s.tapReady();
        s.answer(DialogInterface.BUTTON_POSITIVE);
        // PICKAFTERPUT means the word was accepted and the refill began.
        s.waitFor("the refill", () -> c.getPlayPhase() == GameControl.PlayPhase.PICKAFTERPUT);
        assertTrue(c.isInDictionary(new StringBuffer("yw")));
    }

    @Test
    public void closingTheGameScreenMidSearchEndsTheComputersTurn() throws Exception {
        robot.isEasy = false; // the full search, which outlasts the close
        turnOf(1, "eeaiost", "catvelo");
        s = GameScreen.open("en", 7, ann, robot);
        // Waits for the control to exist with both players and for Robot's score string to end in
        // "%", which this test takes as the search running.
        s.waitFor("the search", () -> s.control() != null && s.control().getPlayerCount() == 2
                && s.control().getScoreString(1, false).endsWith("%"));
        GameControl c = s.control();
        closeAndWaitFor(c.thread);
        // The turn stopped before anything was laid: the game is still in the lay phase and the
        // hand is full.
        assertEquals(GameControl.PlayPhase.TABLEPUT, c.getPlayPhase());
        assertEquals(7, c.players[1].tileCount());
    }

    @Test
    public void closingTheGameScreenWhileTheTurnPassesToTheComputerStopsTheClosedGame() throws Exception {
        turnOf(0, "eeaiost", "catvelo");
        s = GameScreen.open("en", 7, ann, robot).started();
        GameControl c = s.control();
        s.tapReady();
        s.answer(DialogInterface.BUTTON_POSITIVE); // pass
        // The swap phase with readyButtonClicked false means the pass was accepted and the screen
        // waits for Ann's swap.
        s.waitFor("the swap", () -> c.getPlayPhase() == GameControl.PlayPhase.SWAP && !c.readyButtonClicked);
        Tile[] hand = c.players[1].tiles.clone();
        // The current worker is kept so the next wait can tell when a new thread has taken its
        // place.
        Thread before = c.thread;
        s.pressReady(); // swap nothing: the turn passes to Robot after a wait
        s.waitFor("the phase change to wait", () -> c.thread != before);
        closeAndWaitFor(c.thread);
        // Closed during that wait, the game stays at Ann's swap, and Robot's hand holds the same
        // tiles, compared element by element with equals.
        assertEquals(GameControl.PlayPhase.SWAP, c.getPlayPhase());
        assertEquals(0, c.currentPlayer);
        assertTrue(Arrays.equals(hand, c.players[1].tiles));
    }
}

/*
 * Plays two-human English games through the screen's touch input and checks the rules engine. The
 * tests cover CheckWords faults and crossing words, drawing hands, laying, taking back and scoring
 * a word, and passing, swapping and the end dialog. They also cover restoring from the save file,
 * rejecting a save with a different class version, camera gestures and sounds. Most tests call
 * startAndDraw to reach Ann's first lay phase with both hands full. They then act with taps and
 * wait on the phase, the current player or the latest toast before asserting.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Vector3;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.threed.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameTestBase {

    /** Ann lays two plain tiles across the centre and accepts them: 2 tiles on the ground, 2x2. */
    String layAndAcceptFirstWord() {
        // Tiles without extra points keep the first word at 2x2 = 4, whatever letters were drawn.
        List<Tile> plain = plainHandTiles();
        lay(plain.get(0), 3, 3);
        lay(plain.get(1), 4, 3);
        s.tapReady();
        // BUTTON_POSITIVE accepts the word in the dialog that the ready tap opens.
        s.answer(DialogInterface.BUTTON_POSITIVE);
        waitForRefill();
        // Returns the two letters in board order, as the score string shows them, e.g. "ab" for a
        // then b.
        return plain.get(0).letter + plain.get(1).letter;
    }

    void waitForRefill() {
        // The phase alone is not enough: the wait also needs the pick-letters toast, so the refill
        // has been announced.
        s.waitFor("the refill", () -> s.control().getPlayPhase() == GameControl.PlayPhase.PICKAFTERPUT
                && GameScreen.lastToast().endsWith(s.string(R.string.pick_letters)));
    }

    void passAndAnswer(int button) {
        s.tapReady();
        // With no tile laid, ready opens the human pass dialog, which the title check confirms
        // before the answer.
        s.waitForDialog();
        assertEquals(s.string(R.string.passDialogTitleHuman), org.robolectric.Shadows.shadowOf(GameScreen.dialog()).getTitle());
        s.answer(button);
    }

    /** Lays new tiles, one letter each, at the given squares of a board that already holds old. */
    void assertFault(int message, boolean firstWord, String old, int... squares) {
        // A fresh 7x7 board outside the game; CheckWords still receives the game control, through
        // which the fault toast appears.
        Board b = new Board(7);
        if (old != null) {
            // RulesTest.old puts the old word along row 3 from column 2, as the cats case below
            // shows: c, a and t at (2,3), (3,3) and (4,3).
            RulesTest.old(b, old, 2, 3);
        }
        // squares holds column,row pairs, and each pair gets a new a tile.
        for (int i = 0; i < squares.length; i += 2) {
            b.addTile(RulesTest.tile("a", 0), squares[i], squares[i + 1]);
        }
        int toasts = GameScreen.toasts().size();
        // CheckWords returns false on a fault, and the message arrives as a toast, which is waited
        // on by count because it may come later.
        assertFalse(b.CheckWords(false, new WordInfo(), firstWord, s.control()));
        s.waitFor("the fault", () -> GameScreen.toasts().size() > toasts);
        assertEquals(s.string(message), GameScreen.lastToast());
    }

    @Test
    public void checkWordsNamesEachFaultAndCollectsTheCrossingWords() {
        openTwoHumans().started();
        // (3,3) and (4,4) are diagonal; (2,3) and (4,3) leave (3,3) empty; (0,0) and (1,0) miss
        // the centre on a first word; a lone tile at (0,0) touches nothing; an a on (3,3) sits on
        // cat's own a; and (2,5), (3,5) form a word two rows below cat.
        assertFault(R.string.one_row_or_column, true, null, 3, 3, 4, 4);
        assertFault(R.string.continuous_word, true, null, 2, 3, 4, 3);
        assertFault(R.string.first_word_in_center, true, null, 0, 0, 1, 0);
        assertFault(R.string.letter_must_connect, false, "cat", 0, 0);
        assertFault(R.string.no_letter_repeat, false, "cat", 3, 3);
        assertFault(R.string.word_must_connect, false, "cat", 2, 5, 3, 5);

        Board b = new Board(7);
        RulesTest.old(b, "cat", 2, 3);
        b.addTile(RulesTest.tile("s", 0), 5, 3);
        b.addTile(RulesTest.tile("o", 0), 5, 4);
        WordInfo w = new WordInfo();
        assertTrue(b.CheckWords(false, w, false, s.control()));
        // s at (5,3) extends cat to cats along row 3, and o at (5,4) forms so down column 5, the
        // line of the new tiles. Each letter counts 2, so the total is 2*4 + 2*2 = 12.
        assertEquals(Arrays.asList("cats", "so"), Arrays.asList(w.getWord(0), w.getWord(1)));
        assertEquals("so", w.getMainWord());
        assertEquals(2 * 4 + 2 * 2, w.getTotalScore());
    }

    @Test
    public void drawingTilesFillsEachHandThenTablePutStarts() {
        openTwoHumans();
        startAndDraw();
        GameControl c = s.control();
        assertEquals(GameControl.PlayPhase.TABLEPUT, c.getPlayPhase());
        assertEquals(0, c.currentPlayer);
        assertEquals(7, c.players[0].tileCount());
        assertEquals(7, c.players[1].tileCount());
        // Drawing 14 tiles from 49 leaves 35.
        assertEquals(35, c.getBagCount());
    }

    static Color diffuse(GameControl c, int col, int row) {
        // The diffuse colour of the first part of the square's node, which the drag highlight
        // changes.
        return ((ColorAttribute) c.board.nodes[col][row].parts.get(0).material.get(ColorAttribute.Diffuse)).color;
    }

    @Test
    public void layingAWordHighlightsTakesBackAsksAndScores() {
        openTwoHumans();
        startAndDraw();
        GameControl c = s.control();
        Tile t = plainHandTiles().get(0);
        // select, then drag across the board: the square under the finger highlights
        waitForStillTiles();
        s.tapAt(centre(t));
        // screen projects a square's world centre to touch coordinates.
        Vector3 from = s.screen(square(0, 0)), to = s.screen(square(4, 3));
        s.touch(GameScreen.event(MotionEvent.ACTION_DOWN, from.x, from.y), GameScreen.event(MotionEvent.ACTION_MOVE, to.x, to.y));
        // While the finger is over (4,3), that square shows one colour and (0,0), left behind,
        // shows another.
        assertEquals(new Color(1f, 1f, 0.15f, 1), diffuse(c, 4, 3));
        assertEquals(new Color(0, 0.7f, 0, 1), diffuse(c, 0, 0));
        s.touch(GameScreen.event(MotionEvent.ACTION_UP, to.x, to.y));
        s.waitFor("the tile on the board", () -> t.location == Tile.Location.TABLENEW && !t.isMoving());
        assertEquals(t, c.board.getTopmostTile(4, 3));
        // take it back by selecting it and tapping the table
        waitForStillTiles();
        s.tapAt(centre(t));
        // A point off the board, on the table, returns the selected tile to the hand.
        s.tapAt(new Vector3(4.2f, -0.3f, 1f));
        s.waitFor("the tile back in hand", () -> t.location == Tile.Location.PLAYER && !t.isMoving());
        // A height of 0 means no tile is stacked on the square any more.
        assertEquals(0, c.board.columnHeight(4, 3));

        String word = layAndAcceptFirstWord();
        Player ann = c.players[0];
        assertEquals(4, ann.score);
        assertEquals("Ann: 4 (" + word + ":4)", c.getScoreString(0, false));
        // Accepting the word turns the new tiles old.
        assertEquals(Tile.Location.TABLEOLD, c.board.getTopmostTile(3, 3).location);
        // Ann refills, and the turn passes to Bob in the lay phase.
        drawHand();
        assertEquals(GameControl.PlayPhase.TABLEPUT, c.getPlayPhase());
        assertEquals(1, c.currentPlayer);
    }

    @Test
    public void passSwapsAndWhenEveryonePassedTheEndDialogEndsTheGame() {
        openTwoHumans();
        startAndDraw();
        GameControl c = s.control();
        Player ann = c.players[0], bob = c.players[1];
        passAndAnswer(DialogInterface.BUTTON_POSITIVE);
        s.waitFor("the swap", () -> GameScreen.lastToast().endsWith(s.string(R.string.swap_letters)));
        // Tapping a hand tile during the swap sends it back to the bag.
        Tile back = ann.tiles[0];
        waitForStillTiles();
        s.tapAt(centre(back));
        s.waitFor("the tile in the bag", () -> back.location == Tile.Location.BAG && !back.isMoving());
        s.tapReady();
        waitForRefill();
        // isTilePickable takes the tile's index in c.tiles.
        assertFalse("a returned tile is not drawn again before the shuffle", c.isTilePickable(Arrays.asList(c.tiles).indexOf(back)));
        drawHand();
        // Once the hand is full, the swap flags on the returned tile have been cleared.
        assertFalse(back.swapping);
        assertFalse(back.bagFaceUp);
        assertEquals(1, c.currentPlayer);

        // Bob passes too: the end dialog; No plays on (Bob may swap), then Ann passes and Yes ends it
        passAndAnswer(DialogInterface.BUTTON_POSITIVE);
        s.waitForDialog();
        assertEquals(s.string(R.string.endDialogTitle), org.robolectric.Shadows.shadowOf(GameScreen.dialog()).getTitle());
        // NEGATIVE is No: play goes on, and Bob gets his swap.
        s.answer(DialogInterface.BUTTON_NEGATIVE);
        s.waitFor("Bob's swap", () -> c.getPlayPhase() == GameControl.PlayPhase.SWAP && !c.readyButtonClicked);
        s.tapReady();
        s.waitFor("Ann's turn", () -> c.currentPlayer == 0 && c.getPlayPhase() == GameControl.PlayPhase.TABLEPUT && !c.readyButtonClicked);
        passAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // After Ann's pass, the end dialog comes again, and Yes ends the game.
        s.answer(DialogInterface.BUTTON_POSITIVE);
        s.waitFor("the end", () -> c.getPlayPhase() == GameControl.PlayPhase.ENDGAME && bob.score < 0);
        // Both players end at -70, and the score string labels the amount as deducted.
        assertEquals(-70, ann.score);
        assertEquals("Bob: -70 (" + s.string(R.string.deducted) + ":70)", c.getScoreString(1, false));
    }

    @Test
    public void aReCreatedGameScreenRestoresTheSavedGameAndPlaysOn() {
        openTwoHumans();
        startAndDraw();
        String word = layAndAcceptFirstWord();
        // The new screen restores the game that the closed one saved, in the middle of Ann's
        // refill.
        s.close();
        s = openTwoHumans().started();
        GameControl c = s.control();
        assertEquals(GameControl.PlayPhase.PICKAFTERPUT, c.getPlayPhase());
        assertEquals(0, c.currentPlayer);
        // Ann laid two of her seven tiles and has not drawn yet.
        assertEquals(5, c.players[0].tileCount());
        assertEquals(7, c.players[1].tileCount());
        assertEquals("Ann: 4 (" + word + ":4)", c.getScoreString(0, false));
        assertEquals(word.substring(0, 1), c.board.getTopmostTile(3, 3).letter);
        drawHand();
        assertEquals(1, c.currentPlayer);
        assertEquals(GameControl.PlayPhase.TABLEPUT, c.getPlayPhase());
    }

    @Test
    public void aSaveFromOtherClassesStartsANewGame() throws Exception {
        GameControl old = new GameControl();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A fresh GameControl is serialised with the standard object stream.
        new ObjectOutputStream(bytes).writeObject(old);
        byte[] save = bytes.toByteArray();
        byte[] name = GameControl.class.getName().getBytes("UTF-8");
        for (int i = 0; i < save.length; i++) {
            // Finds the class name's UTF-8 bytes in the stream; copyOfRange pads with zeros past
            // the end, so the scan cannot overrun.
            if (Arrays.equals(Arrays.copyOfRange(save, i, i + name.length), name)) {
                // In Java's serialization stream format, the class name is followed by an
                // eight-byte value, so this changes its last byte and reading the save fails with
                // a class mismatch.
                save[i + name.length + 7]++; // the class's serialVersionUID
                break;
            }
        }
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("savegame", 0)) {
            out.write(save);
        }
        openTwoHumans().started();
        // The unreadable save leads to a new game: the start message and a full bag.
        assertEquals(s.string(R.string.press_start), GameScreen.lastToast());
        assertEquals(49, s.control().getBagCount());
    }

    @Test
    public void dragRotatesPinchZoomsAndTripleTapResetsTheCamera() {
        openTwoHumans().started();
        // The screen helper makes a two-finger touch in which one finger lifts on the check
        // button.
        s.pinchLiftingOnReady();
        assertTrue("one finger of two lifting on the check button does not press it",
                !s.control().readyButtonClicked && s.control().getPlayPhase() == GameControl.PlayPhase.STARTUP);
        Vector3 start = s.cameraPosition().cpy();
        s.touch(GameScreen.event(MotionEvent.ACTION_DOWN, 100, 300), GameScreen.event(MotionEvent.ACTION_MOVE, 200, 300),
                GameScreen.event(MotionEvent.ACTION_UP, 200, 300));
        assertNotEquals(start, s.cameraPosition());
        // A one-finger drag orbits the camera: its position changes, but its distance from the
        // origin stays within 0.01.
        assertEquals(start.len(), s.cameraPosition().len(), 0.01f);
        // Three taps at one point put the camera back where it started.
        s.tap(160, 300);
        s.tap(160, 300);
        s.tap(160, 300);
        assertTrue(start.epsilonEquals(s.cameraPosition(), 0.001f));
        // The second finger's pointer index 1 is shifted into the action bits, which is how
        // MotionEvent encodes POINTER_DOWN and POINTER_UP.
        s.touch(GameScreen.pinch(MotionEvent.ACTION_DOWN, 140, 180), GameScreen.pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 180),
                GameScreen.pinch(MotionEvent.ACTION_MOVE, 80, 240),
                GameScreen.pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 240),
                GameScreen.pinch(MotionEvent.ACTION_UP, 80, 240));
        // Zooming in brings the camera more than 0.5 closer to the origin.
        assertTrue("spreading two fingers zooms in", s.cameraPosition().len() < start.len() - 0.5f);
    }

    @Test
    public void tilesClickMessagesChimeFaultsSoundAnErrorAndPrefAudioSilencesThem() {
        openTwoHumans().started();
        // recordSounds returns a list to which the screen appends the name of each sound it plays.
        List<String> played = s.recordSounds();
        s.tapReady();
        s.waitFor("the initial pick", () -> GameScreen.lastToast().endsWith(s.string(R.string.pick_letters)));
        // Only the message chime has played so far.
        assertEquals(Arrays.asList("chime"), played);
        for (int i = 0; i < 2; i++) {
            drawHand();
        }
        played.clear();
        // A single tile at (0,0) breaks the centre rule for the first word: the tap plays click
        // and the fault plays error.
        lay(plainHandTiles().get(0), 0, 0);
        s.tapReady();
        s.waitFor("the fault", () -> GameScreen.lastToast().equals(s.string(R.string.first_word_in_center)));
        assertEquals(Arrays.asList("click", "error"), played);
        // commit stores the setting before the next ready tap.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefAudio", false).commit();
        int toasts = GameScreen.toasts().size();
        s.tapReady();
        s.waitFor("the fault again", () -> GameScreen.toasts().size() > toasts);
        // With prefAudio off, the fault still shows a toast but adds no sound, so the list stays
        // at two.
        assertEquals(2, played.size());
    }
}

/*
 * Tests the game rules on GameControl and Board objects built directly: word scoring with stacked
 * tiles, stack limits and where tiles may move in each play phase, score-line text, the six-bit
 * word codes with dictionary lookup, and how many tile orders the computer keeps. Each test builds
 * its own game and boards with the helpers below, so tests share no state.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gnu.trove.set.hash.TLongHashSet;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the jobs rest on, on a game built as GameEngine builds a new one, without a screen.
 */
public class RulesTest {

    /**
     * Runs init, sets board size 7 and resets with the players copied into a new list, so the
     * varargs array is not handed to the game.
     */
    static GameControl game(String lang, Player... players) {
        GameControl c = new GameControl();
        c.init();
        c.setBoardSize(7);
        c.reset(new ArrayList<Player>(Arrays.asList(players)), lang);
        return c;
    }

    /**
     * The extra argument is the tile's added points; every test tile uses the same third argument.
     */
    static Tile tile(String letter, int extra) {
        return new Tile(letter, extra, "l_a");
    }

    /** Lays the letters of word from (col, row) rightwards as tiles of an earlier turn. */
    static void old(Board b, String word, int col, int row) {
        for (int i = 0; i < word.length(); i++) {
            Tile t = tile(word.substring(i, i + 1), 0);
            b.addTile(t, col + i, row);
            // Setting the location after addTile is what makes the tile count as an earlier
            // turn's; left as placed, it counts as laid this turn (see the phase test).
            t.location = Tile.Location.TABLEOLD;
        }
    }

    @Test
    public void scoringCountsStackHeightsDoublesGroundWordsAddsExtraPointsAndTheBonus() {
        GameControl c = game("en", new Player(0, "Ann", false, false));
        Board b = new Board(7);
        WordInfo w = new WordInfo();
        String[] letters = {"h", "e", "l", "l", "o"};
        for (int i = 0; i < 5; i++) {
            // The word lies on row 3, columns 1 to 5, one tile per stack; only the o (i == 4)
            // carries 5 extra points.
            b.addTile(tile(letters[i], i == 4 ? 5 : 0), 1 + i, 3);
        }
        // Worked: each ground-level letter scores its stack height 1, giving 5; a word made only
        // of ground tiles is doubled to 10, the extra 5 gives 2x5+5, and the bonus of 5 for five
        // new tiles makes the total 20.
        assertTrue(b.CheckWords(false, w, true, c));
        assertEquals("hello", w.getMainWord());
        assertEquals("2x5+5", w.getScoreString(0));
        assertEquals(5, w.getBonus());
        assertEquals(2 * 5 + 5 + 5, w.getTotalScore());

        // a new b on top of the c of "cat": "bat" scores 2 + 1 + 1, not doubled
        b = new Board(7);
        old(b, "cat", 2, 3);
        b.addTile(tile("b", 0), 2, 3);
        assertTrue(b.CheckWords(false, w, false, c));
        // The score string is the plain sum 4 with no 2x prefix, and one new tile earns no bonus.
        assertEquals(Arrays.asList("bat", "4", 4), Arrays.asList(w.getMainWord(), w.getScoreString(0), w.getTotalScore()));

        // Only setNewCount changes between reads, so this lists the bonus by number of new tiles:
        // nothing below five, then 5, 10 and 20.
        int[] bonus = new int[8];
        for (int n = 0; n < 8; n++) {
            w.setNewCount(n);
            bonus[n] = w.getBonus();
        }
        assertEquals("[0, 0, 0, 0, 0, 5, 10, 20]", Arrays.toString(bonus));
    }

    @Test
    public void stacksStopAtSixAndTilesMoveOnlyWhereThePhaseLetsThem() {
        GameControl c = game("en", new Player(0, "Ann", false, false));
        Board b = c.board;
        // Six tiles fit in one cell; the seventh is refused and stays in the bag, so the height
        // stays 6.
        for (int i = 0; i < 6; i++) {
            assertTrue(b.addTile(tile("a", 0), 0, 0));
        }
        Tile seventh = tile("b", 0);
        assertFalse(b.addTile(seventh, 0, 0));
        assertEquals(6, b.columnHeight(0, 0));
        assertEquals(Tile.Location.BAG, seventh.location);

        Tile hand = tile("c", 0);
        hand.location = Tile.Location.PLAYER;
        // The answers depend on playPhase: in TABLEPUT a hand tile may go on a stack below six
        // that holds no tile of this turn, and the bag is a target only in SWAP.
        c.playPhase = GameControl.PlayPhase.TABLEPUT;
        assertFalse("full stack", c.isTileMoveTargetOK(hand, Tile.Location.TABLENEW, 0, 0));
        assertTrue(c.isTileMoveTargetOK(hand, Tile.Location.TABLENEW, 1, 1));
        Tile laid = tile("d", 0);
        b.addTile(laid, 2, 2);
        assertFalse("a tile laid this turn cannot be covered", c.isTileMoveTargetOK(hand, Tile.Location.TABLENEW, 2, 2));
        assertFalse("bag tiles do not go on the board", c.isTileMoveTargetOK(seventh, Tile.Location.TABLENEW, 1, 1));
        // Targets off the board are given as -1, -1.
        assertTrue("a tile laid this turn goes back to the hand", c.isTileMoveTargetOK(laid, Tile.Location.PLAYER, -1, -1));
        laid.location = Tile.Location.TABLEOLD;
        assertFalse(c.isTileMoveTargetOK(laid, Tile.Location.PLAYER, -1, -1));
        assertFalse(c.isTileMoveTargetOK(hand, Tile.Location.BAG, -1, -1));
        c.playPhase = GameControl.PlayPhase.SWAP;
        assertTrue(c.isTileMoveTargetOK(hand, Tile.Location.BAG, -1, -1));
    }

    @Test
    public void scoreLinesShowHandLettersTheLastWordAndAComputersProgress() {
        GameControl c = game("hu", new Player(0, "Ann", false, false), new Player(1, "Gép", true, false));
        assertEquals("Ann: 0", c.getScoreString(0, true));
        // Hand letters show upper-cased in brackets in slot order, skipping empty slots: cs in
        // slot 0 and ő in slot 2 give [CSŐ].
        c.players[0].tiles[0] = tile("cs", 5);
        c.players[0].tiles[2] = tile("ő", 0);
        assertEquals("Ann: 0 [CSŐ]", c.getScoreString(0, true));
        assertEquals("Ann: 0", c.getScoreString(0, false));
        c.players[0].setLastWord("csőr", 12);
        c.players[0].addScore(12);
        // The last word and its score follow in parentheses once set, even with hand letters
        // hidden.
        assertEquals("Ann: 12 (csőr:12)", c.getScoreString(0, false));

        // Progress is cut to a whole percent (42.7 shows as 42) and appears only on the current
        // player's line.
        c.progress = 42.7f;
        assertEquals("Gép: 0", c.getScoreString(1, false));
        c.currentPlayer = 1;
        assertEquals("Gép: 0 42%", c.getScoreString(1, false));
    }

    static long code(String word) {
        return GameControl.toLongValue(new StringBuffer(word));
    }

    @Test
    public void wordCodesTakeSixBitsALetterUpToTenLetters() {
        // Worked: a is 1 and b is 2, the earlier letter in the higher bits, so 1 << 6 | 2 = 66.
        assertEquals(66, code("ab"));
        assertEquals(30, code("á"));
        assertEquals((38L << 6) | 34, code("űö"));
        // a multi-letter tile adds one code per character: "cs" + "ő"
        assertEquals((3L << 12) | (19 << 6) | 35, code("cső"));
        // Only the first ten letters count, sixty bits of the long, so longer words share the code
        // of their first ten.
        assertEquals(code("abcdefghij"), code("abcdefghijklm"));
        try {
            code("Ab");
            fail("upper case has no code");
        } catch (RuntimeException expected) {
        }

        GameControl c = game("hu", new Player(0, "Ann", false, false));
        c.dictionary = new TLongHashSet();
        c.dictionary.add(code("csőr"));
        c.dictionary.add(code("abcdefghij"));
        assertTrue(c.isInDictionary(new StringBuffer("csőr")));
        assertFalse(c.isInDictionary(new StringBuffer("csör")));
        assertTrue(c.isInDictionary(new StringBuffer("abcdefghij")));
        // The code of abcdefghijk equals the stored code of abcdefghij, yet the lookup refuses it
        // for its length.
        assertFalse("longer words are never found", c.isInDictionary(new StringBuffer("abcdefghijk")));
    }

    @Test
    public void anEasyComputerKeepsOnlyFiveLetterOrdersThatSpellAWord() {
        GameControl c = game("en", new Player(0, "Ann", false, false));
        c.dictionary = new TLongHashSet();
        c.dictionary.add(code("hello"));
        String[] hand = {"h", "e", "l", "l", "o", "x", "y"};
        for (int i = 0; i < 7; i++) {
            c.playerTiles[i] = tile(hand[i], 0);
        }
        c.playerTileCount = 7;
        int[] sizes = new int[2];
        for (int easy = 0; easy < 2; easy++) {
            // A fresh list before each run keeps the two counts apart.
            c.permutations = new ArrayList<PermutationItem>();
            c.PermutateTiles(easy == 1);
            sizes[easy] = c.permutations.size();
        }
        // 4, 3, 2 and 1 tiles: 840 + 210 + 42 + 7; 5 tiles: all 2520 orders, or the 2 that spell "hello"
        assertEquals("[3619, 1101]", Arrays.toString(sizes));
    }
}

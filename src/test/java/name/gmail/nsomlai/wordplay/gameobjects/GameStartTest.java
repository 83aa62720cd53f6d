/*
 * Opens a two-human English game at size 7 and checks the fresh state: the press-start toast, the
 * STARTUP phase, a 7x7 board, 49 tiles in the bag, the English A count and zero scores.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import static org.junit.Assert.assertEquals;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.threed.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void buildsANewGameAtTheChosenSizeAndLanguage() {
        GameScreen s = GameScreen.open("en", 7, new Player(0, "Ann", false, false), new Player(1, "Bob", false, false));
        s.started();
        GameControl c = s.control();
        assertEquals(s.string(R.string.press_start), GameScreen.lastToast());
        assertEquals(GameControl.PlayPhase.STARTUP, c.getPlayPhase());
        assertEquals(7, c.getBoard().getBoardSize());
        assertEquals(49, c.getBagCount());
        int a = 0;
        for (Tile t : c.tiles) {
            a += t.letter.equals("a") ? 1 : 0;
        }
        assertEquals("English 7x7 set has 5 A tiles", 5, a);
        // Before any word, the score string holds only the name and the score, with no bracketed
        // parts.
        assertEquals("Ann: 0", c.getScoreString(0, true));
        assertEquals("Bob: 0", c.getScoreString(1, true));
        s.close();
    }
}

/*
 * Holds the GameScreen under test and helpers that act on it the way a player would. Each helper
 * taps at the centre of a tile's or a board square's bounding box, then waits until the tiles stop
 * moving or the expected state shows. Subclasses assign s, often through openTwoHumans, and the
 * @After hook closes whatever screen is still open.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.threed.GameScreen;

import org.junit.After;

/**
 * Test helper: taps on tiles and squares of the game screen, as a player makes them.
 */
public abstract class GameTestBase {
    /**
     * Set by tests and helpers; when it is null, close has nothing to shut.
     */
    protected GameScreen s;

    @After
    public void close() {
        if (s != null) {
            s.close();
        }
    }

    static Vector3 centre(Tile t) {
        return t.boundingBox.getCenter(new Vector3());
    }

    Vector3 square(int col, int row) {
        return s.control().board.boundingBox[col][row].getCenter(new Vector3());
    }

    GameScreen openTwoHumans() {
        s = GameScreen.open("en", 7, new Player(0, "Ann", false, false), new Player(1, "Bob", false, false));
        return s;
    }

    Tile bagTile() {
        for (Tile t : s.control().tiles) {
            // Skips tiles being swapped and tiles without a bounding box, since centre needs a
            // bounding box to tap at.
            if (t.location == Tile.Location.BAG && !t.swapping && t.boundingBox != null) {
                return t;
            }
        }
        return null;
    }

    /** Hand tiles of the current player without extra points. */
    List<Tile> plainHandTiles() {
        List<Tile> plain = new ArrayList<Tile>();
        for (Tile t : s.control().players[s.control().currentPlayer].tiles) {
            if (t != null && t.extraPoints == 0) {
                plain.add(t);
            }
        }
        return plain;
    }

    /** Taps bag tiles until the current player's hand is full and the next phase message shows. */
    void drawHand() {
        GameControl c = s.control();
        Player p = c.players[c.currentPlayer];
        // The toast count is taken before any draw, so the final wait looks for a toast that came
        // after the drawing began.
        int toasts = GameScreen.toasts().size();
        while (p.tileCount() < 7) {
            waitForStillTiles();
            int before = p.tileCount();
            s.tapAt(centre(bagTile()));
            // The newest tile is taken to sit in slot tileCount()-1, so hand slots must fill from
            // 0 up.
            s.waitFor("a drawn tile", () -> p.tileCount() > before && !p.tiles[p.tileCount() - 1].isMoving());
        }
        s.waitFor("the next phase", () -> GameScreen.toasts().size() > toasts);
    }

    void startAndDraw() {
        s.started();
        s.tapReady();
        s.waitFor("the initial pick", () -> GameScreen.lastToast().endsWith(s.string(R.string.pick_letters)));
        // Each call fills the hand of whoever is current, so the loop relies on the turn moving to
        // the next player after each full hand.
        for (int i = 0; i < s.control().playerCount; i++) {
            drawHand();
        }
    }

    void waitForStillTiles() {
        // animationCount is shared by all tiles, so this waits until no tile anywhere is
        // animating.
        s.waitFor("the tiles to settle", () -> Tile.animationCount.get() == 0);
    }

    void lay(Tile t, int col, int row) {
        // Tapping the tile selects it and tapping the square places it; the wait ends once it is a
        // new board tile at rest.
        waitForStillTiles();
        s.tapAt(centre(t));
        s.tapAt(square(col, row));
        s.waitFor("the tile on the board", () -> t.location == Tile.Location.TABLENEW && !t.isMoving());
    }

}

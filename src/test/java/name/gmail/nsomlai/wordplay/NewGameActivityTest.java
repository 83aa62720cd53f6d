/*
 * Drives the new-game form through Robolectric. Clicks on each slot's toggles decide which of that
 * slot's other controls are enabled, and the start button is disabled while no slot is active.
 * Pressing start must launch GameActivity with the chosen dictionary, board size and player list
 * as intent extras, and must delete the "savegame" file.
 */
package name.gmail.nsomlai.wordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;

import name.gmail.nsomlai.wordplay.gameobjects.Peek;
import name.gmail.nsomlai.wordplay.gameobjects.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

    @Test
    public void togglesEnableWhatUpdateControlsSays() {
        // setup runs the activity through create, start and resume, so the click listeners are in
        // place before any click.
        NewGameActivity a = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        // opens with slot 1 active and human, the others off
        assertTrue(a.findViewById(R.id.toggle_p1computer).isEnabled());
        assertTrue(a.findViewById(R.id.edit_p1name).isEnabled());
        assertFalse(a.findViewById(R.id.toggle_p1easy).isEnabled());
        assertFalse(a.findViewById(R.id.toggle_p2computer).isEnabled());
        assertFalse(a.findViewById(R.id.edit_p2name).isEnabled());

        // Activating slot 2 enables its computer toggle and name field; its easy toggle stays
        // disabled until the computer toggle is on.
        a.findViewById(R.id.toggle_p2active).performClick();
        assertTrue(a.findViewById(R.id.toggle_p2computer).isEnabled());
        assertTrue(a.findViewById(R.id.edit_p2name).isEnabled());
        assertFalse(a.findViewById(R.id.toggle_p2easy).isEnabled());
        a.findViewById(R.id.toggle_p2computer).performClick();
        assertTrue(a.findViewById(R.id.toggle_p2easy).isEnabled());

        // Turning off slot 1 and then slot 2 leaves no active player, which disables start;
        // reactivating slot 2 enables it again.
        a.findViewById(R.id.toggle_p1active).performClick();
        a.findViewById(R.id.toggle_p2active).performClick();
        assertFalse(a.findViewById(R.id.button_start).isEnabled());
        a.findViewById(R.id.toggle_p2active).performClick();
        assertTrue(a.findViewById(R.id.button_start).isEnabled());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void startOpensTheGameWithTheChosenPlayersAndDeletesTheSave() throws Exception {
        NewGameActivity a = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        // Mode 0 is private; the empty file under the save name gives start something to delete.
        a.getApplicationContext().openFileOutput("savegame", 0).close();
        ((EditText) a.findViewById(R.id.edit_p1name)).setText("Anna");
        a.findViewById(R.id.toggle_p2active).performClick();
        a.findViewById(R.id.toggle_p2computer).performClick();
        a.findViewById(R.id.toggle_p2easy).performClick();
        ((EditText) a.findViewById(R.id.edit_p2name)).setText("Robot");
        ((Spinner) a.findViewById(R.id.game_language)).setSelection(1);
        ((Spinner) a.findViewById(R.id.game_type)).setSelection(1);

        a.findViewById(R.id.button_start).performClick();

        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The second entries chosen in the two spinners are expected to give dictionary "hu" and
        // size 7.
        assertEquals("hu", started.getStringExtra("dict"));
        // The default of 11 differs from the expected 7, so a missing extra fails instead of
        // passing on the default.
        assertEquals(7, started.getIntExtra("size", 11));
        // getSerializableExtra returns a Serializable, so the cast to the generic list is
        // unchecked, which is why the method suppresses that warning.
        ArrayList<Player> players = (ArrayList<Player>) started.getSerializableExtra("players");
        assertEquals(2, players.size());
        assertEquals("[Anna human, Robot easy computer]", describe(players));
        // getFileStreamPath resolves the same private file name, so this checks that start removed
        // the save.
        assertFalse(a.getFileStreamPath("savegame").exists());
    }

    /**
     * Joins Peek descriptions as "[a, b]". The first element opens with "[" because the builder is
     * still empty, and later ones open with ", ". With Anna and Robot the result is "[Anna human,
     * Robot easy computer]"; an empty list gives just "]".
     */
    static String describe(ArrayList<Player> players) {
        StringBuilder b = new StringBuilder();
        for (Player p : players) {
            b.append(b.length() == 0 ? "[" : ", ").append(Peek.describe(p));
        }
        return b.append("]").toString();
    }
}

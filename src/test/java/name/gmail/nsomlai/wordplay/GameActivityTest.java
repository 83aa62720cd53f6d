/*
 * Checks the window that the game activity builds, through the GameScreen helper, with one human
 * player in a size-7 English game. The "one moment" toast comes first. An AdView sits at index 0
 * of the LinearLayout that holds the game view at index 1. FLAG_KEEP_SCREEN_ON is set unless the
 * prefScreenOn preference is false. Each test starts the screen before closing it.
 */
package name.gmail.nsomlai.wordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import name.gmail.nsomlai.wordplay.gameobjects.Player;
import name.gmail.nsomlai.wordplay.threed.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Masks the window's flags down to the keep-screen-on bit, so the result is that flag's value
     * when it is set and 0 otherwise.
     */
    private static int keepScreenOn(GameScreen s) {
        return s.activity.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void showsOneMomentWithTheBannerAboveTheGameViewAndKeepsTheScreenOn() {
        GameScreen s = GameScreen.open("en", 7, new Player(0, "Ann", false, false));
        assertEquals(s.string(R.string.onemoment), GameScreen.toasts().get(0));
        LinearLayout layout = (LinearLayout) s.view().getParent();
        assertTrue(layout.getChildAt(0) instanceof AdView);
        assertSame(s.view(), layout.getChildAt(1));
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn(s));
        s.started();
        s.close();
    }

    @Test
    public void letsTheScreenSleepWhenPrefScreenOnIsOff() {
        // commit writes synchronously, so the false value is stored before the activity is opened
        // on the next line and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefScreenOn", false).commit();
        GameScreen s = GameScreen.open("en", 7, new Player(0, "Ann", false, false));
        assertEquals(0, keepScreenOn(s));
        s.started();
        s.close();
    }
}

package name.gmail.nsomlai.wordplay.threed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import name.gmail.nsomlai.wordplay.GameActivity;
import name.gmail.nsomlai.wordplay.gameobjects.GameControl;
import name.gmail.nsomlai.wordplay.gameobjects.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: the game screen as a player sees it. It starts GameActivity as NewGameActivity
 * does, lets the main looper and the render thread stand-in run, and taps the game view.
 */
public class GameScreen {
    public final ActivityController<GameActivity> activity;
    public final GameEngine engine;

    /** Turns animation off so tiles move at once; the other preferences keep their values. */
    public static GameScreen open(String dict, int size, Player... players) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefAnimation", false).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("players", new ArrayList<Player>(Arrays.asList(players)))
                .putExtra("dict", dict).putExtra("size", size);
        return new GameScreen(Robolectric.buildActivity(GameActivity.class, intent).setup());
    }

    private GameScreen(ActivityController<GameActivity> activity) {
        this.activity = activity;
        this.engine = (GameEngine) Gdx.app.getApplicationListener();
    }

    public GameControl control() {
        return engine.getGameController();
    }

    public void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + "; toasts " + toasts());
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the first message of the game, or of the restored game, has shown. */
    public GameScreen started() {
        waitFor("the first message", () -> toasts().size() > 1 || dialog() != null);
        return this;
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) t.getView().findViewById(android.R.id.message)).getText().toString());
        }
        return texts;
    }

    public static String lastToast() {
        List<String> texts = toasts();
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    public String string(int id) {
        return activity.get().getString(id);
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public void waitForDialog() {
        waitFor("a dialog", () -> dialog() != null);
    }

    public void answer(int button) {
        waitForDialog();
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public View view() {
        return ((AndroidGraphics) activity.get().getGraphics()).getView();
    }

    /** Dispatches the events to the game view and waits until the render thread has handled them. */
    public void touch(MotionEvent... events) {
        for (MotionEvent e : events) {
            view().dispatchTouchEvent(e);
        }
        long frame = Gdx.graphics.getFrameId();
        waitFor("two frames", () -> Gdx.graphics.getFrameId() > frame + 1);
    }

    public static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    public void tap(float x, float y) {
        touch(event(MotionEvent.ACTION_DOWN, x, y), event(MotionEvent.ACTION_UP, x, y));
    }

    /** Screen position (y down, as touches come) of a point on the table. */
    public Vector3 screen(Vector3 world) {
        Vector3 p = engine.cam.project(world.cpy());
        return new Vector3(p.x, Gdx.graphics.getHeight() - p.y, 0);
    }

    public void tapAt(Vector3 world) {
        Vector3 p = screen(world);
        tap(p.x, p.y);
    }

    public void tapReady() {
        tap(Gdx.graphics.getWidth() - 3 - engine.readyButtonSize / 2, engine.spaceUnderAd + engine.readyButtonSize / 2);
    }

    public void close() {
        activity.get().finish();
        activity.pause().stop().destroy();
        GameControl.dialogDisplayed = false;
    }
}

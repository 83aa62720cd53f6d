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
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector3;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
        int toasts = toasts().size();
        return new GameScreen(Robolectric.buildActivity(GameActivity.class, intent).setup(), toasts);
    }

    private final int toastsBefore;

    private GameScreen(ActivityController<GameActivity> activity, int toastsBefore) {
        this.activity = activity;
        this.toastsBefore = toastsBefore;
        this.engine = (GameEngine) Gdx.app.getApplicationListener();
    }

    public Vector3 cameraPosition() {
        return engine.cam.position;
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
        waitFor("the first message", () -> toasts().size() > toastsBefore + 1 || dialog() != null);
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
        dispatch(events);
        long frame = Gdx.graphics.getFrameId();
        waitFor("two frames", () -> Gdx.graphics.getFrameId() > frame + 1);
    }

    private void dispatch(MotionEvent... events) {
        for (MotionEvent e : events) {
            view().dispatchTouchEvent(e);
        }
    }

    /** Dispatches a tap on the check button and returns at once; the render thread handles it. */
    public void pressReady() {
        dispatch(readyTap());
    }

    public static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Two fingers, the first at (x, y) and the second mirrored about the screen's centre. */
    public static MotionEvent pinch(int action, float x, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x : Gdx.graphics.getWidth() - x;
            coords[i].y = i == 0 ? y : Gdx.graphics.getHeight() - y;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers, the second on the check button; the second lifts first, then the first. */
    public void pinchLiftingOnReady() {
        MotionEvent ready = readyTap()[0];
        float x = Gdx.graphics.getWidth() - ready.getX(), y = Gdx.graphics.getHeight() - ready.getY();
        touch(pinch(MotionEvent.ACTION_DOWN, x, y), pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y),
                pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y), pinch(MotionEvent.ACTION_UP, x, y));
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
        touch(readyTap());
    }

    private MotionEvent[] readyTap() {
        float x = Gdx.graphics.getWidth() - 3 - engine.readyButtonSize / 2;
        float y = engine.spaceUnderAd + engine.readyButtonSize / 2;
        return new MotionEvent[]{event(MotionEvent.ACTION_DOWN, x, y), event(MotionEvent.ACTION_UP, x, y)};
    }

    /** Wraps the engine's sounds so that each play is also listed by name: click, chime or error. */
    public List<String> recordSounds() {
        List<String> played = Collections.synchronizedList(new ArrayList<String>());
        engine.clickSound = record(engine.clickSound, "click", played);
        engine.chimeSound = record(engine.chimeSound, "chime", played);
        engine.errorSound = record(engine.errorSound, "error", played);
        return played;
    }

    private static Sound record(Sound real, String name, List<String> played) {
        return (Sound) Proxy.newProxyInstance(GameScreen.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) {
                        played.add(name);
                    }
                    return method.invoke(real, args);
                });
    }

    public void close() {
        activity.get().finish();
        activity.pause().stop().destroy();
    }
}

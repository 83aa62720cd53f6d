// The start: runs the app in Robolectric, the Android host here, as a user would. It opens the
// launcher activity, presses Start with the screen's defaults, follows the started intent into the
// game screen (with the device stand-ins running it) and prints what the screen shows: each toast
// and dialog as it appears and each player's score line, until the first phase message. Then it
// closes the game screen.
package name.gmail.nsomlai.wordplay.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;

import java.util.List;

import name.gmail.nsomlai.wordplay.GameActivity;
import name.gmail.nsomlai.wordplay.NewGameActivity;
import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.gameobjects.GameControl;
import name.gmail.nsomlai.wordplay.threed.GameEngine;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        NewGameActivity newGame = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        newGame.findViewById(R.id.button_start).performClick();
        Intent intent = shadowOf(newGame).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();

        String pressStart = game.get().getString(R.string.press_start);
        int toastsShown = 0;
        AlertDialog dialog = null;
        boolean scoresShown = false;
        long deadline = System.currentTimeMillis() + 60000;
        String last = "";
        while (!last.equals(pressStart) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsShown < toasts.size(); toastsShown++) {
                last = text(toasts.get(toastsShown));
                System.out.println("toast: " + last);
            }
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != dialog) {
                dialog = latest;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
            }
            GameEngine engine = (GameEngine) Gdx.app.getApplicationListener();
            GameControl control = engine.getGameController();
            if (!scoresShown && control != null && control.getPlayerCount() > 0) {
                scoresShown = true;
                for (int i = 0; i < control.getPlayerCount(); i++) {
                    System.out.println("score: " + control.getScoreString(i, engine.prefs.getBoolean("prefShowLetters", true)));
                }
            }
            Thread.sleep(20);
        }
        game.get().finish();
        game.pause().stop().destroy();
    }

    static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}

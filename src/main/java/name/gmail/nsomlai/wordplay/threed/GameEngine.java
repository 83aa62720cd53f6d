package name.gmail.nsomlai.wordplay.threed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.google.ads.AdSize;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.gameobjects.Board;
import name.gmail.nsomlai.wordplay.gameobjects.Constants;
import name.gmail.nsomlai.wordplay.gameobjects.GameControl;
import name.gmail.nsomlai.wordplay.gameobjects.Player;
import name.gmail.nsomlai.wordplay.gameobjects.Tile;
import name.gmail.nsomlai.wordplay.gameobjects.WordInfo;

/**
 * @file GameEngine.java
 *
 * Game engine: a 3D game is displayed on the screen with toasts or dialog boxes providing visual
 * messages and sound effects.
 *
 */
public class GameEngine implements ApplicationListener {

    /**
     * "opaque" type for play sounds
     *
     */
    public enum SoundType {

        CLICK,
        OK,
        ERROR,
    };
    /**
     * Reference to main application. Used for retrieving assets and showing toasts/dialog
     * messages.
     */
    public AndroidApplication app;
    /**
     * asset manager to control loading and unloading of assets
     */
    protected AssetManager assetManager;
    /**
     * textures
     */
    protected Texture fontTexture;
    protected Texture checkMark;
    /**
     * sound effects
     */
    protected Sound clickSound;
    protected Sound chimeSound;
    protected Sound errorSound;
    /**
     * font
     */
    protected BitmapFont bitmapFont;
    /**
     * environment and lighting with perspective and orthographic cameras
     */
    protected Environment environment;
    protected DirectionalLight light;
    protected PerspectiveCamera cam;
    protected OrthographicCamera oCam;
    protected CustomCameraInputController camController;
    /**
     * 3D and 2D rendering
     */
    protected ModelBatch modelBatch;
    protected SpriteBatch spriteBatch;
    /**
     * game logic
     */
    protected GameControl gameController = null;
    protected ArrayList<Player> players;
    protected String dictionaryLanguage;
    protected int boardSize;
    /**
     * preferences
     */
    public SharedPreferences prefs;
    /**
     * size/position parameters
     */
    protected int readyButtonSize;
    protected int scoreX, scoreY;
    protected int spaceUnderAd = 0;

    /**
     * Access method for the game controller
     */
    public GameControl getGameController() {
        return gameController;
    }

    /**
     * Store the settings used to start a new game when no saved game can be restored.
     *
     * @param players list of players
     * @param dict dictionary to use if starting a new game
     * @param size board size to use if starting a new game
     * @param prefs application preferences
     */
    public GameEngine(ArrayList<Player> players, String dict, int size, SharedPreferences prefs) {
        this.players = players;
        this.prefs = prefs;
        dictionaryLanguage = dict;
        boardSize = size;
    }

    /**
     * Store reference to main application. Used to show toasts/dialog messages.
     *
     * @param app
     */
    public void setApp(AndroidApplication app) {
        this.app = app;
    }

    @Override
    public void create() {

        // get space used by ad
        spaceUnderAd = AdSize.SMART_BANNER.getHeightInPixels(app) / 2;

        // evaluate display sizes in pixels
        float density = Gdx.graphics.getDensity();
        // 64 dp converted to pixels, e.g. 96 px at density 1.5.
        int len64Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                app.getResources().getDisplayMetrics());
        // Snaps to a size that has a check texture. 80 px is equally far from 64 and 96 and gives
        // 64, because only a strictly smaller distance replaces the earlier match.
        readyButtonSize = findNearest(len64Px, new int[]{48, 64, 96, 144});

        // load assets
        assetManager = new AssetManager();
        assetManager.load("textures/table.jpg", Texture.class);
        assetManager.load("textures/board.jpg", Texture.class);
        assetManager.load("textures/check_" + readyButtonSize + ".png",
                Texture.class);
        ArrayList<String> letterTextures = GameControl.getLetterTextureNames();
        for (int i = 0; i < letterTextures.size(); i++) {
            assetManager.load("textures/" + letterTextures.get(i) + ".jpg",
                    Texture.class);
        }
        // Each update(500) lets loading run for up to about half a second between the other setup
        // steps instead of all at the end.
        assetManager.update(500);

        // create bitmap font
        String font = density < 1 ? "lt_font_small" : density >= 2 ? "lt_font_large" : "lt_font";
        fontTexture = new Texture(Gdx.files.internal(font + ".png"));
        bitmapFont = new BitmapFont(
                Gdx.files.internal(font + ".fnt"),
                new TextureRegion(fontTexture), false);
        fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        assetManager.update(500);

        // load sound effects
        clickSound = Gdx.audio.newSound(Gdx.files.internal("click.wav"));
        chimeSound = Gdx.audio.newSound(Gdx.files.internal("chime.wav"));
        errorSound = Gdx.audio.newSound(Gdx.files.internal("throat.wav"));
        assetManager.update(500);

        // create game controller
        gameController = new GameControl();
        gameController.init();
        assetManager.update(500);

        // initialize game
        boolean loaded = loadGame();
        gameController.setGameEngine(this);     // set game engine immediately
        Tile.setGameEngine(this);
        if (!loaded) {
            // Only for a fresh game. The board size is set before reset so the new game is built
            // at that size.
            gameController.setBoardSize(boardSize);
            gameController.reset(players, dictionaryLanguage);
        }

        // second initialization round
        assetManager.finishLoading();
        gameController.init2(assetManager, prefs.getBoolean("prefGraphicsHQ", true));

        // create batch
        modelBatch = new ModelBatch();
        spriteBatch = new SpriteBatch();

        // log display settings
        Log.d(GameEngine.class.getName(), "density=" + density + ", 64dp = "
                + len64Px + "px, button size=" + readyButtonSize);

        // get check button
        checkMark = assetManager.get("textures/check_" + readyButtonSize + ".png",
                Texture.class);

        // Create environment
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.5f, 0.5f, 0.5f, 1f));
        light = new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f);
        environment.add(light);

        // Create camera and controller
        cam = new PerspectiveCamera(75, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.near = 0.1f;
        cam.far = 100f;
        oCam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        oCam.update();
        // oCam is centred on the origin, so this is the top-left corner, e.g. (-540, 960) on a
        // 1080x1920 screen.
        scoreX = -(Gdx.graphics.getWidth()) / 2;
        scoreY = (Gdx.graphics.getHeight()) / 2;
        Gdx.graphics.setVSync(true);
        Gdx.graphics.getGL20().glEnable(4069);
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // multimplex input processing
        InputMultiplexer multiplexer = new InputMultiplexer();

        // create the camera controller. use initial pos and lookat 
        // which depends on the board size
        if (gameController.getBoardSize() == Constants.BOARD_SIZE_11) {
            camController = new CustomCameraInputController(
                    cam,
                    new Vector3(0f, 13f, 4f),
                    new Vector3(0f, 0f, -2f));
        } else {
            camController = new CustomCameraInputController(
                    cam,
                    new Vector3(0, 8f, 4f),
                    new Vector3(0f, 0f, -1f));
        }
        // The controller only stores the start pose, so the camera is placed there explicitly
        // before the first frame.
        camController.resetPos();
        camController.rotateAngle = 90f;
        camController.translateUnits = 5f;
        // Added first, so the game's own input handling sees each event before the camera
        // controller.
        multiplexer.addProcessor(new GameInputProcessor(this));
        multiplexer.addProcessor(camController);
        Gdx.input.setInputProcessor(multiplexer);

        // start game
        gameController.start(loaded);
    }

    @Override
    public void dispose() {
        // dispose assets
        Tile.dispose();
        Board.dispose();
        assetManager.dispose();
        clickSound.dispose();
        chimeSound.dispose();
        errorSound.dispose();
        bitmapFont.dispose();
        fontTexture.dispose();
        modelBatch.dispose();
        spriteBatch.dispose();
        // stop and free game
        if (gameController != null) {
            gameController.stop();
            gameController = null;
        }
        Tile.gameEngine = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void render() {
        // update camera if needed
        camController.update();

        // advance animations
        gameController.updateAnimations(Gdx.graphics.getDeltaTime());

        // clear screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 1);

        // render table, board and tiles      
        modelBatch.begin(cam);
        modelBatch.render(gameController.board.tableInstance, environment);
        modelBatch.render(gameController.board.boardInstance, environment);
        modelBatch.render(Tile.modelInstanceTiles, environment);
        modelBatch.end();

        // draw 2D overlay
        oCam.update();
        spriteBatch.setProjectionMatrix(oCam.combined);
        spriteBatch.begin();

        // Scores start below the strip left for the ad banner.
        float y = scoreY - spaceUnderAd;   // leave space for ads

        // draw scores
        for (int i = 0; i < gameController.getPlayerCount(); i++) {
            // The current player is green except in the end game, when every score is white.
            bitmapFont.setColor((gameController.getPlayPhase() != GameControl.PlayPhase.ENDGAME)
                    && gameController.isCurrentPlayer(i) ? Color.GREEN : Color.WHITE);
            GlyphLayout tb = bitmapFont.draw(spriteBatch, gameController.getScoreString(i, 
                    prefs.getBoolean("prefShowLetters", true)), scoreX + 3, y);
            // Each score line steps down by 1.5 times its text height, and the FPS line below uses
            // the y left after the last score.
            y -= 1.5f * tb.height;
        }

        // debugging
        if (prefs.getBoolean("prefFPS", false)) {
            bitmapFont.setColor(Color.RED);
            bitmapFont.draw(spriteBatch,
                    "FPS: " + Gdx.graphics.getFramesPerSecond() + " " + Gdx.graphics.getWidth()
                    + "x" + Gdx.graphics.getHeight() + "  density=" + Gdx.graphics.getDensity(),
                    scoreX + 3, y);
        }

        // draw check button if player is entering tiles
        if (gameController.showReadyButton()) {
            // Top-right corner: x is w/2 - 3 - size in oCam coordinates. This must match the
            // screen-space hit test in readyButton().
            spriteBatch.draw(checkMark,
                    -scoreX - 3 - readyButtonSize,
                    scoreY - spaceUnderAd - readyButtonSize,
                    readyButtonSize, readyButtonSize);
        }
        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    /**
     * Check for a click on the ready button
     *
     * @param x click position
     * @param y
     * @return true if ready has been selected
     */
    public boolean readyButton(int x, int y) {
        // location not on ready button
        if (x <= Gdx.graphics.getWidth() - readyButtonSize - 3
                || y >= readyButtonSize + spaceUnderAd) {
            return false;
        }
        // location on ready button: let the game controller decide
        return gameController.readyButton();
    }

    /**
     * Check for tile selection
     *
     * @param x
     * @param y
     * @param endGesture true when the gesture has ended; the game is saved after a successful pick
     * @return true if item is successfully selected
     */
    public boolean pickTile(int x, int y, boolean endGesture) {
        // Updated first so the pick ray matches any camera movement since the last frame.
        cam.update();
        Ray r = cam.getPickRay(x, y);
        boolean result = gameController.pickItem(r, endGesture);
        // Saves only when a pick succeeds at the end of a gesture, not on intermediate moves.
        if (result && endGesture) {
            saveGame();
        }
        return result;
    }

    /**
     * Revert to original display
     */
    public void cancelPickTile() {
        gameController.cancelPickItem();
    }

    /**
     * Toast with no prefix message
     *
     * @param msgid
     * @param color
     * @param iscomputer when true, nothing is shown
     */
    public void toast(final int msgid, int color, boolean iscomputer) {
        toast(msgid, null, color, iscomputer);
    }

    /**
     * Show a long toast in the given text color near the bottom center of the screen and play a
     * matching sound (chime for green, error sound otherwise).
     *
     * @param msgid
     * @param prefix
     * @param color
     * @param iscomputer when true, nothing is shown
     */
    public void toast(final int msgid, final String prefix, final int color, boolean iscomputer) {
        if (!iscomputer) {
            // The sound is chosen by comparing with the Android green. Any other colour plays the
            // error sound.
            playSound(color == android.graphics.Color.GREEN ? GameEngine.SoundType.OK : GameEngine.SoundType.ERROR);
            // Toasts must be built on the Android UI thread, not the render thread that calls
            // this.
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null prefix is joined to the message with ":", as in "prefix:message".
                    String msg = ((prefix != null) ? prefix + ":" : "") + app.getString(msgid);
                    Toast t = Toast.makeText(app.getApplicationContext(), msg, Toast.LENGTH_LONG);
                    // Twice the default offset lifts the toast higher above the bottom edge.
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, t.getYOffset() * 2);
                    final TextView v = (TextView) t.getView().findViewById(android.R.id.message);
                    v.setTextColor(color);
                    t.show();
                }
            });
        }
    }

    /**
     * Play sound
     *
     * @param type
     */
    public void playSound(GameEngine.SoundType type) {
        // Sound is on unless the preference has been turned off.
        if (prefs.getBoolean("prefAudio", true)) {
            switch (type) {
                case CLICK:
                    clickSound.play();
                    break;
                case OK:
                    chimeSound.play();
                    break;
                case ERROR:
                    errorSound.play();
                    break;
            }
        }
    }

    /**
     * Display a dialog box with title and message near the top of the screen
     *
     * @param title
     * @param message
     * @param yesno
     */
    public void showDialog(final String title, final String message, final boolean yesno) {

        // raise flag, then play sound and show the dialog on the UI thread
        GameControl.dialogDisplayed = true;
        playSound(GameEngine.SoundType.OK);
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(app);
                b.setTitle(title);
                b.setMessage(message);
                // Neither back nor an outside touch can close the dialog. Only the buttons clear
                // dialogDisplayed and wake threads waiting on GameControl.sync.
                b.setCancelable(false);
                b.setPositiveButton(yesno ? R.string.yes : R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface diface, int i) {
                                // lower flag, then wakeup suspended thread
                                GameControl.lastDialogOKClicked = true;
                                GameControl.dialogDisplayed = false;
                                diface.dismiss();
                                synchronized (GameControl.sync) {
                                    GameControl.sync.notifyAll();
                                }
                            }
                        });
                if (yesno) {
                    b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface diface, int i) {
                            // "no" button. lower flag, then wakeup suspended thread
                            GameControl.lastDialogOKClicked = false;
                            GameControl.dialogDisplayed = false;
                            diface.dismiss();
                            synchronized (GameControl.sync) {
                                GameControl.sync.notifyAll();
                            }
                        }
                    });
                }
                AlertDialog d = b.create();
                d.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
                wmlp.gravity = Gravity.TOP;
                // Offset from the top by three times spaceUnderAd, i.e. one and a half banner
                // heights.
                wmlp.y = spaceUnderAd * 3;
                // skip showing the dialog if the application is finishing
                if (!app.isFinishing()) {
                    d.show();
                }
            }
        });
    }

    /**
     * Show list of words formed, and number of points scored.
     *
     * @param title dialog title
     * @param words structure listing words and scores
     * @param yesno display Yes/No if true, OK if false
     */
    public void showWordDialog(final String title, final WordInfo words, final boolean yesno) {

        // raise flag, then play sound and show the dialog on the UI thread
        GameControl.dialogDisplayed = true;
        playSound(GameEngine.SoundType.OK);
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // get a reference to the word view dialog
                LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.dialog_words, null);

                // build the dialog
                AlertDialog.Builder b = new AlertDialog.Builder(app);
                b.setTitle(title);
                b.setView(layout);
                b.setCancelable(false);

                // add words and their scores, including extra bonus
                String buf1 = "";
                String buf2 = "";
                int wordCount = words.getWordCount();
                for (int i = 0; i < wordCount; i++) {
                    buf1 += words.getWord(i) + "\r\n";
                    buf2 += words.getScoreString(i) + "\r\n";
                }
                // The extra row appears only for a positive bonus.
                if (words.getBonus() > 0) {
                    buf1 += app.getString(R.string.extra) + "\r\n";
                    buf2 += words.getBonus() + "\r\n";
                }

                // display total
                buf1 += app.getString(R.string.total);
                buf2 += words.getTotalScore();
                ((TextView) layout.findViewById(R.id.wordList)).setText(buf1);
                ((TextView) layout.findViewById(R.id.scoreList)).setText(buf2);

                // positive response
                b.setPositiveButton(yesno ? R.string.yes : R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface diface, int i) {
                                // lower flag, then wakeup suspended thread
                                GameControl.lastDialogOKClicked = true;
                                GameControl.dialogDisplayed = false;
                                diface.dismiss();
                                synchronized (GameControl.sync) {
                                    GameControl.sync.notifyAll();
                                }
                            }
                        });
                if (yesno) {
                    b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface diface, int i) {
                            // "no" button. lower flag, then wakeup suspended thread
                            GameControl.lastDialogOKClicked = false;
                            GameControl.dialogDisplayed = false;
                            diface.dismiss();
                            synchronized (GameControl.sync) {
                                GameControl.sync.notifyAll();
                            }
                        }
                    });
                }
                AlertDialog d = b.create();
                d.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
                wmlp.gravity = Gravity.TOP;
                wmlp.y = spaceUnderAd * 3;
                // skip showing the dialog if the application is finishing
                if (!app.isFinishing()) {
                    d.show();
                }
            }
        });
    }

    /**
     * Save current game state
     */
    public void saveGame() {
        if (gameController != null) {
            try {
                // MODE_PRIVATE replaces any earlier save under the same name.
                FileOutputStream fos = app.getApplication().openFileOutput("savegame", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // The whole GameControl object graph is serialized, so every object it reaches
                // must be Serializable.
                oos.writeObject(gameController);
                oos.close();
                fos.close();
            } catch (Exception e) {
                // Failures are only logged, and the game carries on unsaved.
                Log.e(GameEngine.class.getName(), "saving game failed: ", e);
            }
        }
    }

    /**
     * Restore previously saved game state
     */
    public boolean loadGame() {
        // Any failure yields false, and create() then starts a new game with the constructor's
        // settings.
        boolean loaded = true;
        try (FileInputStream fis = app.getApplication().openFileInput("savegame");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // On success this replaces gameController, so the engine link must be set afterwards.
            gameController = (GameControl) ois.readObject();
        } catch (FileNotFoundException fnfe) {
            // no file: do nothing
            loaded = false;
        } catch (InvalidClassException ice) {
            // saved data does not match the current classes
            loaded = false;
        } catch (Exception e) {
            Log.e(GameEngine.class.getName(), "restoring game failed: ", e);
            loaded = false;
        }
        return loaded;
    }

    /**
     * Find the array element which is nearest to value, return the element
     */
    int findNearest(int value, int[] array) {
        // An empty array returns -1.
        int nearest = -1;
        int bestDistanceFoundYet = Integer.MAX_VALUE;

        for (int i = 0; i < array.length; i++) {
            int d = Math.abs(value - array[i]);
            // Strict comparison keeps the first of equally near elements.
            if (d < bestDistanceFoundYet) {
                bestDistanceFoundYet = d;
                nearest = array[i];
            }
        }
        return nearest;
    }
}

/*
 * Hosts a running game. It reads the players, dictionary code and board size from the launching
 * intent, builds a GameEngine from them and the default shared preferences, and embeds the
 * engine's view in a vertical layout. If Google Play services report success, a banner ad is
 * placed above the game view; otherwise the error is logged and only the game is shown. The
 * lifecycle overrides pass pause, resume and destroy on to the ad view when one exists.
 */
package name.gmail.nsomlai.wordplay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import name.gmail.nsomlai.wordplay.gameobjects.Constants;
import name.gmail.nsomlai.wordplay.gameobjects.Player;
import name.gmail.nsomlai.wordplay.threed.GameEngine;

public class GameActivity extends AndroidApplication {
    /**
     * Stays null when Play services are unavailable, which is why each lifecycle override checks
     * it before using it.
     */
    protected AdView adView=null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent myIntent = getIntent();
        // The cast relies on the caller putting an ArrayList of Player under this key, as
        // NewGameActivity.startGame does; a missing extra gives null.
        ArrayList<Player> players = (ArrayList<Player>)myIntent.getSerializableExtra("players");
        String dict = (String)myIntent.getSerializableExtra("dict");
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplication());
        // Falls back to the 11 board size when the intent carries no size extra.
        int size = myIntent.getIntExtra("size",Constants.BOARD_SIZE_11);
        GameEngine gameEngine=new GameEngine(players,dict,size,preferences);

        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        Toast toast=Toast.makeText(this,R.string.onemoment,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();

        gameEngine.setApp(this);

		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
        // High-quality graphics, on by default, requests 2 antialiasing samples; turning the
        // preference off requests none.
        cfg.numSamples=preferences.getBoolean("prefGraphicsHQ",true)?2:0;
        View gameView=initializeForView(gameEngine, cfg);
        
        int google=GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplication());
        if(google==ConnectionResult.SUCCESS) {
	        // Create the adView
	        adView = new AdView(this);
	        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setBackgroundColor(Color.BLACK);
	        LinearLayout.LayoutParams adParams=
	        	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        // The ad is added before the game view, so the banner sits at the top of the vertical
	        // layout.
	        layout.addView(adView,adParams);
	        
	        // Initiate a generic request to load it with an ad
	        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
	        		AdRequest.DEVICE_ID_EMULATOR).build();
	        adView.loadAd(adRequest);
        }
        else {
        	Log.e(GameActivity.class.getName(),"Google Play services failed: "+GooglePlayServicesUtil.getErrorString(google));
        }
        
        layout.addView(gameView);
        layout.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
		// Keeps the display awake during play unless the user has turned this preference off.
		if(preferences.getBoolean("prefScreenOn",true)) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(layout);
    }

	@Override
	protected void onPause() {
	    if (adView != null) {
	        adView.pause();
	    }
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
	    if (adView != null) {
	        adView.resume();
	    }
	    super.onResume();
	}
	
	@Override
	protected void onDestroy() {
	    if (adView != null) {
	        adView.destroy();
	    }
	    super.onDestroy();
	}
	
}

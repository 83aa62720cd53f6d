/*
 * Lets the user set up four player slots and start a game. Each slot's active toggle, computer
 * toggle, easy toggle and name field come from parallel id arrays that share the same index.
 * updateControls enables or disables the dependent controls, and startGame turns the active slots
 * into Player objects and launches GameActivity with them, the chosen language and the board size.
 */
package name.gmail.nsomlai.wordplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;

import name.gmail.nsomlai.wordplay.gameobjects.Constants;
import name.gmail.nsomlai.wordplay.gameobjects.Player;

public class NewGameActivity extends Activity {
	
	int playerCount;
	int[] activetoggleids={R.id.toggle_p1active,R.id.toggle_p2active,R.id.toggle_p3active,R.id.toggle_p4active};
	int[] computertoggleids={R.id.toggle_p1computer,R.id.toggle_p2computer,R.id.toggle_p3computer,R.id.toggle_p4computer};;
	int[] easytoggleids={R.id.toggle_p1easy,R.id.toggle_p2easy,R.id.toggle_p3easy,R.id.toggle_p4easy};;
	int[] nameids={R.id.edit_p1name,R.id.edit_p2name,R.id.edit_p3name,R.id.edit_p4name};;
	protected Player[] players=new Player[Constants.MAX_PLAYERS];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_game);
	}
	
	public void startGame(View view) {
		//Delete old saved game
		getApplicationContext().deleteFile("savegame");
		//Go
		Intent intent=new Intent(this, GameActivity.class);
		intent.putExtra("players", readControls());
		// Spinner position 0 selects the English dictionary code, and any other position selects
		// Hungarian.
		intent.putExtra("dict",((Spinner)findViewById(R.id.game_language)).getSelectedItemPosition()==0?"en":"hu");
		// Position 0 picks the 11 board size, and any other position picks 7.
		intent.putExtra("size",((Spinner)findViewById(R.id.game_type)).getSelectedItemPosition()==0?Constants.BOARD_SIZE_11:Constants.BOARD_SIZE_7);
		startActivity(intent);
	}
	
	public void updateControls(View view) {
		boolean hasPlayers=false;
		for(int i=0;i<Constants.MAX_PLAYERS;i++) {
			boolean ison=((ToggleButton)findViewById(activetoggleids[i])).isChecked();
			findViewById(computertoggleids[i]).setEnabled(ison);
			findViewById(nameids[i]).setEnabled(ison);
			boolean iscomp=((ToggleButton)findViewById(computertoggleids[i])).isChecked();
			findViewById(easytoggleids[i]).setEnabled(iscomp);
			// Start stays enabled only while at least one slot is active.
			hasPlayers=hasPlayers | ison;
		}
		findViewById(R.id.button_start).setEnabled(hasPlayers);
	}

	protected Serializable readControls() {
		ArrayList<Player> players=new ArrayList<Player>();
		// Only active slots are numbered, so if slots 1 and 3 are active, the players get indices
		// 0 and 1.
		int realplayernum=0;
		for(int i=0;i<Constants.MAX_PLAYERS;i++) {
			if(((ToggleButton)findViewById(activetoggleids[i])).isChecked()) {
				boolean iscomp=((ToggleButton)findViewById(computertoggleids[i])).isChecked();
				// isHard is negated again when passed on, so the Player receives the easy toggle's
				// checked state unchanged.
				boolean isHard=!((ToggleButton)findViewById(easytoggleids[i])).isChecked();
				String name=((EditText)findViewById(nameids[i])).getText().toString();
				players.add(new Player(realplayernum++, name, iscomp, !isHard));
			}
		}
		return players;
	}
}

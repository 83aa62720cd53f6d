/*
 * Runs a tile-laying word game: it builds the tile set for the chosen board size and language, and
 * moves tiles between the bag, the player racks and the board in response to 3D picking rays. A
 * phase state machine drives play: startup, initial pick, table put, pick after put, swap and end
 * game. Phase changes run on worker threads from nextPhaseAfterAnimation, which wait for tile
 * animations and then call nextPhase; nextPhase blocks in waitForDialog until sync is notified.
 * Computer players try every permutation of their rack across gap layouts at every cell and
 * direction, scoring each with board.CheckWords, and filter long permutations against a dictionary
 * of words packed into longs. setBoardSize, init, reset, init2 and setGameEngine must run before
 * start, and stop interrupts the latest worker thread.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import android.graphics.Color;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import gnu.trove.set.hash.TLongHashSet;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.threed.GameEngine;

public class GameControl implements Serializable {

	/**
	 * Set to the "HU" locale by init, and used by reset to lowercase tile letters and by
	 * getScoreString to uppercase rack letters. init must therefore run before reset.
	 */
	protected static transient Locale locale;
	
	// BoardSize == 11 Hungarian
	static transient Letter[] tileInitData_11_hu = { new Letter("A", 6, 0, "l_a"), 
		new Letter("Á", 6, 0, "l_a1"), new Letter("B", 3, 0, "l_b"),
			new Letter("C", 2, 0, "l_c"), new Letter("CS", 1, 5, "l_cs"),
			new Letter("D", 4, 0, "l_d"), new Letter("E", 6, 0, "l_e"),
			new Letter("É", 4, 0, "l_e1"), new Letter("F", 2, 0, "l_f"), 
			new Letter("G", 3, 0, "l_g"),
			new Letter("GY", 2, 0, "l_gy"), new Letter("H", 2, 0, "l_h"), 
			new Letter("I", 3, 0, "l_i"),
			new Letter("Í", 1, 5, "l_i1"), new Letter("J", 2, 0, "l_j"), 
			new Letter("K", 6, 0, "l_k"),
			new Letter("L", 5, 0, "l_l"), new Letter("LY", 1, 5, "l_ly"), 
			new Letter("M", 3, 0, "l_m"), new Letter("N", 5, 0, "l_n"),
			new Letter("NY", 1, 5, "l_ny"), new Letter("O", 3, 0, "l_o"),
			new Letter("Ó", 3, 0, "l_o1"), new Letter("Ö", 2, 0, "l_o2"), 
			new Letter("Ő", 2, 0, "l_o3"),
			new Letter("P", 3, 0, "l_p"), new Letter("R", 4, 0, "l_r"), 
			new Letter("S", 4, 0, "l_s"),
			new Letter("SZ", 3, 0, "l_sz"), new Letter("T", 5, 0, "l_t"), 
			new Letter("TY", 1, 5, "l_ty"),
			new Letter("U", 2, 0, "l_u"), new Letter("Ú", 1, 5, "l_u1"), 
			new Letter("Ü", 2, 0, "l_u2"),
			new Letter("Ű", 1, 5, "l_u3"), new Letter("V", 2, 0, "l_v"), 
			new Letter("X", 1, 5, "l_x_red"), new Letter("Z", 2, 0, "l_z"), 
			new Letter("ZS", 1, 5, "l_zs"), };
	// BoardSize == 7 Hungarian
	static transient Letter[] tileInitData_7_hu = { new Letter("A", 3, 0, "l_a"),
		new Letter("Á", 3, 0, "l_a1"), new Letter("B", 1, 0, "l_b"),
			new Letter("C", 1, 0, "l_c"), new Letter("D", 2, 0, "l_d"),
			new Letter("E", 3, 0, "l_e"), new Letter("É", 2, 0, "l_e1"),
			new Letter("F", 1, 0, "l_f"), new Letter("G", 1, 0, "l_g"),
			new Letter("GY", 1, 0, "l_gy"), new Letter("H", 1, 0, "l_h"), 
			new Letter("I", 1, 0, "l_i"),
			new Letter("Í", 1, 5, "l_i1"), new Letter("J", 1, 0, "l_j"), 
			new Letter("K", 3, 0, "l_k"),
			new Letter("L", 2, 0, "l_l"), new Letter("M", 1, 0, "l_m"), 
			new Letter("N", 3, 0, "l_n"),
			new Letter("O", 1, 0, "l_o"), new Letter("Ó", 1, 0, "l_o1"), 
			new Letter("Ö", 1, 0, "l_o2"),
			new Letter("Ő", 1, 0, "l_o3"), new Letter("P", 1, 0, "l_p"), 
			new Letter("R", 2, 0, "l_r"),
			new Letter("S", 3, 0, "l_s"), new Letter("SZ", 1, 0, "l_sz"), 
			new Letter("T", 3, 0, "l_t"),
			new Letter("U", 1, 0, "l_u"), new Letter("Ü", 1, 0, "l_u2"), 
			new Letter("V", 1, 0, "l_v"),
			new Letter("Z", 1, 0, "l_z"), };

	// BoardSize == 11 International
	static transient Letter[] tileInitData_11_en = { new Letter("A", 9, 0, "l_a"), 
			new Letter("B", 2, 0, "l_b"),
			new Letter("C", 3, 0, "l_c"), 
			new Letter("D", 5, 0, "l_d"), 
			new Letter("E", 12, 0, "l_e"),
			new Letter("F", 2, 0, "l_f"), 
			new Letter("G", 2, 0, "l_g"), 
			new Letter("H", 7, 0, "l_h"), 
			new Letter("I", 8, 0, "l_i"),
			new Letter("J", 1, 5, "l_j_red"), 
			new Letter("K", 1, 5, "l_k_red"), 
			new Letter("L", 4, 0, "l_l"), 
			new Letter("M", 3, 0, "l_m"), 
			new Letter("N", 7, 0, "l_n"), 
			new Letter("O", 8, 0, "l_o"),
			new Letter("P", 2, 0, "l_p"), 
			new Letter("R", 7, 0, "l_r"), 
			new Letter("S", 7, 0, "l_s"), 
			new Letter("T", 10, 0, "l_t"), 
			new Letter("U", 3, 0, "l_u"),
			new Letter("V", 1, 5, "l_v_red"), 
			new Letter("W", 3, 0, "l_w"), 
			new Letter("X", 1, 5, "l_x_red"),
			new Letter("Y", 2, 0, "l_y"),
			};
	// BoardSize == 7 International
	static transient Letter[] tileInitData_7_en =  { new Letter("A", 5, 0, "l_a"), 
			new Letter("B", 1, 0, "l_b"),
			new Letter("C", 1, 0, "l_c"), 
			new Letter("D", 2, 0, "l_d"), 
			new Letter("E", 6, 0, "l_e"),
			new Letter("F", 1, 0, "l_f"), 
			new Letter("G", 1, 0, "l_g"), 
			new Letter("H", 3, 0, "l_h"), 
			new Letter("I", 4, 0, "l_i"),
			new Letter("L", 2, 0, "l_l"), 
			new Letter("M", 1, 0, "l_m"), 
			new Letter("N", 3, 0, "l_n"), 
			new Letter("O", 4, 0, "l_o"),
			new Letter("P", 1, 0, "l_p"), 
			new Letter("R", 3, 0, "l_r"), 
			new Letter("S", 3, 0, "l_s"), 
			new Letter("T", 4, 0, "l_t"), 
			new Letter("U", 1, 0, "l_u"),
			new Letter("V", 1, 5, "l_v_red"), 
			new Letter("W", 1, 0, "l_w"), 
			new Letter("Y", 1, 0, "l_y"),
			};

	public static transient Random randomGenerator = new Random();

	/**
	 * Tile layouts tried by the computer player, grouped by the number of
	 * tiles placed (outer index + 1). In each layout a 1 places a tile and
	 * a 0 skips a board cell.
	 */
	static int[][][] trialVariations = 
	{
		{{1}},
		
		{	{1,1},
			{1,0,1},     
			{1,0,0,1},     
			{1,0,0,0,1},     
			{1,0,0,0,0,1},
			{1,0,0,0,0,0,1}
		},					// 2 tiles, 6 layouts
		
		{	{1,1,1},
			{1,0,1,1},		
			{1,1,0,1},
			{1,0,1,0,1},    
			{1,0,0,1,1},
			{1,1,0,0,1}
		},					// 3 tiles, 6 layouts
		
		{{1,1,1,1},
			{1,0,1,1,1},		
			{1,1,0,1,1},
			{1,1,1,0,1},
			{1,0,0,1,1,1},
			{1,1,0,0,1,1},
			{1,1,1,0,0,1},
			{1,0,1,0,1,1},
			{1,0,1,1,0,1},
			{1,1,0,1,0,1},
			{1,0,1,0,1,0,1},
			{1,0,0,1,0,1,1},
			{1,0,0,1,1,0,1},
			{1,0,1,0,0,1,1},
			{1,1,0,0,1,0,1},
			{1,0,1,1,0,0,1},
			{1,1,0,1,0,0,1}
		},					// 4 tiles, 17 layouts
		
		{{1,1,1,1,1},
			{1,0,1,1,1,1},
			{1,1,0,1,1,1},
			{1,1,1,0,1,1},
			{1,1,1,1,0,1}
		},					// 5 tiles, 5 layouts
		
		{{1,1,1,1,1,1},
			{1,0,1,1,1,1,1},
			{1,1,0,1,1,1,1},
			{1,1,1,0,1,1,1},
			{1,1,1,1,0,1,1},
			{1,1,1,1,1,0,1}		
		},					// 6 tiles, 6 layouts
		
		{{1,1,1,1,1,1,1}},	//complete row
		
	};
	
	
	
	private static final long serialVersionUID = 2L;
	/**
	 * Monitor that waitForDialog blocks on; the phase flow on a worker thread resumes only when
	 * sync is notified or the thread is interrupted.
	 */
	public final static transient Object sync = new Object();

	// public types

	public enum PlayPhase {
		/**
		 * Waits for the ready button; nextPhase shuffles the bag before the first pick.
		 */
		STARTUP,
		/**
		 * Each player in turn fills a rack from the bag; after the last player the game moves on
		 * to table play.
		 */
		INITIALPICK,
		TABLEPUT,
		/**
		 * The player who just scored refills the rack; the turn passes when this phase ends.
		 */
		PICKAFTERPUT,
		/**
		 * A passing player returns tiles to the bag while at least 7 tiles remain there.
		 */
		SWAP,
		ENDGAME
	}

	// protected properties (serialised)
	public Board board;
	/**
	 * Changed together with tileCount by setBoardSize; the two must stay consistent because
	 * tileCount bounds every loop over tiles.
	 */
	protected int boardSize = Constants.BOARD_SIZE_11;
	protected int tileCount = Constants.MAX_TILES_11;
	protected String dictionaryLanguage;
	
	/**
	 * Every tile of the game, indexed by the node index given in init2. setBoardSize allocates it
	 * and reset fills it.
	 */
	protected Tile[] tiles;
	/**
	 * Compacted copy of the current player's rack built by ComputerTurn; PermutationItem entries
	 * hold indices into this array, not into tiles.
	 */
	protected Tile[] playerTiles = new Tile[Constants.MAX_PLAYER_TILES];
	protected Player[] players = new Player[Constants.MAX_PLAYERS]; //hardcoded to first 4 players of full Player List
	protected int playerCount;
	protected int currentPlayer = 0;
	/**
	 * Number of non-null entries at the front of playerTiles.
	 */
	protected int playerTileCount;
	/**
	 * Search progress in percent, shown by getScoreString while a computer player is thinking.
	 * PermutateTiles raises it to 4, and the board scan adds up to 96 more.
	 */
	protected float progress = 0;
	/**
	 * Consecutive passes; reset to 0 when a word is accepted. When it reaches playerCount, the
	 * end-game dialog is offered.
	 */
	public int passCount;
	/**
	 * True until the first word is accepted; passed to CheckWords and prevalidate, which treat the
	 * opening word differently.
	 */
	public boolean firstWord;
	protected PlayPhase playPhase;
	/**
	 * Set when a swap leaves the rack short, so the bag, which now holds face-up returned tiles,
	 * is shuffled when the refill pick ends.
	 */
	protected boolean shuffleNeeded = false;

	// protected properties (not serialised)
	protected transient GameEngine gameEngine;
	/**
	 * Filled by board.CheckWords during TABLEPUT and read by the confirm dialog and the scoring
	 * that follows.
	 */
	protected transient WordInfo wordInfo;
	/**
	 * Index into tiles of the tile selected during TABLEPUT, or -1 when none is selected.
	 */
	protected transient int selectedTile;
	protected transient int lastHighlightedTile;

	/**
	 * Blocks repeated ready clicks until nextPhase or waitForDialog clears it.
	 */
	protected transient boolean readyButtonClicked = false;

	/**
	 * Board cell highlighted while a drag hovers over it; -1 in both coordinates means no cell is
	 * highlighted.
	 */
	protected transient int lastHighLightedPlaceholderY;
	protected transient int lastHighlightedPlaceholderX;
	/**
	 * Candidate rack orders for the computer search, rebuilt by PermutateTiles on each computer
	 * turn.
	 */
	protected transient ArrayList<PermutationItem> permutations;
	/**
	 * Words packed by toLongValue. It is loaded only when computer players exist, so
	 * isInDictionary and addWords depend on that.
	 */
	public transient TLongHashSet dictionary;

	/**
	 * Latest worker thread. Its interrupted state is checked by nextPhase, playIfComputer and
	 * ComputerTurn to abandon work after stop.
	 */
	protected transient Thread thread;

	/**
	 * Looks only at the first playerCount entries; the slots after them may be stale.
	 */
	protected boolean computerPlayers() {
		for (int i = 0; i < playerCount; i++) {
			if (players[i].isComputer) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Allocates an empty tile array of the matching size, so reset must follow to fill it.
	 */
	public void setBoardSize(int size) { 
		boardSize = size;
		tileCount = boardSize == Constants.BOARD_SIZE_11 ? 
				Constants.MAX_TILES_11 : Constants.MAX_TILES_7;
		tiles = new Tile[tileCount];
	}
	
	public void setGameEngine(GameEngine g) {
		this.gameEngine = g;
	}

	public void init() {
		// Highlight trackers start at -1 so the first pickItem call has nothing to unhighlight.
		locale = new Locale("HU");
		
		lastHighLightedPlaceholderY = -1;
		lastHighlightedPlaceholderX = -1;
		lastHighlightedTile = -1;
	}

	/**
	 * Starts a new game state: a fresh board, one Tile per unit of count in the table chosen by
	 * board size and language, and the given players with player 0 to move. The counts in the
	 * chosen table must add up to tileCount: both 11 tables sum to 110, and both 7 tables to 49.
	 */
	public void reset(ArrayList<Player> players, 
			String lang) {
				
		this.dictionaryLanguage = lang;
		
		board = new Board(boardSize);
		
		Letter[] tileInitData;
		
		if (boardSize == Constants.BOARD_SIZE_11) {
			if(dictionaryLanguage.equals("hu")) {
				tileInitData = tileInitData_11_hu;
			} else {
				tileInitData = tileInitData_11_en;
			}
		} else {
			if(dictionaryLanguage.equals("hu")) {
				tileInitData = tileInitData_7_hu;
			} else {
				tileInitData = tileInitData_7_en;
			}
		}

		int tileidx = 0;
		for (int i = 0; i < tileInitData.length; i++) {
			for (int j = 0; j < tileInitData[i].count; j++) {
				// Letters are lowercased because mapValue, and so toLongValue and the dictionary
				// lookups, only accept lowercase characters.
				Tile tile = new Tile(tileInitData[i].letter.toLowerCase(locale),
						tileInitData[i].extraPoints,
						tileInitData[i].textureFile);
				tile.setLocation(Tile.Location.BAG);
				float displacementY = boardSize == Constants.BOARD_SIZE_11 ? -15.0f : -11.0f;
				float displacementX = boardSize == Constants.BOARD_SIZE_11 ? -5.0f : -3.0f;
				// Lays the bag out as a grid with boardSize tiles per row; integer division picks
				// the row. For example, on the 11 board tile 23 lands at x = 23 % 11 - 5 = -4 and
				// y = 23 / 11 - 15 = -13.
				tile.bagX = tileidx % board.getBoardSize() * 1.00f + displacementX;
				tile.bagY = tileidx / board.getBoardSize() * 1.00f + displacementY;
				tile.bagFaceUp = true;
				tiles[tileidx++] = tile;
			}
		}

		this.firstWord = true;

		playPhase = PlayPhase.STARTUP;

		// players may hold at most MAX_PLAYERS entries, the size of the fixed players array.
		this.playerCount = players.size();
		for (int i = 0; i < playerCount; i++) {
			this.players[i] = players.get(i);
		}
		currentPlayer = 0;
	}
	
	/**
	 * Builds the 3D models for the board and for every tile. The animation counter is zeroed first
	 * so waitForAnimation does not wait for animations left over from an earlier game.
	 */
	public void init2(AssetManager assetManager, boolean graphicsHQ) {
		
		Tile.animationCount.set(0);
		
		Board.createModel(assetManager, graphicsHQ, boardSize);
		board.createModelInstances(assetManager);
		
		// create and store model instances for tiles
		Tile.createModel(tileCount);

		for (int i = 0; i < tileCount; i++) {
			// The node index ties each tile to its node in the shared tile model created just
			// above.
			tiles[i].setNodeIndex(i);
			tiles[i].setupModelInstance(assetManager);
		}
	}
	
	/**
	 * Prepares a new or loaded game, loading the dictionary on the calling thread when any player
	 * is a computer. After 2 seconds a timer task resumes the flow. A new game only shows its
	 * phase toast, since STARTUP waits for the ready button. A loaded game whose pick is already
	 * complete advances the phase. Any other loaded game shows the toast and lets a computer
	 * player move, on a new thread.
	 */
	public void start(final boolean loaded) {
			if (computerPlayers()) {
				loadDictionary();
			}
			
			selectedTile = -1;
			passCount = 0;
			permutations = new ArrayList<PermutationItem>(500);
			wordInfo = new WordInfo();
					
			for (int i = 0; i < tileCount; i++) {
				tiles[i].moveToPlace(false, currentPlayer);
				tiles[i].colorByLocation();
			}
			
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
			
			
			@Override
			public void run() {
				// One task only: its timer thread ends with it.
				timer.cancel();
				// Nothing runs if the activity is already closing.
				if(gameEngine.app.isFinishing() == false) {
				
					if (loaded == false) {
						phaseToast();
					} else if ((playPhase == PlayPhase.INITIALPICK || 
							playPhase == PlayPhase.PICKAFTERPUT) 
							&& (players[currentPlayer].tileCount() == Constants.MAX_PLAYER_TILES || getBagCount() == 0)) {
						nextPhaseAfterAnimation(100);
					} else {
						thread = new Thread() 
						{ 
							public void run() { 
								phaseToast();
								playIfComputer();
							} 
						}; 
						thread.start();    		
					}
				}
		
				}

		}, 
		2000);

	} // start()
	
	/**
	 * Interrupting the worker ends its waitForAnimation or waitForDialog and leaves the
	 * interrupted flag set, so nextPhase and ComputerTurn stop. The join waits at most one second.
	 */
	public void stop() {
		Log.d(GameControl.class.getName(), "GameController.stop");
		
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join(1000);
			}
			catch(InterruptedException e) {}
		}
		
		if (dictionary != null) {
			dictionary.clear();
		}
	} // stop()

	
	/**
	 * Returns true only when this click scheduled a phase change; further clicks are ignored until
	 * readyButtonClicked is cleared.
	 */
	public boolean readyButton() {
		if (readyButtonClicked == false && showReadyButton()) {
			readyButtonClicked = true;
			nextPhaseAfterAnimation(100);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean showReadyButton() {
		// && binds tighter than ||, so STARTUP shows the button for anyone, while TABLEPUT and
		// SWAP show it only to a human.
		return playPhase == PlayPhase.STARTUP || 
				(playPhase == PlayPhase.TABLEPUT || playPhase == PlayPhase.SWAP) 
				&& players[currentPlayer].isComputer == false;
	}	
	
	/**
	 * Handles one ray from a touch. With endGesture false it only highlights a target cell; with
	 * endGesture true it commits the move. It returns whether the ray hit something that can act
	 * in the current phase, and does nothing for a computer player.
	 */
	public boolean pickItem(Ray ray, boolean endGesture) {
		
		if (players[currentPlayer].isComputer) {
			return false;
		}

		int pickedPlaceholderX = -1;
		int pickedPlaceholderY = -1;
		int pickedTile = -1;
		
		BoundingBox bb = new BoundingBox();

		// collect placeholder ray bounding hits
		for (int i = 0; i < board.getBoardSize(); i++) {
			for (int j = 0; j < board.getBoardSize(); j++) {
				if (Intersector.intersectRayBoundsFast(ray,
						board.boundingBox[i][j])) {
					pickedPlaceholderX = i;
					pickedPlaceholderY = j;
				}
			}
		}

		// collect tile ray bounding hits
		ArrayList<Integer> rayhits = new ArrayList<Integer>();
		for (int i = 0; i < tileCount; i++) {
			if (tiles[i].boundingBox != null
					&& Intersector.intersectRayBoundsFast(ray,
							tiles[i].boundingBox)) {
				if(isTilePickable(i)) 
				{
					rayhits.add(i);
				}
			}
		}

		// pick the tile to select / move to acceptable location
		if (rayhits.size() > 0) {
			// Bag tiles can lie on top of one another, so among all pickable tiles on the ray one
			// is chosen at random.
			pickedTile = rayhits.get((new Random()).nextInt(rayhits.size()));
		}

		// we hit the table
		boolean tableClicked = false;
		// The table counts only when the ray missed every tile and cell; it is the target for
		// taking a placed tile back to the rack.
		if (pickedTile == -1 && pickedPlaceholderX == -1) {
			bb = board.tableInstance.calculateBoundingBox(bb).mul(
					board.tableInstance.transform);
			tableClicked = Intersector.intersectRayBoundsFast(ray, bb);
		}

		// un-highlight former placeholder
		if (lastHighlightedPlaceholderX != -1) {
			// The previous hover highlight is cleared on every call, so only the cell under the
			// current ray stays highlighted.
			board.unhighlight(lastHighlightedPlaceholderX, lastHighLightedPlaceholderY);
			lastHighLightedPlaceholderY = -1;
			lastHighlightedPlaceholderX = -1;
		}

		switch (playPhase) {
		case INITIALPICK:
		case PICKAFTERPUT:
			if (pickedTile != -1) {
				if (endGesture) {
					addTileToPlayer(tiles[pickedTile], currentPlayer);
					// A full rack or an empty bag ends the pick; the phase advances after a 1
					// second pause for the animation.
					if (players[currentPlayer].tileCount() == Constants.MAX_PLAYER_TILES || getBagCount() == 0) {
						nextPhaseAfterAnimation(1000);
					}
				}
				return true;
			} else {
				return false;
			}
		case TABLEPUT:
			// drop selected tile to placeholder
			if (pickedPlaceholderX != -1
					&& selectedTile != -1
					&& isTileMoveTargetOK(tiles[selectedTile],
							Tile.Location.TABLENEW, pickedPlaceholderX, pickedPlaceholderY)) {
				if (endGesture) {
					players[currentPlayer].removeTile(tiles[selectedTile]);
					board.moveTileTo(tiles[selectedTile], pickedPlaceholderX, pickedPlaceholderY);
					// The index is kept because deselectActiveTile resets selectedTile to -1.
					int s = selectedTile;
					deselectActiveTile();
					tiles[s].colorByLocation();
					lastHighLightedPlaceholderY = -1;
					lastHighlightedPlaceholderX = -1;
				}
				else {
					// highlight current placeholder mark it as lastHighlighted
					board.highlight(pickedPlaceholderX, pickedPlaceholderY);
					lastHighlightedPlaceholderX = pickedPlaceholderX;
					lastHighLightedPlaceholderY = pickedPlaceholderY;
				}
				return true;
			// drop selected tile to table put back to player
			} else if (selectedTile != -1
					&& tableClicked
					&& isTileMoveTargetOK(tiles[selectedTile],
							Tile.Location.PLAYER, -1, -1)) {
				if (endGesture) {
					addTileToPlayer(tiles[selectedTile], currentPlayer);
					tiles[selectedTile].colorByLocation();
					deselectActiveTile();
				}
				return true;
			// otherwise pick an item
			} else if (pickedTile != -1 && pickedTile != selectedTile) {
				if (endGesture) {
					int oldSelectedTile = selectedTile;
					tiles[pickedTile].select();
					selectedTile = pickedTile;
					if (oldSelectedTile != -1)
						tiles[oldSelectedTile].deselect();
				}
				return true;
			}
			break;
			
		case SWAP:
			if (pickedTile != -1) {
				if (endGesture) {
					// Only the tile moves back to the bag; the phase advances through the ready
					// button.
					playerToBag(tiles[pickedTile]);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Clears the hover highlight when a drag is cancelled, as pickItem does at the start of each
	 * call.
	 */
	public void cancelPickItem() {

		// un-highlight former placeholder
		if (lastHighlightedPlaceholderX != -1) {
			board.unhighlight(lastHighlightedPlaceholderX, lastHighLightedPlaceholderY);
			lastHighLightedPlaceholderY = -1;
			lastHighlightedPlaceholderX = -1;
		}

	}
	
	public void nextPhase() {
		
		// Runs on a worker thread. It does nothing once the worker was interrupted. Each branch
		// saves the game, shows the phase toast and calls playIfComputer, which for a computer
		// player schedules another nextPhase, so consecutive computer turns chain together.
		if ( thread == null || thread.isInterrupted() == false) { 
			
			switch (playPhase) {
			case STARTUP:
				currentPlayer = 0;
				playPhase = PlayPhase.INITIALPICK;
				shuffleTiles();
				gameEngine.saveGame();
				phaseToast();
				playIfComputer();
				break;
			case INITIALPICK:
				nextPlayer(); //(a)
				// The initial pick visits every player once. With 3 players the turns go 0, 1, 2;
				// then currentPlayer wraps to 0 and play switches to TABLEPUT.
				if (currentPlayer == 0) { //continued (a)
					playPhase = PlayPhase.TABLEPUT;
				}
				gameEngine.saveGame();
				phaseToast();
				playIfComputer(); 
				break;            
			case TABLEPUT: {
				// Counts board cells whose topmost tile was placed this turn; zero counts as a
				// pass.
				int newCount = 0;
				for (int i = 0; i < board.getBoardSize(); i++) {
					for (int j = 0; j < board.getBoardSize(); j++) {
						if (board.getTopmostTile(i,j).getLocation() == Tile.Location.TABLENEW) {
							newCount++;
						}
					}
				}
				if (newCount == 0) // no new item placed = pass
				{
					// dialog
					lastDialogOKClicked = true;
					if (players[currentPlayer].isComputer) {
						gameEngine.showDialog(gameEngine.app.getString(R.string.passDialogTitleComputer), 
								gameEngine.app.getString(R.string.passDialogBodyComputer), false);
						waitForDialog();
					} else if (players[currentPlayer].isComputer == false && 
							players[currentPlayer].tileCount() > 0) {
						confirmPass();
						waitForDialog();
					} 
					
					if (lastDialogOKClicked) {		
						deselectActiveTile();
						players[currentPlayer].setLastWord(gameEngine.app.getString(R.string.pass), 0);
						passCount++;
						
						// Every player has passed in a row. Declining the end dialog leaves the
						// phase as it is, and play continues.
						if (passCount >= playerCount) {
							lastDialogOKClicked = false;
							gameEngine.showDialog(
									gameEngine.app.getString(R.string.endDialogTitle),
									gameEngine.app.getString(R.string.endDialogBody), true);
							waitForDialog();
							
							if (lastDialogOKClicked) { //user might decide to keep playing
								playPhase = PlayPhase.ENDGAME;
								endGame();
								gameEngine.saveGame();
							}
						}
						
						if (playPhase != PlayPhase.ENDGAME) {
													
							// With 7 or more tiles in the bag the passing player keeps the turn
							// and goes to SWAP; with fewer the turn passes. For example, with 5
							// tiles left, nextPlayer runs.
							if (getBagCount() >= 7) {
								playPhase = PlayPhase.SWAP;
							} else {
								nextPlayer(); //(b)
							}					
							gameEngine.saveGame();
							phaseToast();
							playIfComputer(); //continues on (b)
						}
					}
					
				} else {
					// we might have legal items on the board
					if (board.CheckWords(	false, wordInfo, firstWord, this)) // no brute force
					{
						lastDialogOKClicked = true;
						confirmWords(wordInfo);
						waitForDialog();
						
						// the moves have been accepted
						if (lastDialogOKClicked) {
					
							// words accepted from a human player are added to
							// the dictionary used by computer players
							if (players[currentPlayer].isComputer == false) {
								addWords(wordInfo);
							}

							deselectActiveTile();
							// Placed tiles become fixed so later checks and isTileMoveTargetOK
							// treat them as existing board tiles.
							newTilesToOldTiles();
							passCount = 0;
							firstWord = false;
							players[currentPlayer].setLastWord(
									wordInfo.getMainWord(),
									wordInfo.getTotalScore());
							players[currentPlayer]
									.addScore(wordInfo.getTotalScore());

							// see if there are remaining bag items
							if (getBagCount() > 0) {
								playPhase = PlayPhase.PICKAFTERPUT;
							} else {
								playPhase = PlayPhase.TABLEPUT;
								nextPlayer(); //(c)
							} 
							gameEngine.saveGame();
							phaseToast();
							playIfComputer();
						}
					}
				}
			}
			break;
			case PICKAFTERPUT:
				// The shuffle turns the tiles returned by a swap face down and clears their
				// swapping flag, so they can be drawn from the next pick on.
				if (shuffleNeeded) {
					shuffleTiles();
					shuffleNeeded = false;
				}
				playPhase = PlayPhase.TABLEPUT;
				nextPlayer(); //(c) continued 
				gameEngine.saveGame();
				phaseToast();
				playIfComputer(); 
				break;
			case SWAP:
				// A full rack means nothing was swapped, so the turn passes. Otherwise the rack is
				// refilled, and the bag is shuffled when that refill ends.
				if (players[currentPlayer].tileCount() != Constants.MAX_PLAYER_TILES) {
					shuffleNeeded = true;
					playPhase = PlayPhase.PICKAFTERPUT;
				} else {
					playPhase = PlayPhase.TABLEPUT;
					nextPlayer(); //(d)
				}
				gameEngine.saveGame();
				phaseToast();
				playIfComputer(); //continued (d)
				break;
			case ENDGAME:
				break;
			} // switch
			
			// Cleared after each completed advance so the ready button responds again.
			readyButtonClicked = false;
			
		}
		
	} // nextPhase()

	public void nextPlayer() {
		// Wraps after the last player. Tiles in racks are then re-laid out for the new current
		// player.
		currentPlayer++;
		if (currentPlayer >= playerCount) {
			currentPlayer = 0;
		}
		showCurrentPlayerTiles();
	}
	
	/**
	 * Shows the prompt for the current phase and player. ENDGAME and any other phase show nothing.
	 */
	public void phaseToast() {
		
		switch (playPhase) {
		case STARTUP:
			gameEngine.toast(R.string.press_start, null, Color.GREEN, false);
			break;
		case INITIALPICK:
		case PICKAFTERPUT:
			gameEngine.toast(R.string.pick_letters, players[currentPlayer].name_2, Color.GREEN, players[currentPlayer].isComputer);
			break;
		case TABLEPUT:
			gameEngine.toast(
					players[currentPlayer].tileCount() > 0 ?	R.string.put_letters :	R.string.no_letters, 
					players[currentPlayer].name_2, 
					Color.GREEN, 
					players[currentPlayer].isComputer);
			break;
		case SWAP:
			gameEngine.toast(R.string.swap_letters, players[currentPlayer].name_2, Color.GREEN, players[currentPlayer].isComputer);
			break;
		default:
			
		}
		
	}


	/**
	 * Returns a rack tile to the bag during SWAP. The swapping flag keeps the tile out of reach of
	 * isTilePickable and ComputerPick until shuffleTiles clears it.
	 */
	void playerToBag(Tile tile) {
		selectedTile = -1;
		tile.deselect();
		players[currentPlayer].removeTile(tile);
		tile.swapping = true;
		tile.bagFaceUp = true;
		tile.location = Tile.Location.BAG;
		tile.colorByLocation();
		tile.moveToPlace(true, currentPlayer);
	}

	public void playIfComputer() {
		// play automatically for computer player
		if (players[currentPlayer].isComputer && dialogDisplayed == false) {
			if (playPhase == PlayPhase.TABLEPUT) {
				
				// The return value is not needed: nextPhase counts the tiles placed this turn and
				// treats zero as a pass.
				ComputerTurn();
				if ( thread == null || thread.isInterrupted() == false) {				
					nextPhaseAfterAnimation(1000);
				}
				
			} else if (playPhase == PlayPhase.INITIALPICK || playPhase == PlayPhase.PICKAFTERPUT) {
				
				ComputerPick();
				if ( thread == null || thread.isInterrupted() == false) {				
					nextPhaseAfterAnimation(1000);
				}
				
			} else if (playPhase == PlayPhase.SWAP) {
				
				ComputerSwap();		
				if ( thread == null || thread.isInterrupted() == false) {				
					nextPhaseAfterAnimation(1000);
				}
				
			}

		}
	}

	/**
	 * Each player loses PENALTY points per tile left in the rack. For example, 3 tiles cost 3 *
	 * PENALTY, and the last word line shows that deduction.
	 */
	protected void endGame() {

		for (int i = 0; i < playerCount; i++) {
			players[i].setLastWord(
					gameEngine.app.getString(R.string.deducted),
					players[i].tileCount() * Constants.PENALTY);
			players[i].addScore(players[i].tileCount() * -Constants.PENALTY);
			progress = 0.0f;
		}
		
	}
	
	/**
	 * Shared answer of the last dialog: set to false before a confirm dialog is shown and read
	 * once waitForDialog returns.
	 */
	public static boolean lastDialogOKClicked = false;
	/**
	 * While true, playIfComputer does not start a computer move; waitForDialog clears it when
	 * interrupted.
	 */
	public static boolean dialogDisplayed = false;
	
	public void confirmPass() {
		lastDialogOKClicked = false;
		gameEngine.showDialog(
				gameEngine.app.getString(R.string.passDialogTitleHuman), 
				gameEngine.app.getString(R.string.passDialogBodyHuman), 
				players[currentPlayer].isComputer ? false : true);
	}

	/**
	 * The word list comes from the CheckWords result so the dialog can show every word formed.
	 */
	public void confirmWords(WordInfo words) {
		lastDialogOKClicked = false;
		gameEngine.showWordDialog(players[currentPlayer].isComputer ? 
				gameEngine.app.getString(R.string.wordDialogTitleComputer) :
				gameEngine.app.getString(R.string.wordDialogTitleHuman),
				words,
				players[currentPlayer].isComputer ? false : true);
	}

	/**
	 * Adds words a human got accepted to the computer players' dictionary. It is skipped without
	 * computer players because the dictionary is loaded only then. Words over 10 characters and
	 * words already present are skipped.
	 */
	public void addWords(WordInfo listofwords) {
		if (computerPlayers() == true) {
			for (int i = 0; i < listofwords.getWordCount(); i++) {
				StringBuffer buf = new StringBuffer(listofwords.getWord(i));
				// skip words longer than 10 letters and words already in the dictionary
				if (buf.length() <= Constants.MAX_DICT_WORD_LENGTH && 
						isInDictionary(buf) == false) {
					dictionary.add(toLongValue(buf));
				}
			}
		}
	}

	/**
	 * Decides whether a tile may move to the target location in the current phase. Moves to a cell
	 * need a tile from a rack or one placed this turn, a column below MAX_COLHEIGHT, and a topmost
	 * tile at that cell that was not also placed this turn. Tiles may therefore stack on older
	 * tiles but not on this turn's tiles.
	 */
	public boolean isTileMoveTargetOK(
			Tile tile, 
			Tile.Location target, 
			int x,
			int y) {

		boolean result = true;

		switch (target) {
		case BAG:
			// tiles can only go back to the bag while swapping
			if (playPhase != PlayPhase.SWAP) {
				result = false;
			}
			break;
		case PLAYER:

			// bag tiles during the initial pick, or newly placed tiles
			// while putting on the table
			if (!((playPhase == PlayPhase.INITIALPICK || playPhase == PlayPhase.INITIALPICK) && tile.location == Tile.Location.BAG)
					&& !(playPhase == PlayPhase.TABLEPUT && tile.location == Tile.Location.TABLENEW)) {
				result = false;
			}
			break;
		case TABLENEW:
			// cannot move on occupied placeholder
			Tile tl = board.getTopmostTile(x, y);
			Tile.Location l = tl == null ? null : tl.getLocation();

			if ((tile.getLocation() != Tile.Location.PLAYER && tile.getLocation() != Tile.Location.TABLENEW)
					|| board.columnHeight(x, y) >= Constants.MAX_COLHEIGHT || l == Tile.Location.TABLENEW) {
				result = false;
			}
			break;
		default:
			result = false;
		}

		return result;
	}

	public boolean isCurrentPlayer(int playerIdx) {
		return playerIdx == currentPlayer;
	}

	protected void waitForDialog() {
		// Blocks the calling thread until sync is notified. stop()'s interrupt also ends the wait,
		// lowers the flag of the dialog that went with the screen and stays set.
		// nextPhase calls it from worker threads.
		synchronized (GameControl.sync) {
			try {
				GameControl.sync.wait();
			} catch (InterruptedException e) {
				dialogDisplayed = false;
				Thread.currentThread().interrupt();
			}
			readyButtonClicked = false; //important: click will not respond first time
			//if dialog after action was automatically displayed before Ready button was enabled
		}
	}

	/**
	 * Builds a line such as "P1: 42 [ABC] (word:7) 35%": the score, the rack letters if requested,
	 * the last word and its score unless lastScore is negative, and the search progress for the
	 * current computer player.
	 */
	public String getScoreString(int p, boolean showTiles) {
		StringBuffer letters = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		
		if (showTiles) {
			for (int i = 0; i < Constants.MAX_PLAYER_TILES; i++) {	
				if (players[p].tiles[i] != null) {
					letters.append(players[p].tiles[i].letter);
				}
			}
		}

		buf.append(players[p].name_2);
		buf.append(": ");
		buf.append(players[p].score);

		if (letters.length() > 0) {
			buf.append(" [");
			buf.append(letters.toString().toUpperCase(locale));
			buf.append("]");
		}

		// ComputerTurn sets lastScore to -1, which hides the last word until a new result is set.
		if (players[p].lastScore >= 0) {
			buf.append(" (");
			buf.append(players[p].lastWord);
			buf.append(":");
			buf.append(players[p].lastScore);
			buf.append(")");
		}
		
		if (p == currentPlayer && players[p].isComputer && progress > 0) {
			buf.append(" " + (int) progress + "%");
		}

		return buf.toString();
	}
	
	
	
	public PlayPhase getPlayPhase() {
		return playPhase;
	}

	/**
	 * A tile that is still animating is never pickable. Pick phases allow unswapped bag tiles
	 * while the rack has room. TABLEPUT allows rack tiles and tiles placed this turn. SWAP allows
	 * only the current player's rack tiles not already returned.
	 */
	public boolean isTilePickable(int i) {
		boolean result = false;
		if (tiles[i].isMoving() == false) {
			Tile.Location l = tiles[i].location;

			switch (playPhase) {
			case INITIALPICK:
			case PICKAFTERPUT: 
				if (l == Tile.Location.BAG && tiles[i].swapping == false && players[currentPlayer].tileCount() < Constants.MAX_PLAYER_TILES) {
					result = true;
				}
				break;
			case TABLEPUT:
				if (l == Tile.Location.PLAYER || l == Tile.Location.TABLENEW) {
					result = true;
				}
				break;
			case SWAP:
				if (l == Tile.Location.PLAYER && tiles[i].playerID == currentPlayer 
						&& tiles[i].swapping == false) { 
					result = true;
				}
				break;
			default:
			}
		}
		return result;
	}

	/**
	 * Fixes this turn's placement on the board and recolours those tiles.
	 */
	public void newTilesToOldTiles() {
		for (int i = 0; i < tileCount; i++) {
			if (tiles[i].getLocation() == Tile.Location.TABLENEW) {
				tiles[i].setLocation(Tile.Location.TABLEOLD);
				tiles[i].colorByLocation();
			}
		}
	}

	public void deselectActiveTile() {
		if (selectedTile != -1) {
			tiles[selectedTile].deselect();
			selectedTile = -1;
		}
	}

	/**
	 * The tile always goes to currentPlayer's rack; a tile placed this turn is lifted off the
	 * board first.
	 */
	public void addTileToPlayer(Tile tile, int playerID) {
		if (tile.getLocation() == Tile.Location.TABLENEW) {
			board.removeTile(tile);
		}
		players[currentPlayer].addTile(tile);
	}

	/**
	 * Moves every rack tile back to its resting place for the current player, which changes the
	 * rack shown on screen.
	 */
	public void showCurrentPlayerTiles() {
		for (int i = 0; i < tileCount; i++) {
			if (tiles[i].location == Tile.Location.PLAYER
) {
				tiles[i].moveToPlace(false, currentPlayer);
			} 
		}
	}

	/**
	 * Advances the animation controller of each moving tile by the elapsed frame time.
	 */
	public void updateAnimations(float frameDelta) {
		for (int i = 0; i < tileCount; i++) {
			if (tiles[i].moving) {
				tiles[i].animController.update(frameDelta);
			}
		}
	}

	public void shuffleTiles() {
		for (int i = 0; i < tileCount; i++) {
			// Bag tiles are turned face down, unmarked as swapped and scattered to new random
			// spots. The call then blocks until the animations finish, plus 1 second.
			if (tiles[i].getLocation() == Tile.Location.BAG) {	
				tiles[i].bagFaceUp = false;
				tiles[i].swapping = false;
				tiles[i].generateRandomBagXY();
				tiles[i].moveToPlace(true, -1);
			}
		}
		waitForAnimation(1000);	
	}
	
	/**
	 * Collects the texture names of both 11-size tables into a set so each texture is listed once.
	 * The set order is not defined, so the list order is not stable.
	 */
	public static ArrayList<String> getLetterTextureNames() {
	
		//avoid same texture get loaded multiple times
		Set<String> stringSet = new HashSet<String>();
		
		for (int i = 0; i < tileInitData_11_hu.length; i++) {
			stringSet.add(tileInitData_11_hu[i].textureFile);
		}
		
		for (int i = 0; i < tileInitData_11_en.length; i++) {
			stringSet.add(tileInitData_11_en[i].textureFile);
		}
		 //tileInitData_7_hu & tileInitData_7_en share the same textures
		
		ArrayList<String> result = new ArrayList<String>(Arrays.asList(stringSet.toArray(new String[0])));
		return result;
	}
	
	protected void nextPhaseAfterAnimation(final long delay) {
		// Overwrites the thread field, so stop interrupts only the most recently scheduled worker.
		thread = new Thread() {
			public void run() {
				waitForAnimation(delay);
				nextPhase();    	
			}
		}; 
		thread.start();   	
	}
	
	/**
	 * Waits until no tile animation is running, then waits a further delay milliseconds.
	 */
	public void waitForAnimation(long delay) {
		try {
			// Polls every 100 ms; an interrupt ends the wait and stays set, so nextPhase drops the change.
			while (Tile.animationCount.get() > 0) {
				Thread.sleep(100);
			}
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public int getPlayerCount() {
		return playerCount;
	}
	
	/**
	 * Counts by scanning every tile, so the result always matches the current locations.
	 */
	public int getBagCount() {
		int count = 0;

		for (int i = 0; i < tileCount; i++) {
			if (tiles[i].getLocation() == Tile.Location.BAG) {
				count++;
			}
		}

		return count;
	}

	// true - no tiles placed (pass or swap)
	// false - tiles placed, or interrupted
	boolean ComputerTurn() {

		// This local shadows the wordInfo field, so the trial scoring does not disturb the one
		// used by nextPhase.
		WordInfo wordInfo = new WordInfo();
		SolutionInfo bestSolution = new SolutionInfo(0);

		players[currentPlayer].lastScore = -1;

		// get item values to the player tiles
		playerTileCount = 0;
		// Compacts the rack into the front of playerTiles, skipping empty slots, so permutation
		// indices run 0 to playerTileCount-1.
		for (int i = 0; i < Constants.MAX_PLAYER_TILES; i++) {
			playerTiles[i] = null; 
		}
		
		for (int i = 0; i < Constants.MAX_PLAYER_TILES; i++) {
			if (players[currentPlayer].tiles[i] != null) {
				playerTiles[playerTileCount] = players[currentPlayer].tiles[i];
				playerTileCount++;
			}
		}
		if (playerTileCount != 0) {

			progress = 0.0f;

			// permutate letters
			permutations.clear();
			PermutateTiles(players[currentPlayer].isEasy);

			// progress share of each board cell, over both directions
			float progressStep = 96.0f / (2 * board.getBoardSize()
					* board.getBoardSize());

			// Rendering becomes on-demand so each requestRendering below draws exactly one frame
			// showing the cell being tried.
			Gdx.graphics.setContinuousRendering(false);

			// both horizontally(1) and vertically(2)
			for (int direction = 1; direction <= 2; direction++) {
				for (int row = 0; row < board.getBoardSize(); row++) {
					for (int col = 0; col < board.getBoardSize(); col++) {
						
						// Checked once per cell; continuous rendering is restored before giving
						// up.
						if ( thread != null && thread.isInterrupted() == true) {

							Gdx.graphics.setContinuousRendering(true);
							return false;
							
						} else {
							progress += progressStep;

							// show the cell being tried
							if (direction == 1) {
								board.highlight(col, row);
							} else {
								board.highlight(row, col);
							}
							Gdx.graphics.requestRendering();
							
							// foreach trial variation (how striped is the word)
							for (int i = 0; i < trialVariations.length; i++) {
								
								int maxvariations;
								// For example, an easy player with 4 tiles tries only {1,1,1,1},
								// {1,0,1,1,1} and {1,1,0,1,1}.
								if (players[currentPlayer].isEasy ) {
									//easy players only try the first 3 layouts
									maxvariations = Math.min(3, trialVariations[i].length);
								} else {
									maxvariations = trialVariations[i].length;
								}
								
								for (int j = 0; j < maxvariations; j++) {
									int[] trialVariation = trialVariations[i][j];
									int size = trialVariation.length;

									// prevalidate: it would not be on it's own
									// still
									if (board.prevalidate(row, col, direction,
											size, trialVariation, firstWord)) {
									
										for (int variationIdx = 0; variationIdx < permutations
												.size(); variationIdx++) {
	
											int permSize = permutations.get(variationIdx).size;
	
											// permutation size must match the
											// number of tiles in the layout
											if (permSize == i + 1
													&& permSize <= playerTileCount) {
	
												PermutationItem p = permutations
														.get(variationIdx);
	
												// place the permutation on the
												// board following the layout
												// and the direction
												boolean okToSet = true;
	
												// writitem walks the permutation and putto walks the
												// board. A 1 in the layout takes the next tile; a 0
												// skips a cell. For example, layout {1,0,1} with
												// permutation (2,0) puts playerTiles[2] at offset 0
												// and playerTiles[0] at offset 2.
												int writitem = 0; // which item is
																	// to be written
												int putto = 0; // put to which
																// table position
	
												for (int k = 0; k < size; k++) {
													
													if (trialVariation[k] > 0) {
														
														Tile t = playerTiles[p
																.get(writitem++)];
														
														if (direction == 2)
														{
															// &= keeps placing after a failed addTile, so every
															// tile is put down and the removal loop below undoes
															// them the same way.
															okToSet &= board.addTile(t, row, col+ putto);
														} else {
															okToSet &= board.addTile(t, row + putto, col);
														}
													} 
													
													putto++;
												}
												
												if (okToSet && board.CheckWords(true, wordInfo, firstWord, this)) {
												
													// Strictly greater, so the first placement found at
													// a given score is kept over later ties.
													if (wordInfo.getTotalScore() > bestSolution.getTotalScore()) {
														bestSolution = new SolutionInfo(
																wordInfo.getTotalScore());
														players[currentPlayer]
																.setLastWord(
																		wordInfo.getMainWord(),
																		wordInfo.getTotalScore());
														// Records where each tile placed this turn sits, so
														// the winning placement can be replayed after the
														// board is cleared.
														for (int k = 0; k < tileCount; k++) {
															if (tiles[k].location == Tile.Location.TABLENEW) {
																bestSolution.addTile(
																		k,
																		tiles[k].tableX,
																		tiles[k].tableY);
															}
														}
													}
												} 
	
												// Every rack tile is taken off the board after each
												// trial, placed or not, and marked as being in the
												// rack again.
												for (int z = 0; z < playerTileCount; z++) {
													board.removeTile(playerTiles[z]);
													playerTiles[z].location = Tile.Location.PLAYER; // tmp used table-status restored
												}
											}
										}
									}
								}
							}

							// clear highlight
							if (direction == 1) {
								board.unhighlight(col, row);
							} else {
								board.unhighlight(row, col);
							}
						}
					}
				}
			}

			Gdx.graphics.setContinuousRendering(true);
			progress = 0.0f;
			
			// check if we need to swap
			if (bestSolution.getTotalScore() == 0 ||
					( (getBagCount() >= 7) && (bestSolution.getTotalScore() < Constants.COMPUTER_PASS_LIMIT))) 
			{
				return true; 
			}
			
			// Replays the best placement: each recorded tile leaves the rack and goes to its
			// recorded cell.
			for (int i = 0; i < bestSolution.getTileCount(); i++) {
				Tile t = tiles[bestSolution.getTileIndex(i)];
				players[currentPlayer].removeTile(t);
				board.moveTileTo(t, bestSolution.getTileX(i),
						bestSolution.getTileY(i));
				t.colorByLocation();
			}

			return false;

		} else {
			// pass
			gameEngine.toast(R.string.pass, players[currentPlayer].name_2, Color.GREEN, players[currentPlayer].isComputer);
			return true;
		}

	} // ComputerTurn

	/**
	 * Fills permutations with ordered selections of rack indices, longest first. The nested loops
	 * scan lc^k index tuples and keep those with distinct indices. For example, with 7 tiles,
	 * 823543 tuples give 5040 seven-tile orders, which are then filtered by the dictionary.
	 * Unfiltered, there are 840 four-tile, 210 three-tile, 42 two-tile and 7 single-tile orders,
	 * plus 2520 five-tile orders for players who are not easy.
	 */
	void PermutateTiles(boolean isEasy) {

		int lc = playerTileCount;

		// permutations of 5 to 7 tiles are kept only if they form a
		// dictionary word (5 tiles: only for easy players), shorter ones
		// are all kept

		// 7
		if (lc > 6) {
			for (int i = 0; i < lc; i++) {
				for (int j = 0; j < lc; j++) {
					for (int k = 0; k < lc; k++) {
						for (int l = 0; l < lc; l++) {
							for (int m = 0; m < lc; m++) {
								for (int n = 0; n < lc; n++) {
									for (int o = 0; o < lc; o++) {
										if (i != j && i != k && i != l
												&& i != m && i != n && i != o
												&& j != k && j != l && j != m
												&& j != n && j != o && k != l
												&& k != m && k != n && k != o
												&& l != m && l != n && l != o
												&& m != n && m != o && n != o) {
											AddValidWord(i, j, k, l, m, n, o);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Progress values 1 to 4 mark the permutation stages before the board scan adds its share.
		progress = 1.0f;
		// 6
		if (lc > 5) {
			for (int i = 0; i < lc; i++) {
				for (int j = 0; j < lc; j++) {
					for (int k = 0; k < lc; k++) {
						for (int l = 0; l < lc; l++) {
							for (int m = 0; m < lc; m++) {
								for (int n = 0; n < lc; n++) {
									if (i != j && i != k && i != l && i != m
											&& i != n && j != k && j != l && j != m
											&& j != n && k != l && k != m && k != n
											&& l != m && l != n && m != n) {
										AddValidWord(i, j, k, l, m, n, -1);
									}
								}
							}
						}
					}
				}
			}

		}
		progress = 2.0f;
		// 5
		if (lc > 4) {

			if (isEasy) {// only valid words
				for (int i = 0; i < lc; i++) {
					for (int j = 0; j < lc; j++) {
						for (int k = 0; k < lc; k++) {
							for (int l = 0; l < lc; l++) {
								for (int m = 0; m < lc; m++) {
									if (i != j && i != k && i != l && i != m
											&& j != k && j != l && j != m && k != l
											&& k != m && l != m) {
										AddValidWord(i, j, k, l, m, -1, -1);
									}
								}
							}
						}
					}
				}
			} else {// all
				for (int i = 0; i < lc; i++) {
					for (int j = 0; j < lc; j++) {
						for (int k = 0; k < lc; k++) {
							for (int l = 0; l < lc; l++) {
								for (int m = 0; m < lc; m++) {
									if (i != j && i != k && i != l && i != m
											&& j != k && j != l && j != m && k != l
											&& k != m && l != m) {
										PermutationItem p = new PermutationItem(
												i, j, k, l, m);
										permutations.add(p);
									}
								}
							}
						}
					}
				}
			}
		}

		// 4
		if (lc > 3) {
			for (int i = 0; i < lc; i++) {
				for (int j = 0; j < lc; j++) {
					for (int k = 0; k < lc; k++) {
						for (int l = 0; l < lc; l++) {
							if (i != j && j != k && k != l && i != k && i != l
									&& j != l) {
								PermutationItem p = new PermutationItem(i, j,
										k, l);
								permutations.add(p);
							}
						}
					}
				}
			}
		}
		progress = 3.0f;
		// 3
		if (lc > 2) {
			for (int i = 0; i < lc; i++) {
				for (int j = 0; j < lc; j++) {
					for (int k = 0; k < lc; k++) {
						if (i != j && j != k && i != k) {
							PermutationItem p = new PermutationItem(i, j, k);
							permutations.add(p);
						}
					}
				}
			}
		}
		// 2
		if (lc > 1) {
			for (int i = 0; i < lc; i++) {
				for (int j = 0; j < lc; j++) {
					if (i != j) {
						PermutationItem p = new PermutationItem(i, j);
						permutations.add(p);
					}
				}
			}
		}
		// 1
		if (lc > 0) {
			for (int i = 0; i < lc; i++) {
				PermutationItem p = new PermutationItem(i);
				permutations.add(p);
			}
		}

		progress = 4.0f;

	} // PermutateTiles

	/**
	 * Adds the selection only when its letters spell a dictionary word; -1 in n or o means that
	 * position is unused. Tile letters can be two characters long, such as "sz", so the string can
	 * exceed the tile count and be rejected by isInDictionary for passing 10 characters.
	 */
	void AddValidWord(int i, int j, int k, int l, int m, int n, int o) {

		StringBuffer buf = new StringBuffer();

		buf.append(playerTiles[i].letter);
		buf.append(playerTiles[j].letter);
		buf.append(playerTiles[k].letter);
		buf.append(playerTiles[l].letter);
		buf.append(playerTiles[m].letter);
		if (n != -1) {
			buf.append(playerTiles[n].letter);
		}
		if (o != -1) {
			buf.append(playerTiles[o].letter);
		}

		if (isInDictionary(buf)) {
			
			PermutationItem p;
			if (o != -1) {
				p = new PermutationItem(i, j, k, l, m, n, o);

			} else if (n != -1) {
				p = new PermutationItem(i, j, k, l, m, n);
			} else {
				p = new PermutationItem(i, j, k, l, m);
			}
			permutations.add(p);

		}

	} // AddValidWord

	void ComputerPick() {
		Random random = new Random();
		// Draws random indices until one is in the bag and not just swapped back, as for a human.
		// A swap needs 7 or more tiles in the bag and returns at most 5, so the inner loop ends.
		while (players[currentPlayer].tileCount() != Constants.MAX_PLAYER_TILES && getBagCount() != 0) {
			boolean ok = false;
			while (!ok) {
				int i = random.nextInt(tileCount);
				if (tiles[i].getLocation() == Tile.Location.BAG && tiles[i].swapping == false) {
					addTileToPlayer(tiles[i], currentPlayer);
					// Marking the tile as in the rack removes it from getBagCount's count, which
					// is what lets the outer loop end.
					tiles[i].setLocation(Tile.Location.PLAYER);
					ok = true;
				}
			}
		}
	} // ComputerPick

	/**
	 * Returns up to 5 rack tiles, or the whole rack if it is smaller. Extra-point tiles go first,
	 * then other tiles in slot order. For example, a 7-tile rack with 2 extra-point tiles returns
	 * those 2 and then 3 more.
	 */
	void ComputerSwap() {
		int swapcount = 5; 
		
		//swap at most 5 tiles, extra point tiles first
		if (players[currentPlayer].tileCount() < 5) {
			swapcount = players[currentPlayer].tileCount();
		} 
		
		int swappedcount = 0;
		for (int i = 0; i < Constants.MAX_PLAYER_TILES && swappedcount < swapcount; i++) {
			if (	players[currentPlayer].tiles[i] != null
				&& 	players[currentPlayer].tiles[i].extraPoints > 0) {
				playerToBag(players[currentPlayer].tiles[i]);
				swappedcount++;
			}
		}

		for (int i = 0; i < Constants.MAX_PLAYER_TILES && swappedcount < swapcount; i++) {
			if (	players[currentPlayer].tiles[i] != null
				&& 	players[currentPlayer].tiles[i].swapping == false) {
				playerToBag(players[currentPlayer].tiles[i]);
				swappedcount++;
			}
		}
	} // ComputerSwap

	protected void loadDictionary() {

		String s = "";
		// read and add to dictionary
		FileHandle fh = Gdx.files.internal("wordlist_"
				+ dictionaryLanguage + ".txt");
		// Reads wordlist_<language>.txt as UTF-8 and skips its first line. Each later line of at
		// most 10 characters is packed and added to the set.
		try (BufferedReader in = new BufferedReader(fh.reader("UTF-8"))) {
			dictionary = new TLongHashSet(20000, 0.95f);
			StringBuffer buf = new StringBuffer();
			s = in.readLine(); // first line is skipped
			s = in.readLine(); //1st word

			while (s != null) {

				buf.setLength(0);
				buf.append(s);
				// skip words longer than 10 letters, as addWords does
				if (buf.length() <= Constants.MAX_DICT_WORD_LENGTH) {
					dictionary.add(toLongValue(buf));
				}
				s = in.readLine();

			}

		} catch (OutOfMemoryError oome) 
		{
			dictionary.clear();
			gameEngine.showDialog(
				gameEngine.app.getString(R.string.oom_title),
				gameEngine.app.getString(R.string.oom_message),
				false);
			waitForDialog();
			gameEngine.app.finish();
			
		} 
		catch (Exception e) 
		{
			Log.e(GameControl.class.getName(), "Error creating dictionary item for: " + s, e);
		}

	}



	/**
	 * Returns false for words over 10 characters without looking them up; the dictionary must be
	 * loaded before this is called.
	 */
	public boolean isInDictionary(StringBuffer word) {
		boolean result = false;
			
		if (word.length() <= Constants.MAX_DICT_WORD_LENGTH) {

			result = dictionary.contains(toLongValue(word));
		} //only words up to 10 letters are supported
		
		return result;
	}

	public static long toLongValue(StringBuffer s) {
		
		// Each character takes 6 bits, so 10 characters need 60 bits, which fits in a long. For
		// example, "ab" packs as (1 << 6) | 2 = 66.
		int Len = Math.min(Constants.MAX_DICT_WORD_LENGTH, s.length()); //only the 10 first letters of the word used 
		long result = 0;
		boolean first = true;
		
		for (int i = 0; i < Len; i++) {
			if (!first) {
				result <<= 6; //6 bits per letter
			}
			
			char c = s.charAt(i);
			byte b = mapValue(c);
			result |= b;
			
			first = false;
		}
				
		return result;
	}

	/** 
	 * Maps a lower case letter to a 6 bit code: a-z to 1-26, the Hungarian
	 * accented letters to 30-38.
	 * 
	 * @param c a character 
	 * @return the code of the character as a byte
	 */
	private static byte mapValue(char c) {
		byte b = 0;

		if (c >= 'a' && c <= 'z') {
			b = (byte)(c - 'a' + 1); // 'a' is 1
		}
		else
		{
			switch (c) {
			case 'á': b = 30; break;
			case 'é': b = 31; break;
			case 'í': b = 32; break;		
			case 'ó': b = 33; break;
			case 'ö': b = 34; break;
			case 'ő': b = 35; break;		
			case 'ú': b = 36; break;
			case 'ü': b = 37; break;
			case 'ű': b = 38; break;			
			// Any other character, such as an uppercase letter or a space, throws, so inputs must
			// be lowercased first.
			default : throw new RuntimeException("char coding failed: " + c);
			}
		}

		return b;
	}

	// property accessors and mutators

	public Board getBoard() {
		return board;
	}

	public int getBoardSize() {
		return boardSize;
	}

}

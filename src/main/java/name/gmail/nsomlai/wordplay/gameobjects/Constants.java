/*
 * Holds the game's fixed sizes, limits and tile orientations as static finals shared by the board
 * and the other game objects.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class Constants {
	public static final boolean SHOW_ADS = true;
	
	public static final float TILE_PLACE_SIZE = 1;
	public static final float TILE_SIZE = 0.9f;
	public static final float TILE_BOARD_Y = .05f;
	public static final float TILE_TABLE_Y = -0.2f;
	/**
	 * Both rotations are about the z axis: 180 degrees turns the letter toward the table, 0 leaves
	 * it facing up.
	 */
	public static final Quaternion TILE_FACEDOWN = new Quaternion(new Vector3(
			0, 0, 1), 180); // rotation to face letter towards table

	public static final Quaternion TILE_FACEUP = new Quaternion(
			new Vector3(0, 0, 1), 0);
	
	// 30 degree tilt towards the player
	public static final Quaternion TILE_FACE_TOWARDS_PLAYER = new Quaternion(
			new Vector3(1, 0, 0), 30);

	public static final int BOARD_SIZE_7 = 7;
	public static final int BOARD_SIZE_11 = 11;
	
	/**
	 * Square counts per board, 49 and 121; Board uses these as its number of square nodes.
	 */
	public static final int MAX_PLACEHOLDERS_7 = BOARD_SIZE_7 * BOARD_SIZE_7;
	public static final int MAX_PLACEHOLDERS_11 = BOARD_SIZE_11 * BOARD_SIZE_11;
	/**
	 * No square's stack may grow beyond this many tiles.
	 */
	public static final int MAX_COLHEIGHT = 6;
	public static final int MAX_TILES_7 = 49;
	public static final int MAX_TILES_11 = 110;
	public static final int PENALTY = 10;
	public static final int MAX_PLAYER_TILES = 7;
	public static final int MAX_PLAYERS = 4;
	public static final int MAX_DICT_WORD_LENGTH = 10;
	public static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final int COMPUTER_PASS_LIMIT = 6;
	public static final int GROUND_MULTIPLIER = 2;
}

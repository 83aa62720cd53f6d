/*
 * Models a word board as a grid of tile stacks and checks and scores a move. Tiles are pushed onto
 * per-square lists through addTile, and validation reads the topmost tile of each stack, or a
 * shared empty tile. prevalidate runs a cheap shape check for a proposed placement. CheckWords
 * scans the tiles marked TABLENEW to find the main word and any cross words, and fills a WordInfo
 * with the letters, stack-height scores and extra points. createModel builds the static models and
 * materials once, and createModelInstances instances them per board, linking each square to its
 * scene node and bounding box for highlighting.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.io.Serializable;
import java.util.ArrayList;

import name.gmail.nsomlai.wordplay.R;
import name.gmail.nsomlai.wordplay.gameobjects.Tile.Location;

// keeps track of the letters on the board
public class Board implements Serializable {

	/**
	 * Shared rendering state for all boards, built by createModel; static fields are not part of
	 * serialization.
	 */
	static transient Material matBase;
	static transient Material matPlaceholder;
	static transient Material matPlaceholderCenter;
	static transient Material matTable;

	static transient Model modelBoard;
	static transient Model modelTable;

	/**
	 * Per-board instances made by createModelInstances; after deserialization they stay null until
	 * that method runs.
	 */
	public transient ModelInstance boardInstance;
	public transient ModelInstance tableInstance;

	/*
	 * Set of non-transient variables
	 */

	private static final long serialVersionUID = 2L;
	/**
	 * placeholderCount is the number of square nodes after the base node in the board model: 121
	 * for size 11, otherwise 49.
	 */
	protected int boardSize, placeholderCount;
	/**
	 * Reused buffers for the main word and each cross word; CheckWords clears them with
	 * setLength(0) before building.
	 */
	protected StringBuffer mainword = new StringBuffer();
	protected StringBuffer word2 = new StringBuffer();
	/**
	 * table[col][row] is the stack of tiles on that square, bottom first; its last element is the
	 * visible top tile.
	 */
	protected ArrayList<Tile>[][] table;

	/*
	 * Placeholder tile returned for positions on the board that hold no tile
	 */
	protected Tile emptyTile;
	/**
	 * Scene node and bounding box per square, indexed [col][row]; filled only by
	 * createModelInstances.
	 */
	transient Node[][] nodes;
	transient BoundingBox[][] boundingBox;

	/**
	 * Generic arrays cannot be created directly, hence the unchecked raw ArrayList array. Any size
	 * other than 11 gets the 7x7 placeholder count.
	 */
	@SuppressWarnings("unchecked")
	public Board(int boardSize) {
		this.boardSize = boardSize;
		placeholderCount = (boardSize == Constants.BOARD_SIZE_11) ? Constants.MAX_PLACEHOLDERS_11
				: Constants.MAX_PLACEHOLDERS_7;
		table = new ArrayList[boardSize][boardSize];
		// Each square starts with an empty stack sized for MAX_COLHEIGHT tiles.
		for (int y = 0; y < boardSize; y++)
			for (int x = 0; x < boardSize; x++)
				table[x][y] = new ArrayList<Tile>(Constants.MAX_COLHEIGHT);
		// One Location.NONE tile stands for every empty square, so getTopmostTile never returns
		// null and callers test its location instead.
		emptyTile = new Tile();
		emptyTile.setLocation(Location.NONE);
	}

	/**
	 * Quick shape test for placing tilesAdded tiles from (x0, y0) in direction dir, ahead of the
	 * full CheckWords. It fails if the run leaves the board, e.g. on size 7 with x0 = 5 and three
	 * tiles, 5 + 3 = 8 > 7. Any index with indexTile[i] == 0 must already hold a tile. Unless
	 * firstWord is set, the run also needs an occupied square just before or after it, or beside
	 * any of its squares. In the connection test, any dir other than 1 is treated as vertical.
	 */
	boolean prevalidate(int x0, int y0, int dir, int tilesAdded,
			int[] indexTile, boolean firstWord) {
		// dir = 1 horizontal; 2 vertical

		if ((dir == 1 && x0 + tilesAdded > boardSize)
				|| (dir == 2 && y0 + tilesAdded > boardSize))
			return false;
		// from starting position, check that there is enough space for all
		// letters; no gaps
		// where letters can be added
		for (int i = 0; i < tilesAdded; i++)
			if (indexTile[i] == 0)
				if (((dir == 1) && !tileExists(x0 + i, y0))
						|| ((dir == 2) && !tileExists(x0, y0 + i)))
					return false;

		// check to see there are tiles which can be connected to:
		// start word connecting to adjacent letter, last letter connecting to
		// adjacent letter
		// letter in between should have letters above or below
		if (!firstWord) {
			// A horizontal run connects through an occupied square at either end, or above or
			// below any of its squares.
			if (dir == 1) {
				// check ends of horizontal word
				if (x0 > 0 && tileExists(x0 - 1, y0))
					return true;
				// The square just past the last tile, when the board has one.
				if ((x0 + tilesAdded) < boardSize
						&& tileExists(x0 + tilesAdded, y0))
					return true;
				for (int i = x0; i < x0 + tilesAdded; i++) {
					// The y0 bounds tests keep the lookups inside the grid on the top and bottom
					// rows.
					if (y0 > 0)
						if (tileExists(i, y0 - 1))
							return true;
					if (y0 < boardSize - 1)
						if (tileExists(i, y0 + 1))
							return true;
				}
			} else {
				// check ends of vertical word
				if (y0 > 0 && tileExists(x0, y0 - 1))
					return true;
				if ((y0 + tilesAdded) < boardSize
						&& tileExists(x0, y0 + tilesAdded))
					return true;
				for (int i = y0; i < y0 + tilesAdded; i++) {
					if (x0 > 0)
						if (tileExists(x0 - 1, i))
							return true;
					if (x0 < boardSize - 1)
						if (tileExists(x0 + 1, i))
							return true;
				}
			}
			// No occupied neighbour was found along or around the run.
			return false;
		} else
			return true;
	}

	// check to see that this is a valid word
	boolean CheckWords(boolean isComputer, WordInfo wordInfo,
			boolean firstWord, GameControl gameControl) {

		// Validates the tiles marked TABLENEW as one move and, on success, fills wordInfo. Every
		// failure returns false; a human player also gets a red toast, while a computer move fails
		// silently and each of its words must be in the dictionary. The first pass scans columns
		// outer and rows inner. The first new tile sets addedCol/addedRow, and each later one must
		// share its column or row. Once a second tile fixes the line, all others must follow it.
		boolean success = true;
		wordInfo.clear();
		int addedCol = -1, addedRow = -1, addedCol2 = -1, addedRow2 = -1;
		for (int col = 0; col < boardSize; col++)
			for (int row = 0; row < boardSize; row++) {
				Tile tile = getTopmostTile(col, row);
				// see that all letters are added to the same row or column
				if (tile.getLocation() == Location.TABLENEW)
					if (addedCol == -1 && addedRow == -1) {
						addedCol = col;
						addedRow = row;
					} else if (!(addedCol == col || addedRow == row)
							|| (addedCol2 == addedCol && addedCol != col)
							|| (addedRow2 == addedRow && addedRow != row))
						success = false;
					else {
						// addedCol2/addedRow2 end up as the last new tile found; addedCol2 equal
						// to addedCol later means the move is vertical.
						addedCol2 = col;
						addedRow2 = row;
					}
			}

		if (!success) {
			if (!isComputer)
				gameControl.gameEngine.toast(R.string.one_row_or_column,
						android.graphics.Color.RED, isComputer);
			return false;
		}

		// now check that there are no spaces
		if (addedCol2 != -1)
			if (addedCol2 == addedCol) {
				int start = boardSize - 1;
				for (int row = 0; row < boardSize; row++) {
					Tile tile = getTopmostTile(addedCol, row);
					if (tile.getLocation() == Location.TABLENEW) {
						start = row;
						break;
					}
				}
				int end = 0;
				for (int row = boardSize - 1; row >= 0; row--) {
					Tile tile = getTopmostTile(addedCol, row);
					if (tile.getLocation() == Location.TABLENEW) {
						end = row;
						break;
					}
				}
				for (int row = start; row < end; row++) {
					Tile tile = getTopmostTile(addedCol, row);
					if (tile.getLocation() == Location.NONE)
						success = false;
				}
			} else {
				int start = 0;
				for (int col = 0; col < boardSize; col++) {
					Tile tile = getTopmostTile(col, addedRow);
					if (tile.getLocation() == Location.TABLENEW) {
						start = col;
						break;
					}
				}
				int end = 0;
				for (int col = boardSize - 1; col >= 0; col--) {
					Tile tile = getTopmostTile(col, addedRow);
					if (tile.getLocation() == Location.TABLENEW) {
						end = col;
						break;
					}
				}
				for (int col = start; col < end; col++) {
					Tile tile = getTopmostTile(col, addedRow);
					if (tile.getLocation() == Location.NONE)
						success = false;
				}
			}
		if (!success) {
			if (!isComputer)
				gameControl.gameEngine.toast(R.string.continuous_word,
						android.graphics.Color.RED, isComputer);
			return false;
		}

		// first check to see one of the letters is connecting to an existing
		// letter
		// if the first word, the word must cross the center of the board
		boolean xConnects = false;
		// A single new tile has no direction yet. It is read as a row if it has a horizontal
		// neighbour, else as a column if it has a vertical one. An isolated tile is allowed only
		// on the first word, where it stays a row.
		if (addedCol2 == -1) {
			boolean hasBranch = false;
			if (addedCol > 0 && columnHeight(addedCol - 1, addedRow) > 0)
				hasBranch = true;
			if (addedCol < boardSize - 1
					&& columnHeight(addedCol + 1, addedRow) > 0)
				hasBranch = true;
			if (!hasBranch) {
				if ((addedRow > 0 && columnHeight(addedCol, addedRow - 1) > 0)
						|| (addedRow < boardSize - 1 && columnHeight(addedCol,
								addedRow + 1) > 0))
					// cols don't change - can find which rows
					addedCol2 = addedCol;
				else if (!firstWord) {
					if (!isComputer)
						gameControl.gameEngine.toast(
								R.string.letter_must_connect, android.graphics.Color.RED,
								isComputer);
					return false;
				}
			}
			// A lone tile that gets this far counts as connected; for longer moves xConnects is
			// set while reading the words.
			xConnects = true;
		}

		// The first word must cover the centre square, e.g. (3,3) on a 7x7 board.
		if (firstWord && columnHeight(boardSize / 2, boardSize / 2) == 0) {
			if (!isComputer)
				gameControl.gameEngine.toast(R.string.first_word_in_center,
						android.graphics.Color.RED, isComputer);
			return false;
		}

		// check that the word exists in the dictionary
		mainword.setLength(0);
		int mainScore = 0;
		int mainExtra = 0;
		boolean groundLevel = true;
		// check for words forming a column
		if (addedCol2 == addedCol) {
			// minRow ends as the highest row index of the contiguous run going down from addedRow,
			// and maxRow as the lowest going up. With no empty square in the way, they keep the
			// board-edge defaults.
			int minRow = boardSize - 1, maxRow = 0;
			// row here actually represents y
			for (int row = addedRow; row < boardSize; row++)
				if (columnHeight(addedCol, row) == 0) {
					minRow = row - 1;
					break;
				}
			for (int row = addedRow; row >= 0; row--)
				if (columnHeight(addedCol, row) == 0) {
					maxRow = row + 1;
					break;
				}

			// find surrounding word
			for (int row = maxRow; row <= minRow; row++) {
				// check to see if this letter has height > 0 and is newly added
				int height = columnHeight(addedCol, row) - 1;
				Tile tile = getTopmostTile(addedCol, row);
				// check that it is not the same letter as letter directly below
				if (height > 0
						&& tile.letter.equals(table[addedCol][row]
								.get(height - 1).letter)
						&& tile.getLocation() == Location.TABLENEW) {
					if (!isComputer)
						gameControl.gameEngine.toast(R.string.no_letter_repeat,
								android.graphics.Color.RED, isComputer);
					return false;
				}

				mainword.append(tile.letter);
				mainScore+= height+1;
				// Extra points count only for newly placed letters; any stacked letter clears
				// groundLevel.
				if (tile.getLocation() == Location.TABLENEW)
					mainExtra += tile.extraPoints;
				if (height > 0)
					groundLevel = false;

				// if newly added letter, also add horizontal words
				if (tile.getLocation() == Location.TABLENEW) {
					word2.setLength(0);
					int score = 0;
					int extra2 = 0;
					boolean ground2 = true;
					// Find the horizontal run through this new tile; the defaults cover runs that
					// reach the edge.
					int minX2 = 0, maxX2 = boardSize - 1;
					for (int col = addedCol; col < boardSize; col++) {
						Tile tile2 = getTopmostTile(col, row);
						if (tile2.getLocation() == Location.NONE) {
							maxX2 = col - 1;
							break;
						}
					}
					for (int col = addedCol; col >= 0; col--) {
						Tile tile2 = getTopmostTile(col, row);
						if (tile2.getLocation() == Location.NONE) {
							minX2 = col + 1;
							break;
						}
					}

					// A run of one is just the new tile itself, so no cross word is formed.
					if (minX2 != maxX2) {
						// at least one letter besides the newly added one
						xConnects = true;
						for (int col = minX2; col <= maxX2; col++) {
							int height2 = columnHeight(col, row) - 1;
							Tile tile2 = getTopmostTile(col, row);
							word2.append(tile2.letter);
							score += height2+1;
							if (tile2.getLocation() == Location.TABLENEW)
								extra2 += tile2.extraPoints;
							if (height2 > 0)
								ground2 = false;
						}

						// Human cross words are recorded without a dictionary lookup here; for the
						// computer, an unknown cross word rejects the whole move.
						if (!isComputer
								|| gameControl.isInDictionary(word2))
							wordInfo.addWord(word2.toString(), score, extra2,
									ground2);
						else
							return false;
					}
				} else {
					// An old tile inside the main word means the move builds on existing letters.
					xConnects = true;
				}
			}

		} else {
			// check for words forming a row
			int minCol = boardSize - 1, maxCol = 0;
			// Same scan along addedRow: minCol ends as the rightmost column of the run and maxCol
			// as the leftmost.
			for (int col = addedCol; col < boardSize; col++)
				if (columnHeight(col, addedRow) == 0) {
					minCol = col - 1;
					break;
				}
			for (int col = addedCol; col >= 0; col--)
				if (columnHeight(col, addedRow) == 0) {
					maxCol = col + 1;
					break;
				}
			// find surrounding word
			for (int col = maxCol; col <= minCol; col++) {
				// check to see if this letter has height > 0 and is newly added
				int height = columnHeight(col, addedRow) - 1;
				Tile tile = getTopmostTile(col, addedRow);
				if (height > 0
						&& tile.letter.equals(table[col][addedRow]
								.get(height - 1).letter)
						&& tile.getLocation() == Location.TABLENEW) {
					if (!isComputer)
						gameControl.gameEngine.toast(R.string.no_letter_repeat,
								android.graphics.Color.RED, isComputer);
					return false;
				}

				mainword.append(tile.letter);
				mainScore += height+1;
				if (tile.getLocation() == Location.TABLENEW)
					mainExtra += tile.extraPoints;
				if (height > 0)
					groundLevel = false;

				// if newly added letter, also add vertical words
				if (tile.getLocation() == Location.TABLENEW) {
					word2.setLength(0);
					int score = 0;
					int extra2 = 0;
					boolean ground2 = true;

					// Vertical run through the new tile in column col; the scans start at
					// addedRow, which is this tile's row.
					int minY2 = 0, maxY2 = boardSize - 1;
					for (int row = addedRow; row < boardSize; row++) {
						Tile tile2 = getTopmostTile(col, row);
						if (tile2.getLocation() == Location.NONE) {
							maxY2 = row - 1;
							break;
						}
					}
					for (int row = addedRow; row >= 0; row--) {
						Tile tile2 = getTopmostTile(col, row);
						if (tile2.getLocation() == Location.NONE) {
							minY2 = row + 1;
							break;
						}
					}
					if (minY2 != maxY2) {
						// at least one letter besides the newly added one
						xConnects = true;
						for (int row = minY2; row <= maxY2; row++) {
							int height2 = columnHeight(col, row) - 1;
							Tile tile2 = getTopmostTile(col, row);
							word2.append(tile2.letter);
							score += height2+1;
							if (tile2.getLocation() == Location.TABLENEW)
								extra2 += tile2.extraPoints;
							if (height2 > 0)
								ground2 = false;
						}
						if (!isComputer
								|| gameControl.isInDictionary(word2))
							wordInfo.addWord(word2.toString(), score, extra2,
									ground2);
						else
							return false;
					}
				} else {
					xConnects = true;
				}
			}
		}
		// Only computer main words are checked against the dictionary here.
		if (isComputer && !gameControl.isInDictionary(mainword))
			return false;
		// xConnects stays false only when every main-word letter is new and none of them forms a
		// cross word.
		if (!xConnects && !firstWord) {
			if (!isComputer)
				gameControl.gameEngine.toast(R.string.word_must_connect,
						android.graphics.Color.RED, isComputer);
			return false;
		}
		
		// The main word is added after the cross words. newCount then counts every TABLENEW tile
		// before WordInfo totals the score.
		wordInfo.addWord(mainword.toString(), mainScore, mainExtra, groundLevel);
		wordInfo.setMainWord(mainword.toString());
		int newCount = 0;
		for (int col = 0; col < boardSize; col++)
			for (int row = 0; row < boardSize; row++) {
				Tile tile = getTopmostTile(col, row);
				if (tile.getLocation() == Location.TABLENEW)
					newCount++;
			}

		wordInfo.setNewCount(newCount);
		wordInfo.calculateTotal();
		return true;
	}

	/**
	 * Builds the shared board and table models; both textures must already be loaded in
	 * assetManager. The board model has a base node followed by one node per square, added row by
	 * row. Each square gets its own material, so highlighting one square leaves the others alone.
	 * graphicHQ adds diffuse textures; the centre square is yellow and the rest are green.
	 */
	public static void createModel(AssetManager assetManager, boolean graphicHQ, int boardSize) {
		Texture texBoard = assetManager.get("textures/board.jpg", Texture.class);
		Texture texTable = assetManager.get("textures/table.jpg", Texture.class);
		texTable.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		ModelBuilder modelBuilder = new ModelBuilder();

		matBase = new Material(ColorAttribute.createDiffuse(new Color(
				0, 0.7f, 0, 1)), ColorAttribute.createSpecular(new Color(0.5f,
				0.7f, 0.5f, 1)));
		matPlaceholder = new Material(ColorAttribute.createDiffuse(new Color(
				0, 0.7f, 0, 1)), ColorAttribute.createSpecular(new Color(0.5f,
				0.7f, 0.5f, 1)));
		if (graphicHQ)
			matPlaceholder.set(new TextureAttribute(TextureAttribute.Diffuse,
					texBoard));
		matPlaceholderCenter = new Material(ColorAttribute.createDiffuse(new Color(
				1f, 1f, 0.15f, 1)));
		if (graphicHQ)
			matPlaceholderCenter.set(new TextureAttribute(TextureAttribute.Diffuse,
					texBoard));
		matTable = new Material(ColorAttribute.createDiffuse(new Color(
				0.55f, 0.32f, 0.15f, 1)), ColorAttribute.createSpecular(new Color(0.8f,
				0.55f, 0.55f, 1)));
		if (graphicHQ)
			matTable.set(new TextureAttribute(TextureAttribute.Diffuse,
					texTable));

		modelBuilder.begin();
		Node node = modelBuilder.node();
		node.id = "base";
		MeshPartBuilder partBuilder = modelBuilder.part("base1",
				GL20.GL_TRIANGLES, Usage.Position | Usage.Normal
						| Usage.TextureCoordinates, matBase);
		// The base box is boardSize units wide, one unit per square.
		partBuilder.setUVRange(0, 0, boardSize, boardSize);
		partBuilder.box(boardSize, 0.2f, boardSize);

		for (int row = 0; row < boardSize; row++)
			for (int col = 0; col < boardSize; col++) {
				node = modelBuilder.node();
				
				// Node ids encode col and row as two digits each, e.g. 03-05. createModelInstances
				// parses them back by fixed position, so the format must stay in step.
				node.id = String.format("%02d-%02d", col, row);
				
				boolean isCenter = (col == boardSize / 2 && row == boardSize / 2);
				Material mat;
				if (isCenter)
					mat = new Material(ColorAttribute.createDiffuse(new Color(
						1f, 1f, 0.15f, 1)));
				else
					mat = new Material(ColorAttribute.createDiffuse(new Color(
						0, 0.7f, 0, 1)), ColorAttribute.createSpecular(new Color(0.5f,
						0.7f, 0.5f, 1)));
				
				if (graphicHQ)
					mat.set(new TextureAttribute(TextureAttribute.Diffuse, texBoard));
				partBuilder = modelBuilder.part("box" + col + row,
						GL20.GL_TRIANGLES, Usage.Position | Usage.Normal
								| Usage.TextureCoordinates, mat);
				partBuilder.setUVRange(0, 0, 1, 1);
				partBuilder.box(Constants.TILE_SIZE, 0.1f, Constants.TILE_SIZE);
				// The offset centres the squares: on 11x11, col 0 sits at -5 and col 10 at +5; on
				// 7x7 they run from -3 to +3.
				float trans = (boardSize == Constants.BOARD_SIZE_11) ? -5.0f : -3.0f;
				node.translation.set(col * 1f + trans, 0.15f, row * 1f + trans);
			}
		modelBoard = modelBuilder.end();

		modelBuilder.begin();
		partBuilder = modelBuilder.part("table",
				GL20.GL_TRIANGLES, Usage.Position | Usage.Normal
						| Usage.TextureCoordinates, matTable);
		// With repeat wrapping set above, the table texture tiles 5 by 3 times across the box.
		partBuilder.setUVRange(0, 0, 5, 3);
		partBuilder.box(15f, 0.4f, 32f);
		modelTable = modelBuilder.end();
	}
	
	/**
	 * Disposes the shared models; a model not yet built is skipped.
	 */
	public static void dispose() {
		if (modelTable != null)
			modelTable.dispose();
		if (modelBoard != null)
			modelBoard.dispose();
	}

	/**
	 * Needs createModel first. Node 0 is the base, so nodes 1 to placeholderCount are the squares,
	 * and each id gives its col and row. calculateTransforms runs before the boxes so the node
	 * transforms are current. Each box is then multiplied by the instance transform.
	 */
	public void createModelInstances(AssetManager assetManager) {
		tableInstance = new ModelInstance(modelTable);
		tableInstance.transform.setTranslation(0, -0.5f, 0);
		boardInstance = new ModelInstance(modelBoard);
		boardInstance.transform.setTranslation(0, -0.15f, 0);
		boardInstance.calculateTransforms();

		boundingBox = new BoundingBox[boardSize][boardSize];
		nodes = new Node[boardSize][boardSize];
		for (int i = 1; i <= placeholderCount; i++) {
			// start = 1 because first node is the base
			Node node = boardInstance.nodes.get(i);
			int col = Integer.valueOf(node.id.substring(0, 2));
			int row = Integer.valueOf(node.id.substring(3, 5));
			boundingBox[col][row] = new BoundingBox();
			node.calculateBoundingBox(boundingBox[col][row]);
			boundingBox[col][row] = boundingBox[col][row]
					.mul(boardInstance.transform);
			nodes[col][row] = node;
		}

	}

	/**
	 * An empty square gets the centre material's attributes copied onto its own material; an
	 * occupied square highlights its top tile instead.
	 */
	public void highlight(int col, int row) {
		Node node;
		if (columnHeight(col, row) == 0) {
			node = nodes[col][row];
			node.parts.get(0).material.set(matPlaceholderCenter);
		} else {
			Tile tile = getTopmostTile(col, row);
			tile.highlight();
		}
	}

	/**
	 * Restores the look set by createModel: centre colour for the middle square, base green for
	 * the others.
	 */
	public void unhighlight(int col, int row) {
		Node node;
		if (columnHeight(col, row) == 0) {
			node = nodes[col][row];
			boolean isCenter = (col == boardSize / 2 && row == boardSize / 2);
			node.parts.get(0).material.set(isCenter ? matPlaceholderCenter
					: matPlaceholder);
		} else {
			Tile tile = getTopmostTile(col, row);
			tile.unhighlight();
		}

	}

	public int getBoardSize() {
		return boardSize;
	}

	/**
	 * Stack height on the square; 0 means empty.
	 */
	public int columnHeight(int col, int row) {
		return table[col][row].size();
	}

	/**
	 * Pushes the tile onto the square, then asks the tile to move into place.
	 */
	public void moveTileTo(Tile tile, int col, int row) {
		addTile(tile, col, row);
		tile.moveToPlace(true, -1);
	}

	/**
	 * Returns the shared emptyTile for an empty square, so the result is never null.
	 */
	public Tile getTopmostTile(int col, int row) {
		return (table[col][row].size() == 0) ? emptyTile : table[col][row]
				.get(table[col][row].size() - 1);
	}

	public boolean tileExists(int col, int row) {
		return getTopmostTile(col, row).getLocation() != Location.NONE;
	}

	/*
	 * return true if successful, false if column exceeded max capacity (6)
	 */
	public boolean addTile(Tile tile, int col, int row) {
		// Rejects a full stack (MAX_COLHEIGHT, 6). A TABLENEW tile is first taken off its old
		// square, which must happen before its location is overwritten. tableH is the tile's index
		// in the new stack, e.g. 0 on an empty square.
		boolean success;
		int h = columnHeight(col, row);
		if (h < Constants.MAX_COLHEIGHT) {
			// if from placeholder, remove from that placeholder
			if (tile.getLocation() == Location.TABLENEW)
				table[tile.tableX][tile.tableY].remove(tile);
			tile.setLocation(Location.TABLENEW);
			table[col][row].add(tile);
			tile.tableX = col;
			tile.tableY = row;
			tile.tableH = table[col][row].size() - 1;

			success = true;
		} else
			success = false;
		return success;
	}

	/**
	 * Only tiles on the board, new or old, are taken off their recorded square; any other tile is
	 * left alone.
	 */
	public void removeTile(Tile tile) {
		if (tile.location == Location.TABLENEW
				|| tile.location == Location.TABLEOLD)
			table[tile.tableX][tile.tableY].remove(tile);
	}

}

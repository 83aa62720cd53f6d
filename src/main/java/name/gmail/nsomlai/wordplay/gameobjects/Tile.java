/*
 * Holds one letter tile's game state (letter, extra points, texture name, and whether it sits in
 * the bag, on the board or in a rack) and drives that tile's node in a shared 3D model.
 * createModel builds one ModelInstance with a node per tile, and each tile reaches its node
 * through nodeIndex. setupModelInstance applies the texture and creates the animation controller
 * that animateMove needs, so it must run before moveToPlace. moveToPlace turns the location into a
 * world position and rotation, and the animation's end listener pins that final transform and the
 * bounding box. Rendering fields are static or transient, so only game state is serialized.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.NodeKeyframe;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import name.gmail.nsomlai.wordplay.threed.FixedAnimationController;
import name.gmail.nsomlai.wordplay.threed.GameEngine;

public class Tile implements Serializable{
	public enum Location {BAG, TABLENEW, TABLEOLD, PLAYER, NONE}
    private static final long serialVersionUID = 2L;

	/**
	 * Shared by all tiles for the board size, preferences and sounds; it must be set through
	 * setGameEngine before any placement.
	 */
	public static transient GameEngine gameEngine;

	String letter;
	int extraPoints;
	String textureFile;
	float bagX, bagY;
	boolean bagFaceUp = true;	// whether the tile displays letter on the top or blank side
	int tableX, tableY;
	/**
	 * Stack height on a board square; each level raises the tile by 0.1 and also picks its colour
	 * in colorByLocation.
	 */
	int tableH;
	boolean swapping = false;
	/**
	 * playerID is the owning player's index and playerX the tile's slot in that player's rack;
	 * Player.addTile sets both.
	 */
	int playerID;
	int playerX;
	boolean selected;
	transient boolean moving = false;
	transient boolean animatedMoves;
	/**
	 * Transient, so after deserialization nodeIndex is 0 and animController null until
	 * setNodeIndex and setupModelInstance run again.
	 */
	transient int nodeIndex;
	transient BoundingBox boundingBox;
	transient FixedAnimationController animController;
	/**
	 * Counts tiles whose move animation has started and not yet reached onEnd.
	 */
	public static transient AtomicInteger animationCount = new AtomicInteger(0);

	/**
	 * Colour materials shared by every tile and built in createModel. Applying one replaces only
	 * the node's diffuse colour attribute, so the texture attribute stays and is tinted.
	 */
	static transient Material matSelected;
	static transient Material matNormal;
	static transient Material matNormal2;
	static transient Material matNew;
	static transient Material mat5th;
	public static transient Model modelTiles;
	public static transient ModelInstance modelInstanceTiles;
	
	Location location;
	
	public Tile() {
	}

	public Tile(String letter, int extraPoints, String textureFile) {
		this.letter = letter;
		this.extraPoints = extraPoints;
		this.textureFile = textureFile;
		location = Location.BAG;
		this.selected = false;
	}

	public boolean isMoving() {
		return moving;
	}
	
	public void setMoving(boolean moving) {
		this.moving = moving;
	}
	
	public static void setGameEngine(GameEngine g) {
		gameEngine = g;
	}

	public void setLocation(Location l) {
		location = l;
	}
	
	public Location getLocation() {
		return location;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}
	
	/**
	 * currentPlayer decides whose rack tiles are laid out; tiles from any other rack are moved far
	 * off the scene.
	 */
	public void moveToPlace(boolean animate, int currentPlayer){
		Vector3 pos = null;
		Quaternion rot = null;
		switch(location){
			case BAG:
				pos = new Vector3(bagX, Constants.TILE_TABLE_Y, bagY);
				if (bagFaceUp)
					rot = Constants.TILE_FACEUP;
				else
					rot = Constants.TILE_FACEDOWN;
				break;
				
			case TABLENEW:
			case TABLEOLD:
				// Board squares are one unit wide and centred on the origin. With a board size of
				// 15, tableX 0 gives x = 0 - 7.5 + 0.5 = -7 and tableX 14 gives 7. Each stack
				// level adds 0.1, the model's thickness, so a tile rests on the one below.
				pos = new Vector3((tableX * 1.0f) - (gameEngine.getGameController().getBoard().getBoardSize()/2.0f) + 0.5f, 
							tableH *  0.1f + Constants.TILE_BOARD_Y, 
							0.5f + ((tableY * 1.0f) - (gameEngine.getGameController().getBoard().getBoardSize()/2.0f) ));
				rot = Constants.TILE_FACEUP;
				break;
			case PLAYER:
				// The rack row sits just past the last board row at z = size/2 + 0.5. On the
				// BOARD_SIZE_11 board it is shifted two more units along x.
				if(playerID == currentPlayer){
					float f = 0.5f;
					if(gameEngine.getGameController().getBoard().getBoardSize() == Constants.BOARD_SIZE_11){
						f = 2.5f;
					}
					pos = new Vector3((playerX * 1.0f) - (gameEngine.getGameController().getBoard().getBoardSize()/2.0f) + f, 0.0f, 
							(0.5f + gameEngine.getGameController().getBoard().getBoardSize()/2.0f) );
				}
				else{
					pos = new Vector3(100.0f, 100.0f, 100.0f);
				}
				rot = Constants.TILE_FACE_TOWARDS_PLAYER;
				break;
			default:
				break;
		}
		animateMove(pos, rot, animate);
	}
	
	public void colorByLocation() {
		switch(location) {
		case BAG:
		case PLAYER:
			modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set(matNormal);
			break;
		case TABLENEW:
			modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set(matNew);
			break;
		case TABLEOLD:
			// Fifth-level tiles get their own colour; lower levels alternate between two close
			// shades by the parity of their height.
			if(tableH == 5){
				modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set(mat5th);
			}
			else{
				modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set((tableH % 2 == 0)? matNormal : matNormal2);
			}
			break;
		default:
			break;
		}
	}
	
	public void highlight() {
		modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set(matSelected);
	}
	
	public void unhighlight() {
		colorByLocation();
	}

	protected void animateMove(final Vector3 pos, final Quaternion rot, final boolean animate) {
		// A tile that is already moving is not counted twice, which keeps the count in step with
		// the single decrement in onEnd.
		if (!this.moving) {
			animationCount.incrementAndGet();
			this.moving = true;
		}

		// Lifted, slow movement happens only when the caller asks for it and the prefAnimation
		// preference is on (default true); otherwise the tile jumps in 0.01 s.
		boolean slow = animate && gameEngine.prefs.getBoolean("prefAnimation", true);
		NodeAnimation na = new NodeAnimation();
		na.node = modelInstanceTiles.nodes.get(nodeIndex);
		na.translation = new Array<NodeKeyframe<Vector3>>();
		na.rotation = new Array<NodeKeyframe<Quaternion>>();
		
		// Added to the slow keyframe times so tiles moved together do not all arrive at once.
		float randomElement = GameControl.randomGenerator.nextFloat();
		//start src trans
		Vector3 srcTrans = modelInstanceTiles.nodes.get(nodeIndex).translation.cpy();
		{
			na.translation.add(new NodeKeyframe<Vector3>(0.0f, srcTrans.cpy()));
			na.rotation.add(new NodeKeyframe<Quaternion>(0.0f, modelInstanceTiles.nodes.get(nodeIndex).rotation.cpy()));
		}
		//linear lift up
		if(slow){
			// The tile lifts 1 unit and turns to its final rotation by 0.25, glides at that height
			// to above the destination by 1.5 + random, then drops onto it at 2.0 + random.
			na.translation.add(new NodeKeyframe<Vector3>(0.25f, new Vector3(srcTrans.x, srcTrans.y + 1.0f, srcTrans.z)));
			na.rotation.add(new NodeKeyframe<Quaternion>(0.25f, rot.cpy()));
			//linear slow move to dest with random element part of total time
			na.translation.add(new NodeKeyframe<Vector3>(1.5f + randomElement, new Vector3(pos.x, pos.y + 1.0f, pos.z)));
			na.rotation.add(new NodeKeyframe<Quaternion>(1.5f + randomElement, rot.cpy()));
		}

		//last : dest trans
		{
			float keytime = slow? 2.0f + randomElement : 0.01f;
			na.translation.add(new NodeKeyframe<Vector3>(keytime, pos.cpy()));
			na.rotation.add(new NodeKeyframe<Quaternion>(keytime, rot.cpy()));
		}

		Animation animation = new Animation();
		animation.id = "move";
		// Matches the last keyframe time so the animation ends exactly on the destination.
		animation.duration = slow? 2.0f + randomElement : 0.01f;
		animation.nodeAnimations.clear();
		animation.nodeAnimations.add(na);

		// Every tile shares this instance and uses the id "move", and setAnimation looks the id up
		// right away, so only this animation must be registered at that point.
		modelInstanceTiles.animations.clear();
		modelInstanceTiles.animations.add(animation);

		
		animController.setAnimation(animation.id, 1, new AnimationController.AnimationListener() {
			@Override
			public void onEnd(AnimationController.AnimationDesc animation) {
				// Pins the final transform directly and clears isAnimated so the node is no longer
				// animation-driven. The bounding box is created on first use because it is
				// transient.
				moving = false;
				animationCount.decrementAndGet();
				modelInstanceTiles.nodes.get(nodeIndex).isAnimated = false;
				modelInstanceTiles.nodes.get(nodeIndex).translation.set(pos);
				modelInstanceTiles.nodes.get(nodeIndex).rotation.set(rot);
				modelInstanceTiles.calculateTransforms();
				if(boundingBox == null) {
					boundingBox = new BoundingBox();
				}
				modelInstanceTiles.nodes.get(nodeIndex).calculateBoundingBox(boundingBox);
				// Clicks only when a tile lands as a new board tile and animation was requested.
				if (location == Location.TABLENEW && animate) {
					gameEngine.playSound(GameEngine.SoundType.CLICK);
				}
			}

			@Override
			public void onLoop(AnimationController.AnimationDesc animation) {}
		});
	
	}

	public AnimationController getAnimController() {
		return animController;
	}

	/**
	 * Builds one node and mesh part per tile, with the node id set to its index, so count must
	 * cover every tile's nodeIndex; it also rebuilds the shared colour materials.
	 */
	public static void createModel(int count) {
		matSelected = new Material(ColorAttribute.createDiffuse(Color.YELLOW));
		matNormal = new Material(ColorAttribute.createDiffuse(new Color(0.8f, 1f, 1f, 1f)));
		matNormal2 = new Material(ColorAttribute.createDiffuse(new Color(0.80f, 0.98f, 0.98f, 0.98f)));
		matNew = new Material(ColorAttribute.createDiffuse(Color.GREEN));
		mat5th = new Material(ColorAttribute.createDiffuse(new Color(1f, 0.8f, 0.8f, 1f)));
		ModelBuilder modelBuilder = new ModelBuilder();
		modelBuilder.begin();
		for (int i = 0; i < count; i++) {
			Node node = modelBuilder.node();
			node.id = "" + i;
			MeshPartBuilder mpb;
			mpb = modelBuilder.part("tile" + i, GL20.GL_TRIANGLES, VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates,
					new Material(ColorAttribute.createDiffuse(new Color(0.8f, 1f, 1f, 1f))));
			// Only the top face maps the whole texture; the remaining faces use a zero UV range
			// and sample a single texel.
			mpb.setUVRange(0, 0, 1, 1);
			// The tile is 0.9 by 0.9 and 0.1 thick, leaving a 0.1 gap on the one-unit board grid.
			mpb.rect(
				//sides of tile
				//top
				-0.45f, 0.1f, 0.45f,
				0.45f, 0.1f, 0.45f,
				0.45f, 0.1f, -0.45f,
				-0.45f, 0.1f, -0.45f,
					
				0, 1, 0);
			mpb.setUVRange(0, 0, 0, 0);
			mpb.rect(
				//bottom
				-0.45f, 0, -0.45f,
				0.45f, 0, -0.45f,
				0.45f, 0, 0.45f,
				-0.45f, 0, 0.45f,
					
				0, -1, 0);
			mpb.rect(
				//side facing down
				-0.45f, 0.1f, 0.45f,
				-0.45f, 0, 0.45f,
				0.45f, 0, 0.45f,
				0.45f, 0.1f, 0.45f,
				0, 0, 1);
			//side facing -x
			mpb.rect(	
				-0.45f, 0.1f, 0.45f,
				-0.45f, 0.1f, -0.45f,
				-0.45f, 0, -0.45f,
				-0.45f, 0, 0.45f,
				-1, 0, 0);
			mpb.rect(	
				//side facing +x
				0.45f, 0.1f, 0.45f,
				0.45f, 0, 0.45f,
				0.45f, 0, -0.45f,
				0.45f, 0.1f, -0.45f,
				1, 0, 0);
			mpb.rect(	
				//side facing up
				-0.45f, 0.1f, -0.45f,
				0.45f, 0.1f, -0.45f,
				0.45f, 0, -0.45f,
				-0.45f, 0, -0.45f,
				0, 0, -1);
		}
		modelTiles = modelBuilder.end();
		modelInstanceTiles = new ModelInstance(modelTiles);
	}
	
	public static void dispose() {
		if (modelTiles != null) {
			modelTiles.dispose();
		}
	}
	
	public void setupModelInstance(AssetManager assetManager) {

		// The AssetManager must already hold this texture, since its get fails for assets that are
		// not loaded.
		Texture texTile = assetManager.get("textures/"+ textureFile + ".jpg", Texture.class);
		Material mat = new Material(TextureAttribute.createDiffuse(texTile));
		modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set(mat);
		// The controller drives the whole shared instance, but each move animation targets only
		// this tile's node.
		animController = new FixedAnimationController(modelInstanceTiles);

	}
	
	public ModelInstance getModelInstance() {
		return modelInstanceTiles;
	}

	/**
	 * Unlike highlight, this also sets selected; deselect needs that flag before it restores the
	 * location colour.
	 */
	public void select() {
		modelInstanceTiles.nodes.get(nodeIndex).parts.get(0).material.set(matSelected);
		selected = true;
	}

	public void deselect() {
		if (selected){
			colorByLocation();
			selected = false;
		}
	}

	public void generateRandomBagXY() {
		int size = gameEngine.getGameController().getBoard().getBoardSize();
		float f = -8;
		if(size == Constants.BOARD_SIZE_11){
			f = -12.0f;
		}
		//random tile location in the bag area
		bagX = (float) Math.random() * size - (float)size / 2;
		// Math.random is in [0, 1), so bagX spans [-size/2, size/2) and bagY spans [f, f +
		// size/2). For a size s other than BOARD_SIZE_11, bagY lies in [-8, s/2 - 8).
		bagY = (float) Math.random() * size / 2 + f;
	}

}

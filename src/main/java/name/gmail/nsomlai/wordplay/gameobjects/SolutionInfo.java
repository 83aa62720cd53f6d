/*
 * Records a candidate move as three parallel lists of tile index and board x and y. addTile keeps
 * the lists aligned, so entry i of each describes the same tile. The move's direction is stored
 * beside them, and its total score is fixed at construction.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import java.util.ArrayList;

public class SolutionInfo {
	protected int direction;
	protected ArrayList<Integer> tileIndex;
	protected ArrayList<Integer> tileX;
	protected ArrayList<Integer> tileY;
	protected int totalScore;
	
	public SolutionInfo(int totalScore) {
		tileIndex = new ArrayList<Integer>();
		tileX = new ArrayList<Integer>();
		tileY = new ArrayList<Integer>();
		this.totalScore = totalScore;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void addTile(int index, int x, int y) {
		tileIndex.add(index);
		tileX.add(x);
		tileY.add(y);
	}

	public int getTileCount() {
		return tileIndex.size();
	}
	
	public int getTotalScore() {
		return totalScore;
	}
	
	public int getTileIndex(int i) {
		return tileIndex.get(i).intValue();
	}
	
	public int getTileX(int i) {
		return tileX.get(i).intValue();
	}
	
	public int getTileY(int i) {
		return tileY.get(i).intValue();
	}
}

/*
 * Holds one player's rack, score and last word. addTile puts a tile in the first null slot and
 * records that slot in the tile's playerX, and removeTile later uses playerX to clear the same
 * slot.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import java.io.Serializable;

public class Player implements Serializable{
    private static final long serialVersionUID = 2L;

    /**
     * Slot i holds the tile whose playerX is i, or null when the slot is empty.
     */
    Tile[] tiles = new Tile[Constants.MAX_PLAYER_TILES];
    int index;
    boolean isComputer;
    boolean isEasy;
    String name_2;
    int score;
    int lastScore;
    String lastWord;

    public Player(int index, String name, boolean computer, boolean easy){
        for(int i = 0; i < Constants.MAX_PLAYER_TILES; i++){
            this.tiles[i] = null;
        }
        this.index = index;
        this.isComputer = computer;
        this.isEasy = easy;
        this.name_2 = name;
        this.score = 0;
        // Stays -1 until setLastWord is first called.
        this.lastScore = -1;
        this.lastWord = null;
    }

    public int tileCount(){
        int count = 0;
        for(int i = 0; i < Constants.MAX_PLAYER_TILES; i++){
            if(tiles[i] != null) count++;
        }
        return count;
    }

    public void addTile(Tile t){
        //check if old location is needed to be marked empty, eg. board->player
        t.setLocation(Tile.Location.PLAYER);
        t.playerID = index;
        for(int i = 0; i < Constants.MAX_PLAYER_TILES; i++){
            if(tiles[i] == null){
                tiles[i] = t;
                t.playerX = i;
                break;
            }
        }
        // Passing this player's own index as the current player makes moveToPlace lay the tile out
        // in the rack row instead of parking it away from the board.
        t.moveToPlace(true, this.index);
    }

    public void removeTile(Tile t){
        // Clears the slot only for a tile still marked as in this player's rack. It must therefore
        // run before the tile's location or playerID changes; otherwise it does nothing.
        if(t.location == Tile.Location.PLAYER && t.playerID == this.index){
            tiles[t.playerX] = null;
        }
    }

    public void addScore(int add){
        score += add;
    }

    public void setLastWord(String s, int score){
        lastWord = s;
        lastScore = score;

    }

}

/*
 * Plain holder for a letter's string, count, extra points and texture file name.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

public class Letter {
    String letter;
    int count;
    int extraPoints;
    String textureFile;

    public Letter(String letter, int count, int extraPoints, String textureFile) {
        this.letter = letter;
        this.count = count;
        this.extraPoints = extraPoints;
        this.textureFile = textureFile;
    }
}

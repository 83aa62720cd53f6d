package name.gmail.nsomlai.wordplay.gameobjects;

/**
 * Test helper: reads the package-private game state that the tests check.
 */
public class Peek {

    public static String describe(Player p) {
        return p.name_2 + (p.isComputer ? (p.isEasy ? " easy computer" : " hard computer") : " human");
    }
}

/*
 * Stores an ordered choice of one to seven integers in a fixed array, with size telling how many
 * slots are used.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

public class PermutationItem {

    /**
     * Sized to MAX_PLAYER_TILES (7); each constructor fills the first size slots, and the rest
     * stay 0.
     */
    int[] permutation = new int[Constants.MAX_PLAYER_TILES];
    int size;

    public PermutationItem(int i) {
        size = 1;
        permutation[0] = i;
    }

    public PermutationItem(int i, int j) {
        size = 2;
        permutation[0] = i;
        permutation[1] = j;
    }

    public PermutationItem(int i, int j, int k) {
        size = 3;
        permutation[0] = i;
        permutation[1] = j;
        permutation[2] = k;
    }

    public PermutationItem(int i, int j, int k, int l) {
        size = 4;
        permutation[0] = i;
        permutation[1] = j;
        permutation[2] = k;
        permutation[3] = l;
    }

    public PermutationItem(int i, int j, int k, int l, int m) {
        size = 5;
        permutation[0] = i;
        permutation[1] = j;
        permutation[2] = k;
        permutation[3] = l;
        permutation[4] = m;
    }

    public PermutationItem(int i, int j, int k, int l, int m, int n) {
        size = 6;
        permutation[0] = i;
        permutation[1] = j;
        permutation[2] = k;
        permutation[3] = l;
        permutation[4] = m;
        permutation[5] = n;
    }

    public PermutationItem(int i, int j, int k, int l, int m, int n, int o) {
        size = 7;
        permutation[0] = i;
        permutation[1] = j;
        permutation[2] = k;
        permutation[3] = l;
        permutation[4] = m;
        permutation[5] = n;
        permutation[6] = o;
    }

    /**
     * Returns the entry at j without checking it against size, so any index from size up to 6
     * gives 0.
     */
    public int get(int j) {
        return permutation[j];
    }

}

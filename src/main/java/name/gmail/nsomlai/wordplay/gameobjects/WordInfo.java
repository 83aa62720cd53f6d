/*
 * Collects the words formed by one move, holding each word's base score, multiplier and extra
 * points in parallel lists at the same index. calculateTotal must run after the words and newCount
 * are set, because getTotalScore returns only the value it last stored.
 */
package name.gmail.nsomlai.wordplay.gameobjects;

import java.util.ArrayList;

public class WordInfo {
	protected String mainWord;
	protected ArrayList<Tile> tiles;
	protected ArrayList<String> words;
	protected ArrayList<Integer> scores;
	protected ArrayList<Integer> multipliers;
	protected ArrayList<Integer> extraPoints;
	protected int newCount = 0;	//number of new tiles in this word for bingo bonus
	protected int totalScore = 0;
	
	public WordInfo() {
		tiles = new ArrayList<Tile>();
		words = new ArrayList<String>(20);
		scores = new ArrayList<Integer>(20);
		multipliers = new ArrayList<Integer>(20);
		extraPoints = new ArrayList<Integer>(20);
	}
	
	public String getMainWord() {
		return mainWord;
	}

	public void setMainWord(String mainWord) {
		this.mainWord = mainWord;
	}

	public void addWord(String word, int score, int extra, boolean groundlevel) {
		words.add(word);
		scores.add(score);
		multipliers.add(groundlevel? Constants.GROUND_MULTIPLIER : 1);
		extraPoints.add(extra);
	}
	
	/**
	 * Empties only the four word lists; mainWord, tiles, newCount and totalScore keep their
	 * values.
	 */
	public void clear() {
		words.clear();
		scores.clear();
		multipliers.clear();
		extraPoints.clear();
	}

	public int getWordCount() {
		return words.size();
	}
	
	public String getWord(int i) {
		return words.get(i);
	}
	
	public int getScore(int i) {
		return scores.get(i).intValue();
	}
	
	public int getExtraPoints(int i) {
		return extraPoints.get(i).intValue();
	}
	
	public int getMultiplier(int i) {
		return multipliers.get(i).intValue();
	}
	
	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	
	public void calculateTotal() {
		totalScore = 0;
		for (int i = 0; i < getWordCount(); i++) {
			// With multiplier 1, scores 6 and 4, 2 extra points on the first word and newCount 5
			// give 6+2+4+5 = 17.
			totalScore += getScore(i) * getMultiplier(i) + getExtraPoints(i);
		}
		totalScore += getBonus();
	}
	
	public String getScoreString (int i) {
		StringBuffer result = new StringBuffer();
		// Score 6 with 3 extra points and multiplier 1 gives "6+3"; a multiplier above 1 is
		// prefixed as in "Mx6+3".
		if (getMultiplier(i) > 1) {
			result.append(getMultiplier(i));
			result.append("x");			
		}
		result.append(getScore(i));
		if (getExtraPoints(i) > 0) {
			result.append("+");
			result.append(getExtraPoints(i));
		}
		return result.toString();
	}
	
	public int getBonus() {
		// 5 new tiles earn 5, 6 earn 10, 7 earn 20, and any other count earns 0.
		return (newCount == 5 ? 5 : newCount == 6 ? 10 : newCount == 7 ? 20 : 0);
	}
	
	public int getTotalScore() {
		return totalScore;
	}
}

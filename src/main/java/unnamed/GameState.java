/*
 * Holds one player's rack, name, score and best score, and turns them into a '|'-separated record
 * and back. toString writes the fields in this order, each followed by '|', and parse reads them
 * back in the same order.
 */
package unnamed;

public class GameState {

	public char[] rack = new char[7];
	public int score = 0;
	public String playerName = "";
	public int bestScore = 0;

	public GameState() {
	}

	/**
	 * Keeps bestScore as a running maximum, so an equal or lower score leaves it unchanged.
	 */
	public void raiseBestScore(int newScore) {

		if (bestScore < newScore) {

			bestScore = newScore;
		}
	}

	public String toString() {

		// Example: rack ABCDEFG, name ANN, score 12 and best 30 give "ABCDEFG|ANN|12|30|".
		StringBuffer b = new StringBuffer();

		for (int i = 0; i < rack.length; i++) {
            b.append(rack[i]);
		}

        b.append('|');
        b.append(playerName);
        b.append('|');
        b.append(Integer.toString(score));
		b.append('|');
		b.append(Integer.toString(bestScore));
        b.append('|');

		return b.toString();
	}

	public void parse(String data) {

		// Rack letters fill slots from index 0 up to the first '|'. More than seven letters throw,
		// and fewer leave the later slots unchanged.
		int index = 0;

		// Get the rack letters
		while (data.charAt(index) != '|') {

			rack[index] = data.charAt(index);
			index++;
		}

		index++;
		String temp = "";

		// Get the player name
		while (data.charAt(index) != '|') {

			temp = temp + data.charAt(index);
			index++;
		}

		playerName = temp;
		index++;
		temp = "";

		// Get the score string
		while (data.charAt(index) != '|') {

			temp = temp + data.charAt(index);
			index++;
		}

        // A score that is not a number becomes 0 and the parse goes on.
        try {

            score = Integer.parseInt(temp);

        } catch (NumberFormatException ex) {

            score = 0;
        }
        // The best score must also end with '|', as toString writes it. Without it, the scan runs
        // past the end of the string and throws.
        index++;
        temp = "";

		// Get the best score string
		while (data.charAt(index) != '|') {

			temp = temp + data.charAt(index);
			index++;
		}

		try {

			bestScore = Integer.parseInt(temp);

		} catch (NumberFormatException ex) {

			bestScore = 0;
		}
	}
}

/*
 * Keeps six integer game statistics in memory and persists them as record 2 of the store reached
 * through ScrabbleGameBoard. The constructor zeroes the array and then loads any saved record.
 * recordResult folds one finished game into the counters and writes them back, and getSummary
 * renders them with labels from statsLabels. Each save and load opens the store before use and
 * closes it afterwards.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Handles recording stat info
 */
public class StatsTracker implements GameStrings {
	
	/** 0=high score, 1=best score, 2=won, 3=lost, 4=current win streak, 5=longest win streak */
	private int[] stats;
	
	public StatsTracker() {
		// Zeroing first means a missing or unreadable record leaves the affected stats at 0.
		resetStats();
		loadStats();
	}
	
	private void resetStats() {
		// initialize
		stats = new int[6];
		for (int i = 0; i < stats.length; i++)
			stats[i] = 0;
	}
	
	public void reset() {
		resetStats();
		saveStats();
	}
	
	/** sums results and saves */
	public void recordResult (GameState player, GameState computer) {
		// A tie counts as a loss, since the player must score strictly higher; any loss also
		// resets the current streak to 0.
		boolean win = player.score > computer.score;
		if (win) {
			stats[2] ++;
			stats[4] ++;
			if (stats[4] > stats[5])
				stats[5] = stats[4];
		} else {
			stats[3] ++;
			stats[4] = 0;
		}
		if (stats[1] < player.bestScore)
			stats[1] = player.bestScore;
		if (player.score > stats[0])
			stats[0] = player.score;
		saveStats();
	}
	
	public String getSummary() {
		int wins = stats[2];
		int losses = stats[3];
		int total = wins + losses;
		
		String[] output = new String[stats.length];
		for (int i = 0; i < output.length; i++) {
			output[i] = statsLabels[i] + stats[i];
			if (total > 0) {
				// Integer division truncates and losses take the remainder: 2 wins and 1 loss give
				// 66% won and 34% lost.
				int winPercent = (wins * 100) / total;
				if (i == 2)
					output[i] += " - " + winPercent + "%";
				else if (i == 3)
					output[i] += " - " + (100 - winPercent) + "%";
			}
		}
		// append "~!" at end and join in a single string
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < output.length; i++) {
			buffer.append(output[i]);
			buffer.append("~!");
		}
		return buffer.toString();
	}
	
	
	/*************************    RMS METHODS     ***********************/
	
	private void saveStats() {
		ScrabbleGameBoard.openStore();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < stats.length; i++) {
				// Six ints make a 24-byte record, read back in the same order by loadStats.
				dos.writeInt(stats[i]);
			}
			
			ScrabbleGameBoard.writeRecord(2, baos.toByteArray());
		} catch (IOException ex) {
			System.out.println("Error Saving Stats :" + ex.getMessage());
		}
		ScrabbleGameBoard.closeStore();
	}
	
	private void loadStats() {
		ScrabbleGameBoard.openStore();
		try {
			byte[] data = ScrabbleGameBoard.saveStore.getRecord(2);
			if (!ScrabbleGameBoard.isNullRecord(data)) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);

				// A record shorter than 24 bytes throws at the first short read, keeping the
				// values already read and zeros after them.
				for (int i = 0; i < stats.length; i++) {					
					stats[i] = dis.readInt();
				}
			}
		} catch (RecordStoreException e) {
			// Ignore
		} catch (IOException e) {
			System.out.println("Error Loading Stats");
			e.printStackTrace();
		}
		ScrabbleGameBoard.closeStore();
	}
	
}

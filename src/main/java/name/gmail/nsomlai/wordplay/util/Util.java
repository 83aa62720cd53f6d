/*
 * Runs GameControl.toLongValue outside the game: main prints one converted word in binary, and
 * processDictionary converts a UTF-8 word list into a file of decimal long values.
 */
package name.gmail.nsomlai.wordplay.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import name.gmail.nsomlai.wordplay.gameobjects.GameControl;

public class Util {

	public static void main(String[] args) throws Exception {
		System.out.println(Long.toBinaryString(GameControl.toLongValue(new StringBuffer("xhttdtdit"))));
	}
	
	static void processDictionary() throws Exception {
		int count = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("d:\\temp\\wordlist.txt"), "UTF-8"));
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("d:\\temp\\wordlist_out.txt"), "UTF-8"))) {
			// the first line is skipped
			String line = in.readLine();
			line = in.readLine();
			while (line!=null) {
				// Each input line becomes one decimal long on its own output line, so the output
				// keeps the input order.
				long value = GameControl.toLongValue(new StringBuffer(line));
				out.write(Long.toString(value));
				out.newLine();
				line = in.readLine();
				count++;
				// A running count is printed every 100 converted lines to show progress.
				if (count % 100 == 0) {
					System.out.println(count);
				}
			}
		}
	}
	
}

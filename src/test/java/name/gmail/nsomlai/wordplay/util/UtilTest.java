/*
 * Captures what Util.main prints to standard output and compares it with a fixed binary string;
 * the first code, 24, shows as five digits because the binary form drops its leading zero.
 */
package name.gmail.nsomlai.wordplay.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilTest {

    @Test
    public void printsTheSixBitLetterCodeOfTheSampleWordInBinary() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Util.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later output on the console even if main
            // throws.
            System.setOut(out);
        }
        // x h t t d t d i t: 24 8 20 20 4 20 4 9 20, six bits each
        assertEquals("11000" + "001000" + "010100" + "010100" + "000100" + "010100" + "000100" + "001001"
                + "010100", buf.toString().trim());
    }
}

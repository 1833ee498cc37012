/*
 * Percent-encodes chosen characters of a string, builds every ordering of a list of strings by
 * recursion, and copies a file through NIO channels. The three public methods share no state;
 * urlEncode uses hexDigit and needsEncoding to test and format each character.
 */
package com.evnotor.android.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Helpers for URL encoding, list permutations and file copying.
/// </summary>
public class UrlUtils {
 
	/**
	 * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'A' to 'F', so 11 gives 'B'; urlEncode only
	 * passes values in 0 to 15.
	 */
	private static char hexDigit(int i) { return (char) (i < 10 ? i + '0' : i + 'A' - 10); }
	 
    private static boolean needsEncoding(char c) {
        // Space, '%' and the listed reserved characters are encoded, as are characters above 128;
        // other ASCII characters pass through unchanged.
        return c > 128 || c < 0 || (" %$&+,/:;=?@<>#%".indexOf(c) >= 0);
    }
    
    public static String urlEncode (String url)
    {
    	final StringBuilder out = new StringBuilder();
        // A null url throws NullPointerException here.
        for (char c : url.toCharArray()) {
            if (needsEncoding(c)) {
                // Two hex digits per byte. For example, ' ' (0x20) becomes "%20". A character above
                // 0xFF goes as its UTF-8 bytes, so U+0416 becomes "%D0%96".
                for (byte b : c > 0xFF ? String.valueOf(c).getBytes(Charset.forName("UTF-8")) : new byte[] { (byte) c }) {
                    out.append('%');
                    // Masking with 0xFF turns a negative UTF-8 byte back into 0 to 255 before it
                    // is split into its high and low nibbles, so 0xD0 gives 13 and 0, which print
                    // as "D0".
                    out.append(hexDigit((b & 0xFF) / 0x10));
                    out.append(hexDigit((b & 0xFF) % 0x10));
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();

    }

    /**
     * Returns every ordering of the strings, each as a new ArrayList, and an empty input yields
     * one empty ordering. The caller's list is emptied, because each level of the recursion
     * removes its first element.
     */
    public static List permutations(ArrayList<String> lst){
        if(lst.size() == 0){
            List emptyList = new ArrayList();
            emptyList.add(new ArrayList());
            return emptyList;
        }
        final String firstStr = lst.remove(0);
        final List returnList = new ArrayList();
        final List<List> permutations = permutations(lst);
        for(List<String> _lst : permutations){
            // Inserts the first string at each position of every smaller ordering, so [[b]]
            // becomes [a, b] and [b, a]; n strings yield n! lists, repeats included when strings
            // repeat.
            for(int index = 0; index <= _lst.size(); index++){
                final List temp = new ArrayList<String>(_lst);
                temp.add(index, firstStr);
                returnList.add(temp);
            }
        }
        return returnList;
    }

	public static void copyFile(File sourceFile, File destFile) throws IOException {
	    FileChannel inputChannel = null;
	    FileChannel outputChannel = null;
	    try {
	    	inputChannel = new FileInputStream(sourceFile).getChannel();
	    	// FileOutputStream truncates destFile, so its old content is replaced rather than
	    	// merged.
	    	outputChannel = new FileOutputStream(destFile).getChannel();
	    	outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
	    }
	    finally {
	    	// If opening the output fails, the input channel is already open and is still closed
	    	// here.
	    	if (inputChannel != null) {
	    		inputChannel.close();
	    	}
	    	if (outputChannel != null) {
	    		outputChannel.close();
	    	}
	    }
	}
}

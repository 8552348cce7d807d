package garronex.tool.csv;

import java.util.NoSuchElementException;

/**
 * Splits one CSV line into its fields. Empty fields are kept ("a,,b" gives three),
 * quoted fields lose their quotes and a doubled quote inside them reads as one.
 */
public class CSVTokenizer {

	private final String mLine;
	private int mPos;
	private boolean mMore;

	public CSVTokenizer(String line) {
		mLine = line;
		mPos = 0;
		mMore = true;
	}

	public boolean hasMoreTokens() {
		return mMore;
	}

	public String nextToken() {
		if (!mMore) throw new NoSuchElementException();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		// A quote opens or closes anywhere in a field, and the text around it is kept. For
		// example, a"b,c"d reads as one field, ab,cd.
		while (mPos < mLine.length()) {
			char ch = mLine.charAt(mPos++);
			if (quoted) {
				if (ch != '"') {
					sb.append(ch);
				} else if (mPos < mLine.length() && mLine.charAt(mPos) == '"') {
					sb.append('"');
					mPos++;
				} else {
					quoted = false;
				}
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == ',') {
				return sb.toString();
			} else {
				sb.append(ch);
			}
		}
		// The end of the line ends the last field. "a," gives "a" and then "", and an empty line
		// gives one empty field. An unclosed quote runs to the end of the line.
		mMore = false;
		return sb.toString();
	}
}

package garronex.tool.csv;

/**
 * Builds one CSV line. A quoted item is always written in quotes with its quotes doubled;
 * another item is written as it is unless it holds a comma, a quote or a line break.
 */
public class CSVLine {

	private final StringBuilder mLine = new StringBuilder();
	private boolean mFirst = true;

	public void addItem(String item, boolean quote) {
		// A null item is written as an empty field.
		if (item == null) item = "";
		// A comma goes before every item but the first, so there is never a trailing comma.
		if (!mFirst) mLine.append(',');
		mFirst = false;
		if (quote || item.indexOf(',') >= 0 || item.indexOf('"') >= 0
				|| item.indexOf('\n') >= 0 || item.indexOf('\r') >= 0) {
			// For example, a"b is written as "a""b".
			mLine.append('"').append(item.replace("\"", "\"\"")).append('"');
		} else {
			mLine.append(item);
		}
	}

	public String getLine() {
		return mLine.toString();
	}
}

/*
 * Holds a key and a long value that ReadCSV puts into its result map.
 */
package garronex.datamigration;

public class MapElement {
	public String key;
	public long val;
	public MapElement(String k, long v) {
		key = k;
		val = v;
	}
}

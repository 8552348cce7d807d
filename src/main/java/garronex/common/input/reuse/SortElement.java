package garronex.common.input.reuse;

/**
 * Pairs a candidate string with its usage frequency for ReuseData sorting.
 */
public class SortElement {
	public String name;
	public long freq;

	public SortElement(long v, String n) {
		name = n;
		freq = v;
	}

}

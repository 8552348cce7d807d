/*
 * Holds what the reuse dialogs work on: the target text view, the candidate strings and, for the
 * colour dialog, the current text and background colours. The list-based constructors sort
 * elements by descending freq and keep at most limit_number names.
 */
package garronex.common.input.reuse;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReuseData {
	public TextView input_textview;
	public List<String> words;
	public String text_color;
	public String back_color;

	public ReuseData(TextView tv, List<String> in) {
		input_textview = tv;
		words = in;
	}

	public ReuseData(TextView tv, List<SortElement> items, int limit_number) {
		init(tv, items, limit_number);
	}

	public ReuseData(TextView tv, String tc, String bc, List<SortElement> items, int limit_number) {
		text_color = tc;
		back_color = bc;
		init(tv, items, limit_number);
	}

	private void init(TextView tv, List<SortElement> items, int limit_number) {
		input_textview = tv;
		// Sorts the caller's list in place, so its order changes too.
		Collections.sort(items, new DataComparator());
		words = new ArrayList<String>();
		int size = items.size();
		// A limit of zero or less leaves words empty.
		if (size > limit_number) {
			size = limit_number;
		}
		for (int i = 0; i < size; i++) {
			words.add(items.get(i).name);
		}
	}

	private class DataComparator implements Comparator<SortElement> {
		@Override
		public int compare(SortElement o1, SortElement o2) {
			// Subtracting o1 from o2 puts higher frequencies first.
			return (int) (o2.freq - o1.freq);
		}
	}

}

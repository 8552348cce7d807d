/*
 * Holds a set of figure ids with two corner coordinates and converts it to and from a
 * slash-separated text record. getRecordFromObject writes x0, x1, y0, y1, the id count, each id
 * and a closing end token; getObjectFromRecord reads them back in the same order.
 */
package garronex.flowfigure;

import java.util.ArrayList;
import java.util.List;

/**********************************************************/
/**																				**/
/** 	Grouping 用のデータ																**/
/**																				**/
/**********************************************************/

public class GroupData {
	public List<GroupElement> figs = new ArrayList<GroupElement>();		// 対象となるfigureのIDの集合
	public float x0=0, y0=0;
	public float x1=0, y1=0;

	/***********************************************************/
	/**															  			**/
	/** 	add()			 												**/
	/** 																	**/
	/***********************************************************/

	public void add(int i) {
		// A linear scan keeps ids unique, so adding an id already present does nothing.
		if (!duplicate(i)) figs.add(new GroupElement(i));
	}

	/***********************************************************/
	/**															  			**/
	/** 	duplicate (重複)	 												**/
	/** 																	**/
	/***********************************************************/

	private boolean duplicate(int v) {
		int size = figs.size();
		for (int i = 0; i < size; i++) {
			if (figs.get(i).id == v) return true;
		}

		return false;
	}

	/***********************************************************/
	/**															  			**/
	/** 	getObjectFromRecord()											**/
	/** 																	**/
	/***********************************************************/

	public GroupData getObjectFromRecord(String line) {
		// Works only on its argument and returns a new object, leaving this unchanged. For
		// example, "1.0/2.0/3.0/4.0/2/5/7/end" gives x0 1, x1 2, y0 3, y1 4 and ids 5 and 7; the
		// end token is never read. Ids are added without the duplicate check, and a short or
		// non-numeric record throws.
		GroupData dst = new GroupData();

		String[] col = line.split("/");
		int i = 0;
		dst.x0 = Float.parseFloat(col[i++]);
		dst.x1 = Float.parseFloat(col[i++]);
		dst.y0 = Float.parseFloat(col[i++]);
		dst.y1 = Float.parseFloat(col[i++]);
		int num = Integer.parseInt(col[i++]);
		if (num > 0) {
			for (int j = 0; j < num; j++) {
				int v = Integer.parseInt(col[i++]);
				dst.figs.add(new GroupElement(v));
			}

		}
		return dst;
	}

	// "x0/x1/y0/y1/件数/id.../end" 形式のレコードを作る
	public String getRecordFromObject(GroupData dst) {
		String buf = "";
		buf += dst.x0 + "/";
		buf += dst.x1 + "/";
		buf += dst.y0 + "/";
		buf += dst.y1 + "/";


		int num = dst.figs.size();
		buf += num + "/";
		if (num > 0) {
			for (int i = 0; i < num; i++) {
				buf += dst.figs.get(i).id + "/";
			}
		}
		buf +="end";
		return buf;
	}

}

/*
 * Holds one picker cell: its drawable resource and whether it is toggled on.
 */
package garronex.flowfigure.dialog;

public class FigureList {
	public int rd;
	public boolean select_flg;

	public FigureList(int resId) {
		rd = resId;
		select_flg = false;
	}
}

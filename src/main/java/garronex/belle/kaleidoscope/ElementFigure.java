/*
 * Holds one basic figure shape: its drawable resource id and whether it is currently selected in
 * the picker grid.
 */
package garronex.belle.kaleidoscope;

public class ElementFigure {
	public boolean select_flg;
	public int rd ;   // 図形画像のリソースID
	public ElementFigure(int resourceId) {
		this.rd = resourceId;
		this.select_flg = false;
	}
}

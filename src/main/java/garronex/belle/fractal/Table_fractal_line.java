/*
 * Holds one line segment's two endpoints, either read from a database row or built straight from
 * coordinates.
 */
package garronex.belle.fractal;

import android.database.Cursor;

import java.io.Serializable;

// 線分１本分のデータ。

public class Table_fractal_line implements Serializable {

	private static final long	serialVersionUID	= 1L;
	long						_id;
	long						contents_id;
	public float					x0;
	public float					y0;
	public float					x1;
	public float					y1;
	int							delete_flg;

	/*
	 *
	 *  実体は 2種類。
	 *
	 *  コンストラクタ#1
	 *  引数 Cursor
	 *  データベースから読み込んだ物を使う。
	 *  
	 *  コンストラクタ#2
	 *  引数 座標。
	 *  単なるデータ保持クラス。
	 */

	public Table_fractal_line(Cursor cc) {
		// Columns are read by position, so the query must return id, contents id, x0, y0, x1, y1,
		// delete flag in that order.
		int i = 0;
		this._id = cc.getLong(i++);
		this.contents_id = cc.getLong(i++);
		this.x0 = cc.getFloat(i++);
		this.y0 = cc.getFloat(i++);
		this.x1 = cc.getFloat(i++);
		this.y1 = cc.getFloat(i++);
		this.delete_flg = cc.getInt(i++);
	}

	public Table_fractal_line(float x0, float y0, float x1, float y1) {
		// -99 fills both ids because no row supplies them.
		_id = -99;
		contents_id = -99;
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		delete_flg = 0;
	}

}

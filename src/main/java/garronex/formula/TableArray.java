/*
 * Adds a dimension count and row and column counts to Table, and appends them to toString, e.g. "
 * : 2次元 : 3行 : 4列".
 */
package garronex.formula;

//	配列変数属性テーブル
class TableArray extends Table {
	//	次元数
	int jigen;
	
	//	配列行数
	int gyou;
	
	//	配列列数
	int retu;
	
	TableArray(String id, int kind, int level, int addr, int jigen, int gyou, int retu) {
		super(id, kind, level, addr);
		this.jigen = jigen;
		this.gyou = gyou;
		this.retu = retu;
	}
	
	public String toString() {
		return super.toString() + " : " + jigen + "次元 : " + gyou + "行 : " + retu + "列";
	}
}

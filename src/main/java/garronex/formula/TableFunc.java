/*
 * Adds a return kind and an argument count to Table. isInter is set at construction by an
 * exact-name FormulaHandler.isInter lookup, so "SIN" is flagged and "sin" is not.
 */
package garronex.formula;

//	関数属性テーブル
class TableFunc extends Table {
	// 関数の種別・種類（戻り値）
	int modori;
	
	// 引数の数
	int parIs;
	
	// 内部関数か否かの判定（TRUEで内部関数）
	boolean isInter;
	
	TableFunc(String id, int kind, int level, int addr, int modori, int parIs) {
		super(id, kind, level, addr);
		this.modori = modori;
		this.parIs = parIs;
		this.isInter = FormulaHandler.isInter(id);
	}

	public String toString() {
		return super.toString() + " : " + CellG.hyouji(modori) + " : " + parIs + "pI";
	}
}

/*
 * Pairs an identifier name with a kind code and a level/offset Raddr; toString joins the name,
 * CellG.hyouji(kind) and the Raddr with " : ".
 */
package garronex.formula;

/**
 * 変数テーブルを管理するオブジェクト
 */
class Table {
	/**
	 * 識別子名称（関数の場合も）
	 */
	String name;

	/**
	 * 種別・種類
	 */
	int kind;

	/**
	 * 内部コード参照先
	 */
	Raddr raddr;

	Table(String id, int kind, int level, int addr) {
		name = id;
		this.kind = kind;
		raddr = new Raddr(level, addr);
	}

	/**
	 * @param id	識別子
	 */
	Table(String id) {
		name = id;
	}

	public String toString () {
		return name + " : " + CellG.hyouji(kind) + " : " + raddr.toString();
	}
}

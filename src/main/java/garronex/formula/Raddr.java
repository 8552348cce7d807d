/*
 * Holds a level and an offset; toString gives "level,addr", e.g. "2,5".
 */
package garronex.formula;

/**
 * 内部コード(ローカル・グローバル)を保持するオブジェクト
 */
class Raddr {
	/**
	 * LEVEL
	 */
	int level;
	
	/**
	 * 領域にある変数(TABLE)のオフセット値
	 */
	int addr;
	
	Raddr(int level, int addr) {
		this.level = level;
		this.addr = addr;
	}
	
	public String toString() {
		return String.valueOf(level) + ',' + addr;
	}
}

package garronex.formula;

/**
 * 数式において使用する語句を管理するオブジェクト
 */
class Token {
	/**
	 * 種別・種類
	 */
	int kind;

	/**
	 * 数値のみ
	 */
	double value;

	/**
	 * 変数名のみ
	 */
	String id;
}

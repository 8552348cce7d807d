package garronex.formula;

/**
 * 内部関数1つごとのオブジェクトを定義
 */
public class InternalFunction {
	// 関数名
	public String name;
	// 関数記述
	public String syntax;
	// 関数解説
	public String outline;
	// 関数パラメータ数
	public int param;
	// 選択フラグ
	public boolean flg;
	
	/**
	 * 内部関数オブジェクトの構築
	 * 
	 * @param name		関数名
	 * @param syntax	関数記述
	 * @param outline	関数解説
	 * @param param		関数パラメータ数
	 */
	public InternalFunction(String name, String syntax, String outline, int param) {
		this.name = name;
		this.syntax = syntax;
		this.outline = outline;
		this.param = param;
		flg = false;
	}
}

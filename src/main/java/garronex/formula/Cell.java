/*
 * Evaluates one formula string: the formula, without spaces, becomes the right side of an
 * assignment to result in a generated program, which CellK compiles through CellG's lexer and name
 * table and CellV runs; CellV's CalculatorVal is returned as text.
 */
package garronex.formula;

public class Cell {

	private static String src_before = " vI result; result = ";
	private static String src_after = " print result; }$";

	public static String main(String src) {
		boolean pTable = false, pCode = false, pTrace = false;
		String s = "asgfsdf";
		if (s.charAt(0) == '-') {
			for (int i = 0; i < s.length(); i++) {
				switch (s.charAt(i)) {
				case 't':
					pTable = true;
					break;
				case 'c':
					pCode = true;
					break;
				case 'j':
					pTrace = true;
					break;
				}
			}
		}

		src = src.replace(" ", "");
		String code = "{ " + FormulaHandler.mGrammer + src_before + src + ";"
				+ src_after;
		CellG cellG = new CellG(pTable); // 字句解析・名前表
		CellV cellV = new CellV(cellG, pCode, pTrace); // 実行
		CellK cellK = new CellK(cellV, cellG); // コンパイラ
		// Both tables must be filled before compilation, because makeToken looks up key and cClass
		// on every token.
		cellG.initKey();
		cellG.initCharClassT();

		String r;
		if (!cellG.open(code))
			r = null;
		else {
			if (pTable || pCode || pTrace)
				System.out.println("--- start compilation ---");
			if (cellK.compile()) { // 文字列に対するコンパイル
				cellV.execute();
				r = String.valueOf(cellV.CalculatorVal);
			} else {
				System.out.println("エラー個数：" + CellG.error);
				r = "#ERROR!";
			}
			cellG.closeFile();
		}
		return r;
	}
}

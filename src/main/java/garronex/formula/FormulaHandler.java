/*
 * Edits a formula as a list of tokens with a cursor, and shows it in a TextView with "|" marking
 * the cursor. All state is static and shared: the token list mFormula_text, the cursor mPos, the
 * count mNum, the context, the dialog and the TextView. setInit must run first, because it builds
 * the function dialog and binds the TextView that every edit redraws. Key presses go through
 * FormulaButtonListner, which inserts tokens at the cursor, moves the cursor or deletes a token;
 * the dialog's OK button inserts the one selected function skeleton. ParallelTranslation reuses
 * the same token list to shift R#C# cell references.
 */
package garronex.formula;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garronex.core.spreadsheet.R;

/**
 * 数式処理ハンドラ
 */
public class FormulaHandler {
	/**
	 *  内部関数ラベル
	 */
	public static String[] label;
	
	/**
	 * 日本語ラベル
	 */
	public static String[] label_jp = {
		"関数の挿入",
		"関数を一つだけ選択してください",
		"関数を選択してください"
	};
		
	/**
	 * 英語ラベル
	 */
	public static String[] label_en = {
		"Insertion of a function",
		"Please choose only one function item.",
		"Please choose a function item. "
	};
		
	/**
	 * 内部関数名称文字列
	 */
	public static String []mIntFunc_name = {
		"ABS",
		"ACOS",
		"ASIN",
		"ATAN",
		"COS",
		"DEGREES",
		"EXP",
		"LN",
		"LOG10",
		"MOD",
		"PI",
		"POWER",
		"RADIANS",
		"RND",
		"SIN",
		"SQRT",
		"TAN",
	};
	
	/**
	 * 内部関数数式文字列 日本語版
	 */
	private static String []mIntFunc_syntax_jp = {
		"ABS(数値)",
		"ACOS(数値)",
		"ASIN(数値)",
		"ATAN(数値)",
		"COS(数値)",
		"DEGREES(角度)",
		"EXP(数値)",
		"LN(数値)",
		"LOG10(数値)",
		"MOD(数値, 除数)",
		"PI()",
		"POWER(数値, 指数)",
		"RADIANS(角度)",
		"RND()",
		"SIN(数値)",
		"SQRT(数値)",
		"TAN(数値)",
	};
	
	/**
	 * 内部関数数式文字列 英語版
	 */
	private static String []mIntFunc_syntax_en = {
		"ABS(numerical number)",
		"ACOS(numerical number)",
		"ASIN(numerical number)",
		"ATAN(numerical number)",
		"COS(numerical number)",
		"DEGREES(angle)",
		"EXP(numerical number)",
		"LN(numerical number)",
		"LOG10(numerical number)",
		"MOD(numerical number, divisor)",
		"PI()",
		"POWER(numerical number, exponent)",
		"RADIANS(angle)",
		"RND()",
		"SIN(numerical number)",
		"SQRT(numerical number)",
		"TAN(numerical number)",
	};
	
	/**
	 * ロケールによる、内部関数数式文字列設定用
	 */
	private static String []mIntFunc_syntax = mIntFunc_syntax_en;
	
	/**
	 * 関数パラメータ数
	 */
	private static int []mIntFunc_param = {
		1,		// ABS
		1,		// ACOS
		1,		// ASIN
		1,		// ATAN
		1,		// COS
		1, 		// DEGREES
		1,		// EXP
		1,		// LN
		1,		// LOG10
		2,		// MOD
		0,		// PI		
		2,		// POWER
		1,		// RADIANS
		0,		// RND		
		1,		// SIN
		1,		//SQRT
		1,		// TAN
	};
	
	// 解説 日本語版
	private static String []mIntFunc_outline_jp = {
		"数値の絶対値を返します。",
		"数値のアークコサインを返します。",
		"数値のアークサインを返します。",
		"数値のアークタンジェントを返します。",
		"数値のコサインを返します。",
		"ラジアンで表された角度を度に変換します。",
		"eを指定された数乗した値を返します。",
		"数値の自然対数を返します。",
		"数値の常用対数を返します。", 
		"数値の除算した剰余を返します。", 
		"円周率πを返します。", 
		"数値の累乗した値を返します。", 
		"度単位で表された角度をラジアンに変換します。", 
		"０から１の間の乱数を返します。", 
		"数値のサインを返します。", 
		"数値の正の平方根を返します。",
		"数値のタンジェントを返します。",
	};

	// 解説 英語版
	private static String []mIntFunc_outline_en = {
		"An absolute value is returned. ",
		"Arccosine is returned.",
		"Arcsine is returned.", 
		"Arccotangent is returned.",
		"Cosine is returned.",
		"The angle denoted by radian is changed into a degree.",
		"A power of e  is returned. ",
		"A natural logarithm is returned.",
		"Common logarithms are returned.",
		"Remainder is returned.", 
		"The circular constant pi is returned.",
		"A power of numerical value  is returned.",
		"The angle expressed in degree is changed into radian.",
		"The random number between 0 and 1 is returned.",
		"Sine is returned.",
		"A square root is returned. ",	
		"A tangent is returned.",
	};

	/**
	 * ロケールによる、内部関数説明文字列設定用
	 */
	private static String []mIntFunc_outline = mIntFunc_outline_en;
	
	/**
	 * 内部関数リスト
	 */
	private static List<InternalFunction> mIntFuncList = new ArrayList<InternalFunction>();
	
	/**
	 * 内部関数選択ダイアログに表示するリストビュー
	 */
	private static ListView mListView;
	
	/**
	 * 内部関数選択(表示)リストに登録する内部関数をリストに作成する
	 * 
	 * @param ctx ContextObject
	 */
	private static void makeList(Context ctx) {
		// Localeの地域判定
		Resources aResources  = ctx.getResources( ) ;
		Configuration aConfiguration = aResources.getConfiguration( ) ;
		Locale aLocale = aConfiguration.locale ;
		
		// The country code is lowercased, so "JP" matches below; any other country, including an
		// empty one, keeps English.
		String country = aLocale.getCountry( ).toLowerCase( ) ;

		// English is reset on every call, so Japanese text from an earlier call does not persist
		// after the locale changes.
		mIntFunc_outline = mIntFunc_outline_en;
		mIntFunc_syntax = mIntFunc_syntax_en;
		label = label_en;
		if (country.equals("jp")) {
			mIntFunc_outline = mIntFunc_outline_jp;
			mIntFunc_syntax = mIntFunc_syntax_jp;
			label = label_jp;
		}
		
		// The list is cleared first so repeated calls do not add duplicate entries. Index i pairs
		// the name, syntax, outline and parameter arrays, so they must keep the same order; the
		// loop is bounded by the name array's length.
		mIntFuncList.clear();
		int size = mIntFunc_name.length;
		for(int i = 0; i < size; i++) {
			mIntFuncList.add(new InternalFunction(mIntFunc_name[i], mIntFunc_syntax[i], 
					mIntFunc_outline[i], mIntFunc_param[i]));
		}
	}
	
	/**
	 * 内部関数選択(表示)リストに登録する内部関数をリスト上のTextViewに設定する
	 */
	private static void setList() {
		// 文字列の各要素をリスト上のTextViewに設定する
		ListAdapter adapter = new ListAdapter(mCtx, R.layout.inter_func_list_row, mIntFuncList);
		// A new adapter is built each time so every row is redrawn from its current flg value.
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mAOIC);

		// Restores the scroll offset saved by the click listener, so a redraw after a tap does not
		// jump back to the top; before any tap both values are 0.
		mListView.setSelectionFromTop(topPosition, topPositionY);	
	}
	
	/**
	 * 内部関数(数式)を表示切替するリストアイテムのリスナークラス
	 */
	private static AdapterView.OnItemClickListener mAOIC = new AdapterView.OnItemClickListener() {
		// Taps toggle selection, so several items can be flagged at once; the OK handler later
		// accepts only exactly one.
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			mWhich = pos;
			InternalFunction item = mIntFuncList.get(pos);
			item.flg = !item.flg;
			
			// Saves the first visible row and its pixel offset before setList replaces the
			// adapter.
			topPosition = mListView.getFirstVisiblePosition();
			topPositionY = (mListView.getChildAt(0)).getTop();
			
			setList();
		}
	};
	
	/**
	 * 表示中のリストの位置
	 */
	private static int topPosition;
	private static int topPositionY;
	
	/**
	 * ContextObject
	 */
	private static Context mCtx;

	/**
	 * 内部関数選択表示ダイアログ
	 */
	private static Dialog mDialog;
	
	/**
	 * 数式文字列の格納リスト
	 */
	private static List<String> mFormula_text = new ArrayList<String>();
	
	/**
	 *	文字列のポインタ位置 
	 */
	private static int mPos = 0;

	/**
	 * 文字列の個数 
	 */
	private static int mNum = 0;
	
	/**
	 * 数式表示テキストビュー
	 */
	private static TextView mTv;

	/**
	 * 内部関数リスト上で選択された関数のリスト位置
	 */
	private static int mWhich = 0;
	
	/**
	 * 対象文字列が内部関数かどうかを確認する
	 * 
	 * @param	id	ID文字列
	 * @return	成功・失敗　内部関数(TRUE)
	 */
	public static boolean isInter(String id) {
		// Linear search for an exact, case-sensitive match, e.g. "SIN" gives true and "sin" gives
		// false.
		boolean ret = false;
		
		int size = mIntFunc_name.length;
		for(int i = 0; i < size; i++) {
			if(id.equals(mIntFunc_name[i])) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * 初期化関連メソッド呼び出し
	 * 
	 * @param	ctx		ContextObject
	 * @param	disp	TextView
	 * @param	in		String
	 */
	public static void setInit(Context ctx, TextView disp, String in) {
		// createDialog sets mCtx and builds the list, and mTv must be assigned before
		// displayFormula uses it. partsFormula puts the cursor after the last token.
		createDialog(ctx);
		mTv = disp;
		partsFormula(in);
		displayFormula();
	}
	
	/**
	 * コンテキストから表示用の内部関数ダイアログを作成する
	 */
	private static void createDialog(Context ctx) {
		mCtx = ctx;

		makeList(ctx);
		
		mDialog = new Dialog(mCtx);
		mDialog.setTitle(label[0]);
		
		LayoutInflater inflater = LayoutInflater.from(mCtx);  
		View layout = inflater.inflate(R.layout.intern_func_select_dialog, null);
		mListView = (ListView)layout.findViewById(R.id.intfunc_list_view);
		
		setList();
		
		mDialog.setContentView(layout);
	}
		
	/**
	 * 親の行と列をコピーで移動した時のアドレス計算を実行する
	 * 
	 * @param	drow	移動行
	 * @param	dcol	移動列
	 * @param	in		数式文字列
	 * @return	移動後の数式文字列
	 */
	public static String ParallelTranslation(int drow, int dcol, String in) {	
		// Overwrites the shared editor state (tokens, mPos, mNum) with the parsed input. Example:
		// drow 1, dcol 2 and "R3C4 + 5" give "R4C6 + 5"; tokens that are not cell references pass
		// through unchanged.
		partsFormula(in);
		
		// セルに関する変数(数値で対)を変換して再度登録する
		int size = mFormula_text.size();
		String fun;
		boolean flg;
		int[] pos = new int[2];
		for(int i = 0; i < size; i++) {
			fun = mFormula_text.get(i);
			flg = getCellPosition(fun, pos);
			if(true == flg) {
				// Removing and re-adding at the same index replaces the token in place, so the
				// size and the loop index stay valid.
				mFormula_text.remove(i);
				mFormula_text.add(i,
						String.format("R%dC%d", pos[0] + drow, pos[1] + dcol));
			}
		}
		
		return getFormulaText();
	}
	
	/**
	 * セル変数かどうかを判定し、セル変数の場合下記の情報を返す
	 * 内部関数 isCellFormat利用 
	 * 
	 * @param	variable	変数文字列
	 * @param	pos			0:行 1:列 セルを対立で格納して返す
	 * @return	実行ステータス　成功・失敗[TRUEの場合posに有効値が返る]
	 */
	public static boolean getCellPosition(String variable, int[] pos) {
		// Example: "R12C3" gives pos {12, 3} and true; "R12" or "X1" gives false and leaves pos
		// untouched. pos needs at least two elements. A digit run beyond int range makes parseInt
		// throw NumberFormatException.
		boolean ret = false;
		
		if(true == isCellFormat(variable)) {
			int rf = variable.indexOf("R");
			int cf = variable.indexOf("C");
			if((rf != -1) && (rf != -1) && (cf != -1)) {
				// The anchored pattern puts R at index 0 and C right after the row digits, so the
				// text between them is the row and the text after C is the column.
				pos[0] = Integer.parseInt(variable.substring(rf + 1, cf));
				pos[1] = Integer.parseInt(variable.substring(cf + 1));
				
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * セルフォーマットかどうかを判定する
	 * 
	 * @param	in	変数文字列
	 * @return 判定結果　TRUE:セルフォーマット
	 */
	private static boolean isCellFormat(String in) {
		// 正規表現による判定	[  O 数式文字列　X 行列式]
		String filter = "^R\\d+C\\d+$";
		// With ^ and $ anchors, find() only succeeds on a whole-string match, so "R1C1+" and
		// lowercase "r1c1" are rejected.
		Pattern p = Pattern.compile(filter);
		Matcher m = p.matcher(in);
		
		return m.find();
	}
	
	/**
	 * 数式文字列を文字列オブジェクトとなるように解析する
	 * 
	 *	@param in 数式文字列.
	 */
	public static void partsFormula(String in) {
		// Splits on single spaces, so "A+B" stays one token and two spaces in a row yield an empty
		// token. An empty input leaves zero tokens; otherwise the cursor is placed at the end.
		mFormula_text.clear();

		// 関数を構成する文字列を分解する
		if(false == in.equals("")) {
			String []aWork = in.split(" ");
			int size = aWork.length;
			for(int i = 0; i < size; i++) {
				mFormula_text.add(aWork[i]);
			}
			mPos = size;
			mNum = size;
			
		} else {
			mNum = 0;
			mPos = 0;
		}
	}

	/**
	 * 数式文字列を分解したものを、隙間を空けて接続し返す
	 * @return	スペース区切りの数式文字列
	 */
	public static String getFormulaText() {
		// Joins the first mNum tokens with single spaces, reversing partsFormula for single-spaced
		// input: ["R1C1","+","2"] gives "R1C1 + 2".
		String mes = "";
		
		if(0 == mNum) {
			mes = "";

		} else if(1 == mNum) {
			mes = mFormula_text.get(0);
			
		} else {
			int i;
			for(i = 0; i < (mNum - 1); i++) {
				mes += mFormula_text.get(i);
				mes += " ";
			}
			mes += mFormula_text.get(i);
		}

		return mes;
	}

	/**
	 * 表示用の数式文字列を編集する
	 */
	private static void displayFormula() {
		// Tokens are joined without spaces and "|" is inserted at the cursor: ["1","+","2"] gives
		// "1|+2" with mPos 1, "1+2|" with mPos 3, and "|" when there are no tokens.
		String mes = "";
		//	数式文字列が存在しない、かポインタが終端の場合
		//	数式文字列を編集する
		if((0 == mNum) || (mPos == mNum)) {
			for(int i = 0; i < mNum; i++) {
				mes += mFormula_text.get(i);
			}
			mes += "|";
		} else {
			// ポインタで分離された数式文字列をスペース無しで接続する
			
			int i;
			for(i = 0; i < mPos; i++) {
				mes += mFormula_text.get(i);
			}
			mes += "|";
			for(; i < mNum; i++) {
				mes += mFormula_text.get(i);
			}
		}

		mTv.setText(mes);
	}
	
	/**
	 * 数式テキストに、セル変数を挿入する
	 * 
	 * @param	row	行
	 * @param	col	列
	 */
	public static void setCellVariable(int row, int col) {		
		// row and col are 0-based and stored 1-based, so row 0, col 2 becomes "R1C3". The cursor
		// then advances so the next insertion follows this one.
		mFormula_text.add(mPos, String.format("R%dC%d", row + 1, col + 1));
		mNum++;
		mPos++;
		displayFormula();
	}
	
	/**
	 * 数式テキストに文字列を挿入する
	 * 
	 * @param	in	文字列
	 */
	private static void setChar2Formula(String in) {
		
		mFormula_text.add(mPos, in);
		mNum++;
		mPos++;
		displayFormula();	
	}
	
	/**
	 * 数式テキストに選択された内部関数を挿入する(+()のみ)
	 * 
	 * @param	func	アクティブな内部関数オブジェクト
	 */
	private static void setFunc2Formula(InternalFunction func) {
		
		// Inserts the name, "(", param-1 commas and ")", leaving the cursor after ")". POWER (2)
		// gives POWER ( , ), and PI (0) gives PI ( ) because the loop starts at 1. Arguments are
		// left for the user to add.
		mFormula_text.add(mPos, func.name);
		mNum++;
		mPos++;
		mFormula_text.add(mPos, "(");
		mNum++;
		mPos++;
		for(int i = 1; i < func.param; i++) {
			mFormula_text.add(mPos, ",");
			mNum++;
			mPos++;
		}
		mFormula_text.add(mPos, ")");
		mNum++;
		mPos++;
		
		displayFormula();
		
	}
	
	/**
	 * 数式文字列から削除を実行する
	 */
	private static void execDel() {
		// ポインタが最後、もしくは数式文字列が存在しない場合は処理を実行しない
		if((0 != mNum) && (mPos != mNum)) {
			// 対象文字列をリストから削除する
			mFormula_text.remove(mPos);
			// mPos stays put, so the token after the removed one moves into the cursor slot and
			// repeated deletes work forward.
			mNum--;
			displayFormula();
		}
	}

	/**
	 * リスト上のアイテムを選択しているかを確認する
	 * 
	 * @return	選択アイテム数
	 */
	private static int isSelected() {
		// Counts the flagged items and leaves mWhich at the last flagged index; the caller uses
		// mWhich only when the count is 1, so it then names that item.
		int size = mIntFuncList.size();
		InternalFunction aItem;
		
		int ret = 0;
		for(int i = 0; i < size; i++) {
			aItem = mIntFuncList.get(i);
			if(aItem.flg) {
				ret++;
				// 選択リスト番号格納
				mWhich = i;
			}
		}
		
		return ret;
	}
	
	/**
	 * 内部関数リストの選択情報をクリア<br>
	 * {@code false}に設定する
	 */
	private static void clearListFlg() {
		// Called before the dialog opens, so each opening starts with nothing selected.
		int size = mIntFuncList.size();
		for(int i = 0; i < size; i++) {
			mIntFuncList.get(i).flg = false;
		}
	}
	
	/**
	 * 内部関数リストダイアログのボタン処理
	 * 
	 * @param	v	呼び出しView
	 */
	public static void IntFuncButton(View v) {
		// On OK, exactly one selection inserts the function and closes the dialog. Zero or several
		// show the label[2] toast and keep the dialog open.
		int id = v.getId();
		// 内部関数選択
		if(id == R.id.intfunc_ok) {
			if(1 == isSelected()) {
				// 選択された関数を数式文字列に追加する
				setFunc2Formula(mIntFuncList.get(mWhich));
				
				// ダイアログを閉じる
				mDialog.dismiss();
				
			} else {
				Toast.makeText(mCtx, label[2], Toast.LENGTH_SHORT).show();
			}
			
		// 内部関数キャンセル
		} else if(id == R.id.intfunc_cancel) {
			// Cancel closes without inserting; the flags left set are cleared the next time the
			// dialog opens.
			mDialog.dismiss();
		}
	}
	
	/**
	 * Dispatches on view id; ids not listed are ignored.
	 */
	public static void FormulaButtonListner(View v) {
		int id = v.getId();
	
		// 内部関数ボタン押下による関数リスト選択ダイアログの表示
		if(id == R.id.formula_func) {
			// The flags are cleared and the rows redrawn so stale highlights vanish; the last
			// saved scroll position is reused.
			clearListFlg();
			setList();
			mDialog.show();
			
		// 文字列の切り替え座標をひとつ進める
		} else if(id == R.id.formula_go_right) {
			// Keeps the cursor within 0..mNum; at either end the press does nothing.
			if(mPos < mNum) {
				mPos++;
				displayFormula();
			}
		
		// 文字列の切り替え座標をひとつ戻す
		} else if(id == R.id.formula_go_left) {
			if(mPos > 0) {
				mPos--;
				displayFormula();
			}
						
		// 数式文字列の削除を実行する
		} else if(id == R.id.formula_del) {
			execDel();
			
		// 数式文字列の登録
		} else if(id == R.id.formula_piriod) {
			// Each key inserts a one-character token, so typing 1 then 2 displays "12", but
			// getFormulaText gives "1 2".
			setChar2Formula(".");
			
		} else if(id == R.id.formula_plus) {
			setChar2Formula("+");
			
		} else if(id == R.id.formula_minus) {
			setChar2Formula("-");
			
		} else if(id == R.id.formula_mul) {
			setChar2Formula("*");
			
		} else if(id == R.id.formula_div) {
			setChar2Formula("/");
			
		} else if(id == R.id.formula_brace_right) {
			setChar2Formula(")");
			
		} else if(id == R.id.formula_brace_left) {
			setChar2Formula("(");
			
		} else if(id == R.id.formula_0) {
			setChar2Formula("0");
			
		} else if(id == R.id.formula_1) {
			setChar2Formula("1");
			
		} else if(id == R.id.formula_2) {
			setChar2Formula("2");
			
		} else if(id == R.id.formula_3) {
			setChar2Formula("3");
			
		} else if(id == R.id.formula_4) {
			setChar2Formula("4");
			
		} else if(id == R.id.formula_5) {
			setChar2Formula("5");
			
		} else if(id == R.id.formula_6) {
			setChar2Formula("6");
			
		} else if(id == R.id.formula_7) {
			setChar2Formula("7");
			
		} else if(id == R.id.formula_8) {
			setChar2Formula("8");
			
		} else if(id == R.id.formula_9) {
			setChar2Formula("9");
		}
	}
	
	// 文法ブロック
	public static String mGrammer = 
	"  I ABS(I in) { return in; } "
	+ "  I ACOS(I in) { return in; } "
	+ "  I ASIN(I in) { return in; } "
	+ "  I ATAN(I in) { return in; } "
	+ "  I COS(I in) { return in; } "
	+ "  I DEGREES(I in) { return in; } "
	+ "  I EXP(I in) { return in; } "
	+ "  I LN(I in) { return in; } "
	+ "  I LOG10(I in) { return in; } "
	+ "  I MOD(I a, I b) { return a; } "
	+ "  I PI() { vI a; return a; } "
	+ "  I POWER(I a, I b) { return a; } "
	+ "  I RADIANS(I in) { return in; } "
	+ "  I RND() { vI a; return a; } "
	+ "  I SIN(I in) { return in; } "
	+ "  I SQRT(I in) { return in; } "
	+ "  I TAN(I in) { return in; } ";
}

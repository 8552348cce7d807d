/*
 * Shows a calculator keypad in an Android Dialog and writes the computed result into a
 * caller-supplied TextView. A constructor builds the dialog once from a layout resource, and each
 * calcShow overload resets the running state with Clear before showing it. Button clicks have to
 * be forwarded to CalcButtonListner, which dispatches to the digit, point, sign, operator and
 * equals handlers; these share input (the entry being typed), total, op and mOpPending. Operators
 * are applied strictly left to right, and Dewa or getDewa delivers the result and closes the
 * dialog.
 */
package garronex.com.calculator;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;

import garronex.com.R;

public class CalcHandler {
	/**
	 * When true the calculator works in whole numbers: Ten and Hanten do nothing, and every result
	 * is truncated toward zero by a long cast, e.g. 7 / 2 shows 3.
	 */
	private boolean mInt = false;
	/**
	 * Dewa writes the result here, so it has to be assigned by the title constructor or a calcShow
	 * overload taking a TextView before equals is pressed.
	 */
	private TextView target;
	private TextView display;
	private Context mCtx;
	private String mTitle = null;
	/**
	 * When true the text written to target, or returned by getDewa, is formatted with mNbf instead
	 * of being plain.
	 */
	private boolean mKeta = false;
	/**
	 * Default-locale format; besides grouping it keeps at most three fraction digits, e.g. 1.23456
	 * becomes 1.235 and 1234567 becomes 1,234,567 in an English locale.
	 */
	private NumberFormat mNbf;
	
	//　選択された演算子種類の内容を保持
	private int op = 0;

	// 見えているので計算されていない数値
	private String input = "0";
	
	// これまで入力されていた数値の合計
	private double total = 0;

	// 合計を文字列にしたもの
	private String totals;

	// True after an operator key until a digit or decimal point is entered
	private boolean mOpPending = false;
	
    /**
     * Created once by setCalcDialog during construction; every calcShow overload shows this same
     * instance.
     */
    Dialog mMicDiag;
    
    /*
     *　
     *　コンストラクター
     *
     */

	public CalcHandler(Context ctx)
	{
		// Starts in integer mode with the default layout and an empty title, so the dialog has no
		// title bar.
		CalcHandler01(ctx, R.layout.calc_dialog ,true);
	}
	public CalcHandler(Context ctx, boolean flg)
	{
		CalcHandler01(ctx, flg, R.layout.calc_dialog);
	}
	public CalcHandler(Context ctx, boolean flg, boolean keta)
	{
		CalcHandler01(ctx, flg, keta, R.layout.calc_dialog);
	}
	public CalcHandler(Context ctx, boolean flg, boolean keta, int new_rayout)
	{
		CalcHandler01(ctx, flg, keta, getLayout(new_rayout));
	}
	public CalcHandler(Context ctx, boolean flg, int new_rayout)
	{
		CalcHandler01(ctx, flg, getLayout(new_rayout));
	}
	public CalcHandler(Context ctx, int new_rayout)
	{
		CalcHandler01(ctx, getLayout(new_rayout), true);
	}
	public CalcHandler(Context ctx, int new_rayout, boolean flg)
	{
		CalcHandler01(ctx, getLayout(new_rayout), flg);
	}
	public CalcHandler(Context ctx, TextView tv, boolean flg, String tt)
	{
		mNbf = NumberFormat.getInstance();
		target = tv;
		mCtx = ctx;
		mInt = flg;
		mTitle = tt;
		setCalcDialog(R.layout.calc_dialog);
	}
	
	/**
	 * Maps 1, 2 and 9999 to alternate layouts; any other value, e.g. 5, yields calc_dialog.
	 */
	private int getLayout(int new_rayout)
	{
		int layout1 = R.layout.calc_dialog;
	
		switch(new_rayout)
		{
		case 1: layout1 = R.layout.calc_dialog_01; break;
		case 2: layout1 = R.layout.calc_dialog_02; break;
		case 9999: layout1 = R.layout.calc_dialog_new; break;
		}
		
		return layout1;
	}
	/**
	 * The three CalcHandler01 overloads differ only in argument order and whether mKeta is set;
	 * without it mKeta stays false.
	 */
	private void CalcHandler01(Context ctx, int rayout, boolean flg)
	{
		mNbf = NumberFormat.getInstance();
		mCtx = ctx;
		mInt = flg;
		mTitle = "";
		setCalcDialog(rayout);
	}
	private void CalcHandler01(Context ctx, boolean flg, int layout)
	{
		mNbf = NumberFormat.getInstance();
		mCtx = ctx;
		mInt = flg;
		mTitle = "";
		setCalcDialog(layout);
	}
	private void CalcHandler01(Context ctx, boolean flg,boolean keta, int layout)
	{
		mNbf = NumberFormat.getInstance();
		mCtx = ctx;
		mInt = flg;
		mTitle = "";
		mKeta = keta;
		setCalcDialog(layout);
	}

	/*
	 * 
	 * パブリック処理
	 * 
	 */
	public void calcShow(boolean flg, boolean keta)
	{
		mInt = flg;
		mKeta = keta;
		Clear();
		mMicDiag.show();
	}
	public void calcShow(TextView tv, boolean flg, boolean keta)
	{
		target = tv;
		mInt = flg;
		mKeta = keta;
		Clear();
		mMicDiag.show();
	}
	public void calcShow(TextView tv, boolean flg, boolean keta,int pos)
	{
		target = tv;
		mInt = flg;
		mKeta = keta;
		Clear();
		setPosition(pos);
		mMicDiag.show();
	}
	/**
	 * pos becomes the window gravity, e.g. Gravity.TOP; it stays in the dialog's window attributes
	 * for later shows that pass no position.
	 */
	private void setPosition(int pos)
	{
	    android.view.WindowManager.LayoutParams wmlp = mMicDiag.getWindow().getAttributes();
	    wmlp.gravity = pos;
	    mMicDiag.getWindow().setAttributes(wmlp);
	}
	public void calcShow(TextView tv)
	{
		target = tv;
		Clear();
		mMicDiag.show();
	}
	public void calcShow(TextView tv, int pos)
	{
		target = tv;
		Clear();
		setPosition(pos);
		mMicDiag.show();
	}
	public void calcShow(TextView tv, String tt)
	{
		target = tv;
		Clear();
		mMicDiag.setTitle(tt);
		mMicDiag.show();
	}
	public void calcShow(TextView tv, String tt, int pos) {
		target = tv;
		Clear();
		mMicDiag.setTitle(tt);
		setPosition(pos);
		mMicDiag.show();
	}
	public void calcShow(TextView tv, boolean flg)
	{
		target = tv;
		mInt = flg;
		Clear();
		mMicDiag.show();
	}

	/*
	 * 
	 *　内部処理関数
	 */
	
	// 数値のボタンを処理します
	void Suji(String su)
	{
		// 現在の入力値の一番後ろに、ボタンの数字文字列を連結します。
		input = input + su;
		// Clearing the flag lets the next operator fold this new entry into total.
		mOpPending = false;

        // 入力された数値が先頭がゼロの場合は小数点の入力をしない限りゼロは送りしません。
        if ((input.length() == 2) && (input.charAt(0) == '0'))
        {
        	// Example: after Clear, "0" plus "7" gives "07", trimmed to "7"; "0." plus "5" has
        	// length 3 and stays "0.5".
        	if(input.charAt(1) != '.') input = input.substring(1); 
        }
        
		// 入力された数値を画面に表示
		display.setText(input);
	}

	// 数値の符号を処理します。
	// 符号の変更では小数点や演算子種類にかかわらず変更します。
	void Hanten()
	{
		if(mInt) return;
		if(input.length() == 0) return;
		
		// Toggles a leading minus: "12" becomes "-12" and back, and "0" becomes "-0", which parses
		// as zero.
		if(input.charAt(0) == '-')
				input = input.substring(1);
			else
				input = "-" + input;
		display.setText(input);
	}
	
	// 小数点のボタンを処理します
	void Ten()
	{
		if(mInt) return;
		// ﾄﾞｯﾄ文字が既に入力されているかチェック
		if( input.indexOf('.') == -1)
		{
			// もしまだだったらﾄﾞｯﾄ文字を加える。
			input = input + ".";
			mOpPending = false;
			// 加えたものを画面に表示
			display.setText(input);
		}
	}
	
	// 四則演算子のボタンを処理します（暗黙の＝も含む）
	void Sisoku()
	{
		// 次の数値の計算に備えて、見えている数値を合計に反映し、totalsに入れます。
		if(input.length() == 0) return;
		// A second operator in a row stops here so CalcButtonListner only replaces op; without
		// this the reset "0" would be folded, and 5 × + would turn total into 0.
		if(mOpPending) return;
		Double operand = Double.valueOf(input);
		
		// Folds with the operator chosen before this key, since op is reassigned only after Sisoku
		// returns: for 2 + 3 ×, op is still 1 here, total becomes 5, then op becomes 3.
		switch (op) {
		case 1:
			total = total + operand;
			break;
		case 2:
			total = total - operand;
			break;
		case 3:
			total = total * operand;
			break;
		case 4:
			// Division by zero gives Infinity or NaN rather than an exception; the rounding below
			// keeps them as they are.
			total = total / operand;
			break;
		default:
			total = operand;
			break;
		}
		// Rounds to 10 decimal places to hide binary noise, e.g. 0.1+0.2 = 0.30000000000000004
		// becomes 0.3.
		total = Math.rint(total * 10000000000.0) / 10000000000.0;
		if(!mInt)
			totals = plain(total);
		else {
			// The cast truncates toward zero, e.g. -3.7 becomes -3.
			long tl = (long) total;
			totals = String.format("%d", tl);
		}
		display.setText(cnv(totals));
		// Input is reset to "0"; a second operator before any new entry only replaces the pending
		// one, e.g. 5 + - subtracts.
		input = "0";
		mOpPending = true;
	}

	// イコールボタンを処理します。
	void Dewa()
	{
		// 現在見えている数字を合計に反映します。
		if(input.length() == 0) return;
		// Unlike Sisoku this ignores mOpPending, so after 5 + the reset "0" is applied and = gives
		// 5 + 0 = 5.
		Double operand = Double.valueOf(input);
		switch (op) {
		case 1:
			total = total + operand;
			break;
		case 2:
			total = total - operand;
			break;
		case 3:
			total = total * operand;
			break;
		case 4:
			total = total / operand;
			break;
		default:
			total = operand;
		}
		total = Math.rint(total * 10000000000.0) / 10000000000.0;
		if(!mInt)
			totals = plain(total);
		else {
			long tl = (long) total;
			totals = String.format("%d", tl);
		}
		// Only target gets the mNbf grouping; the display below keeps the plain text.
		if(mKeta)
			target.setText(mNbf.format(Double.parseDouble(cnv(totals))));
		else
			target.setText(cnv(totals));
		display.setText(cnv(totals));
		
		input = "0";
	}
	// イコールボタンを処理し、結果を文字列で返します。
	public String getDewa()
	{
		String ret = "0";
		
		// 現在見えている数字を合計に反映します。
		if(input.length() == 0) return ret;
		Double operand = Double.valueOf(input);
		switch (op) {
		case 1:
			total = total + operand;
			break;
		case 2:
			total = total - operand;
			break;
		case 3:
			total = total * operand;
			break;
		case 4:
			total = total / operand;
			break;
		default:
			total = operand;
		}
		total = Math.rint(total * 10000000000.0) / 10000000000.0;
		if(!mInt)
			totals = plain(total);
		else {
			long tl = (long) total;
			totals = String.format("%d", tl);
		}
		if(mKeta)
			ret = mNbf.format(Double.parseDouble(cnv(totals)));
		else
			ret = cnv(totals);
		// Closes the dialog itself and leaves target and display untouched, unlike Dewa.
		mMicDiag.dismiss();
		return ret;
	}

	// ｸﾘｱﾎﾞﾀﾝが押された時の処理
	void Clear()
	{
		// これまで入力されてきた数値とかね、いろいろな値をだのしてゼロに戻します。
		total = 0;
		op = 0;
		input = "0";
		// もちろん画面の表示もゼロに戻します
		display.setText(input);
	}
	// Plain decimal text without exponent; non-finite values keep their usual text
	private String plain(double v) {
		// BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so those keep
		// Double.toString text.
		if (Double.isNaN(v) || Double.isInfinite(v)) return Double.toString(v);
		// valueOf starts from Double.toString and toPlainString avoids exponents: 1.0E10 becomes
		// "10000000000", 12.0 becomes "12".
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	//　末尾の".0"を取り除くためのメソッド
	String cnv(String in){
		String ret;
		int len = in.length();
		ret = in;
		
		// Only one trailing zero right after the point is cut: "12.0" becomes "12", while "12.50"
		// stays.
		if((in.indexOf(".")>=0) && (in.indexOf(".")== len-2) && (in.substring(len-1, len).equals("0")))
		{
			ret = in.substring(0 , len-2);
		}
		
		return ret;
	}

	// ボタンがクリックされた時にこのﾒｿｯﾄﾞがｺｰﾙされます。
	// viewは今ｸﾘｯｸされたボタンへの参照を持っています。
	// So View.id はどのボタンがクリックされたのかを識別するために使います。
	public void CalcButtonListner(View view, Dialog mCalcDiag)
	{
		if (view.getId() == R.id.calc_clear)
			Clear();
		else if (view.getId() == R.id.calc_piriod)
			Ten();
		else if (view.getId() == R.id.calc_plus) {
			// Sisoku must run before op changes so the previous operator is applied first; with no
			// precedence, 2 + 3 × 4 = gives 20.
			Sisoku();
			op = 1;
		} else if (view.getId() == R.id.calc_minus) {
			Sisoku();
			op = 2;
		} else if (view.getId() == R.id.calc_mul) {
			Sisoku();
			op = 3;
		} else if (view.getId() == R.id.calc_div) {
			Sisoku();
			op = 4;
		} else if (view.getId() == R.id.calc_sign)
			Hanten();
		else if (view.getId() == R.id.calc_equal)
		{
			// Dewa writes target before the dialog closes; cancel closes without writing anything.
			Dewa();
			mCalcDiag.dismiss();
		}
		else if (view.getId() == R.id.calc_cancel)
			mCalcDiag.dismiss();
		else if (view.getId() == R.id.calc_0)
			Suji("0");
		else if (view.getId() == R.id.calc_1)
			Suji("1");
		else if (view.getId() == R.id.calc_2)
			Suji("2");
		else if (view.getId() == R.id.calc_3)
			Suji("3");
		else if (view.getId() == R.id.calc_4)
			Suji("4");
		else if (view.getId() == R.id.calc_5)
			Suji("5");
		else if (view.getId() == R.id.calc_6)
			Suji("6");
		else if (view.getId() == R.id.calc_7)
			Suji("7");
		else if (view.getId() == R.id.calc_8)
			Suji("8");
		else if (view.getId() == R.id.calc_9)
			Suji("9");
	}
	/*
	 * 
	 * ﾒｿｯﾄﾞ：　電卓ダイアログ生成
	 * 
	 */
	private void setCalcDialog(int resource)
	{
        mMicDiag = new Dialog(mCtx);
        // Keeps the soft keyboard hidden, since the keypad buttons supply all input.
        mMicDiag.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // requestWindowFeature only works before setContentView, so the title choice has to come
        // first.
        if(mTitle.equals(""))
            mMicDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        else
            mMicDiag.setTitle(mTitle);
        // ﾚｲｱｳﾄ設定ﾌｧｲﾙｶﾗﾀﾞｲｱﾛｸﾞﾚｲｱｳﾄを構築します。
        LayoutInflater inflator = LayoutInflater.from(mCtx);
        View layout = inflator.inflate(resource, null);
        // ﾀﾞｲｱﾛｸﾞにﾚｲｱｳﾄを適応します。
        mMicDiag.setContentView(layout);
        // No click listeners are attached here; buttons reach CalcButtonListner only through
        // wiring done elsewhere.
        display = (TextView) layout.findViewById(R.id.calc_display);
        display.setCursorVisible(false);
	}
	/**
	 * Dispatches against this handler's own dialog.
	 */
	public void CalcButtonListner(View view)
	{
		CalcButtonListner(view, mMicDiag);
	}
}

/*
 * Shows a calculator keypad in an Android Dialog, registering itself as click listener for every
 * keypad button, so clicks flow through onClick to CalcButtonListner without wiring by the host.
 * Each calcShow overload resets the shared input, total and op with Clear and shows the same
 * dialog. Equals writes the result to target and, when a CalcHandler00Interface is supplied, also
 * passes it to that callback with the identifier view. Between operators input is left empty, and
 * Ten, Hanten, Dewa and getDewa treat an empty entry as zero; setPosition also widens the dialog
 * to 90% of the screen width.
 */
package garronex.com.calculator;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;

import garronex.com.R;

public class CalcHandler00 implements View.OnClickListener {
	
	/**
	 * Receives the equals result: identifier plus the same string written to target.
	 */
	public interface CalcHandler00Interface
	{
		void CalcHandler00Interface_dewa(View view, String str);
	}
	
	/**
	 * Assigned only by calcShow(TextView, int); other overloads leave whatever it last held, null
	 * before any such call, and Dewa passes it to the callback.
	 */
	private View identifier;
	/**
	 * When true Ten and Hanten do nothing and results are truncated toward zero by a long cast,
	 * e.g. 7 / 2 shows 3.
	 */
	private boolean mInt = false;
	private TextView target;
	private TextView display;
	private Context mCtx;
	private String mTitle = null;
	/**
	 * When true target and the callback get mNbf-formatted text, e.g. 1234567 as 1,234,567 in an
	 * English locale; mNbf also keeps at most three fraction digits.
	 */
	private boolean mKeta = false;
	/**
	 * Set only by the constructor taking a CalcHandler00Interface; while null, Dewa just writes
	 * target.
	 */
	private CalcHandler00Interface CalcHandler00Interface = null;
	private NumberFormat mNbf;
	
	//　選択された演算子種類の内容を保持
	private int op = 0;

	// 見えているので計算されていない数値
	private String input = "0";
	
	// これまで入力されていた数値の合計
	private double total = 0;

	// 合計を文字列にしたもの
	private String totals;
	
    Dialog mMicDiag;
    
    /*
     *　
     *　コンストラクター
     *
     */


	public CalcHandler00(Context ctx)
	{
		// Goes through the two-argument CalcHandler01, which forces integer mode, as do the other
		// constructors taking only a layout code.
		CalcHandler01(ctx, R.layout.calc_dialog);
	}
	public CalcHandler00(Context ctx, boolean flg)
	{
		CalcHandler01(ctx, flg, R.layout.calc_dialog);
	}
	public CalcHandler00(Context ctx, boolean flg, boolean keta)
	{
		CalcHandler01(ctx, flg, keta, R.layout.calc_dialog);
	}
	public CalcHandler00(Context ctx, boolean flg, boolean keta, int new_rayout)
	{
		CalcHandler01(ctx, flg, keta, getLayout(new_rayout));
	}
	public CalcHandler00(Context ctx, boolean flg, int new_rayout)
	{
		CalcHandler01(ctx, flg, getLayout(new_rayout));
	}
	public CalcHandler00(Context ctx, int new_rayout)
	{
		CalcHandler01(ctx, getLayout(new_rayout));
	}
	public CalcHandler00(Context ctx, int new_rayout, CalcHandler00Interface ci)
	{
		CalcHandler00Interface = ci;
		CalcHandler01(ctx, getLayout(new_rayout));
	}
	public CalcHandler00(Context ctx, TextView tv, boolean flg, String tt)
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
	private void CalcHandler01(Context ctx, int rayout)
	{
		mNbf = NumberFormat.getInstance();
		mCtx = ctx;
		// Integer mode is fixed here, so e.g. CalcHandler00(ctx, 1) cannot enter decimals or
		// negatives until a calcShow overload with a flag changes mInt.
		mInt = true;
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
	private void setPosition(int pos)
	{
		DisplayMetrics metrics = mCtx.getResources().getDisplayMetrics();
		// Example: a 1080 px wide screen gives a 972 px wide dialog; gravity and width stay in the
		// window attributes for later shows.
		int dialogWidth = (int)(metrics.widthPixels * 0.9);
	    WindowManager.LayoutParams wmlp = mMicDiag.getWindow().getAttributes();
	    wmlp.gravity = pos;
	    wmlp.width = dialogWidth;
	    mMicDiag.getWindow().setAttributes(wmlp);
	}
	public void calcShow(TextView tv)
	{
		target = tv;
		Clear();
		mMicDiag.show();
	}
	public void calcShow(TextView tv, int position)
	{
		// Only this overload records tv as identifier for the callback.
		identifier = tv;
		target = tv;
		Clear();
		setPosition(position);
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
	public void calcShow(TextView tv, boolean flg, int pos)
	{
		target = tv;
		mInt = flg;
		Clear();
		setPosition(pos);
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

        // 入力された数値が先頭がゼロの場合は小数点の入力をしない限りゼロは送りしません。
        if ((input.length() == 2) && (input.charAt(0) == '0'))
        {
        	// After an operator input is empty, so "5" stays "5"; after Clear "0" plus "7" gives
        	// "07", trimmed to "7".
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
		// An empty entry, right after an operator, is replaced with "0" so charAt has a character
		// to read and the toggle yields "-0".
		if(input.length() == 0) input = "0";
		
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
			input = (input.length() == 0 ? "0" : input) + ".";
			// 加えたものを画面に表示
			display.setText(input);
		}
	}
	
	// 四則演算子のボタンを処理します（暗黙の＝も含む）
	void Sisoku()
	{
		// 次の数値の計算に備えて、見えている数値を合計に反映し、totalsに入れます。
		if(input.length() == 0) return;
		// The empty-input guard above makes a second operator in a row only replace op, e.g. 5 + -
		// subtracts.
		Double operand = Double.valueOf(input);
		
		// Applies the operator chosen before this key, since CalcButtonListner reassigns op only
		// after Sisoku returns: for 2 + 3 ×, total becomes 5 here, then op becomes 3.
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
			break;
		}
		// Rounds to 10 decimal places; Math.rint keeps totals beyond the long range.
		total = Math.rint(total * 10000000000.0) / 10000000000.0;
		if(!mInt)
			totals = plain(total);
		else {
			// The cast truncates toward zero, e.g. -3.7 becomes -3.
			long tl = (long) total;
			totals = String.format("%d", tl);
		}
		display.setText(cnv(totals));
		// An empty entry marks that an operator was just pressed: Suji starts a fresh number, and
		// Ten, Hanten and Dewa read it as "0".
		input = "";
	}

	// イコールボタンを処理します。
	void Dewa()
	{
		// 現在見えている数字を合計に反映します。
		if(input.length() == 0) input = "0";
		// An empty entry counts as 0 here, so 5 + = gives 5 and 5 × = gives 0.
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
		{
			target.setText(mNbf.format(Double.parseDouble(cnv(totals))));
			// The callback runs after target is updated and gets identical text; the display keeps
			// the unformatted value.
			if(CalcHandler00Interface != null)
				CalcHandler00Interface.CalcHandler00Interface_dewa(identifier, mNbf.format(Double.parseDouble(cnv(totals))));
		}
		else
		{
			target.setText(cnv(totals));
			if(CalcHandler00Interface != null)
				CalcHandler00Interface.CalcHandler00Interface_dewa(identifier, cnv(totals));
		}

		display.setText(cnv(totals));
		
		input = "0";
	}
	// イコールボタンを処理し、結果を文字列で返します。
	public String getDewa()
	{
		// Returned only if nothing was computed; an empty entry is read as "0", so normally the
		// computed text replaces it.
		String ret = "0";
		
		// 現在見えている数字を合計に反映します。
		if(input.length() == 0) input = "0";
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
		// Closes the dialog and returns the text without writing target, display or calling the
		// callback.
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
		// toPlainString avoids exponents: 1.0E10 becomes "10000000000", 12.0 becomes "12".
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
			// precedence 2 + 3 × 4 = gives 20.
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
			// Dewa writes target and notifies the callback before the dialog closes; cancel closes
			// without either.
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
        display = (TextView) layout.findViewById(R.id.calc_display);
        display.setCursorVisible(false);
	    // Every button id below must exist in the chosen layout, since each lookup result is used
	    // directly to attach this handler.
	    Button clear = (Button) layout.findViewById(R.id.calc_clear);
	    clear.setOnClickListener(this);

	    Button piriod = (Button) layout.findViewById(R.id.calc_piriod);
	    piriod.setOnClickListener(this);

	    Button plus = (Button) layout.findViewById(R.id.calc_plus);
	    plus.setOnClickListener(this);

	    Button minus = (Button) layout.findViewById(R.id.calc_minus);
	    minus.setOnClickListener(this);

	    Button mul = (Button) layout.findViewById(R.id.calc_mul);
	    mul.setOnClickListener(this);

	    Button div = (Button) layout.findViewById(R.id.calc_div);
	    div.setOnClickListener(this);

	    Button equal = (Button) layout.findViewById(R.id.calc_equal);
	    equal.setOnClickListener(this);

	    Button cancel = (Button) layout.findViewById(R.id.calc_cancel);
	    cancel.setOnClickListener(this);

	    Button sign = (Button) layout.findViewById(R.id.calc_sign);
	    sign.setOnClickListener(this);

	    Button button0 = (Button) layout.findViewById(R.id.calc_0);
	    button0.setOnClickListener(this);

	    Button button1 = (Button) layout.findViewById(R.id.calc_1);
	    button1.setOnClickListener(this);

	    Button button2 = (Button) layout.findViewById(R.id.calc_2);
	    button2.setOnClickListener(this);

	    Button button3 = (Button) layout.findViewById(R.id.calc_3);
	    button3.setOnClickListener(this);

	    Button button4 = (Button) layout.findViewById(R.id.calc_4);
	    button4.setOnClickListener(this);

	    Button button5 = (Button) layout.findViewById(R.id.calc_5);
	    button5.setOnClickListener(this);

	    Button button6 = (Button) layout.findViewById(R.id.calc_6);
	    button6.setOnClickListener(this);

	    Button button7 = (Button) layout.findViewById(R.id.calc_7);
	    button7.setOnClickListener(this);

	    Button button8 = (Button) layout.findViewById(R.id.calc_8);
	    button8.setOnClickListener(this);

	    Button button9 = (Button) layout.findViewById(R.id.calc_9);
	    button9.setOnClickListener(this);
	}
	public void CalcButtonListner(View view)
	{
		CalcButtonListner(view, mMicDiag);
	}
	/**
	 * All keypad buttons registered in setCalcDialog land here and are dispatched against this
	 * handler's own dialog.
	 */
	@Override
	public void onClick(View v) {
		CalcButtonListner(v, mMicDiag);
	}
}

/*
 * Holds the shared settings of the spreadsheet (mode, status, file type, cell attribute and
 * function codes, default grid size, column width and colors) plus static helpers that turn stored
 * cell text into display text. A cell attribute packs a type base (0, 100, 200, 300 or 400) plus a
 * format index. getFormattedValue splits it with getCellAtr and passes the index to
 * getFormattedNumber or getFormattedDate. getStringFormat separately positions text for drawing
 * with an Android Paint.
 */
package garronex.spreadsheet;

import android.graphics.Paint;

import java.text.NumberFormat;

public class SpreadSheetConst {

	//ページタイプ
	public static final int page_type_spreadsheet = 0;		//スプレッドシートモード
    //ステータス
    public static final int satus_create = 0;     //作成
	public static final int status_new = 1;       //新規ファイル
	public static final int status_edit = 2;      //編集ファイル
	//ファイルタイプ
    public static final int file_type_csv = 0;
    public static final int file_type_class = 1;
    public static final int file_type_dat = 2;
    public static final int file_type_sample = 3;
    //表示形式
    public static final int view_mode_default = 0;        //通常
    public static final int view_mode_range = 1;          //範囲指定
    public static final int view_mode_formula_cell = 2;   //範囲指定関数：セル指定
    public static final int view_mode_formula_text = 3;   //範囲指定関数：直接入力
    public static final int view_mode_func_cell = 4;      //内部関数：セル指定

	//数値データのフォーマット
	public static final int cell_atr_number = 100;		//Number
	//日付データのフォーマット
	public static final int cell_atr_date = 200;		//DateTime
	//数式データ
	public static final int cell_atr_formula = 300;		//Formula
	//関数データ
	public static final int cell_atr_func = 400;		//Function
	//文字列データ
	public static final int cell_atr_string = 0;		//String

    //内部関数
    public static final int func_sum = 10;      //合計
    public static final int func_average = 20;  //平均
    public static final int func_count = 30;    //件数
    public static final int func_max = 40;      //最大
    public static final int func_min = 50;      //最小
    public static String[] func_name = {"SUM","AVERAGE","COUNT","MAX","MIN"};

    //列幅の初期パラメータ
	public static final int mPartColumn_MAX = 100;		//セル幅最大値
	public static final int mPartColumn_MIN = 15;		//セル幅最小値
	/**
	 * Not final: the data classes copy this value into their own mPartColumn when constructed, so
	 * a change only affects sheets created afterwards.
	 */
	public static int mPartColumn = 25;						//セル幅

	//最大表示セル数
	public static int mColMax = 20;
	public static int mRowMax = 400;
	//カラー
	public static String mColor_cell_line = "#332C2B";					//セル枠線
	public static String mColor_cell_label = "#F5F4E2";					//列行見出し
	public static String mColor_cell_label_select = "#B3A3AD";			//選択中列行見出し
	public static String mColor_cell_label_text = "#232222";			//列行見出し文字
	public static String mColor_cell_floor = "#EEEEEF";					//セル背景
	public static String mColor_cell_floor_text = "#2F318B";			//セル文字色
	public static String mColor_cell_floor_range = "#66B395A2";			//範囲選択色
	public static String mColor_cell_floor_copy = "#FF0000";			//コピー範囲色
	public static String mColor_cell_click_one = "#66786970";			//押されたセル

    //セルの数値表示形式
    public static String[] number_format = {"#######","#,###,###","#######.#","#,###,###.#"
            ,"#######.##","#,###,###.##","#######.###","#,###,###.###","#######.####","#,###,###.####"};


    //フォーマット
    private static NumberFormat mNbf = NumberFormat.getInstance();
    //日付書式
    public static String[] date_format = {"yyyy/mm/dd","yy/mm/dd","mm/dd"};

    //リターン1 属性の種別
    public static int getCellAtr(int atr){
	    // Bands are checked from the highest base down, so the first match is the band holding
	    // atr. For example, 203 gives 200 and 417 gives 400, while a negative atr matches nothing
	    // and stays 0, the string type.
	    int ret = 0;

		if(atr>=cell_atr_func){
			ret=cell_atr_func;
		}else if(atr>=cell_atr_formula){
			ret=cell_atr_formula;
		}else if(atr>=cell_atr_date){
			ret=cell_atr_date;
		}else if(atr>=cell_atr_number){
			ret=cell_atr_number;
		}else if(atr>=cell_atr_string){
			ret=cell_atr_string;
		}
		return ret;
	}
	//リターン2 フォーマット済み文字
	public static String getFormattedValue(int atr, String val){
		//空文字の場合はそのまま返す
		if(val.equals("")){
			return val;
		}else{
			String ret="";
            int type = getCellAtr(atr);
            // The remainder is the format index, e.g. 202 - 200 = 2, the month/day date form.
            int form = atr-type;

			switch (type){
			case cell_atr_string:
				ret=val;
				break;
			case cell_atr_number:
				ret = getFormattedNumber(form,val);
				break;
			case cell_atr_date:
                ret = getFormattedDate(form,val);
				break;
			case cell_atr_formula:
	            ret = getFormattedNumber(form,val);
				break;
            case cell_atr_func:
                // Function cells use only the last decimal digit as the format index, e.g. 423
                // gives 3, one grouped decimal; the tens digit is ignored here.
                ret = getFormattedNumber(atr%10,val);
                break;
			default:
				break;
			}
			return ret;
		}
	}

    // TextPaintの表示位置 0Left 1Center 2Right
    public static float getStringFormat(int form, Paint paint, float start, float end) {
        // Sets the alignment on the given paint as a side effect and returns the x to draw at:
        // start 10 and end 50 give 10, 30 or 50 for left, center and right, and unknown values act
        // as left.
        float textX;
        switch (form) {
            case 0:
                paint.setTextAlign(Paint.Align.LEFT);
                textX = start;
                break;
            case 1:
                paint.setTextAlign(Paint.Align.CENTER);
                textX = (start+end) * 0.5f;
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                textX = end;
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
                textX = start;
                break;
        }
        return textX;
    }
    //数値表示を整形
	public static String getFormattedNumber(int atr,String val){
		double d;
		long l;
		try{
			d = Double.parseDouble(val);
			// The cast truncates toward zero, so formats 0 and 1 drop decimals without rounding,
			// e.g. 12.7 and -12.7 give 12 and -12.
			l=(long)d;
		}catch (Exception e){
			// Text that does not parse as a number is shown exactly as entered.
			return val;
		}
		String ret = "";
		switch (atr){
		case 0:
			ret = String.valueOf(l);
			break;
		case 1:
			ret = mNbf.format(l);
			break;
		case 2:
			// Formats 2 to 9 round instead, in the order of number_format: even indexes are plain
			// and odd ones grouped, with index / 2 decimals. For example, format 5 on 1234.567
			// gives 1,234.57 in an English locale.
			ret = String.format("%.1f", d);
			break;
		case 3:
			ret = String.format("%1$,.1f", d);
			break;
		case 4:
			ret = String.format("%.2f", d);
			break;
		case 5:
			ret = String.format("%1$,.2f", d);
			break;
		case 6:
			ret = String.format("%.3f", d);
			break;
		case 7:
			ret = String.format("%1$,.3f", d);
			break;
		case 8:
			ret = String.format("%.4f", d);
			break;
		case 9:
			ret = String.format("%1$,.4f", d);
			break;
		default:
			return val;
		}
		return ret;
	}
	//日付データを書式に沿って
	public static String getFormattedDate(int atr,String val){
	   //入力日付をフォーマット化して
	    String[] sp_val = val.split("/");
	    String fmt_val;
	    // Anything but exactly three slash-separated parts, such as 2024-03-05, is returned
	    // unchanged.
	    if(sp_val.length==3){
	        // Parts are zero-padded so fixed substrings work, e.g. 2024/3/5 becomes 2024/03/05; a
	        // non-numeric part leaves the text as entered.
	        try{
	            fmt_val = String.format("%04d/%02d/%02d",Integer.parseInt(sp_val[0]),Integer.parseInt(sp_val[1]),Integer.parseInt(sp_val[2]));
	        }catch (NumberFormatException e){
	            return val;
	        }
	    }else{
	        return val;
	    }
	    //指定形式で返す
		String ret= "";
		switch (atr){
		case 0:
			ret = fmt_val;
			break;
		case 1:
			// The padded form has fixed positions, so characters 2 to 9 drop the century
			// (2024/03/05 becomes 24/03/05) and characters 5 to 9 leave 03/05.
			ret = fmt_val.substring(2,10);
			break;
		case 2:
			ret = fmt_val.substring(5,10);
			break;
		default:
			return val;
		}
		return ret;
	}
}

/*
 * Serializable sheet model with the same per-cell arrays as SpreadSheetData, but cell colors are
 * kept as packed int values from Color.parseColor. The two sizing constructors set the display
 * defaults and grid size, then init allocates every array and setCellData fills it. The third
 * constructor builds an instance from a SpreadSheetData, taking over its arrays and converting its
 * color strings cell by cell.
 */
package garronex.spreadsheet;

import android.graphics.Color;

import java.io.Serializable;

//データモデル
//①データ：セルのデータを配列で保持
//②セルの表示：列幅高さ配列
public class Spread_SheetData01 implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances written earlier readable by Java serialization as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	//セルデータ
	public String[][] cell_data;        //セル内データ
	public int[][] cell_data_atr;       //セル内データ属性
	//セルの数式
	public String[][] cell_formula;     //セル数式(単一)

	//セルの色
	public int[][] cell_color_floor;       //セルカラー
	public int[][] cell_color_floor_text;  //セル内文字カラー

	//セル幅
	public int[] cell_width;            //列幅配列
	public int[] cell_width_param;      //列幅パラメータ

	//セル高さ
	public int[] cell_height;           //行高さ配列

	//セル内文字サイズ
	public int[][] cell_text_size;       //セル内文字サイズ

	//一時データ
	//ステータス
	public int status = SpreadSheetConst.satus_create;
	//カラー
	public String mColor_cell_line;				//セル枠線
	public String mColor_cell_label;			//列行見出し
	public String mColor_cell_label_select;		//選択中列行見出し
	public String mColor_cell_label_text;		//列行見出し文字
	//セル幅の初期パラメータ
	public int mPartColumn = 25;						//セル幅
	//最大表示セル数
	public int mColMax;
	public int mRowMax;

	//コンストラクタ
	//0.初期値
	public Spread_SheetData01(){
		status = SpreadSheetConst.satus_create;
		//カラー
		mColor_cell_line = SpreadSheetConst.mColor_cell_line;
		mColor_cell_label = SpreadSheetConst.mColor_cell_label;
		mColor_cell_label_text = SpreadSheetConst.mColor_cell_label_text;
		mColor_cell_label_select = SpreadSheetConst.mColor_cell_label_select;
		//セル幅の初期パラメータ
		mPartColumn = SpreadSheetConst.mPartColumn;
		//最大表示セル数
		mColMax = SpreadSheetConst.mColMax;
		mRowMax = SpreadSheetConst.mRowMax;

		init();
	}
	//0.初期値_列行指定
	public Spread_SheetData01(int row, int col){
		status = SpreadSheetConst.satus_create;
		//カラー
		mColor_cell_line = SpreadSheetConst.mColor_cell_line;
		mColor_cell_label = SpreadSheetConst.mColor_cell_label;
		mColor_cell_label_text = SpreadSheetConst.mColor_cell_label_text;
		mColor_cell_label_select = SpreadSheetConst.mColor_cell_label_select;
		//セル幅の初期パラメータ
		mPartColumn = SpreadSheetConst.mPartColumn;
		//最大表示セル数
		mRowMax = row;
		mColMax = col;
		init();
	}
	//旧形式のSpreadSheetDataから変換します。
	public Spread_SheetData01(SpreadSheetData old){
		// Line and label colors and the column width come from the current global defaults, not
		// from old.
		status = SpreadSheetConst.satus_create;
		//カラー
		mColor_cell_line = SpreadSheetConst.mColor_cell_line;
		mColor_cell_label = SpreadSheetConst.mColor_cell_label;
		mColor_cell_label_text = SpreadSheetConst.mColor_cell_label_text;
		mColor_cell_label_select = SpreadSheetConst.mColor_cell_label_select;
		//セル幅の初期パラメータ
		mPartColumn = SpreadSheetConst.mPartColumn;
		//最大表示セル数
		mRowMax = old.mRowMax;
		mColMax = old.mColMax;

		// Widths, heights, text sizes, data, attributes and formulas are the same array objects as
		// in old, so a change through either object shows in both.
		cell_width = old.cell_width;
		cell_width_param = old.cell_width_param;

		cell_height = old.cell_height;

		//セルカラー
		cell_color_floor = new int[mRowMax][mColMax];
		//セル内文字カラー
		cell_color_floor_text = new int[mRowMax][mColMax];
		cell_text_size = old.cell_text_size;

		cell_data = old.cell_data;
		cell_data_atr = old.cell_data_atr;
		cell_formula = old.cell_formula;

		for(int i=0;i<mRowMax;i++){
			for(int j=0;j<mColMax;j++){
				// Color.parseColor throws IllegalArgumentException on a string it cannot read, so
				// one unreadable cell color stops the conversion.
				cell_color_floor[i][j] = Color.parseColor(old.cell_color_floor[i][j]);
				cell_color_floor_text[i][j] = Color.parseColor(old.cell_color_floor_text[i][j]);
			}
		}

	}

	private void init(){
		//セル幅の初期化
		cell_width = new int[mColMax+1];
		cell_width_param = new int[mColMax+1];
		//セル高さの初期化
		cell_height = new int[mRowMax+1];
		//セルカラー
		cell_color_floor = new int[mRowMax][mColMax];
		//セル内文字カラー
		cell_color_floor_text = new int[mRowMax][mColMax];
		//セル内文字サイズ
		cell_text_size = new int[mRowMax][mColMax];
		//セルデータ
		cell_data = new String[mRowMax][mColMax];
		//セルデータ属性
		cell_data_atr = new int[mRowMax][mColMax];
		//セル数式
		cell_formula = new String[mRowMax][mColMax];
		setCellData();
	}

	private void setCellData(){
		for(int i=0;i<mRowMax;i++){
			for(int j=0;j<mColMax;j++){
				cell_color_floor[i][j] = Color.parseColor(SpreadSheetConst.mColor_cell_floor);
				cell_color_floor_text[i][j] = Color.parseColor(SpreadSheetConst.mColor_cell_floor_text);
				cell_text_size[i][j] = 100;
				cell_data[i][j] = "";
				cell_formula[i][j] = "";
				// Unlike SpreadSheetData, new cells default to the number type with format 0. A
				// value such as 12.7 then displays as 12, while non-numeric text shows unchanged.
				cell_data_atr[i][j] = SpreadSheetConst.cell_atr_number;
			}
		}
		for(int i=0;i<=mColMax;i++){
			cell_width_param[i] = 100;
		}
	}
}

/*
 * Serializable sheet model that keeps per-cell text, attribute codes, formulas, color strings and
 * text sizes in row-by-column arrays, plus column widths and row heights. Both constructors settle
 * mRowMax and mColMax first and then call init, which sizes every array from them and has
 * setCellData fill in defaults.
 */
package garronex.spreadsheet;

import java.io.Serializable;

public class SpreadSheetData implements Serializable {

	/**
	 *
	 * 列・行の可変幅と各セルの情報を配列で保有する
	 */

    public int status =SpreadSheetConst.satus_create;

    //セル幅
    public int[] cell_width;            //列幅配列
    public int[] cell_width_param;      //列幅パラメータ
    public int mPartColumn = SpreadSheetConst.mPartColumn;

    //セル高さ
    public int[] cell_height;           //行高さ配列

    //セルデータ
    public String[][] cell_data;        //セル内データ
    public int[][] cell_data_atr;       //セル内データ属性
    //セルの色
    public String[][] cell_color_floor; //セルカラー
    //セルの色
    public String[][] cell_color_floor_text;       //セル内文字カラー
    public int[][] cell_text_size;       //セル内文字サイズ
    //セルの数式
    public String[][] cell_formula;     //セル数式(単一)

    public int mColMax = SpreadSheetConst.mColMax;
    public int mRowMax = SpreadSheetConst.mRowMax;

    //カラー
    public String mColor_cell_line = SpreadSheetConst.mColor_cell_line;
    public String mColor_cell_label = SpreadSheetConst.mColor_cell_label;
    public String mColor_cell_label_text = SpreadSheetConst.mColor_cell_label_text;
    public String mColor_cell_label_select = SpreadSheetConst.mColor_cell_label_select;


    public SpreadSheetData(){
        init();
    }

    /**
     * The field initializers have already copied the global defaults; these assignments replace
     * them before init reads them, so the arrays get the requested size.
     */
    public SpreadSheetData(int row, int col){
        mRowMax = row;
        mColMax = col;
        init();
    }

    private void init(){
        //セル幅の初期化
        cell_width = new int[mColMax+1];
        // Width arrays hold one more entry than there are columns, and the height array one more
        // than rows; cell_width and cell_height are left at zero here.
        cell_width_param = new int[mColMax+1];
        //セル高さの初期化
        cell_height = new int[mRowMax+1];
        //セルカラー
        cell_color_floor = new String[mRowMax][mColMax];
        //セル内文字カラー
        cell_color_floor_text = new String[mRowMax][mColMax];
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
        // Each cell starts empty and typed as string, with the default colors and a text size of
        // 100.
        for(int i=0;i<mRowMax;i++){
            for(int j=0;j<mColMax;j++){
                cell_color_floor[i][j] = SpreadSheetConst.mColor_cell_floor;
                cell_color_floor_text[i][j] = SpreadSheetConst.mColor_cell_floor_text;
                cell_text_size[i][j] = 100;
                cell_data[i][j] = "";
                cell_formula[i][j] = "";
                cell_data_atr[i][j] = SpreadSheetConst.cell_atr_string;
            }
        }
        // The loop runs to mColMax inclusive, so the extra width entry also gets 100.
        for(int i=0;i<=mColMax;i++){
            cell_width_param[i] = 100;
        }
    }
}

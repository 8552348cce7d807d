/*
 * Turns a spreadsheet's cell grid into an AnalyticalData table, in one of two layouts chosen by
 * constructor overload. Row 0 gives column labels, and each column is scanned down from row 1 to
 * count its run of usable cells. Columns with at least one such cell are kept and copied into a
 * rows-by-columns double array. Shorter columns are padded with AnalyticalData.exclude_val to the
 * longest length. The pie-chart layout also takes the first non-empty column as row labels.
 */
package garronex.spreadsheet.statics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import garronex.com.toolbox.function;
import garronex.common.statics.data.AnalyticalData;
import garronex.spreadsheet.SpreadSheetConst;
import garronex.spreadsheet.Spread_SheetData01;

public class MakeAnalyticalData {

    /**
     * Built once in the constructor. It is null when the sheet has too few usable columns: none
     * for the general layout, fewer than two for the pie layout.
     */
    public AnalyticalData ad;

    /**
     * コンストラクタ
     * @param in 表計算データ
     */
    public MakeAnalyticalData(Spread_SheetData01 in) {

        ad = makeAnalyticalData(in);

    }

    /**
     * コンストラクタ（円グラフ用）
     * @param in 表計算データ
     */
    public MakeAnalyticalData(Spread_SheetData01 in, int neigher) {

        ad = makeAnalyticalData_circle(in);

    }

    /**
     * AnalyticalDataをファイルに保存
     * @param ctx
     */
    public void write(Context ctx) {

        ad.writeAnalyticalData(ctx);

    }

    /**
     * 円グラフ用の分析データ
     * 第１行が列のラベル、１列が行のラベルとして使う
     * @param in 表計算データ
     * @return 分析データ
     */
    private AnalyticalData makeAnalyticalData_circle(Spread_SheetData01 in) {

        // 列数
        int num_col = in.mColMax;

        // 使う列のカラム番号リスト１
        List<Integer> target_col = new ArrayList<Integer>();

        // 使う列の個数のリスト１
        List<Integer> target_num = new ArrayList<Integer>();

        // 列方向の最大データ数
        int col_max;

        // 行方向の最大データ数
        int row_max;

        // 汎用カウンタ
        int col;
        int row;
        int num;
        int idx;
        int row_idx;

        Log.v("makeAnalyticalData_circle", "num_col=" + num_col);

        // カラムループ（行のラベルを含むカラム）
        row_max = -99;
        // row_max starts below any real count, so the first kept column sets it; with nothing kept
        // the method returns before row_max is used.
        col_max = 0;
        // Picks the row-label column: the first column with a non-empty cell below the header,
        // numeric or not. The loop breaks without advancing col, so the next loop rechecks that
        // column and, if it is numeric, also takes it as the first series.
        for(col = 0; col < num_col; col++) {
            // カラムのデータの有り無しの検索（行のラベル用）
            num = searchData_label(in, col);

            // データが無いカラムはパス
            if(num < 2) continue;

            // シリーズが採用
            target_col.add(col);
            target_num.add(num);

            // 行の最大数を検索
            if(num > row_max) row_max = num;

            // 列の最大数を更新
            col_max++;

            // ラベル列と同じカラムから次のループを始める
            break;
        }

        // カラムループ
        for(; col < num_col; col++) {
            // カラムのデータの有り無しの検索
            num = searchData(in, col);

            // データが無いカラムはパス
            if(num < 2) continue;

            // シリーズが採用
            target_col.add(col);
            target_num.add(num);

            // 行の最大数を検索
            if(num > row_max) row_max = num;

            // 列の最大数を更新
            col_max++;
        }

        Log.v("makeAnalyticalData_circle", "col_max=" + col_max);
        // A label column plus at least one numeric series is required.
        if(col_max < 2) {
            // データ無し
            return null;
        }

        Log.v("makeAnalyticalData_circle", "row_max=" + row_max);

        // 仮の配列の作成
        String[] label_col = new String[col_max - 1];
        // Counts include the header row, and the first kept column holds labels. Example: a label
        // column of 4 cells (num 5) and one series of 3 numbers (num 4) give row_max 5, a 4-entry
        // label_row and a 4x1 dat2.
        String[] label_row = new String[row_max - 1];
        double[][] dat2 = new double[row_max - 1][col_max - 1];

        // カラムループ
        // 行のラベル（特別扱い）
        int col_idx = target_col.get(0);
        num = target_num.get(0);
        row = 0;
        // Copies label rows 1 to num-1; the next loop pads with "No data" up to row_max - 1
        // entries.
        for(idx = 1; idx < num; idx++) {
            label_row[row] = in.cell_data[idx][col_idx];
            row++;
        }
        // 不足分を'No data'で補充
        for(; idx < row_max; idx++) {
            label_row[row] = "No data";
            row++;
        }

        // カラムループ
        col = 0;
        // Starts at 1 to skip the label column; col is the output position.
        for(idx = 1; idx < col_max; idx++) {
            col_idx = target_col.get(idx);
            num = target_num.get(idx);

            // 列のラベルを作成
            label_col[col] = in.cell_data[0][col_idx];

            // 配列に展開
            row = 0;
            for(row_idx = 1; row_idx < num; row_idx++) {
                // searchData has already required attribute 100, a non-empty cell and
                // function.isNumber for these rows.
                dat2[row][col] = Double.parseDouble(in.cell_data[row_idx][col_idx]);
                row++;
            }

            // 不足分を除外値で補充
            for(; row_idx < row_max; row_idx++) {
                // In the example, the series fills rows 0 to 2 and row 3 gets exclude_val.
                dat2[row][col] = AnalyticalData.exclude_val;
                row++;
            }

            // 配列に
            col++;
        }

        return new AnalyticalData(
                col_max - 1,
                row_max - 1,
                true,
                true,
                label_col,
                label_row,
                dat2);
    }

    /**
     * 分析データ
     * 第１行が列のラベルとして使う
     * @param in 表計算データ
     * @return 分析データ
     */
    private AnalyticalData makeAnalyticalData(Spread_SheetData01 in) {

        // 列数
        int num_col = in.mColMax;

        // 使う列の判断フラグ
        boolean is_ok[] = new boolean[num_col];

        // 使う列の個数
        int num[] = new int[num_col];

        // 列方向の最大データ数
        int col_max;

        // 行方向の最大データ数
        int row_max;

        // 汎用カウンタ
        int col;
        int row;
        int idx;
        int idx_data;

        // カラムループ
        row_max = -99;
        col_max = 0;
        // Each column is tested on its own, with no label column; is_ok and num keep the result
        // for the copy pass.
        for(col = 0; col < num_col; col++) {
            // カラムのデータの有り無しの検索
            idx = searchData(in, col);
            // データが無いカラムはパス
            if(idx < 2) {
                is_ok[col] = false;
                continue;
            }
            is_ok[col] = true;
            num[col] = idx;

            // 行の最大数を検索
            if(idx > row_max) row_max = idx;

            // 列の最大数を更新
            col_max++;
        }
        if(col_max < 1) {
            // データ無し
            return null;
        }

        // 仮の配列の作成
        String[] label = new String[col_max];
        // Example: columns returning 4 and 6 give a 5x2 array, the first padded with two
        // exclude_val rows.
        double[][] dat2 = new double[row_max - 1][col_max];

        // カラムループ
        idx_data = 0;
        for(col = 0; col < num_col; col++) {
            // 使用カラム判定
            if(!is_ok[col]) continue;

            // データがあるカラム

            // 列のラベルを作成
            label[idx_data] = in.cell_data[0][col];

            // 配列に展開
            idx = num[col];
            row = 0;
            for(int row_idx = 1; row_idx < idx; row_idx++) {
                dat2[row][idx_data] = Double.parseDouble(in.cell_data[row_idx][col]);
                row++;
            }

            // 不足分を除外値で補充
            for(; row < row_max - 1; row++) {
                dat2[row][idx_data] = AnalyticalData.exclude_val;
            }

            // 配列に
            idx_data++;

        }

        // This layout has no row labels, so null is passed and the fourth argument is false.
        return new AnalyticalData(
                col_max,
                row_max - 1,
                true,
                false,
                label,
                null,
                dat2);

    }

    /**
     * 一つの列のデータ数を数える
     * @param in 表計算データ
     * @param col_idx 列番号
     * @return 一つの列のデータ数
     */
    private int searchData(Spread_SheetData01 in, int col_idx) {

        // 行数
        int num_row = in.mRowMax;

        // 数を数える 行カウンタ
        int row_idx;

        // 汎用
        int atr;

        // 行方向ループ
        for(row_idx = 1; row_idx < num_row; row_idx++) {
            // セルの属性
            atr = SpreadSheetConst.getCellAtr(in.cell_data_atr[row_idx][col_idx]);
            //数値属性
            String dat;
            // Stops at the first row without attribute 100, rejected by function.isNumber, or
            // empty. The result is one more than the count of numeric cells below the header, so
            // header, 12, 7, blank gives 3. If no row stops it, the result is mRowMax.
            dat = in.cell_data[row_idx][col_idx];
            if(atr != 100
                    || !function.isNumber(in.cell_data[row_idx][col_idx])
                    || dat.equals("")) {
                break;
            }
        }

        return row_idx;
    }

    /**
     * 一つの列のデータ数を数える（ラベル列用）
     * @param in 表計算データ
     * @param col_idx 列番号
     * @return 一つの列のデータ数
     */
    private int searchData_label(Spread_SheetData01 in, int col_idx) {

        // 行数
        int num_row = in.mRowMax;

        // 数を数える 行カウンタ
        int row_idx;

        // 行方向ループ
        for(row_idx = 1; row_idx < num_row; row_idx++) {
            // セルの属性
            SpreadSheetConst.getCellAtr(in.cell_data_atr[row_idx][col_idx]);
            String dat;
            dat = in.cell_data[row_idx][col_idx];
            // Only an empty cell ends the run, so text counts.
            if(dat.equals("")) {
                break;
            }
        }

        return row_idx;
    }

}

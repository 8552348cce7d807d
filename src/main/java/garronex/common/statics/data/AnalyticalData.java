/*
 * Holds a numeric table of rows by columns with optional row and column labels. It computes
 * per-column statistics, correlation and covariance matrices, a straight-line fit of one column on
 * another, and a multiple regression of column 0 on the other columns. It also saves and loads the
 * table as a CSV file. The calculations build on each other: the correlation matrix first fills
 * the per-column statistics, and the multiple regression first fills the correlation matrix, each
 * guarded by its own done-flag so it runs at most once per object. The straight-line fit and the
 * multiple regression both write the shared Rxy and partial_regression_coefficient fields, and the
 * CSV path and chosen regression columns are kept in one private SharedPreferences store.
 */
package garronex.common.statics.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;

import garronex.tool.csv.CSVLine;
import garronex.tool.csv.CSVTokenizer;

/**
 * Values live in vals[row][column]; a cell holding exclude_val (1.0e20) is shown blank by
 * getDisplayVals.
 */
public class AnalyticalData {

	// 動的データ
	public int					number_colum;	// 変数の数
	public int					number_row;
	public boolean				existence_colum_label;
	public boolean				existence_row_label;

	public String				file_pathname;
	public String[]				colum_labels;
	public String[]				row_labels;
	public double[][]			vals;

	// 静的メンバ変数(定数値)
	public static double		exclude_val 		= 1.0e20;
	public static double		exclude_val_limit	= 1.0e19;
	/**
	 * Width of each static_value row; the sv_ fields are column indexes into it, so
	 * static_value[col][sv_average] is the mean of column col.
	 */
	private int					number_static_value = 6;
	public int					sv_min = 0,
								sv_max = 1,
								sv_average = 2,
								sv_standard_deviation = 3,
								sv_sum = 4,
								sv_sum_squares = 5;

	// 静的メンバ変数(変数値)
	public	double[][]			static_value;

	/**
	 * number_colum by number_colum after the correlation matrix is built, but 2 by 2 after
	 * calc_least_squares_method.
	 */
	public	double[][]			Rxy;	// 相関係数
	/**
	 * Sample covariance, divided by number_row - 1.
	 */
	public	double[][]			Sxy;	// 共分散
	/**
	 * Largest count of digits after the decimal point seen by parseDouble, kept across every file
	 * read by this object.
	 */
	public	int					_ketta	= 0;

	// 計算済みフラグ
	private	boolean				calc_flg_01 = false;
	/**
	 * calc_flg_01 guards calc_StaticValue, calc_flg_02 the correlation matrix, calc_flg_03 the
	 * multiple regression and calc_flg_04 the straight-line fit; each result is computed from
	 * whatever vals holds at its first call.
	 */
	private	boolean				calc_flg_02 = false;
	public	boolean				calc_flg_03 = false;
	public	boolean				is_multiple_regression_analysis = false;
	private	boolean				calc_flg_04 = false;

	// 偏回帰係数
	public	double[]			partial_regression_coefficient = null;

	// アプリ管理用
	private String				AnalyticalData_key = "AnalyticalData_key";
	private String				AnalyticalData_file = "AnalyticalData_file.csv";

	///
	/// Constructor
	///
	public AnalyticalData() {
		initial();
	}
	/**
	 * Stores the given arrays by reference, so later changes the caller makes to v or the label
	 * arrays show up here; v must be at least r rows by c columns.
	 */
	public AnalyticalData(int c, int r, boolean el, boolean er,
							String[] clb, String[] rlb, double[][] v) {
		initial();

		// Parameter Copy
		number_colum = c;
		number_row = r;
		existence_colum_label = el;
		existence_row_label = er;
		colum_labels = clb;
		row_labels = rlb;

		vals = v;
		file_pathname = null;
	}

	/**
	 * Returns the value as text, or an empty string when it exceeds exclude_val_limit, so a stored
	 * 1.0e20 displays blank while 3.5 displays as "3.5".
	 */
	public String getDisplayVals(int row, int colum) {
		Double val = vals[row][colum];
		String ret = "";
		if (val > exclude_val_limit) {
		} else {
			ret = String.valueOf(val);
		}
		return ret;
	}

	///
	/// Initialize
	///
	private void initial() {
		calc_flg_01 = false;
		number_colum = 0;
		number_row = 0;
		existence_colum_label = false;
		existence_row_label = false;
		file_pathname = null;
		colum_labels = null;
		row_labels = null;
		vals = null;
	}

	///
	/// Multiple regression analysis
	///
	public boolean calc_multiple_regression_analysis() {
		// The result is cached by calc_flg_03, which is set even on failure; later calls
		// return the cached outcome held in is_multiple_regression_analysis.
		if (calc_flg_03) {
		} else {
			// Fills static_value, Sxy and Rxy; the regression itself reads only vals, so these
			// come out as companion results.
			calc_correlation_coefficient_matrix();
			int independent_variable_number = number_colum-1; // 目的変数は0列目と固定
			int datanum = number_row;
			double[] y = new double[datanum];
			// Column 0 of X is a constant 1.0, so b[0] comes out as the intercept and b[i] as the
			// coefficient of table column i.
			double[][] X = new double[datanum][independent_variable_number+1];
			partial_regression_coefficient = new double[independent_variable_number+1];
			// b aliases the field, so the solver's writes land directly in
			// partial_regression_coefficient.
			double[] b = partial_regression_coefficient;
			// Data を配列Xに転送する。
			for(int c=0; c<datanum; c++) {
				// Y
				X[c][0] = 1.0;
				y[c] = vals[c][0];

				for (int i=0; i<independent_variable_number; i++) {
					// X
					X[c][i+1] = vals[c][i+1];
				}
			}

			// Example: rows (y,x) = (2,1), (4,2), (6,3) give the normal equations 3b0 + 6b1 = 12
			// and 6b0 + 14b1 = 28, solved as b0 = 0, b1 = 2.
			int ret_code = multiple_regression(independent_variable_number,
							datanum,
							X,
							y,
							b,
							1.0e-10);
			calc_flg_03 = true;
			if (ret_code != 0) {
				is_multiple_regression_analysis = false;
				return false;
			} else {
				is_multiple_regression_analysis = true;
				return true;
			}
		}
		return is_multiple_regression_analysis;
	}
	/**
	 * Builds the normal equations (XᵀX)b = Xᵀy as a (k+1) by (k+2) augmented matrix w, solves them
	 * with gauss and copies the solution into b; returns 0 on success and 1 when gauss finds no
	 * usable pivot, leaving b untouched.
	 */
	private int multiple_regression(int k, int m,
						double[][] x, double[] y1, double[] b, double eps) {
		        /* De-clarations. */
        double[][] w = new double[k + 1][k + 2];
        double[] b0 = b;
        /* Scaler and Vectors. */
        int error_code, i, j;

        /* Normal equations. */
        for (i = 0; i < k + 1; i++) {
            for (j = 0; j < k + 1; j++) {
                w[i][j] = 0;
                for (int l = 0; l < m; l++)
                    w[i][j] += x[l][i] * x[l][j];
            }
        }
        // The extra column k+1 holds the right-hand side Xᵀy.
        for (i = 0; i < k + 1; i++) {
            w[i][k + 1] = 0;
            for (j = 0; j < m; j++)
                w[i][k + 1] += x[j][i] * y1[j];
        }
        /* Gaussian elemination. */
        error_code = gauss(w, k + 1, 1, eps);
        if (error_code == 0)
            for (i = 0; i < k + 1; i++) {
                b0[i] = w[i][k + 1];
            }
        else
            error_code = 1;
		return error_code;
	}
	/**
	 * Gauss-Jordan elimination with partial pivoting on an n by n+m augmented matrix, in place; on
	 * success columns n onward hold the solutions. Returns 1 as soon as a column's largest
	 * candidate pivot is below eps, leaving w partly reduced. Example n=1, m=1: w = [[2, 6]] is
	 * scaled to [[2, 3]], so the solution 3 sits in w[0][1].
	 */
	private int gauss(double[][] w, int n, int m, double eps) {
        /* De-clarations. */
        int i, j, k, ind, m1, n1;
        double y1, y2;

        /* Initialization. */
        ind = 0;
        n1 = n + m;

        /* Beginning of elimination loop. */
        for (i = 0; i < n && ind == 0; i++) {
            /* Pivoting. */
            y1 = 0;
            m1 = i + 1;
            j = i;
			int m2 = 0;
            // Picks the row at or below i with the largest absolute entry in column i, limiting
            // rounding error when dividing by the pivot.
            while (j < n) {
                y2 = Math.abs(w[j][i]);
                if (y1 < y2) {
                    y1 = y2;
                    m2 = j;
                }
                j++;
            }
            if (y1 < eps)
                ind = 1;
            else {
				// Exchange rows.
                for (j = i; j < n1; j++) {
					y1 = w[i][j];
					w[i][j] = w[m2][j];
					w[m2][j] = y1;
				}

                /* Scaling. */
                y1 = 1.0 / w[i][i];
                for (j = m1; j < n1; j++)
                    w[i][j] = y1 * w[i][j];

                /* Reduction. */
                j = 0;
                // Column i is cleared from every other row, above as well as below, which is why
                // no back-substitution follows.
                while (j < n) {
                    if (j != i)
                        for (k = m1; k < n1; k++)
                            w[j][k] -= w[j][i] * w[i][k];
					j++;
				}
			}
		}
        return ind;
	}

	//
	//	重回帰の計算結果から、従属変数を算出する。
	//
	public	double[] getDependVariable_multi_regression() {
		// Needs partial_regression_coefficient from a successful
		// calc_multiple_regression_analysis; gives one fitted value per row.
		double[] results = new double[number_row];

		for (int row=0; row<number_row; row++) {
			results[row] = getDependVariable_multi_regression(row);
		}
		return results;
	}
	/**
	 * Adds b[col]·vals[row][col] for columns 1 onward to the intercept, skipping column 0, the
	 * observed dependent value; b = {0, 2} and x = 3 give 6. The coefficient array needs at least
	 * number_colum entries.
	 */
	public	double getDependVariable_multi_regression(int row) {
		double value = partial_regression_coefficient[0];
		for (int col=1; col<number_colum; col++) {
			value += vals[row][col] * partial_regression_coefficient[col];
		}
		return value;
	}


	///
	/// Correlation coefficient matrix
	/// 相関係数行列
	///
	public void calc_correlation_coefficient_matrix() {
		if (calc_flg_02) {
		} else {
			// 計算準備
			calc_StaticValue();
			Sxy = new double[number_colum][number_colum];
			Rxy = new double[number_colum][number_colum];
			double[] sxx = new double[number_colum];
			// 偏差平方和
			for (int c1=0; c1<number_colum; c1++) {
				// Each column's own sum of squared deviations is computed once and reused for
				// every pair.
				sxx[c1]	= calc_xy_ave(c1, c1);
			}
			// 変数間の計算
			for (int c1=0; c1<number_colum; c1++) {
				Rxy[c1][c1] = 1.0;
				// Divides by number_row - 1, so the diagonal and the
				// off-diagonal values of Sxy use the same divisor.
				Sxy[c1][c1] = sxx[c1] / (number_row - 1);
				// Only the upper triangle is computed and each value is mirrored, since both
				// matrices are symmetric; a column with no spread gives 0/0, which is NaN.
				for (int c2=c1+1; c2<number_colum; c2++) {
					double xy	= calc_xy_ave(c1, c2);
					double xx	= sxx[c1];
					double yy	= sxx[c2];
					double r	= xy / (Math.sqrt(xx) * Math.sqrt(yy));
					Rxy[c1][c2] = r;
					Rxy[c2][c1] = r;
					double sxy	= xy / (number_row - 1);
					Sxy[c1][c2]	= sxy;
					Sxy[c2][c1]	= sxy;
				}
			}
			calc_flg_02 = true;

		}
	}

	/**
	 * Fits col_y = a·col_x + b from column sums and returns {a, b, R}. For points (1,2), (2,4),
	 * (3,6): n=3, Σx²=14, Σx=6, Σy=12, Σxy=28 give denominator 42 − 36 = 6, a = (84 − 72)/6 = 2
	 * and b = (168 − 168)/6 = 0. Results go into Rxy and partial_regression_coefficient as [0]
	 * intercept, [1] slope.
	 */
	public double[] calc_least_squares_method(int col_x, int col_y) {
		double a, b, R;
		// Once calc_flg_04 is set, a, b and R are read back from the shared fields rather than
		// recomputed.
		if (calc_flg_04) {
			a = partial_regression_coefficient[1];
			b = partial_regression_coefficient[0];
			R = Rxy[1][0];
		} else {
			calc_StaticValue();

			double d	= static_value[col_y][sv_sum_squares];
			double B	= static_value[col_x][sv_sum_squares];
			double C	= static_value[col_y][sv_sum];
			double D	= calc_xy(col_x, col_y);
			double E	= static_value[col_x][sv_sum];
			// 回帰係数（傾き a, 切片 b）
			double  x	= number_row * B - E*E;
			a	= (number_row * D - C*E) / x;
			b	= (B * C - D*E) / x;

			// 相関係数
			double xy	= calc_xy_ave(col_x, col_y);
			double xx	= calc_xy_ave(col_x, col_x);
			double yy	= calc_xy_ave(col_y, col_y);
			R	= xy / (Math.sqrt(xx) * Math.sqrt(yy));
			Rxy = new double[2][2];
			Rxy[0][0] = 1.0;
			Rxy[1][1] = 1.0;
			Rxy[1][0] = R;
			Rxy[0][1] = R;
			partial_regression_coefficient = new double[2];
			partial_regression_coefficient[0] = b;
			partial_regression_coefficient[1] = a;

			calc_flg_04 = true;
		}
		return new double[]{a, b, R};
	}
	// 変数間の偏差積和
	private double calc_xy_ave(int col_x, int col_y) {
		// A sum, not a mean, of products of deviations from each column's mean; static_value must
		// already be filled. With col_x == col_y it is the sum of squared deviations.
		double total = 0.0;
		for (int i=0; i<number_row; i++) {
			total	+= (vals[i][col_x] - static_value[col_x][sv_average])
						* (vals[i][col_y] - static_value[col_y][sv_average]);
		}
		return total;
	}
	// 変数間の積和
	private double calc_xy(int col_x, int col_y) {
		// Raw sum of products Σx·y, with no means removed.
		double total = 0.0;
		for (int i=0; i<number_row; i++) {
			total	+= vals[i][col_x]  * vals[i][col_y];
		}
		return total;
	}

	///
	/// calc_StaticValue
	///
	public void calc_StaticValue() {
		if (calc_flg_01) {
		} else {
			static_value	= new double[number_colum][number_static_value];
			// 変数分の計算を行う。
			for (int col=0; col<number_colum; col++) {
				static_value[col] = calc_StaticValue(col);
			}
			calc_flg_01 = true;
		}
	}
	private double[] calc_StaticValue(int colum) {
		double[] result	= new double[number_static_value];
		// min and max start at opposite extremes so the first row replaces both; with no rows they
		// stay there and the mean becomes 0/0, NaN.
		double	max	= -1e20,
				min	= 1e20,
				total	= 0.0,
				total2	= 0.0,
				ave		= 0.0;
		for (int i=0; i<number_row; i++) {
			double v = vals[i][colum];
			if (v > max) {
				max = v;
			}
			if (v < min) {
				min = v;
			}
			total	+= v;
			total2	+= v*v;
		}
		result[sv_min] = min;
		result[sv_max] = max;
		result[sv_average]
				= ave = total / number_row;
		// 分散
		double	st	= total2 - 2*ave*total + ave*ave*number_row;
				// Σv² − 2·ave·Σv + n·ave² equals Σ(v − ave)², divided by n − 1 for the sample
				// variance; values 1, 2, 3 give 14 − 24 + 12 = 2, then 2/2 = 1, a standard
				// deviation of 1. With one row the divisor is zero.
				st /= number_row - 1.0;
		// 標準偏差
		result[sv_standard_deviation]
				= Math.sqrt(st);
		result[sv_sum] = total;
		result[sv_sum_squares] = total2;

		return result;
	}

	///
	/// Regression Information
	///
	//
	// 回帰分析情報を書き込む
	//
	public void writeRegressionInfo(Context ctx, int col_x, int col_y) {
		// commit writes synchronously before returning, so a following readRegressionInfo sees the
		// new columns.
		SharedPreferences Data = ctx.getSharedPreferences(
									AnalyticalData_key, Context.MODE_PRIVATE );
		SharedPreferences.Editor ed = Data.edit();
		// 直線回帰のカラム　X, Y
		ed.putInt("Regression_col_x", col_x);
		ed.putInt("Regression_col_y", col_y);
		// 書き込み
		ed.commit();
	}
	public void writeRegressionInfo(Context ctx, int[] col) {
		// col must hold at least two entries, x column first.
		writeRegressionInfo(ctx, col[0], col[1]);
	}
	//
	// 回帰分析情報を読み込む
	//
	public int[] readRegressionInfo(Context ctx) {
		SharedPreferences Data = ctx.getSharedPreferences(
									AnalyticalData_key, Context.MODE_PRIVATE );
		// 直線回帰のカラム　X, Y
		int col_x = Data.getInt("Regression_col_x", -1);
		int col_y = Data.getInt("Regression_col_y", -1);
		return new int[] {col_x, col_y};
	}

	///
	///
	/// Data Manager
	///
	public void writeAnalyticalData(Context ctx) {
		// The CSV goes to the app's private files directory, then its absolute path is recorded
		// under "fname", whatever writeData returns.
		File file = new File(ctx.getFilesDir(), AnalyticalData_file);
		String fname = file.getAbsolutePath();
		// File書き込み
		writeData(fname);

		SharedPreferences Data = ctx.getSharedPreferences(
								AnalyticalData_key, Context.MODE_PRIVATE );

		// Preferences書き込み
		SharedPreferences.Editor ed = Data.edit();
		ed.putString("fname", fname);
		ed.commit();
	}

	//
	// ファイル読み込み
	//
	public void readAnalyticalData(Context ctx) {
		// Loads the table from the path last recorded by writeAnalyticalData.
		SharedPreferences Data = ctx.getSharedPreferences(
									AnalyticalData_key, Context.MODE_PRIVATE );
		String fname = Data.getString("fname", "");
		readData(fname);
	}
	/**
	 * Reads a line of four integers (columns, rows, column-label flag, row-label flag), an
	 * optional label line, then one line per row with an optional leading row label. Returns false
	 * if the file is absent or any read or parse fails; fields assigned before a failure keep
	 * their new values.
	 */
	private boolean readData(String fname) {
		try {
			File file = new File(fname);
			if (file.exists() == false) return false;

			BufferedReader br
					= new BufferedReader(
						new InputStreamReader(
							new FileInputStream(file), "UTF-8"));

			//
			// データの格納数を初期化する
			//
			int[] params = readX_Integer(br, 4);

			number_colum = params[0];
			number_row = params[1];
			existence_colum_label = judgeFlag(params[2]);
			existence_row_label = judgeFlag(params[3]);
			int num_cols = number_colum; // CSVでのレコード幅
			// A row label adds a leading field, so 3 columns with row labels make 4 fields per
			// line.
			if (existence_row_label) num_cols++;

			//
			// 変数名等を入力する
			//
			if (existence_colum_label) {
				if (existence_row_label) {
					// The header's first field sits above the row-label column and carries no
					// label, so it is dropped.
					colum_labels =
						removeFirstData(readX_String(br, num_cols)); // dummy data
				} else {
					colum_labels = readX_String(br, num_cols);
				}
			}
			if (existence_row_label) {
				row_labels = new String[number_row];
			}

			//
			// メモリを確保する
			//
			vals = new double[number_row][number_colum];

			//
			// データ読み込み
			//
			String[] rec = new String[num_cols];
			for (int line=0; line<number_row; line++) {
				// One buffer is refilled per line; row_labels keeps references to the strings
				// themselves, so refilling rec does not change stored labels.
				readX_String(br, num_cols, rec);
				int c=0;
				if (existence_row_label) {
					row_labels[line] = rec[c++];
					for (c=0; c<number_colum; c++) {
						// Values start one field later, after the row label.
						vals[line][c] = parseDouble(rec[c+1]);
					}
				} else {
					for (c=0; c<number_colum; c++) {
						vals[line][c] = parseDouble(rec[c]);
					}
				}
			}
			br.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}
	//
	// 小数点以下の桁数を数える。
	//
	private double parseDouble(String in) {
		int len = in.length();
		int pos = in.indexOf(".");
		double val = Double.parseDouble(in);
		// The padding of a short column ("1.0E20") is no value, so its digits are not counted.
		if (pos >= 0 && val <= exclude_val_limit) {
			// Characters after the first '.', e.g. "12.345" has length 6 and '.' at 2, giving 6 −
			// 3 = 3 digits.
			int ketta = (len-(pos+1));
			if (ketta > _ketta)
				_ketta = ketta;
		}
		return val;
	}
	//
	// 配列の0番目のデータを削除する（ダミーデータの削除）
	//
	private String[] removeFirstData(String[] org) {
		// Copies all but element 0; an empty array makes the new size −1, which throws
		// NegativeArraySizeException.
		int size = org.length;
		String[] dst = new String[size-1];
		for (int i=1; i<size; i++) {
			dst[i-1] = org[i];
		}
		return dst;
	}
	//
	// int->boolean
	//
	private boolean judgeFlag(int val) {
		// Any positive number means true, matching the 1 and 0 that convertFlag writes.
		return (val > 0) ? true : false;
	}
	//
	// boolean->int
	//
	private int convertFlag(boolean flg) {
		return (flg) ? 1 : 0;
	}

	private int[] readX_Integer(BufferedReader br, int rowmax) throws IOException {
		int[] dat	= new int[rowmax];
		readX_Integer(br, rowmax, dat);
		return dat;
	}
	/**
	 * Consumes exactly one line and parses its first rowmax fields as ints; further fields are
	 * ignored.
	 */
	private void readX_Integer(BufferedReader br, int rowmax, int[] dat) throws IOException {
		String line	= br.readLine();
		CSVTokenizer st	= new CSVTokenizer(line);
		for (int row=0; row<rowmax; row++) {
			st.hasMoreTokens();
			dat[row]	= Integer.parseInt(st.nextToken());
		}
	}
	private String[] readX_String(BufferedReader br, int rowmax) throws IOException {
		String[] dat	= new String[rowmax];
		readX_String(br, rowmax, dat);
		return dat;
	}
	/**
	 * Fills the caller's array so readData can reuse one buffer; one line per call.
	 */
	private void readX_String(BufferedReader br, int rowmax, String[] dat) throws IOException {
		String line	= br.readLine();
		CSVTokenizer st	= new CSVTokenizer(line);
		for (int row=0; row<rowmax; row++) {
			st.hasMoreTokens();
			dat[row]	= st.nextToken();
		}
	}
	//
	// ファイルに書き込み
	//
	public boolean writeData(String path) {
		// FileOutputStream replaces any earlier file at path; the layout written here is the one
		// readData expects.
		try {
			//Write
			File file = new File(path);
			BufferedWriter out
					= new BufferedWriter(
						new OutputStreamWriter(
							new FileOutputStream(file), "UTF-8"));

			//
			// データの格納数を書き込む
			//
			int[] params = {number_colum,
							number_row,
							convertFlag(existence_colum_label),
							convertFlag(existence_row_label)};
			// The counts line comes first because readData needs them before anything else.
			writeX_Integer(out, 4, params);
			int num_cols = number_colum; // CSVでのレコード幅
			if (existence_row_label) num_cols++;

			//
			// 変数名等を書き込む
			//
			String[] rec = new String[num_cols];
			if (existence_colum_label) {
				if (existence_row_label) {
					// Placeholder above the row-label column, dropped by removeFirstData when
					// reading.
					rec[0] = "dmy";
					for (int c=1; c<num_cols; c++) {
						rec[c] = colum_labels[c-1];
					}
				} else {
					for (int c=0; c<num_cols; c++) {
						rec[c] = colum_labels[c];
					}
				}
				writeX_String(out, num_cols, rec);
			}

			//
			// データ書き込み
			//
			for (int line=0; line<number_row; line++) {
				int c=0;
				if (existence_row_label) {
					rec[c++] = row_labels[line];
					for (c=0; c<number_colum; c++) {
						// An excluded value is written as "1.0E20", which parseDouble reads back
						// above exclude_val_limit.
						rec[c+1] = String.valueOf(vals[line][c]);
					}
				} else {
					for (c=0; c<number_colum; c++) {
						rec[c] = String.valueOf(vals[line][c]);
					}
				}
				writeX_String(out, num_cols, rec);
			}
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Writes one CSV line followed by the platform line separator.
	 */
	private static void writeX_Integer(BufferedWriter out, int rowmax, int[] dat) throws IOException {
		CSVLine line = new CSVLine();
		for (int row=0; row<rowmax; row++) {
			line.addItem(String.valueOf(dat[row]), false);
		}
		out.write( line.getLine() );
		out.newLine();
	}
	private static void writeX_String(BufferedWriter out, int rowmax, String[] dat) throws IOException {
		CSVLine line = new CSVLine();
		for (int row=0; row<rowmax; row++) {
			line.addItem(dat[row], true);
		}
		out.write( line.getLine() );
		out.newLine();
	}

}

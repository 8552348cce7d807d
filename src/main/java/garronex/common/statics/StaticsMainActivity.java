/*
 * Reads tabular analytical data once when the activity is created and shows it in a DataTableView,
 * redrawing it on each resume. The options menu lets the user pick columns for correlation, simple
 * regression or multiple regression. Each choice copies the selected columns into a smaller data
 * set and starts the matching analysis activity. The two static fields are the only hand-off: the
 * launched activities get an Intent with no extras, so the subset reaches them through
 * AnalyticalData_2.
 */
package garronex.common.statics;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import garronex.com.toolbox.function;
import garronex.common.statics.correlation.CorrelationMainActivity;
import garronex.common.statics.data.AnalyticalData;
import garronex.common.statics.multi_regression.MultiRegressionMainActivity;
import garronex.common.statics.regression.DataTableView;
import garronex.common.statics.regression.RegressionMainActivity;

public class StaticsMainActivity extends SherlockFragmentActivity {

	private DataTableView mGV;

	/**
	 * Static so other activities can read them without extras; AnalyticalData_2 is overwritten on
	 * every successful menu analysis.
	 */
	public static AnalyticalData AnalyticalData_org;
	public static AnalyticalData AnalyticalData_2;
	public static int[] regression_cols = new int[] { 1, 0 };

	public ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so that the inflated views
		// pick it up.
		setTheme(R.style.Theme_Sherlock);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(function.setLayout(//
				this, //
				R.layout.statics_main_activity_spreadsheet, //
				new int[] { R.layout.statics_main_activity_spreadsheet_free }, //
				new String[] { "garronex.spreadsheet_trial" }));

		// Sherlock ActionBar ===============================================
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.regression_mes_07);

		// Runs only on creation, so the data is loaded once per activity instance; later resumes
		// just rebind and redraw it.
		initProcess();
	}

	@Override
	public void onResume() {
		super.onResume();
		execProcess();
	}

	@Override
	public void onPause() {
		super.onPause();
		endProcess();
	}

	private void initProcess() {

		TextView tv = (TextView) findViewById(R.id.message_text);
		tv.setText(getString(R.string.regression_mes_11));

		// 統計情報読み取りと表示 ---------------------------------------------------
		AnalyticalData_org = new AnalyticalData();
		AnalyticalData_org.readAnalyticalData(this);
		mGV = (DataTableView) findViewById(R.id.graph_view);

	}

	private void execProcess() {
		mGV.setParam(AnalyticalData_org, 2);
		mGV.invalidate();
	}

	private void endProcess() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inMenu = getSupportMenuInflater();

		inMenu.inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.statics_correlation_matrix) {
			exec_correlation_matrix();
		} else if (id == R.id.statics_regression) {
			exec_regression();
		} else if (id == R.id.statics_multi_regression) {
			exec_multi_regression();
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	private void exec_multi_regression() {
		int[] cols = mGV.get_select_colm_for_multi_regression();
		// A null column array means the view holds no usable selection for this analysis, so a
		// message is shown and nothing is started.
		if (cols == null) {
			Toast.makeText(this, getString(R.string.regression_mes_052),
					Toast.LENGTH_LONG).show();
		} else {
			AnalyticalData_2 = MakeAnalyticalData1(cols);

			Intent intent = new Intent(this, MultiRegressionMainActivity.class);
			startActivity(intent);
		}
	}

	private void exec_correlation_matrix() {
		int[] cols = mGV.get_select_colm_for_correlation_matrix();
		if (cols == null) {
			Toast.makeText(this, getString(R.string.regression_mes_051),
					Toast.LENGTH_LONG).show();
		} else {
			AnalyticalData_2 = MakeAnalyticalData1(cols);

			Intent intent = new Intent(this, CorrelationMainActivity.class);
			startActivity(intent);
		}
	}

	private AnalyticalData MakeAnalyticalData1(int[] target_cols) {

		int col_max = target_cols.length;

		// 空白セルが選択されていたら、その行までにする。
		int row_min = AnalyticalData_org.number_row;
		int col, row;

		for (int c = 0; c < col_max; c++) {
			col = target_cols[c];
			
			// Stops at the first value above exclude_val_limit in each column. Example: with 10
			// rows, if column A first exceeds the limit at row 6 and column B at row 4, row_min
			// becomes 4 and only rows 0 to 3 are copied.
			for (row = 0; row < AnalyticalData_org.number_row; row++) {
				if (AnalyticalData_org.vals[row][col] > AnalyticalData.exclude_val_limit) {
					if (row_min > row)
						row_min = row;
					break;
				}
			}
		}

		String[] label = new String[col_max];
		// With row_min of zero this is an empty data set, which still gets stored and passed on.
		double[][] dat = new double[row_min][col_max];

		for (int c = 0; c < col_max; c++) {
			col = target_cols[c];
			label[c] = AnalyticalData_org.colum_labels[col];
			for (row = 0; row < row_min; row++) {
				dat[row][c] = AnalyticalData_org.vals[row][col];
			}

		}

		// Labels come from the original columns in selection order, so column c of the result
		// matches target_cols[c].
		return new AnalyticalData(col_max, row_min, //
				true, false, //
				label, null, dat);
	}

	private void exec_regression() {
		int[] cols = mGV.get_select_colm_for_regression();
		if (cols == null) {
			Toast.makeText(this, getString(R.string.regression_mes_05),
					Toast.LENGTH_LONG).show();
		} else {
			AnalyticalData_2 = MakeAnalyticalData1(cols);

			Intent intent = new Intent(this, RegressionMainActivity.class);
			startActivity(intent);
		}
	}

}

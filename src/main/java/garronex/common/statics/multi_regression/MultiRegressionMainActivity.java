/*
 * Runs a multiple regression on the shared data set StaticsMainActivity.AnalyticalData_2 once, in
 * onCreate. From it, it builds the static two-column observed/predicted set and fits a line to
 * that set. Three tab panes share the screen. onResume hands both data sets to the statistics view
 * and the first one to the simulator on every resume. Choosing a tab only changes which pane is
 * visible; nothing is computed again.
 */
package garronex.common.statics.multi_regression;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import garronex.com.toolbox.function;
import garronex.common.statics.R;
import garronex.common.statics.StaticsMainActivity;
import garronex.common.statics.correlation.CorrelationMatrixView;
import garronex.common.statics.data.AnalyticalData;

/**
 * Multiple regression of StaticsMainActivity.AnalyticalData_2 (column 0 = dependent variable):
 * a statistics tab, the what-if simulator and the observed-vs-predicted graph
 * (MultiRegressionFragment3), one shown at a time.
 */
public class MultiRegressionMainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/** Observed (column 0) and predicted (column 1) dependent variable; MultiRegressionFragment3 reads it. */
	public static AnalyticalData AnalyticalData_prediction;

	private CorrelationMatrixView mGV;
	private MultiRegressionGraphView mSV;
	private View graph_frame;

	public ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView, so the views inflated below
		// take it; the soft keyboard stays hidden on this screen.
		setTheme(R.style.Theme_Sherlock);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		// The layout set here must contain the three ids looked up below; a missing one leaves its
		// field null, and onResume or onTabSelected then throws.
		setContentView(function.setLayout(//
				this, //
				R.layout.multi_regression_main_activity_spreadsheet, //
				new int[] { R.layout.multi_regression_main_activity_spreadsheet_free }, //
				new String[] { "garronex.spreadsheet_trial" }));

		// The coefficients and the prediction data are made before any fragment resumes.
		AnalyticalData ad = StaticsMainActivity.AnalyticalData_2;
		ad.calc_multiple_regression_analysis();
		// One row per observation, two columns: 10 observations give a 10 by 2 array, with
		// v[row][0] copied from the observed dependent column and v[row][1] computed from the
		// fitted equation for that row.
		double[][] v = new double[ad.number_row][2];
		for (int row = 0; row < ad.number_row; row++) {
			v[row][0] = ad.vals[row][0];
			v[row][1] = ad.getDependVariable_multi_regression(row);
		}
		// The columns are labelled with the dependent variable's own label and the localized
		// "predicted" string.
		AnalyticalData_prediction = new AnalyticalData(2, ad.number_row, true, false,
				new String[] { ad.colum_labels[0], getString(R.string.regression_predicted) }, null, v);
		// The line between the predicted and observed columns is fitted here, with the
		// coefficients, so both exist before the graph fragment is created below.
		AnalyticalData_prediction.calc_least_squares_method(1, 0);

		mGV = (CorrelationMatrixView) findViewById(R.id.regression_statics_view);
		mSV = (MultiRegressionGraphView) findViewById(R.id.regression_simulation_view);
		graph_frame = findViewById(R.id.regression_graph_frame);
		// Only on a fresh start: after a recreation the fragment manager restores the fragment it
		// already holds, and a second add would put another copy in the frame.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.regression_graph_frame, new MultiRegressionFragment3()).commit();
		}

		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.menu_01_3);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it and calls onTabSelected, which uses mGV, mSV and
		// graph_frame, so the lookups above must run first.
		actionBar.addTab(actionBar.newTab().setText(R.string.regression_tab_statics).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.regression_tab_simulation).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.regression_tab_graph).setTabListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the views take whatever the static data sets hold at that
		// moment.
		mGV.setParam(StaticsMainActivity.AnalyticalData_2, AnalyticalData_prediction);
		mGV.invalidate();
		mSV.setParam(StaticsMainActivity.AnalyticalData_2);
		mSV.invalidate();
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Positions follow the order of the addTab calls, 0 statistics, 1 simulation, 2 graph;
		// reordering the tabs means changing these tests too.
		int position = tab.getPosition();
		mGV.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		mSV.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		graph_frame.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home button closes this screen and returns to the one below it.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}

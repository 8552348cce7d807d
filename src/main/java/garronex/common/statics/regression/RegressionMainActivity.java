/*
 * Fits a simple least-squares line to the shared data set StaticsMainActivity.AnalyticalData_2, on
 * the two columns named by StaticsMainActivity.regression_cols. It then shows either the
 * statistics view or the graph fragment, one per tab. The fit is done once in onCreate and kept in
 * the shared data set. onResume passes that set to the statistics view on every resume, and the
 * tab listener only switches which pane is visible.
 */
package garronex.common.statics.regression;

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

/**
 * Simple regression of StaticsMainActivity.AnalyticalData_2 (column 0 = Y, column 1 = X): a
 * statistics tab and the graph tab (RegressionFragment3), one shown at a time.
 */
public class RegressionMainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	private CorrelationMatrixView mGV;
	private View graph_frame;

	public ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView, so the inflated views take
		// it; the soft keyboard stays hidden.
		setTheme(R.style.Theme_Sherlock);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		// The layout chosen here must contain regression_statics_view and regression_graph_frame;
		// a missing one leaves a null field that onResume or onTabSelected dereferences.
		setContentView(function.setLayout(//
				this, //
				R.layout.regression_main_activity_spreadsheet, //
				new int[] { R.layout.regression_main_activity_spreadsheet_free }, //
				new String[] { "garronex.spreadsheet_trial" }));

		// RegressionFragment3 reads the coefficients before its GraphView computes them, so they
		// are computed here, before any fragment resumes.
		StaticsMainActivity.AnalyticalData_2.calc_least_squares_method(
				StaticsMainActivity.regression_cols[0], StaticsMainActivity.regression_cols[1]);

		mGV = (CorrelationMatrixView) findViewById(R.id.regression_statics_view);
		graph_frame = findViewById(R.id.regression_graph_frame);
		// Only on a fresh start; after a recreation the restored fragment is already in the frame,
		// and adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.regression_graph_frame, new RegressionFragment3()).commit();
		}

		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.menu_01_2);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it and calls onTabSelected, which uses mGV and graph_frame,
		// so both are looked up above first.
		actionBar.addTab(actionBar.newTab().setText(R.string.regression_tab_statics).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.regression_tab_graph).setTabListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, so the view reads the shared data set as it stands on return
		// from any other screen.
		mGV.setParam(StaticsMainActivity.AnalyticalData_2, 2);
		mGV.invalidate();
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Position 0 is the statistics tab and 1 the graph tab, in the order the tabs were added.
		int position = tab.getPosition();
		mGV.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		graph_frame.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home button closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}

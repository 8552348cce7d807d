/*
 * Screen fragment that shows the regression graph with a header naming the x and y columns and a
 * footer holding the fitted formula as text. onCreateView inflates the layout and looks up the
 * GraphView and two TextViews. Each onResume then reads the shared data and column choice from
 * static fields of StaticsMainActivity, fills GraphConst.header and GraphConst.footer, and hands
 * the same data to the GraphView. Those statics must be set before the fragment resumes.
 */
package garronex.common.statics.regression;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import garronex.com.toolbox.function;
import garronex.common.statics.R;
import garronex.common.statics.StaticsMainActivity;
import garronex.common.statics.data.AnalyticalData;

public class RegressionFragment3 extends SherlockFragment {

	private TextView graph_header, graph_variables;

	private GraphView mGV;

	public RegressionFragment3(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The layout id comes from function.setLayout, given the spreadsheet layout, an alternative
	 * layout list and a name list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
        取得したLayoutID(int)を渡して、Layoutを決めます。
         */
		View rootView = inflater.inflate(function.setLayout(
                super.getActivity().getApplicationContext(),
                R.layout.regression_fragment_03_spreadsheet,
                new int[]{R.layout.regression_fragment_03_spreadsheet_free},
                new String[]{"garronex.spreadsheet_trial"}),
                container, false);

		initProcess(rootView);

		return rootView;

	}


	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

	}

	@Override
	public void onStart() {
		super.onStart();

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

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}


	private void initProcess(View rootView) {

		mGV = (GraphView) rootView.findViewById(R.id.graph_view);

		graph_header = (TextView) rootView.findViewById(R.id.graph_header);

		graph_variables = (TextView) rootView.findViewById(R.id.graph_variables);

	}


	/**
	 * Runs on every resume, so the header, formula and graph follow the current static selection
	 * each time the screen returns.
	 */
	private void execProcess() {

		AnalyticalData base_data = StaticsMainActivity.AnalyticalData_2;
		int col_x = StaticsMainActivity.regression_cols[0];
		int col_y = StaticsMainActivity.regression_cols[1];

		GraphConst.header = new StringBuilder().append(getResources().getString(R.string.regression_mes_09)).append("(")
				.append(base_data.colum_labels[col_x]).append(")  vs   ").append(getResources().getString(R.string.regression_mes_10)).append("(")
				.append(base_data.colum_labels[col_y]).append(")").toString();

		GraphConst.footer = makeFormula();

		graph_header.setText(GraphConst.header);

		graph_variables.setText(GraphConst.footer);


		// setParam also replaces GraphConst.header; the header TextView has already received the
		// text built above.
		mGV.setParam(StaticsMainActivity.AnalyticalData_2, StaticsMainActivity.regression_cols[0], StaticsMainActivity.regression_cols[1]);
		mGV.invalidate();

	}

	/**
	 * Column 0 is written as the Y term with its coefficient as the constant; each later column
	 * adds coefficient × label. Example: coefficients 1.5 and −0.25 for columns A and B give
	 * "(A)(Y) = ＋1.50 － 0.25 × (B)(X) ".
	 */
	private String makeFormula() {

		AnalyticalData base_data = StaticsMainActivity.AnalyticalData_2;
		int size = base_data.number_colum;
		int col = 0;
		double val = base_data.partial_regression_coefficient[col];
		String text = "(" + base_data.colum_labels[col] + ")(Y)" + " = " + getSign(val) + String.format("%.2f", Math.abs(val));
		col++;
		for (; col < size; col++) {
			val = base_data.partial_regression_coefficient[col];
			text = new StringBuilder().append(text).append(getSign(val)).append(String.format("%.2f", Math.abs(val))).append(" × ").append("(")
					.append(base_data.colum_labels[col]).append(")(X) ").toString();
		}

		return text;

	}

	/**
	 * Only strictly positive values get the plus sign; zero gets the minus sign and prints as
	 * 0.00.
	 */
	private String getSign(double val) {

		return (val > 0) ? "＋" : " － ";
	}


	private void endProcess() {

	}


}

/*
 * Shows the fitted multiple-regression formula and a graph of the prediction data on a fragment
 * page. onCreateView inflates the layout and caches the graph view and two text views. Each
 * onResume then reads the shared prediction data, puts a header and the built formula into
 * GraphConst and the text views, and redraws the GraphView.
 */
package garronex.common.statics.multi_regression;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import garronex.com.toolbox.function;
import garronex.common.statics.R;
import garronex.common.statics.data.AnalyticalData;
import garronex.common.statics.regression.GraphConst;
import garronex.common.statics.regression.GraphView;

public class MultiRegressionFragment3 extends SherlockFragment
{
	private GraphView mGV = null;
	private TextView graph_header;
	private TextView graph_variables;
	
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout id comes from function.setLayout, given the main spreadsheet layout, one
		// alternative layout and a key string. The view is not attached here because the fragment
		// manager adds it.
		View rootView = inflater.inflate(
				function.setLayout(super.getActivity().getApplicationContext(),
					R.layout.regression_fragment_03_spreadsheet,
					new int[]{ R.layout.regression_fragment_03_spreadsheet_free },
					new String[]{ "garronex.spreadsheet_trial" }),
				container,
				false);
		initProcess(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		execProcess();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		endProcess();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	// ===================================================================
	
	private void initProcess( View rootView)
	{
		mGV = (GraphView)rootView.findViewById(R.id.graph_view);
		graph_header = (TextView)rootView.findViewById(R.id.graph_header);
		graph_variables = (TextView)rootView.findViewById(R.id.graph_variables);
	}
	
	private void execProcess()
	{
		// The data are read again on every resume, so changes made elsewhere to this static field
		// appear when the page comes back.
		AnalyticalData base_data = MultiRegressionMainActivity.AnalyticalData_prediction;
		
		// GraphView::setParam
		int col_x = 1;
		int col_y = 0;
		GraphConst.header = getResources().getString(R.string.regression_mes_18);
		GraphConst.footer = makeFormula(base_data);
		graph_header.setText(GraphConst.header);
		graph_variables.setText(GraphConst.footer);
		
		// invalidate schedules onDraw so the graph is drawn from the new data.
		mGV.setParam( base_data, col_x, col_y);
		mGV.invalidate();
	}
	
	private void endProcess()
	{
		
	}
	
	/**
	 * Column 0's coefficient is the constant term, and each later column adds a signed coefficient
	 * times its label. Coefficients [1.5, -0.25] with labels [A, B] give "(A)(Y) = ＋1.50 － 0.25 ×
	 * (B)(X) ". Index 0 is read before the loop, so the arrays need at least one entry.
	 */
	private String makeFormula( AnalyticalData base_data)
	{
		int size = base_data.number_colum;
		String text;
		double val;
		
		int col = 0;
		{
			val = base_data.partial_regression_coefficient[col];
			text = "(" + base_data.colum_labels[col] + ")(Y) = "
					+ getSign(val) + String.format("%.2f", Math.abs(val));
		}
		
		for ( col++; col < size; col++)
		{
			val = base_data.partial_regression_coefficient[col];
			text += getSign(val) + String.format("%.2f", Math.abs(val))+ " \u00D7 " + "(" + base_data.colum_labels[col] + ")(X) ";
		}
		
		return text;
	}
	
	/**
	 * Only values above zero get the plus sign, and zero gets the minus. Callers print the
	 * absolute value, so the sign never appears twice.
	 */
	private String getSign( double val)
	{
		return (val>0)? "＋" : " － ";
	}

}

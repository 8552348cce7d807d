/*
 * Shows the loaded data table, lets the user pick columns and opens a line graph or a circle graph
 * screen from the options menu. The graph type read in onCreate fixes the message, the title and
 * the value passed to the table view. Data are read once in onCreate and given to the view again
 * on every resume. Input for the next screen goes into public static fields just before
 * startActivity, and the Intent carries no extras.
 */
package garronex.common.graph;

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
import garronex.common.graph.circle.CircleActivity;
import garronex.common.graph.circle.CircleDataSummary;
import garronex.common.graph.oresen.OresenActivity;
import garronex.common.statics.R;
import garronex.common.statics.data.AnalyticalData;
import garronex.common.statics.regression.DataTableView;

public class GraphMainActivity extends SherlockFragmentActivity {
	public ActionBar actionBar;
	private DataTableView mGV;
	
	public static AnalyticalData AnalyticalData_org ;
	public static AnalyticalData AnalyticalData_2 ;
	public static CircleDataSummary CircleDataSummary ;
	
	private int _num_state;
	private String _title_text;
	private String _message_text;
	
	public static String _graph_type;
	public static final int _id_button_scale_Y_max = 1;
	public static final int _id_button_scale_Y_min = 2;
	public static final int _id_button_scale_X_max = 3;
	public static final int _id_button_scale_X_min = 4;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        // The theme is set before super.onCreate so it applies to the views created afterwards.
        setTheme(R.style.Theme_Sherlock);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		_graph_type = graph_tool.getGraphType(this);
		// Any type other than "line" takes the single-variable branch; a null type would throw on
		// equals.
		if (_graph_type.equals("line")) { // グラフ度数2変数以上のとき
			_num_state  = 2;
			_message_text = getString(R.string.graph_mes_02);
			_title_text = getString(R.string.graph_mes_010);
		} else { //　グラフ度数1変数のとき
			_num_state  = 1;
			_message_text = getString(R.string.graph_mes_42);
			_title_text = getString(R.string.graph_mes_011);
		}
		
        super.onCreate(savedInstanceState);
        setContentView(function.setLayout(this, R.layout.statics_main_activity_spreadsheet, new int[]{R.layout.statics_main_activity_spreadsheet_free}, new String[]{"garronex.spreadsheet_trial"}));
        
        actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(_title_text);
		
		initProcess();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the table is set and redrawn again after returning from a graph
		// screen.
		execProcess();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		endProcess();
	}
	
	private void initProcess() {
		TextView tv = (TextView) findViewById(R.id.message_text);
		tv.setText(_message_text);
		
		// The data are read only here, once per creation of the activity.
		AnalyticalData_org = new AnalyticalData();
        AnalyticalData_org.readAnalyticalData(this);
        
        mGV = (DataTableView)findViewById(R.id.graph_view);
	}
	
	private void execProcess() {
		mGV.setParam(AnalyticalData_org, _num_state);
		mGV.invalidate();
	}
	
	private void endProcess() {
		
	}
	
    private String getMessageFromCallingActivity() {
	    String message = null;
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) 
	    	message = extras.getString("MakeAnalyticalData");
		return message;
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getSupportMenuInflater();
      inflater.inflate(R.menu.graph_main, menu);
      return true;
    }
    
    //　オプションメニューのクリックイベント
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button closes this activity.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.draw_graph) {
            if (_graph_type.equals("line")) { // グラフ度数2変数以上のとき
                exec_graph_oresen();
            } else { //　グラフ円（度数分布）
                exec_graph_circle();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
	private void exec_graph_circle() {
		// A null result is reported with a toast, and no graph screen is opened.
		int[] cols = mGV.get_select_colm_for_graph_circle();
		if (cols == null) {
			Toast.makeText(this, getString(R.string.graph_mes_41), Toast.LENGTH_LONG).show();
		} else {
			CircleDataSummary = new CircleDataSummary(this, AnalyticalData_org, cols, 6);
			Intent intent = new Intent(GraphMainActivity.this, CircleActivity.class);
			startActivity(intent);
	    }
	}
	
	private void exec_graph_oresen() {
        // グラフ度数2変数以上のとき
		int[] cols = mGV.get_select_colm_for_graph_oresen();
		if (cols == null) {
			Toast.makeText(this, getString(R.string.graph_mes_03), Toast.LENGTH_LONG).show();
		} else {
			AnalyticalData_2 = MakeAnalyticalData_graph(cols);
			Intent intent = new Intent(GraphMainActivity.this, OresenActivity.class);
			startActivity(intent);
	    }
	}
	
	/**
	 * Builds a new table from the selected columns in selection order. A negative first entry
	 * makes output column 0 a generated row number instead of data.
	 */
	private AnalyticalData MakeAnalyticalData_graph(int[] target_cols) {
		int col_max = target_cols.length;
		// row_min becomes the smallest, over selected columns, of the first row whose value
		// exceeds exclude_val_limit; e.g. with 10 rows and first such rows 5 and 3, row_min is 3,
		// so rows 0 to 2 are copied.
		int row_min = AnalyticalData_org.number_row;
		// start skips the negative marker so it is never used as a column index.
		int start = (target_cols[0] < 0) ? 1 : 0;
		for (int i = start; i < col_max; i++) {
			int col = target_cols[i];
			for (int row = 0; row < AnalyticalData_org.number_row; row++) {
				if (AnalyticalData_org.vals[row][col] > AnalyticalData.exclude_val_limit) {
					if (row_min > row) row_min = row;
					break;
				}
			}
		}
		String[] label = new String[col_max];
		double[][] dat = new double[row_min][col_max];
		if (target_cols[0] < 0) {
			for (int i = 1; i < col_max; i++) {
				int col = target_cols[i];
				label[i] = AnalyticalData_org.colum_labels[col];
				for (int row = 0; row < row_min; row++) {
					dat[row][i] = AnalyticalData_org.vals[row][col];
				}
			}
			label[0] = getString(R.string.graph_mes_04);
			for (int row = 0; row < row_min; row++) {
				// Row numbers are 1-based, e.g. three rows give 1, 2, 3.
				dat[row][0] = row + 1;
			}
		} else {
			for (int i = 0; i < col_max; i++) {
				int col = target_cols[i];
				label[i] = AnalyticalData_org.colum_labels[col];
				for (int row = 0; row < row_min; row++) {
					dat[row][i] = AnalyticalData_org.vals[row][col];
				}
			}
		}
		AnalyticalData analyticalData = new AnalyticalData(col_max, row_min, true, false, label, null, dat);
		return analyticalData;
	}
}

/*
 * Shows the correlation coefficient matrix for a data set shared from StaticsMainActivity.
 * onCreate builds the screen and action bar, then initProcess computes the matrix once on the
 * shared AnalyticalData_2 object and finds the views. Each onResume hands that data to the
 * CorrelationMatrixView and asks it to redraw, so the view always paints whatever the shared
 * object holds at that moment. The action-bar home button closes the screen.
 */
package garronex.common.statics.correlation;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import garronex.com.toolbox.function;
import garronex.common.statics.R;
import garronex.common.statics.StaticsMainActivity;
import garronex.common.statics.data.AnalyticalData;

public class CorrelationMainActivity extends SherlockFragmentActivity {

    private CorrelationMatrixView mGV;
    private AnalyticalData AnalyticalData;
    private TextView infomation_en;

    public ActionBar actionBar;

    //*********************************************************************
    // 画面初期化処理
    //*********************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // The theme and soft-input mode are set before super.onCreate and setContentView, because
        // a theme applied after the content view is inflated does not style it.
        setTheme(R.style.Theme_Sherlock);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        //レイアウトを設定
        int[] resources = {R.layout.correlation_main_activity_spreadsheet_free};
        // These arrays pair one alternate layout with one package name; both go with the default
        // layout to function.setLayout, and the layout it returns becomes the content view.
        String[] targetAppName = {"garronex.spreadsheet_trial"};
        setContentView(
                function.setLayout(this, R.layout.correlation_main_activity_spreadsheet, resources, targetAppName));

        //アクションバー設定
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.correlation_mes_01); // 画面タイトル

        initProcess();
	}

    //--------------------------------------------------------------------
    // オブジェクトの再表示対応
    //--------------------------------------------------------------------
	@Override
    public void onResume() {
        super.onResume();
        execProcess();
	}
	
    //--------------------------------------------------------------------
    // オブジェクトの退避対応
    //--------------------------------------------------------------------
	@Override
    public void onPause() {
        super.onPause();
        endProcess();
	}
	
    //--------------------------------------------------------------------
    // システム初期化処理
    //--------------------------------------------------------------------
	private void initProcess() {
        // The object is shared by reference, so calc_correlation_coefficient_matrix fills the
        // matrix on that shared instance, and the view later reads it from there.
        AnalyticalData = StaticsMainActivity.AnalyticalData_2;
        AnalyticalData.calc_correlation_coefficient_matrix();
        mGV = (CorrelationMatrixView) findViewById(R.id.graph_view);
        infomation_en = (TextView) findViewById(R.id.infomation_en);

        // Only the country code is checked; for "jp" or "ja" the English information text is
        // collapsed to zero height rather than removed.
        String lc = getResources().getConfiguration().locale.getCountry().toLowerCase();
        if (lc.equals("jp") || lc.equals("ja"))
            infomation_en.setHeight(0);
	}
	
    //--------------------------------------------------------------------
    // 画面表示処理
    //--------------------------------------------------------------------
	private void execProcess() {
        // Passing null as the prediction selects the two-argument setParam, which sets display
        // type 1 (the multiple-regression layout).
        mGV.setParam(AnalyticalData, null);
        mGV.invalidate();
    }

    //--------------------------------------------------------------------
    // システム終了処理
    //--------------------------------------------------------------------
	private void endProcess() {
	}

    //====================================================================
    // アクションメニュー
    //====================================================================
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.correlation_main, menu);
        return true;
    }

    //--------------------------------------------------------------------
    // 選択されたメニューを実行
    //--------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home button closes the activity; every other item goes to the superclass, whose
        // return value is passed back.
        if (item.getItemId() == android.R.id.home){
            finish();
        } else {
            result =  super.onOptionsItemSelected(item);
        }
        return result;
    }


}

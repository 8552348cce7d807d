/*
 * Shows the pie-chart screen. onCreate sets the theme, chooses and sets the layout, configures the
 * action bar, and then looks up the error text and the StaticsGraphCircle view. Each onResume
 * reads the shared GraphMainActivity.CircleDataSummary; when it reports one or more graphs, the
 * error text is collapsed and the data and title are handed to the view, which is then redrawn.
 */
package garronex.common.graph.circle;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import garronex.com.toolbox.function;
import garronex.common.graph.GraphMainActivity;
import garronex.common.statics.R;

// 円グラフの画面

public class CircleActivity extends SherlockFragmentActivity
{

	// アクションバー
    public ActionBar actionBar;
    
    // メッセージ
    TextView infomation_error;

	// グラフ
    private StaticsGraphCircle mGV;

    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		//------------------------------------------------------------------------
		// theme とレイアウト
		//------------------------------------------------------------------------
		{
			//決められた設定

		    //抽出対象のレイアウト
		    int[] need_sdk_layout = {
		    	R.layout.budget_statics_circle_budget_free
		    };
		    
		    //障害となるアプリケーションのパッケージ
		    String[] conflict_application = {
		    	"garronex.spreadsheet_trial"
		    };
		    
		    // The theme is set before super.onCreate and setContentView so that it applies to the
		    // views being inflated.
		    setTheme(R.style.Theme_Sherlock);
		    super.onCreate(savedInstanceState);
		    //------------------------------------------------------------------------
		    // 自動でレイアウトの判断をし、対象のレイアウトを返す
		    //------------------------------------------------------------------------
		    int rId = function.setLayout(CircleActivity.this, R.layout.budget_statics_circle, need_sdk_layout , conflict_application);
			// The layout id comes from function.setLayout, which is given the default layout, the
			// alternative layouts and the package names it should take into account.
			setContentView(rId);
		}

        //------------------------------------------------------------------------
		// タイトルバー
		//------------------------------------------------------------------------
        actionBar = getSupportActionBar();
        
        //アクションバーにアイコンからのアクセスを有効化
        actionBar.setHomeButtonEnabled(true);
        
        //タイトルをセット
        actionBar.setTitle(R.string.graph_mes_011);
        
        // アイコンをセット
        actionBar.setIcon(R.drawable.ic_circle_graph);
        
		//------------------------------------------------------------------------
		// その他
		//------------------------------------------------------------------------
        initProcess();
	}
	
    /**
     * The graph data is re-read on every resume, so returning to this screen shows whatever the
     * shared summary holds at that moment.
     */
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
	

  	
    //------------------------------------------------------------------------
    // 初期化、始め、終わり、オプションメニュー
    //------------------------------------------------------------------------
    
	/** 初期化処理 */
    private void initProcess(){
    	
    	// These lookups need the content view, so initProcess has to run after setContentView.
    	infomation_error = (TextView)findViewById(R.id.infomation_error);
    	mGV = (StaticsGraphCircle)findViewById(R.id.graph_circle_view);
    }
    
	/** メイン処理 */
    private void execProcess()
    {
    	// データが存在するかどうかを調べる
    	if (GraphMainActivity.CircleDataSummary.num_circle_date > 0)
    	{
    		// エラーメッセージを消す
    		infomation_error.setHeight(0);
    		
    		// 引数設定
    		mGV.setParam(GraphMainActivity.CircleDataSummary , GraphMainActivity.CircleDataSummary._title);
    		
    		// 描画
    		mGV.invalidate();
    	}
    	
    }	
    
	/** 後処理 */
    private void endProcess()
    {
    	
    }
    
	// メニューの生成
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.circle_main, menu);
	    return true;
	}
	
	// メニュー選択時の処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean b = true;
		
		switch (item.getItemId()) 
		{
	    //home
	    case android.R.id.home:
	    	// Home starts a new instance of this same screen and finishes the current one, which
	    	// reloads it.
	    	Intent intent = new Intent(this , CircleActivity.class);
	    	startActivity(intent);
	        finish();
	    	break;
	    	
    	default:
        	// Any other item falls through to the base class, and its result tells the framework
        	// whether the item was handled.
        	b = super.onOptionsItemSelected(item);
    	}
		
	    return b;
	}
}

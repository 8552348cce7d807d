/*
 * Shows a reusable dialog with a grid of figure icons built from an array of drawable ids. Exactly
 * one item is flagged as selected: position 0 at first, then whichever item was tapped last. The
 * add button dismisses the dialog and returns the flagged ElementFigure through the callback. The
 * adapter colors the flagged cell red and all others blue. The dialog is built once, so the
 * selection carries over between show() calls.
 */
package garronex.belle.kaleidoscope;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;

public class selectFigureDialog {


	
    private GridView mGridview;
    private FigureListAdapter _Adapter;
    private Context mCtx;
    private Dialog mDialog;
    private selectFigureDialogInterface _callback;
    /**
     * Grid position of the currently flagged item, also used as the result index when add is
     * pressed.
     */
    private int oldPosition;

    
    
    public selectFigureDialog(Context ctx, 
    		selectFigureDialogInterface callback,
    		int[] resource) {
    	selectFigureDialog_common(ctx, callback,resource);
    }
    private void selectFigureDialog_common(Context ctx, 
    		selectFigureDialogInterface callback,
    		int[] resource) {
		mCtx = ctx;
		_callback = callback;
		// Built once here. show and dismiss reuse this same dialog.
		mDialog = new Dialog(mCtx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        final View layout1 = inflater.inflate(R.layout.flowfigure_select_figure_dialog_fractal, null);
        
        
        Button button = (Button)layout1.findViewById(R.id.select_figure_add);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_figure_add();
			}
		});

        button = (Button)layout1.findViewById(R.id.select_figure_cancel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_figure_cancel();
			}
		});
		

		mGridview = (GridView)layout1.findViewById(R.id.gridview_image_file);
		 
		List<ElementFigure> list = seFileList(resource);
	         
	    _Adapter = new FigureListAdapter(mCtx,
	                R.layout.flowfigure_select_figure_grid_cell_fractal, list);
	    
	    oldPosition = 0;
	    
	    // Requires a non-empty resource array; an empty array makes getItem throw
	    // IndexOutOfBoundsException.
	    _Adapter.getItem(oldPosition).select_flg = true;   //0をいれる
	    
	    mGridview.setAdapter(_Adapter);
		 
	    mGridview.setOnItemClickListener(itemClickListener);
		mDialog.setContentView(layout1);
		
    }
    
	/*
	 * 戻りイベント（図形決定）
	 */
	private void select_figure_add() {
		dismiss();
		// The callback receives the adapter's own ElementFigure, not a copy, so its select_flg is
		// still true.
		_callback.select(_Adapter.getItem(oldPosition));
	}
	
	/*
	 * 戻りイベント（キャンセル）
	 */	
	private void select_figure_cancel() {
		dismiss();
	}
	
	
	
  
    public void show(){
  	  mDialog.show();
    }
    
    public void dismiss(){
    	mDialog.dismiss();
    }

    
    /*
     * アイコンから図形リストを作成
     */
    private  List<ElementFigure> seFileList(int[] icon) {
		// ****図形一覧を作成
		List<ElementFigure> list = new ArrayList<ElementFigure>();
		// One ElementFigure per id, in array order, so grid position i shows icon[i].
		int size = icon.length;
		list.clear();
		for (int i=0;i<size;i++) {
			list.add(new ElementFigure(icon[i]));
		}
		return list;
    	

    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			// オブジェクトの取得
			ElementFigure obj = _Adapter.getItem(oldPosition);
			// The old flag is cleared before the new one is set, which keeps exactly one item
			// flagged. Tapping the already flagged item clears it and then sets it again.
			obj.select_flg = false;
			obj = _Adapter.getItem(position);
			obj.select_flg = true;
			oldPosition = position;
			// 再描画
			mGridview.invalidateViews();
    	}
    };




	//Adapter のインナークラス 
	//画面設定
    public class FigureListAdapter extends ArrayAdapter<ElementFigure> {  
		private List<ElementFigure> items;  
		private LayoutInflater inflater;	
		private int resourceId;
    	public FigureListAdapter(Context context, int resourceId, List<ElementFigure> items) {  
    		super(context, resourceId, items);  
    		this.items = items;  
    		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		this.resourceId = resourceId;
    	}  
  
    	@Override  
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Views may be recycled, so the background is set in both branches. Otherwise a reused
    		// cell could keep the previous item's color.
    		View v = convertView;  
    		if (v == null) {
    			v =inflater.inflate(resourceId, null);
    		}  
    		ElementFigure ob = items.get(position);  
    		LinearLayout ll = (LinearLayout)v.findViewById(R.id.image_file_cell);
    		if(ob.select_flg){
    			ll.setBackgroundColor(Color.RED);
    		}
    		else{
    			ll.setBackgroundColor(Color.BLUE);
    		}
    		ImageView image_file_view = (ImageView)v.findViewById(R.id.file_view);
    		image_file_view.setImageResource(ob.rd);  
    		image_file_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		return v;  
    	}
    	  
	}
    
    
    
	/**
	 * Implemented by the caller, which receives the chosen figure when add is pressed.
	 */
	public interface selectFigureDialogInterface {  //callback(選択された図形を返す)
		abstract void select(ElementFigure element);
	}
	

	
}

/*
 * Shows one untitled static dialog with a grid of icons that the user toggles on and off. create
 * must run before show, dismiss or the position queries, since it builds mDialog and mGridview.
 * show rebuilds the shared mImageList from the given icons, and each new entry starts unselected.
 * Callers then read the result with getSelectPositon or isSelectPositon. Both count the toggled
 * cells and show a toast when the count does not fit.
 */
package garronex.flowfigure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import garronex.common.flowfigure.R;
import garronex.flowfigure.common;
import garronex.layout.Common;

public class selectFigureDialog {
	private static Context mCtx;
	private static Dialog mDialog;
	private static GridView mGridview;
	private static int topPosition;
	/**
	 * The same list object backs every adapter built here; seFileList refills it in place.
	 */
	public static List<FigureList> mImageList = new ArrayList<FigureList>(); 
	
	public static void create(Context ctx) {
		mCtx = ctx;
		mDialog = new Dialog(mCtx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout1 = inflater.inflate(R.layout.flowfigure_select_figure_dialog, null);
		mGridview = (GridView) layout1.findViewById(R.id.gridview_image_file); 
		// Starts with the figure icons; later show calls replace them.
		seFileList(common.figures_icon);

		FigureListAdapter Adapter = new FigureListAdapter(mCtx, R.layout.flowfigure_select_figure_grid_cell, mImageList);
		mGridview.setAdapter(Adapter);
		mGridview.setOnItemClickListener(mAOIC);
		
		
		mDialog.setContentView(layout1);
		
	}
	
	private static AdapterView.OnItemClickListener mAOIC = new AdapterView.OnItemClickListener() {
		 
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	boolean select_flg = mImageList.get(position).select_flg;
        	// Tapping toggles the flag, so a second tap deselects and several cells can be on at
        	// once.
        	mImageList.get(position).select_flg = !select_flg;
       		topPosition = position;
        	// Rebuilds the grid so cell colors follow the flags, then scrolls back to the tapped
        	// cell.
        	reArrageView();
        	return;
        }
	}; 

	private static void reArrageView() {
		FigureListAdapter Adapter = new FigureListAdapter(mCtx, R.layout.flowfigure_select_figure_grid_cell, mImageList);
		mGridview.setAdapter(Adapter);
		mGridview.setOnItemClickListener(mAOIC);
		mGridview.setSelection(topPosition);
	}
	
	public static void show(int[] icon) {
		seFileList(icon);
		reArrageView();
		mDialog.show();
	}
	
	public static void dismiss() {
		mDialog.dismiss();
	}
 
	/**
	 * Example: flags on at 2 and 5 give num 2, label[4] toast and -1; a flag only at 3 dismisses
	 * and returns 3.
	 */
	public static int getSelectPositon() {
		int size = mImageList.size();
		int positon = -1;
		int num = 0;
        
		for(int i = 0; i < size; i++) {
			if(mImageList.get(i).select_flg) {
				positon = i;
				num++;
			}
		}
 
		if(num == 1) {
			mDialog.dismiss();
		}
		else {
			if(num > 1) {
				Toast.makeText(mCtx, Common.label[4], Toast.LENGTH_SHORT).show();
			}
			else if(num < 1) {
				Toast.makeText(mCtx, Common.label[5], Toast.LENGTH_SHORT).show();
			}
			positon = -1;  
		}
		return positon;
	}

	/**
	 * Accepts any number of toggled cells above zero, unlike getSelectPositon, which needs exactly
	 * one.
	 */
	public static boolean isSelectPositon() {
		int size = mImageList.size();
		int num = 0;
		boolean ret = false;
        
		for(int i = 0; i < size; i++) {
			if(mImageList.get(i).select_flg) {
				num++;
			}
		}
 
		if(num > 0) {
			ret = true;
			mDialog.dismiss();
		}
		else if(num < 1) {
			Toast.makeText(mCtx, Common.label[5], Toast.LENGTH_SHORT).show();
			ret = false;
		}
		return ret;
	}

	private static void seFileList(int[] icon) {
		int size = icon.length;

		// Clearing first drops the old entries and their flags; each icon gets a new unselected
		// FigureList.
		mImageList.clear();
		for (int i=0; i<size; i++ ) {
			mImageList.add(new FigureList(icon[i]));
		}
	}
}

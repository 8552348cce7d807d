/*
 * Shows a grid browser rooted at a home directory picked from the app's package name, and lets the
 * user open folders, preview svg, bmp and jpg files, and copy, move, delete or hand back a file.
 * Clicking a folder relists it and makes it the paste target. Clicking a file stores it and opens
 * a content dialog whose buttons arrive in PushButtonListner. Copy and Move only record the source
 * and show the paste button; Paste does the work in the folder then shown. Each onResume restarts
 * at home.
 */
package garronex.file_manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import garronex.com.toolbox.function;
import garronex.common.file_manage.R;

public class FileListActivity extends Activity {
	
	/**
	 * Stays 999 unless set_ApkParam sets 1 or 2. A value of 2 means results go back to the calling
	 * activity through setResult. The value is also passed to every GridAdapter.
	 */
	private int apk_type = 999;
	
	private String home_dir = "";
	
	private String home_sub_dir_default = "SkAndDev" + File.separator + "SpreadSheet" + File.separator + "SVG";
	private String home_sub_dir_spreadsheet = "SkAndDev" + File.separator + "SpreadSheet" + File.separator + "SVG";
	private String home_sub_dir_process = "SkAndDev" + File.separator + "Process" + File.separator + "SVG";
	private String home_sub_dir_move = "SkAndDev" + File.separator + "SpreadSheet" + File.separator + "SVG";

	private int layout_file_list_activity;
	private int layout_file_list_dialog;
	
	private GridView mGridview;
	private TextView mDisp;
	private Button mPaste;

	private FileListData mFld;

	/**
	 * mBA is the item the dialog was opened for, mBA_src the item picked for copy, move or delete,
	 * and mBA_dst the directory currently listed and used as the paste target.
	 */
	private BaseAttrib mBA;
	private BaseAttrib mBA_src;
	private BaseAttrib mBA_dst;
	
	/**
	 * Set in execProcess from getCallingActivity. It stays null when the activity wasn't started
	 * for a result or the class can't be loaded.
	 */
	private Class<?> CallingActivity;

	private AdapterView.OnItemClickListener mAOIC = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id){  // グリッドビューのアイテムがクリックされた時に呼び出されるコールバック・メソッド
            
        	// position indexes mFld.child, the same list handed to the GridAdapter, so the lookup
        	// matches the grid as long as makeFileList replaces both together.
        	BaseAttrib ob = mFld.child.get(position);
        	
        	if ((ob.file_type == Common.defFileType.directory) || (ob.file_type == Common.defFileType.parent)) {
        		// Recording the folder before listing it keeps mBA_dst equal to the shown
        		// directory, which execCopy and execMove paste into.
        		mBA_dst = ob;
        		makeFileList(ob.full_path_name);
        	} else
            if ((ob.file_type == Common.defFileType.svg) || (ob.file_type == Common.defFileType.bmp) || (ob.file_type == Common.defFileType.jpg)) {
              	mBA = ob;
            	showContentInFileList.show(ob);
            }

        }
    };
    
    /**
     * At most one of these is true, because the copy and move buttons clear both before setting
     * one.
     */
    private boolean mCopyFlg = false;
    private boolean mMoveFlg = false;
    
    /*支柱となる関数群********************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set_ApkParam must run before setContentView because it picks the layout id, and
		// initProcess after it because its views come from that layout.
		set_ApkParam();
		setContentView(layout_file_list_activity);
        
		set_ADMOB();
		
		initProcess();
	}
	
	/**
	 * Sets defaults first, then overrides the home directory, layouts and apk_type by package
	 * name. An unlisted package keeps the defaults, with apk_type 999. The spreadsheet, flow and
	 * process variants also export the mark icons into their home directory.
	 */
	private void set_ApkParam() {
		String pkn = function.getPKname(this);
		
		apk_type = 999;
		home_dir = Common.getHomedir(home_sub_dir_default);
		layout_file_list_activity = R.layout.file_list_activity;
		layout_file_list_dialog = R.layout.file_list_dialog;
		
		if (pkn.equals("garronex.spreadsheet")) {
			home_dir = Common.getHomedir(home_sub_dir_spreadsheet);
			layout_file_list_activity = R.layout.file_list_activity;
			Common.set_icon_image(this, home_dir);
		} else	if (pkn.equals("garronex.spreadsheet_trial")) {
			home_dir = Common.getHomedir(home_sub_dir_spreadsheet);
			layout_file_list_activity = R.layout.file_list_activity_spreadsheet_free;
			Common.set_icon_image(this, home_dir);
		} else	if (pkn.equals("garronex.flowfigure_trial")) {
			home_dir = Common.getHomedir(home_sub_dir_spreadsheet);
			layout_file_list_activity = R.layout.file_list_activity_flow_free;
			Common.set_icon_image(this, home_dir);
		} else	if (pkn.equals("garronex.process")) {
			home_dir = Common.getHomedir(home_sub_dir_process);
			layout_file_list_activity = R.layout.file_list_activity_process;
			Common.set_icon_image(this, home_dir);
		} else	if (pkn.equals("garronex.processFree")) {
			home_dir = Common.getHomedir(home_sub_dir_process);
			layout_file_list_activity = R.layout.file_list_activity_process_free;
			Common.set_icon_image(this, home_dir);
		} else	if (pkn.equals("garronex.coinbank_trial")) {
			apk_type = 1;
			home_dir = Common.getHomedir(apk_type);
			layout_file_list_dialog = R.layout.file_list_dialog_coinbank;
			layout_file_list_activity = R.layout.file_list_activity_coinbank_free;
		} else	if (pkn.equals("garronex.moverecorder_free")) {
			apk_type = 2;
			home_dir = Common.getHomedir(home_sub_dir_move);
			layout_file_list_dialog = R.layout.file_list_dialog_move_free;
			layout_file_list_activity = R.layout.file_list_activity_move_free;
		}
     }

	private void set_ADMOB() {

		String pkn = function.getPKname(this);

		if (pkn.equals("garronex.spreadsheet_trial")) {
			setADMOB();
		} else if (pkn.equals("garronex.flowfigure_trial")) {
			setADMOB();
		} else if (pkn.equals("garronex.processFree")) {
			setADMOB();
		} else if (pkn.equals("garronex.coinbank_trial")) {
			setADMOB();
		} else if (pkn.equals("garronex.moverecorder_free")) {
			setADMOB();
		}

	}

	private void setADMOB() {
	}

	private void initProcess() {
		// Each layout chosen in set_ApkParam has to contain these three ids, because later
		// handlers use the views without null checks.
		mGridview = (GridView)findViewById(R.id.file_list_gridview);
		mDisp = (TextView)findViewById(R.id.file_list_disp_dir);
		mPaste = (Button)findViewById(R.id.file_list_paste);
	}
	
    /**
     * Runs on every resume: it resolves the caller again, recreates the dialog, hides the paste
     * button and takes the listing back to home.
     */
    private void execProcess() {
    	// The caller's class, when started with startActivityForResult; null otherwise.
    	ComponentName caller = getCallingActivity();
    	CallingActivity = null;
    	if (caller != null) {
    		try {
    			CallingActivity = Class.forName(caller.getClassName());
    		} catch (ClassNotFoundException e) {
    		}
    	}
    	showContentInFileList.create(this, layout_file_list_dialog);
        showPasteButton(false);
    	mBA_dst = new BaseAttrib(new File(home_dir), Common.defFileType.directory);
    	makeFileList(home_dir);
    }

    private void endProcess() {
    	// For apk_type 2, result code 0 (RESULT_CANCELED) is set on both pause and destroy.
    	if (apk_type == 2) {
    		Intent intent = new Intent(FileListActivity.this, CallingActivity);
    		setResult(0, intent);
    	}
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
    public void onDestroy() {
    	super.onDestroy();
    	endProcess();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back finishes the activity instead of moving up a folder.
        	finish();
        	return false;
        } else  return super.onKeyDown(keyCode, event);

    }
    /* 支柱となる関数群の終了 *****************************/

    private void showPasteButton(boolean flg) {
    	if (flg) {
			mPaste.setEnabled(true);
			mPaste.setVisibility(View.VISIBLE);
    	} else {
			mPaste.setEnabled(false);
			// INVISIBLE keeps the button's space, so the grid doesn't shift when it toggles.
			mPaste.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Replaces mFld and installs a new adapter over its child list, attaching the same click
     * listener each time.
     */
    private void makeFileList(String path) {
    	
    	mDisp.setText(path);
		mFld = Common.getFileList(path);
		GridAdapter Adapter = new GridAdapter(this, R.layout.file_list_grid_cell, mFld.child, apk_type);
		mGridview.setAdapter(Adapter);
	    mGridview.setOnItemClickListener(mAOIC);
	    
    }
    
    private void clearFlg() {
        mCopyFlg = false;
        mMoveFlg = false;
    }
    
    private void makeSureForDelete() {
    	new AlertDialog.Builder(this)
		.setTitle("The following file is deleted. Is it all right?")
		.setMessage(mBA_src.name)
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Common.deleteFile(FileListActivity.this, mBA_src.full_path_name);
				        File ff = new File(mBA_src.full_path_name);
				        String pp = ff.getParent();
						// Relists the folder that held the deleted file.
						makeFileList(pp);
					}
				})
		.setNegativeButton("No", null)
		.show();		
    }
    
    private void execCopy() {
    	String fname = mBA_src.name;
    	
    	File dst = new File(mBA_dst.full_path_name, fname);
    	// On a name clash, "a.svg" becomes "copy_a.svg", then "copy_copy_a.svg", until the name is
    	// free, so copying into the source's own folder makes a duplicate instead of overwriting.
    	while (dst.exists()) {
    		fname = "copy_" + fname;
        	dst = new File(mBA_dst.full_path_name, fname);
    	}
    	
    	File src = new File(mBA_src.full_path_name);
    	Common.copyFile(this, src, dst);
        showPasteButton(false);
        clearFlg();
        makeFileList(mBA_dst.full_path_name);
    }
    
    private void execMove() {
    	String fname = mBA_src.name;
    	
    	File dst = new File(mBA_dst.full_path_name, fname);
    	// Uses the same renaming with "move_", so moving a file into its own folder renames it.
    	while (dst.exists()) {
    		fname = "move_" + fname;
        	dst = new File(mBA_dst.full_path_name, fname);
    	}
    	File src = new File(mBA_src.full_path_name);
    	Common.moveFile(this, src, dst);
        showPasteButton(false);
        clearFlg();
        makeFileList(mBA_dst.full_path_name);
    }

    /**
     * Dispatches by view id for both the dialog's buttons and the activity's buttons.
     */
    public void PushButtonListner(View view) {
    	int viewId = view.getId();
    	
    	if (viewId == R.id.file_list_dialog_close) {
    		showContentInFileList.dismiss();
    	} else
        if (viewId == R.id.file_list_dialog_copy) {
        	mBA_src = mBA;
            showPasteButton(true);
        	clearFlg();
            mCopyFlg = true;
    		showContentInFileList.dismiss();
    	} else
        if (viewId == R.id.file_list_dialog_move) {
        	mBA_src = mBA;
            showPasteButton(true);
        	clearFlg();
            mMoveFlg = true;
    		showContentInFileList.dismiss();
    	} else
        if (viewId == R.id.file_list_dialog_delete) {
        	mBA_src = mBA;
    		showContentInFileList.dismiss();
    		makeSureForDelete();
    	} else
        if (viewId == R.id.file_list_paste) {
        	// With neither flag set, Paste does nothing.
        	if (mMoveFlg) {
        		execMove();
        	} else
        	if (mCopyFlg) {
        		execCopy();
        	}
    	} else
        if (viewId == R.id.btn_home) {
    		mBA_dst = new BaseAttrib(new File(home_dir), Common.defFileType.directory);
        	makeFileList(home_dir);
    	} else
        if (viewId == R.id.btn_layout) {
        	// For apk_type 2 this returns result code 0 to the caller; other types finish without
        	// setting a result.
        	if (apk_type == 2) {
        		Intent intent = new Intent(FileListActivity.this, CallingActivity);
        		setResult(0, intent);
        		finish();
        	} else {
        		finish();
        	}
    	} else
    	if (viewId == R.id.file_list_dialog_draw) {
    		showContentInFileList.dismiss();
    		// For apk_type 2 the chosen file goes back through putExtraForMarker with RESULT_OK;
    		// other types pass it on through mBA.putExtra.
    		if (apk_type == 2) {
    			Intent intent = new Intent(FileListActivity.this, CallingActivity);
    			mBA.putExtraForMarker(intent);
    			setResult(RESULT_OK, intent);
    			finish();
    		} else {
    			mBA.putExtra(this, true, apk_type);
    			finish();
    		}
    	}
    }
}

/*
 * Drives the editing controls and file dialogs around a spreadsheet view. These cover single-cell,
 * whole-column and rectangular-range editing, type buttons, a format chooser, a seek bar for text
 * size and column width, a color chooser, a function dialog, and dialogs that save, read and
 * delete sheets. Edits go into the static mSSD at positions kept in the static wk_ fields, so an
 * exec*Dialog call must come before setCellValue or any seek, color or format callback. Saved
 * sheets are page-table rows whose memo column marks the format version, which chooses legacy .obj
 * files or CSVHandler-based files.
 */
package garronex.spreadsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import garronex.com.calculator.CalcHandler;
import garronex.com.calender.dialog.CalenderDialog;
import garronex.com.file.FileHandle;
import garronex.com.toolbox.MyHorizontalScrollView;
import garronex.com.toolbox.function;
import garronex.common.Common;
import garronex.common.input.reuse.ReuseColorDialog;
import garronex.common.input.reuse.ReuseData;
import garronex.common.input.reuse.SortElement;
import garronex.common.input.reuse.db.ColorArrangeDB;
import garronex.core.spreadsheet.R;
import garronex.spreadsheet.async.ReadSheetData;
import garronex.spreadsheet.async.WriteSheetData;

public class SpreadSheetHandler {

    // Simple Spread Sheet Handler
    private        Context                      mCtx = null; 
    /**
     * Root layout in which the constructor's create* methods look up the editing-strip, cell value
     * and seek-bar views.
     */
    private        View                         mLayout = null;
    private        AlertDialog.Builder          mDialog_format = null;
    private        Dialog                       mDialog_save = null;
    private        Dialog                       mDialog_func = null;
    private        AlertDialog.Builder          mDialog = null;
    private        AlertDialog.Builder          mDialog_csv = null;
    private        CalenderDialog               mCalenderDialog = null;
    private        CalcHandler                  mCalcHandler = null;
    /**
     * Page table opened in the constructor; its rows hold a title, a file name and a memo carrying
     * the format version.
     */
    private        DBAdapter                    mDB = null;
    private        SpreadSheetView              mSH = null;
    /**
     * Horizontal scroller bound from the layout in createEditDialog; post() scrolls it to its left
     * edge.
     */
    public         MyHorizontalScrollView       MyHorizontalScrollView = null;
    /**
     * Set just before each programmatic enter-button click: true after confirming input (keyboard
     * Done, calculator equals, calendar OK), false after format, size or color changes.
     */
    public         boolean                      go_down_flg;
    private        TextView                     mTv_page_title = null;
    private        TextView                     mTv_pmb_page_title = null;
    private        CheckBox                     mTv_pmb_page_checkbox = null;
    private        CheckBox                     mTv_pmb_csv_checkbox = null;
    public         EditText                     mTv_cell_value = null;
    private        RadioGroup                   mTv_func_radiogroup = null;
    private        Spinner                      mTv_spinner01_func = null;
    private        TextView                     mTv_spinner01_text_func = null;
    /**
     * The editing-strip buttons and value labels are static, so all instances share them and they
     * hold the views bound by the most recently constructed handler.
     */
    private static Button                       btn_sp_1 = null;
    private static Button                       btn_sp_a = null;
    private static Button                       btn_sp_d = null;
    private static Button                       btn_sp_fx = null;
    private static Button                       btn_sp_enter = null;
    private static TextView                     btn_sp_sktext_val = null;
    private static TextView                     btn_sp_skcell_val = null;
    private        LinearLayout                 SeekBar01_frame = null;
    private        LinearLayout                 cell_value_frame = null;
    private static TextView                     seek_text = null;
    private        SeekBar                      SeekBar01 = null;
    /**
     * Cell being edited (wk_Row, wk_Col) in single-cell mode, and the inclusive column span
     * wk_Col1..wk_Col2 and row span wk_Row1..wk_Row2 in column or range mode; -1 until an
     * exec*Dialog call sets them.
     */
    private static int                          wk_Col = -1;
    private static int                          wk_Col1 = -1;
    private static int                          wk_Col2 = -1;
    private static int                          wk_Row = -1;
    private static int                          wk_Row1 = -1;
    private static int                          wk_Row2 = -1;
    /**
     * Sheet that edits are written into; replaced by each exec*Dialog call and shared statically.
     */
    private static Spread_SheetData01           mSSD;
    /**
     * Select the edit mode: column mode sets only mEditColumnDiagOn, range mode sets both, and
     * single-cell mode clears both.
     */
    public static  boolean                      mEditColumnDiagOn = false;
    public static  boolean                      mEditRangeDiagOn = false;
    /**
     * Pending column or range attributes, each paired with the snapshot taken by initColumnValue.
     * setColumnValue and setRangeValue write only attributes whose pending value differs from its
     * _old copy. Colors are kept as strings for Color.parseColor.
     */
    private static String                       mEditColumn_color_floor = SpreadSheetConst.mColor_cell_floor;   
    private static String                       mEditColumn_color_floor_old = SpreadSheetConst.mColor_cell_floor;   
    private static String                       mEditColumn_color_text = SpreadSheetConst.mColor_cell_floor_text; 
    private static String                       mEditColumn_color_text_old = SpreadSheetConst.mColor_cell_floor_text; 
    private static int                          mEditColumn_text_size = 100; 
    private static int                          mEditColumn_text_size_old = 100; 
    private static int                          mEditColumn_column_size = 100; 
    private static int                          mEditColumn_column_size_old = 100; 
    private ReuseColorDialog                    ReuseColorDialog;
    private ColorArrangeDB                      ColorArrangeDB = null;
    private ReuseData                           ReuseData;
    /**
     * Shared label list: setDiagItem fills it with sheet titles for the read dialog, while
     * setFormatSpinner and setFormatSpinnerForFunc replace it with format names, so each user
     * reassigns it before showing its list.
     */
    private String                              mItemNameArray[];
    /**
     * Maps a read-dialog choice to an index into mListType, mListTitle and mListUri; holds the
     * identity mapping, or a single -1 when there is nothing to list.
     */
    private int                                 mItemRowidArray[];
    /**
     * Close handler shared by the read dialog and the CSV notice.
     */
    private DialogInterface.OnClickListener     mDOC_CLOSE = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    };
    /**
     * Only records the highlighted row of the read dialog; nothing is loaded until OK or Delete is
     * pressed.
     */
    private DialogInterface.OnClickListener     mDOC_SEL = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mWhich = which;
        }
    };
    /**
     * Loads the chosen entry according to its kind. A saved page is found by the row id stored as
     * text in mListUri and read through readSheetData; its title comes from wk_title, which that
     * lookup sets. CSV files and samples are parsed directly and given the create status, so they
     * stay unlinked from any page row. With nothing chosen (mWhich -1) or the placeholder entry
     * (index -1), the dialog only closes.
     */
    private DialogInterface.OnClickListener     mDOC_OK = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            if (mWhich != -1) {
                int pos = mItemRowidArray[mWhich];
                if (pos >= 0 && mListType.get(pos) == SpreadSheetConst.file_type_class) {
                    mSH.setDefaultPartColumn();                     // remake column space
                    mSaveData_rowid = Long.parseLong(mListUri.get(pos));
                    readSheetData();
                    mTv_page_title.setText(wk_title);
                    mSH.invalidate();
                } else if (pos >= 0 && mListType.get(pos) == SpreadSheetConst.file_type_csv) {
                    mSH.setDefaultPartColumn();                     // remake column space
                    SpreadSheetView.mSSD = CSVHandler.readCSV(mListUri.get(pos));
                    SpreadSheetView.mSSD.status = SpreadSheetConst.satus_create;
                    mTv_page_title.setText(mListTitle.get(pos));
                    mSH.invalidate();
                } else if (pos >= 0 && mListType.get(pos) == SpreadSheetConst.file_type_sample) {
                    mSH.setDefaultPartColumn();                     // remake column space
                    SpreadSheetView.mSSD = CSVHandler.readCSV_trial(mCtx, mListTitle.get(pos));
                    SpreadSheetView.mSSD.status = SpreadSheetConst.satus_create;
                    mTv_page_title.setText(mListTitle.get(pos));
                    mSH.invalidate();
                }
            }
            dialog.cancel();
        }
    };
    /**
     * Deletes the chosen entry. For a saved page, the file-name lookup also sets _version, which
     * picks how the file is removed. The title and mSaveData_rowid are then cleared, so the next
     * save creates a new row instead of updating the deleted one.
     */
    private DialogInterface.OnClickListener     mDOC_DELETE = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            if (mWhich != -1) {
                int pos = mItemRowidArray[mWhich];
                if (pos >= 0 && mListType.get(pos) == SpreadSheetConst.file_type_class) {
                    mSaveData_rowid = Long.parseLong(mListUri.get(pos));
                    String fname = getFileNameFromDB(mSaveData_rowid, false);
                    deleteData(fname, mSaveData_rowid);
                    wk_title = "";
                    mTv_page_title.setText("");
                    mSaveData_rowid = -1;
                } else if (pos >= 0 && mListType.get(pos) == SpreadSheetConst.file_type_csv) {
                    // A _version of 1 or more sends deleteData down the FileHandle.file_delete
                    // path with the CSV path; -1 is passed as the row id because CSV entries have
                    // no page row.
                    _version = 99;  //old version
                    deleteData(mListUri.get(pos), -1);
                } else if (pos >= 0 && mListType.get(pos) == SpreadSheetConst.file_type_sample) {
                    // Bundled samples are never deleted; only a message is shown.
                    Toast.makeText(mCtx, mCtx.getString(R.string.sample_data_label_05), Toast.LENGTH_LONG).show();
                }
            }
            dialog.cancel();
        }
    };
    /**
     * -1 means nothing has been picked in the read dialog; reset on every showReadPageDialog call.
     */
    private int                                 mWhich = -1;
    /**
     * Parallel lists filled by setDiagItem: entry kind, display title, and either a file path or,
     * for saved pages, the row id as text.
     */
    private List<Integer>                       mListType = new ArrayList<Integer>();
    private List<String>                        mListTitle = new ArrayList<String>();
    private List<String>                        mListUri = new ArrayList<String>();
    /**
     * Row of the page currently loaded or last saved, or -1 for none; when it is set, the save
     * dialog offers to overwrite that row.
     */
    public  long                                mSaveData_rowid = -1;
    /**
     * Title of the page last looked up by getFileNameFromDB.
     */
    private String                              wk_title;
    private String                              BR = System.getProperty("line.separator");
    /**
     * Index of the chosen format within mItemNameArray; a cell attribute stores it as an offset
     * added to the type value.
     */
    private int                                 mForm_position = -1;   // Function
    /**
     * Keeps mForm_position and the label beside the function spinner in step with the spinner's
     * selection.
     */
    private AdapterView.OnItemSelectedListener  mAOIS_func = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mForm_position = position;
            mTv_spinner01_text_func.setText(mItemNameArray[mForm_position]);
        }
                    
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    public boolean                              mEditDiagOn = false;
    private int                                 mForm_position_old = -1;
    /**
     * mInputType is the type chosen in the editor; mInputType_old is the type the cell or column
     * had when editing began, compared by setFormatDialog and setColumnValue.
     */
    private int                                 mInputType;
    private int                                 mInputType_old;
    /**
     * 0 for pages whose memo lacks Common.version (legacy .obj files) and 1 for current ones; set
     * by getFileNameFromDB and read by deleteData and readSheetData.
     */
    private int                                 _version;
    /**
     * On the keyboard's Done action, hides the keyboard and commits through the enter button with
     * go_down_flg true. Returns false for other actions so their default handling still runs.
     */
    private TextView.OnEditorActionListener     oea = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mTv_cell_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                go_down_flg = true;
                btn_sp_enter.performClick();
                result = true;
            }
            return result;
        }
    };
    /**
     * Opens the calculator on touch-down and returns false so the touch still reaches the view's
     * own handling; mVOT1 and mVOT2 do the same for the keyboard and the calendar.
     */
    private View.OnTouchListener                mVOT0 = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean wret = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    showCalculator();
                    break;
            }
            return wret;
        }
    };
    /**
     * Click counterpart of mVOT0, covering activation that arrives without a touch-down.
     */
    private View.OnClickListener  mVOT0_click = new View.OnClickListener() {
    	public void onClick(View v) {
            showCalculator();
    	}
    };
    private View.OnTouchListener                mVOT1 = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean wret = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    showIME();
                    break;
            }
            return wret;
        }
    };
    private View.OnClickListener  mVOT1_click = new View.OnClickListener() {
    	public void onClick(View v) {
            showIME();
    	}
    };
    private View.OnTouchListener                mVOT2 = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean wret = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    showCalenderDialog();
                    break;
            }
            return wret;
        }
    };
    private View.OnClickListener  mVOT2_click = new View.OnClickListener() {
    	public void onClick(View v) {
            showCalenderDialog();
    	}
    };
    /**
     * Chooses which value the seek bar edits: true for text size, false for column width.
     */
    private boolean                             _isTextSize = true; 
    /**
     * Applies a chosen color pair. In column or range mode the pair becomes pending; in
     * single-cell mode it is written straight into the cell. The pair is then recorded for reuse
     * as a text/back string and committed through the enter button without moving down.
     */
    private ReuseColorDialog.ReuseColorDialogInterface rcdi = new ReuseColorDialog.ReuseColorDialogInterface() {
        public void ReuseColorDialogInterface_ok() {
            if (mEditColumnDiagOn) {
                mEditColumn_color_text = ReuseData.text_color;
                mEditColumn_color_floor= ReuseData.back_color;
            } else {
                mSSD.cell_color_floor_text[wk_Row][wk_Col] = Color.parseColor(ReuseData.text_color);
                mSSD.cell_color_floor[wk_Row][wk_Col] = Color.parseColor(ReuseData.back_color);
            }
    		insert_colors(ReuseData.text_color + "/" + ReuseData.back_color);
            go_down_flg = false;
            btn_sp_enter.performClick();
    	}
    };
    
    /**
     * Builds the reusable dialogs and helpers, opens the page database, and binds the
     * editing-strip, function-dialog and seek-bar views from view.
     */
    public SpreadSheetHandler(final Context ctx, View view, SpreadSheetView gv) {
        mCtx = ctx;
        mSH = gv;
        go_down_flg = false;
        mLayout = view;
        mDialog_format = new AlertDialog.Builder(ctx);
        mDialog_func = new Dialog(mCtx);
        mCalenderDialog = new CalenderDialog(mCtx);    // CalenderDialog
        mCalcHandler = new CalcHandler(mCtx, false, 9999); 
        mDialog_save = new Dialog(mCtx);
        mDialog = new AlertDialog.Builder(mCtx);
        mDialog_csv = new AlertDialog.Builder(mCtx);
        ReuseColorDialog = new ReuseColorDialog(mCtx);
        mDB = new DBAdapter(mCtx);
        mDB.open();
        createEditDialog();
        createFuncDialog();
        createSeekDialog();
    }
    
    /**
     * Posts the scroll so it runs after pending layout, once fullScroll can reach the left edge.
     */
    public void post() {
        MyHorizontalScrollView.post(new Runnable() {
            public void run() {
                MyHorizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
    }
    
    /**
     * Legacy pages (_version below 1) are stored as fname.obj in app-private storage; others are
     * removed through FileHandle. The page row is deleted in both cases, so callers must set
     * _version first, as getFileNameFromDB does.
     */
    private void deleteData(String fname, long rowId) {
        if (_version < 1) {
            mCtx.deleteFile(fname + ".obj");
        } else {
            FileHandle.file_delete(fname);
        }
        mDB.deletePageByRowid(rowId);
    }

	
	/**
	 * Loads a sheet from fname through CSVHandler and marks it for editing. Returns false on any
	 * IO or runtime error, leaving the current sheet in place.
	 */
	public boolean autoRestore(String fname) {
        try {
			Spread_SheetData01 ssd = CSVHandler.readSheetData(fname);
			SpreadSheetView.mSSD = ssd;
			SpreadSheetView.mSSD.status = SpreadSheetConst.status_edit;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}	
    
	/**
	 * Resolves the file of page mSaveData_rowid, which also sets _version and wk_title. Legacy
	 * pages are then read synchronously from the .obj file, and current ones through
	 * ReadSheetData, whose get() blocks until the task finishes. If the task reports failure or
	 * throws, the current sheet is kept.
	 */
	private void readSheetData() {
	    String fname = getFileNameFromDB(mSaveData_rowid, false);
	    if (_version < 1) {
	    	readDataFromFile(fname);
	    } else {
		    ReadSheetData rsd = new ReadSheetData(mCtx, fname);
		    rsd.execute();
		    try {
				if (rsd.get()) {
	            	SpreadSheetView.mSSD = rsd.getData();
	            	SpreadSheetView.mSSD.status = SpreadSheetConst.status_edit;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
	    }
	}
	
    /**
     * Deserializes fname.obj as the current sheet class. Any failure, including a file that holds
     * the older SpreadSheetData class, falls back to readDataFromFile_old.
     */
    public void readDataFromFile(String fname) { 
        String fname_obj = fname + ".obj";
    	Spread_SheetData01 ssd = null;
    	try {
            FileInputStream inFile = mCtx.openFileInput(fname_obj);
            ObjectInputStream in = new ObjectInputStream(inFile);
            ssd = (Spread_SheetData01)in.readObject();
            in.close();
            inFile.close();
        } catch (Exception ex) {
            readDataFromFile_old(fname);
            //to read old version data
            return;
        }
        SpreadSheetView.mSSD = ssd;
        SpreadSheetView.mSSD.status = SpreadSheetConst.status_edit;
    }
    
    /**
     * On a read failure, the current sheet is left in place.
     */
    public void readDataFromFile_old(String fname) {
        SpreadSheetData ssd = null;
        String fname_obj = fname + ".obj";
        try {
            FileInputStream inFile = mCtx.openFileInput(fname_obj);
            ObjectInputStream in = new ObjectInputStream(inFile);
            ssd = (SpreadSheetData)in.readObject();
            in.close();
            inFile.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Older sheets are converted to the current class before use, and a toast reports that the
        // older format was read.
        Spread_SheetData01 converted = new Spread_SheetData01(ssd);
        SpreadSheetView.mSSD = converted;
        SpreadSheetView.mSSD.status = SpreadSheetConst.status_edit;
        Toast.makeText(mCtx, "Read in Old  format !!", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Rebuilds the list of sheets, then reuses the single builder, replacing its buttons and items
     * each time. Keeps tv and ssv so the OK and Delete handlers update the views passed in.
     */
    public void showReadPageDialog(TextView tv, SpreadSheetView ssv) {
        mTv_page_title = tv;
        mSH = ssv;
        mWhich = -1;
        setDiagItem();
        mDialog.setTitle(mCtx.getResources().getString(R.string.pmb_read_file_diag_title));
        mDialog.setPositiveButton(mCtx.getResources().getString(R.string.pmb_diag_read_file), mDOC_OK);
        mDialog.setNeutralButton(mCtx.getResources().getString(R.string.pmb_diag_read_cancel), mDOC_CLOSE);
        mDialog.setNegativeButton(mCtx.getResources().getString(R.string.pmb_diag_delete_page), mDOC_DELETE);
        mDialog.setSingleChoiceItems(mItemNameArray, -1, mDOC_SEL);
        mDialog.create().show();
    }
    
    /**
     * Lists CSV files first, then saved pages, then bundled samples, so dialog index i indexes all
     * three parallel lists the same way. The page loop reads a row before advancing, so it relies
     * on fetchPageByType returning a cursor already on its first row. Example: two CSV files, one
     * page and one sample give four entries, with the page at index 2.
     */
    private void setDiagItem() {
        int size;
        mListType.clear();
        mListTitle.clear();
        mListUri.clear();
        CSVHandler.getCSVList(mListType, mListTitle, mListUri);
        Cursor Data = mDB.fetchPageByType(SpreadSheetConst.page_type_spreadsheet);
        if (Data == null || Data.getCount() == 0) {
        } else {
            do {
                mListType.add(SpreadSheetConst.file_type_class);
                // Column 2 is the page title and column 0 its row id, kept as text and parsed back
                // by the OK and Delete handlers.
                mListTitle.add(Data.getString(2));
                mListUri.add(Data.getString(0));
            } while (Data.moveToNext());
        }
        CSVHandler.getCSVList_trial(mListType, mListTitle, mListUri);
        size = mListType.size();
        if (size > 0) {
            mItemNameArray = new String[size];
            mItemRowidArray = new int[size];
            int i = 0;
            do {
                mItemNameArray[i] = mListTitle.get(i);
                mItemRowidArray[i] = i;
            } while (++i < size);
        } else {
            // With nothing to list, a single placeholder with index -1 is shown, which the OK and
            // Delete handlers skip.
            mItemNameArray = new String[1];
            mItemRowidArray = new int[1];
            mItemNameArray[0] = "No data ....";
            mItemRowidArray[0] = -1;
        }
        Data.close();
    }
    
    /**
     * Inflates a fresh layout each time and keeps references to its title field and check boxes
     * for saveData to read, so this dialog must be shown before saveData runs. When no page is
     * loaded, the overwrite box is hidden and disabled, so saveData creates a new row.
     */
    public void showSaveDataDialog(TextView tv) {
        mTv_page_title = tv;
        mDialog_save.setTitle(mCtx.getResources().getString(R.string.pmb_save_file_diag_title));
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View layout = inflater.inflate(R.layout.save_file_dialog, null);
        mTv_pmb_page_title = (TextView)layout.findViewById(R.id.pmb_page_title);
        if (mTv_page_title.getText().toString() != null) {
            mTv_pmb_page_title.setText(mTv_page_title.getText().toString());
        } else {
            mTv_pmb_page_title.setText("");
        }
        mTv_pmb_page_checkbox = (CheckBox)layout.findViewById(R.id.pmb_page_checkbox);
        if (mSaveData_rowid >= 0) {
            mTv_pmb_page_checkbox.setChecked(true);
        } else {
            mTv_pmb_page_checkbox.setChecked(false);
            mTv_pmb_page_checkbox.setVisibility(View.INVISIBLE);
            mTv_pmb_page_checkbox.setEnabled(false);
        }
        mTv_pmb_csv_checkbox = (CheckBox)layout.findViewById(R.id.pmb_csv_checkbox);
        mTv_pmb_csv_checkbox.setChecked(false);
        mDialog_save.setContentView(layout);
        mDialog_save.show();
    }
    
    public void closeSaveDataDialog() {
        mDialog_save.dismiss();
    }
    
    /**
     * Writes ssd through CSVHandler; returns true only if the write completed without an
     * exception.
     */
    public boolean autoSave(String fname, Spread_SheetData01 ssd) {
        try {
			CSVHandler.writeSheetData(fname, ssd);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
    }

    /**
     * Registers each DAT file that has no page row as a new page titled restore_ plus a two-digit
     * running number. Example: three files, one already registered, give pages restore_01 and
     * restore_02 and a return of 2. Each registration also sets mSaveData_rowid to the new row.
     */
    public int restoreDATfile() {
        List<String> list = CSVHandler.getDATList();
        int i = 0;
    	for (String fname : list) {
    		if (mDB.isPageByFname(fname) == false) {
    			i++;
    			rgister2DB(fname, String.format("restore_%02d", i), false);
    		}
    	}
        return i;
    }

    /**
     * Reads the title and the CSV choice before dismissing the dialog, and an empty title becomes
     * No Title. Overwrites the loaded page when one exists and the overwrite box is ticked;
     * otherwise it writes a new file and creates a row. WriteSheetData.get() waits for the write,
     * and the page table changes only when that reports success.
     */
    public void saveData(Spread_SheetData01 ssd) {
    	String title = mTv_pmb_page_title.getText().toString();
    	boolean flg = mTv_pmb_csv_checkbox.isChecked();
        mDialog_save.dismiss();
        if (title.isEmpty() || title.equals("")) {
            title = "No Title";
        }
        if (mSaveData_rowid >= 0 && mTv_pmb_page_checkbox.isChecked()) {
            // For a page whose memo lacks the current version, this returns a new file name, so
            // the sheet is written in the current format and the row is updated to point at the
            // new file.
            String fname = getFileNameFromDB(mSaveData_rowid, true);
            WriteSheetData wsd = new WriteSheetData(mCtx, fname, ssd);
            wsd.execute();
		    try {
				if (wsd.get()) {
		            rgister2DB(fname, title, true);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
        } else {
            String fname = CSVHandler.getWriteFileName();
            WriteSheetData wsd = new WriteSheetData(mCtx, fname, ssd);
            wsd.execute();
		    try {
				if (wsd.get()) {
		            rgister2DB(fname, title, false);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
        }
        // The title is shown whether or not the write succeeded.
        mTv_page_title.setText(title);
        // When the CSV box was ticked, a CSV copy is also written and its path is shown.
        if (flg) {
            CSVHandler.writeCSV(ssd);
            showCSV();
        }
    }
    
    /**
     * Older save path: serializes to an .obj file named by Common.getFileName and, when
     * overwriting, reuses the page's stored file name unchanged.
     */
    public void saveData_old(Spread_SheetData01 ssd) {
        String title = mTv_pmb_page_title.getText().toString();
        if (title.isEmpty() || title.equals("")) {
            title = "No Title";
        }
        if (mSaveData_rowid >= 0 && mTv_pmb_page_checkbox.isChecked()) {
            String fname = getFileNameFromDB_old(mSaveData_rowid);
            if (saveDataToFile(fname, ssd)) {
                rgister2DB(fname, title, true);
            }
        } else {
            String fname = Common.getFileName("SPS");
            if (saveDataToFile(fname, ssd)) {
                rgister2DB(fname, title, false);
            }
        }
        mTv_page_title.setText(title);
        mDialog_save.dismiss();
        if (mTv_pmb_csv_checkbox.isChecked()) {
            CSVHandler.writeCSV(ssd);
            showCSV();
        }
    }

    /**
     * Shows the path of the last CSV written, taken from CSVHandler.mCsvOutfile, set off by blank
     * lines.
     */
    public void showCSV() {
        mDialog_csv.setTitle(mCtx.getResources().getString(R.string.csv_mes_01));
        mDialog_csv.setMessage(mCtx.getResources().getString(R.string.csv_mes_02) + BR + BR + CSVHandler.mCsvOutfile + BR + BR);
        mDialog_csv.setNegativeButton(mCtx.getResources().getString(R.string.csv_mes_03), mDOC_CLOSE);
        mDialog_csv.show();
    }
    
    /**
     * Reads column 3 (file name), column 2 (title, into wk_title) and column 5 (memo). Sets
     * _version to 1 only when the memo contains Common.version. With flg set, a memo without the
     * version returns a fresh file name from CSVHandler instead of the stored one. A missing row
     * gives an empty name and _version 0.
     */
    private String getFileNameFromDB(long rowid, boolean flg) {
        String name = "";
        String memo = "";
        Cursor itemsCursor = mDB.fetchPageByRowid(rowid);   // get data record
        if (itemsCursor.getCount() == 0) {
            
        } else {
            name = itemsCursor.getString(3);
            wk_title = itemsCursor.getString(2);    // get title
            memo = itemsCursor.getString(5);        // get memo for version check
        }    
        itemsCursor.close();
        _version = 0;
        if (memo.contains(Common.version)) {        // check version
        	_version = 1;
        }
        if (flg && !memo.contains(Common.version)) {
            name = CSVHandler.getWriteFileName();
        }
        return name;
    }
    
    private String getFileNameFromDB_old(long rowid) {
        String name = "";
        Cursor itemsCursor = mDB.fetchPageByRowid(rowid);   // get data record
        if (itemsCursor.getCount() == 0) {
            
        } else {
            name = itemsCursor.getString(3);
            wk_title = itemsCursor.getString(2);    // get title
        }    
        itemsCursor.close();
        return name;
    }
    
    /**
     * Updates the loaded row (mSaveData_rowid), or creates a new row and makes it the loaded one.
     * Both paths store Common.version as the memo, which getFileNameFromDB checks later. A new row
     * also gets today's date as an eight-digit year-month-day string.
     */
    private void rgister2DB(String filename, String title, boolean updateflg) {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (updateflg) {
            mDB.updatePageByRowid(mSaveData_rowid, title, filename, Common.version);
        } else {
            mSaveData_rowid = mDB.createPages(SpreadSheetConst.page_type_spreadsheet, title, filename, date, Common.version);
        }
    }
    
    /**
     * Older variant in which an update changes only the title, leaving the file name and memo as
     * they were.
     */
    private void rgister2DB_old(String filename, String title, boolean updateflg) {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (updateflg) {
            mDB.updatePageByRowidAtTitle(mSaveData_rowid, title);
        } else {
            mSaveData_rowid = mDB.createPages(SpreadSheetConst.page_type_spreadsheet, title, filename, date, Common.version);
        }
    }

    /**
     * Java-serializes ssd into app-private fname.obj, replacing any existing file; returns false
     * on any exception.
     */
    private boolean saveDataToFile(String fname, Spread_SheetData01 ssd) {
        String fname_obj = fname + ".obj";
        try {
            FileOutputStream outFile = mCtx.openFileOutput(fname_obj, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(outFile);
            out.writeObject(ssd);
            out.close();
            outFile.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Binds the cell value field, its frame, the horizontal scroller and the editing-strip buttons
     * and labels from the main layout.
     */
    private void createEditDialog() {
        mTv_cell_value = (EditText)mLayout.findViewById(R.id.cell_value);
        cell_value_frame = (LinearLayout)mLayout.findViewById(R.id.cell_value_frame);
        MyHorizontalScrollView = (MyHorizontalScrollView)mLayout.findViewById(R.id.MyHorizontalScrollView);
        btn_sp_skcell_val = (TextView)mLayout.findViewById(R.id.btn_sp_skcell_val);
        btn_sp_sktext_val = (TextView)mLayout.findViewById(R.id.btn_sp_sktext_val);
        btn_sp_a = (Button)mLayout.findViewById(R.id.btn_sp_a);
        btn_sp_1 = (Button)mLayout.findViewById(R.id.btn_sp_1);
        btn_sp_d = (Button)mLayout.findViewById(R.id.btn_sp_d);
        btn_sp_fx = (Button)mLayout.findViewById(R.id.btn_sp_fx);
        btn_sp_enter = (Button)mLayout.findViewById(R.id.btn_sp_enter);
    }
    
    /**
     * Builds the function dialog once; getFuncSelection later reads its radio group, and its
     * spinner feeds mForm_position.
     */
    private void createFuncDialog() {
        mDialog_func.setTitle(mCtx.getResources().getString(R.string.func_title));
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View layout = inflater.inflate(R.layout.func_dialog, null);
        mDialog_func.setContentView(layout);
        mTv_func_radiogroup = (RadioGroup)layout.findViewById(R.id.func_radiogroup);
        mTv_spinner01_text_func = (TextView)layout.findViewById(R.id.spinner01_text_func);
        mTv_spinner01_func = (Spinner)layout.findViewById(R.id.spinner01);
        setFormatSpinnerForFunc();
    }
    
    /**
     * Encodes the chosen function as cell_atr_func, plus the group value of the checked radio
     * button, plus the format index. Example: the third button (30) with the second format (index
     * 1) gives cell_atr_func + 31.
     */
    public int getFuncSelection() {
        int ret;
        ret = getFuncFromResourceID(mTv_func_radiogroup.getCheckedRadioButtonId()) + SpreadSheetConst.cell_atr_func;
        return ret + mForm_position;
    }

    /**
     * Maps the five radio buttons to 10 through 50; any other id, including none checked, gives
     * 10.
     */
    private int getFuncFromResourceID(int resId) {
        int ret = 10;
        if (resId == R.id.func_radiobutton_01) {
            ret = 10;
        } else if (resId == R.id.func_radiobutton_02) {
            ret = 20;
        } else if (resId == R.id.func_radiobutton_03) {
            ret = 30;
        } else if (resId == R.id.func_radiobutton_04) {
            ret = 40;
        } else if (resId == R.id.func_radiobutton_05) {
            ret = 50;
        }
        return ret;
    }
    
    /**
     * Resets the dialog to the first function and the first format each time it opens.
     */
    public void showFuncDialog() {
        mTv_func_radiogroup.check(R.id.func_radiobutton_01);
        mForm_position = 0;
        setFormatSpinnerForFunc();
        mDialog_func.show();
    }

    public void dismissFuncDialog() {
        mDialog_func.dismiss();
    }
    
    /**
     * Points mItemNameArray at the number formats, starts at index 0, and rebuilds the spinner
     * adapter and listener.
     */
    private void setFormatSpinnerForFunc() {
        mItemNameArray = SpreadSheetConst.number_format;
        mForm_position = 0;
        mTv_spinner01_text_func.setText(mItemNameArray[mForm_position]);
        mTv_spinner01_func.setEnabled(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx, android.R.layout.simple_spinner_item, mItemNameArray);
        mTv_spinner01_func.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTv_spinner01_func.setOnItemSelectedListener(mAOIS_func);
    }
    
    /**
     * Enters single-cell mode for row and col. The stored attribute d is split into type t =
     * getCellAtr(d) and format index d - t, and setCellValue adds the two back together.
     * setFormatSpinner also opens the input method for that type.
     */
    public void execEditDialog(int row, int col, Spread_SheetData01 ssd) {
        int d;
        int t;
        mEditDiagOn = true;
        mEditColumnDiagOn = false;
        mEditRangeDiagOn = false;
        wk_Col = col;
        wk_Row = row;
        mSSD = ssd;
        cell_value_frame.setEnabled(true);
        cell_value_frame.setVisibility(View.VISIBLE);
        btn_sp_fx.setEnabled(true);
        btn_sp_fx.setVisibility(View.VISIBLE);
        mTv_cell_value.setText(ssd.cell_data[row][col]);
        d = ssd.cell_data_atr[row][col];
        t = SpreadSheetConst.getCellAtr(d);
        mInputType = t;
        mInputType_old = mInputType;
        mForm_position = d - t;
        setFormatSpinner(mInputType);
        setTypeButton(mInputType);
        btn_sp_sktext_val.setText(String.valueOf(ssd.cell_text_size[row][col]));
        // Column widths are indexed one past the column, so column 0's width is element 1.
        btn_sp_skcell_val.setText(String.valueOf(ssd.cell_width_param[col+1]));
    }
    
    /**
     * Loads the pending column values from one cell and copies each into its _old field, so an
     * attribute counts as changed only if the user then alters it.
     */
    private void initColumnValue(int row, int col) {
        int d;
        int t;
        d = mSSD.cell_data_atr[row][col];
        t = SpreadSheetConst.getCellAtr(d);
        mInputType = t;
        mInputType_old = mInputType;
        mForm_position = d - t;
        mForm_position_old = mForm_position;
        mEditColumn_color_floor = function.ColorToStr(mSSD.cell_color_floor[row][col]);
        mEditColumn_color_floor_old = mEditColumn_color_floor;
        mEditColumn_color_text  = function.ColorToStr(mSSD.cell_color_floor_text[row][col]);
        mEditColumn_color_text_old = mEditColumn_color_text;
        mEditColumn_text_size = mSSD.cell_text_size[row][col];
        mEditColumn_text_size_old = mEditColumn_text_size;
        mEditColumn_column_size = mSSD.cell_width_param[col+1];
        mEditColumn_column_size_old = mEditColumn_column_size;
    }

    /**
     * Enters column mode for columns col1..col2 inclusive, taking starting values from row 0 of
     * the first column. The value field and the formula button are hidden because this mode edits
     * only formatting.
     */
    public void execEditColumnDialog(int col1, int col2, Spread_SheetData01 ssd) {
        mEditDiagOn = true;
        mEditColumnDiagOn = true;
        mEditRangeDiagOn = false;
        wk_Col1 = col1;
        wk_Col2 = col2;
        mSSD = ssd;
        int row = 0;
        int col = wk_Col1;
        initColumnValue(row, col);
        cell_value_frame.setEnabled(false);
        cell_value_frame.setVisibility(View.GONE);
        btn_sp_fx.setEnabled(false);
        btn_sp_fx.setVisibility(View.GONE);
        setFormatSpinner(mInputType);
        setTypeButton(mInputType);
        btn_sp_sktext_val.setText(String.valueOf(mEditColumn_text_size));
        btn_sp_skcell_val.setText(String.valueOf(mEditColumn_column_size));
    }
    
    /**
     * Enters range mode; starting values come from the top-left cell of the range.
     */
    public void execEditRangeDialog(int col1, int col2, int row1, int row2, Spread_SheetData01 ssd) {
        mEditDiagOn = true;
        mEditColumnDiagOn = true;
        mEditRangeDiagOn = true;
        wk_Col1 = col1;
        wk_Col2 = col2;
        wk_Row1 = row1;
        wk_Row2 = row2;
        mSSD = ssd;
        initColumnValue(wk_Row1, wk_Col1);
        cell_value_frame.setEnabled(false);
        cell_value_frame.setVisibility(View.GONE);
        btn_sp_fx.setEnabled(false);
        btn_sp_fx.setVisibility(View.GONE);
        setFormatSpinner(mInputType);
        setTypeButton(mInputType);
        btn_sp_sktext_val.setText(String.valueOf(mEditColumn_text_size));
        btn_sp_skcell_val.setText(String.valueOf(mEditColumn_column_size));
    }
    
    /**
     * Clears the three mode flags; the static positions and mSSD keep their last values.
     */
    public void editDiagDismiss() {
        mEditDiagOn = false;
        mEditColumnDiagOn = false;
        mEditRangeDiagOn = false;
    }
    
    /**
     * Applies pending values to columns wk_Col1..wk_Col2 across all mRowMax rows, writing only
     * attributes that differ from the snapshot. Example: if only text size changed, from 100 to
     * 120, over columns 2 to 4, those cells get size 120 while each keeps its own type, format and
     * colors.
     */
    private void setColumnValue() {
        boolean on01 = false;
        if (mEditColumn_column_size != mEditColumn_column_size_old) {
            on01 = true;
        }
        boolean on02 = false;
        if (mInputType != mInputType_old || mForm_position != mForm_position_old) {
            on02 = true;
        }
        boolean on03 = false;
        if (!mEditColumn_color_floor.equals(mEditColumn_color_floor_old)) {
            on03 = true;
        }
        boolean on04 = false;
        if (!mEditColumn_color_text.equals(mEditColumn_color_text_old)) {
            on04 = true;
        }
        boolean on05 = false;
        if (mEditColumn_text_size != mEditColumn_text_size_old) {
            on05 = true;
        }
        int row;
        int col;
        for (col = wk_Col1; col <= wk_Col2; col++) {
            if (on01) {
                mSSD.cell_width_param[col+1] = mEditColumn_column_size;
            }
            for (row = 0; row < SpreadSheetConst.mRowMax; row++) {
                if (on02) {
                    // Stored as type plus format index, matching the split done in execEditDialog.
                    mSSD.cell_data_atr[row][col] = mInputType + mForm_position;
                }
                if (on03) {
                    mSSD.cell_color_floor[row][col] = Color.parseColor(mEditColumn_color_floor);
                }
                if (on04) {
                    mSSD.cell_color_floor_text[row][col] = Color.parseColor(mEditColumn_color_text);
                }
                if (on05) {
                    mSSD.cell_text_size[row][col] = mEditColumn_text_size;
                }
            }
        }
    }
    
    /**
     * Works like setColumnValue but covers only rows wk_Row1..wk_Row2 inclusive; a changed width
     * still applies to the whole column, because width is kept per column.
     */
    private void setRangeValue() {
        boolean on01 = false;
        if (mEditColumn_column_size != mEditColumn_column_size_old) {
            on01 = true;
        }
        boolean on02 = false;
        if (mInputType != mInputType_old || mForm_position != mForm_position_old) {
            on02 = true;
        }
        boolean on03 = false;
        if (!mEditColumn_color_floor.equals(mEditColumn_color_floor_old)) {
            on03 = true;
        }
        boolean on04 = false;
        if (!mEditColumn_color_text.equals(mEditColumn_color_text_old)) {
            on04 = true;
        }
        boolean on05 = false;
        if (mEditColumn_text_size != mEditColumn_text_size_old) {
            on05 = true;
        }
        int row;
        int col;
        for (col = wk_Col1; col <= wk_Col2; col++) {
            if (on01) {
                mSSD.cell_width_param[col+1] = mEditColumn_column_size;
            }
            for (row = wk_Row1; row <= wk_Row2; row++) {
                if (on02) {
                    mSSD.cell_data_atr[row][col] = mInputType + mForm_position;
                }
                if (on03) {
                    mSSD.cell_color_floor[row][col] = Color.parseColor(mEditColumn_color_floor);
                }
                if (on04) {
                    mSSD.cell_color_floor_text[row][col] = Color.parseColor(mEditColumn_color_text);
                }
                if (on05) {
                    mSSD.cell_text_size[row][col] = mEditColumn_text_size;
                }
            }
        }
    }
    
    /**
     * Commits the editor into mSSD for the current mode. In single-cell mode the text size is
     * parsed from its label, which must hold a decimal integer.
     */
    public void setCellValue() {
        if (mEditColumnDiagOn) {
            if (mEditRangeDiagOn) {
                setRangeValue();
            } else {
                setColumnValue();
            }
        } else {
            mSSD.cell_data[wk_Row][wk_Col] = mTv_cell_value.getText().toString();
            mSSD.cell_data_atr[wk_Row][wk_Col] = mInputType + mForm_position;
            mSSD.cell_text_size[wk_Row][wk_Col] = Integer.parseInt(btn_sp_sktext_val.getText().toString());
        }
    }
    
    /**
     * Sets the type, loads its format list, rebuilds the format dialog and opens the matching
     * input: the calendar for dates, the calculator for numbers, and the keyboard plus Done
     * handling for strings. Any other type, such as formula, only changes mInputType.
     */
    private void setFormatSpinner(int type) {
        mInputType = type;
        if (mInputType == SpreadSheetConst.cell_atr_date) {
            mItemNameArray = SpreadSheetConst.date_format;
            setFormatDialog();
            showCalenderDialog();
        } else if (mInputType == SpreadSheetConst.cell_atr_number) {                
            mItemNameArray = SpreadSheetConst.number_format;
            setFormatDialog();
            showCalculator();
        } else if (mInputType == SpreadSheetConst.cell_atr_string) {                
            mItemNameArray = mCtx.getResources().getStringArray(R.array.string_formats);
            setFormatDialog();
            mTv_cell_value.setOnEditorActionListener(oea);
            showIME();
        }
    }
    
    /**
     * Hides the keyboard before handing the cell field to the calculator.
     */
    private void showCalculator() {
        InputMethodManager imm = (InputMethodManager)mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTv_cell_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        mCalcHandler.calcShow(mTv_cell_value, 80);
    }
    
    private void showIME() {
        InputMethodManager imm = (InputMethodManager)mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTv_cell_value, InputMethodManager.SHOW_IMPLICIT); 
    }
    
    private void showCalenderDialog() {
        InputMethodManager imm = (InputMethodManager)mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTv_cell_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        mCalenderDialog.showDialog(mTv_cell_value);
    }
    
    /**
     * Maps a type button to its type, defaulting to string, and highlights that button as a side
     * effect.
     */
    private int getTypeFromResourceID(int resId) {
        int ret = SpreadSheetConst.cell_atr_string;
        if (resId == R.id.btn_sp_a) {
            ret = SpreadSheetConst.cell_atr_string;
        } else if (resId == R.id.btn_sp_1) {
            ret = SpreadSheetConst.cell_atr_number;
        } else if (resId == R.id.btn_sp_d) {
            ret = SpreadSheetConst.cell_atr_date;
        }
        setTypeButton(ret);
        return ret;
    }
    
    /**
     * Resets all four buttons to their plain images, then highlights the one matching type; any
     * other type leaves none highlighted.
     */
    private void setTypeButton(int type) {
        btn_sp_a.setBackgroundResource(R.drawable.btn_sp_a);
        btn_sp_1.setBackgroundResource(R.drawable.btn_sp_1);
        btn_sp_d.setBackgroundResource(R.drawable.btn_sp_d);
        btn_sp_fx.setBackgroundResource(R.drawable.btn_sp_fx);
        switch (type) {
            case SpreadSheetConst.cell_atr_string:
                btn_sp_a.setBackgroundResource(R.drawable.btn_sp_a_on);
                break;
            case SpreadSheetConst.cell_atr_number:
                btn_sp_1.setBackgroundResource(R.drawable.btn_sp_1_on);
                break;
            case SpreadSheetConst.cell_atr_date:
                btn_sp_d.setBackgroundResource(R.drawable.btn_sp_d_on);
                break;
            case SpreadSheetConst.cell_atr_formula:
                btn_sp_fx.setBackgroundResource(R.drawable.btn_sp_fx_on);
                break;
        }
    }
    
    /**
     * Binds the seek bar and its frame and starts with it hidden.
     */
    private void createSeekDialog() {
        SeekBar01 = (SeekBar)mLayout.findViewById(R.id.SeekBar01);
        SeekBar01_frame = (LinearLayout)mLayout.findViewById(R.id.SeekBar01_frame);
        dismissSeekDialog();
    }
    
    public void dismissSeekDialog() {
        SeekBar01_frame.setVisibility(View.GONE);
    }
    
    private void showSeekDialog() {
        SeekBar01_frame.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows the seek bar for label tv on a 0 to 200 scale, starting from the label's value, which
     * must parse as an integer. Dragging mirrors the value into the label. On release the value is
     * raised to at least 1, stored through setSeek2Data, the bar is hidden and the change is
     * committed. Example: a release at 0 makes both the label and the stored value 1.
     */
    private void showSeekDialog(TextView tv) {
        seek_text = tv;
        SeekBar01.setMax(200);
        SeekBar01.setProgress(Integer.parseInt(tv.getText().toString()));
        SeekBar01.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seek_text.setText(String.valueOf(SeekBar01.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = SeekBar01.getProgress();
                if (val < 1) {
                    val = 1;
                }
                seek_text.setText(String.valueOf(val));
                setSeek2Data();
                dismissSeekDialog();
                go_down_flg = false;
                btn_sp_enter.performClick();
            }
        });
        showSeekDialog();
    }
    
    /**
     * Reads the value back from the label selected by _isTextSize. Column and range modes keep it
     * as pending for setColumnValue or setRangeValue; single-cell mode writes it straight into the
     * cell's text size or the column's width entry.
     */
    private void setSeek2Data() {
        if (_isTextSize) {
            if (mEditColumnDiagOn) {
                mEditColumn_text_size = Integer.parseInt(btn_sp_sktext_val.getText().toString());
            } else {
                mSSD.cell_text_size[wk_Row][wk_Col] = Integer.parseInt(btn_sp_sktext_val.getText().toString());
            }
        } else {
            if (mEditColumnDiagOn) {
                mEditColumn_column_size = Integer.parseInt(btn_sp_skcell_val.getText().toString());
            } else {
                mSSD.cell_width_param[wk_Col+1] = Integer.parseInt(btn_sp_skcell_val.getText().toString());
            }
        }
    }
    
    /**
     * Keeps the format index valid for the new list. It drops to 0 when the type differs from the
     * starting type or the index is past the list's end, but -1 is left alone. Example: a number
     * cell at format 5 switched to date gets 0. Select commits without moving down;
     * EditButtonListner shows the dialog later.
     */
    private void setFormatDialog() {
        if (mForm_position != -1) {
            if (mInputType != mInputType_old) {
                mForm_position = 0;
            }
            if (mForm_position >= mItemNameArray.length) {
                mForm_position = 0;
            }
        }
        mDialog_format.setTitle("Select format");
        mDialog_format.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (mForm_position != -1) {
                    go_down_flg = false;
                    btn_sp_enter.performClick();
                }
            }
        });
        mDialog_format.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        mDialog_format.setSingleChoiceItems(mItemNameArray, mForm_position, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mForm_position = which;
            }
        });
        mDialog_format.create();
    }
    
    /**
     * Forwards calculator keys; the equals key also commits the value with go_down_flg set.
     */
    public void CalcButtonListner(View view) {
        int viewId = view.getId();
        mCalcHandler.CalcButtonListner(view);
        if (viewId == R.id.calc_equal) {
            go_down_flg = true;
            btn_sp_enter.performClick();
        }
    }
    
    /**
     * Forwards calendar presses; OK also commits the value with go_down_flg set.
     */
    public void PushCalenderListner(View view) {
        mCalenderDialog.PushCalenderListner(view);
        int viewId = view.getId();
        if (viewId == R.id.calender_ok) {
            go_down_flg = true;
            btn_sp_enter.performClick();
        }
    }
    
    /**
     * Opens the color table for each insert and closes it again afterwards.
     */
    private void insert_colors(String colors) {
    	ColorArrangeDB = new ColorArrangeDB(mCtx);
    	ColorArrangeDB.open();
    	ColorArrangeDB.insert(colors);
    	ColorArrangeDB.close();
    }
    
    // below items -- to use "ReuseColorDialog"
    private void input_reuse_color_item(String text_color, String body_color, int limit_number) {
        // Loads the saved color pairs. When none exist, the current pair is added both to the
        // shown list and to the table, so the chooser always has an entry. Opens the chooser with
        // limit_number and rcdi as its callback.
        List<SortElement> items;
        ColorArrangeDB = new ColorArrangeDB(mCtx);
        ColorArrangeDB.open();
        items =  ColorArrangeDB.getSortElements();   
        ColorArrangeDB.close();
        if (items.size() < 1) {
        	items.add(new SortElement(1L, text_color + "/" + body_color));
        	insert_colors(text_color + "/" + body_color);
        }
		ReuseData = new ReuseData(null, text_color, body_color, items, limit_number);
        ReuseColorDialog.show(ReuseData, rcdi);
    }
    
    /**
     * Routes editing-strip presses by view id to the formula action, the format list, the type
     * buttons, the color chooser or one of the two seek-bar targets.
     */
    public void EditButtonListner(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_sp_fx) {
            mSH.execFormula();
        } else if (viewId == R.id.btn_sp_bk02_format) {
            mDialog_format.show();
        } else if (viewId == R.id.btn_sp_a || viewId == R.id.btn_sp_1 || viewId == R.id.btn_sp_d) {
            setFormatSpinner(getTypeFromResourceID(viewId));
        } else if (viewId == R.id.btn_sp_bk01_text) {
            if (mEditColumnDiagOn) {
                input_reuse_color_item(mEditColumn_color_text, mEditColumn_color_floor, 20);
            } else {
                // In single-cell mode the chooser starts from the cell's current colors, converted
                // to strings.
                input_reuse_color_item(function.ColorToStr(mSSD.cell_color_floor_text[wk_Row][wk_Col]),
                                       function.ColorToStr(mSSD.cell_color_floor[wk_Row][wk_Col]), 20);
            }
        } else if (viewId == R.id.btn_sp_sktext) {
            _isTextSize = true;
            showSeekDialog(btn_sp_sktext_val);
        } else if (viewId == R.id.btn_sp_skcell) {
            _isTextSize = false;
            showSeekDialog(btn_sp_skcell_val);
        }
    }
}

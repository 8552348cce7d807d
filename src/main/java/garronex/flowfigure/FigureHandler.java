/*
 * Keeps page files, database rows and connector-panel state in static fields, so init must run
 * before any other method. It needs the context, the drawing board, the database adapter, the
 * connector attribute panel and the fractal controller. Saving writes the board's figure,
 * connector and group lists to three text files that share one base name in app storage, and
 * records the page in the database. Reading lists the page rows, then restores the chosen page's
 * graph setting, files and fractal data and redraws. mSaveData_rowid ties these flows together by
 * naming the page that an overwrite save updates. Connector editing fills the panel from a working
 * copy, mConnection, and on OK either passes a new connector to the board or copies the values
 * back into the edited one.
 */
package garronex.flowfigure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import garronex.com.calculator.CalcHandler00;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.com.file.FileHandle;
import garronex.common.dialog.alert.MyAlertDialog;
import garronex.common.flowfigure.R;
import garronex.draw.connector.ConnectObject;
import garronex.flowfigure.db.DBAdapter;

public class FigureHandler {

	public static DBAdapter mDB = null;
	/**
	 * Database row of the page last saved or read, or -1 when there is none. It is set by reading,
	 * by creating a page and by selecting the "No data" placeholder. A save overwrites this row
	 * only when the value is zero or more and the overwrite checkbox is ticked.
	 */
	public static long mSaveData_rowid = -1;

	private static Context mCtx;
	private static ConnectObject mConnection;
	private static ConnectObject mEditConnection;
	/**
	 * True while the panel edits an existing connector (mEditConnection); false while it builds a
	 * new one.
	 */
	private static boolean mEdit;

	private static ColorHandler00 mColorHandler00;

	private static DrawBoard mGV;

	private static CalcHandler00 mCalcHandler00;
	private static cntl_fractal_for_layout _cntl_fractal_for_layout;

	private static LinearLayout connector_attribute;

	/**
	 * The order matters: connector_attribute must be assigned before setLinkLineDialog looks up
	 * its child views. The save dialog and the read builder are created once here and reused on
	 * every opening.
	 */
	public static void init(Context ctx, DrawBoard gv, DBAdapter db,
			LinearLayout attributeView, cntl_fractal_for_layout cntl_fractal) {

		_cntl_fractal_for_layout = cntl_fractal;
		mCtx = ctx;

		// Connector attribute
		connector_attribute = attributeView;
		// The connector panel starts hidden; addConnection and editConnection show it.
		common.switch_display_view(connector_attribute, false);

		mDialog_save = new Dialog(ctx);
		mDialog_save.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDiag_read = new AlertDialog.Builder(ctx);

		mDB = db;
		mGV = gv;

		mCalcHandler00 = new CalcHandler00(ctx, false, false, 2);

		mColorHandler00 = new ColorHandler00(ctx, colorSelectListener);

		// Link line setting
		setLinkLineDialog();

		MyAlertDialog = new MyAlertDialog(ctx);
	}

	// file save
	private static Dialog mDialog_save;

	private static TextView mTv_pmb_page_title;
	private static CheckBox mTv_pmb_page_checkbox;

	private static MyAlertDialog MyAlertDialog;

	/**
	 * Inflates a fresh layout on each call, so the title field and checkbox never keep values from
	 * an earlier opening. The OK and Cancel buttons both go through PushDialogListner, which tells
	 * them apart by view id.
	 */
	public static void setSaveData() {

		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(R.layout.flowfigure_file_dialog, null);
		mTv_pmb_page_title = (TextView) layout.findViewById(R.id.pmb_page_title);

		mTv_pmb_page_title = (TextView) layout.findViewById(R.id.pmb_page_title);
		LinearLayout checkbox_cntl = (LinearLayout) layout
				.findViewById(R.id.checkbox_cntl);
		mTv_pmb_page_title.setText(mDB.getTitleByRowid(mSaveData_rowid));
		mTv_pmb_page_checkbox = (CheckBox) layout
				.findViewById(R.id.pmb_page_checkbox);
		// The overwrite checkbox is shown and ticked only when a page is current. With no page
		// (rowid -1) it is hidden and unticked, so the save always creates a new page.
		if (mSaveData_rowid >= 0) {
			mTv_pmb_page_checkbox.setChecked(true);
			checkbox_cntl.setVisibility(LinearLayout.VISIBLE);
			checkbox_cntl.setEnabled(true);

		} else {
			mTv_pmb_page_checkbox.setChecked(false);
			checkbox_cntl.setVisibility(LinearLayout.INVISIBLE);
			checkbox_cntl.setEnabled(false);
		}

		mDialog_save.setContentView(layout);

		// OKボタン
		Button button = (Button) layout.findViewById(R.id.pmb_diag_save_file);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				PushDialogListner(v);
			}

		});

		// Cancelボタン
		Button button2 = (Button) layout.findViewById(R.id.pmb_diag_save_cancel);
		button2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				PushDialogListner(v);
			}

		});

		mDialog_save.show();
	}

	/**
	 * Removes the three files with this base name from app storage, then the page row; fname is
	 * the name taken from the row, as getFileNameFromDB returns it.
	 */
	private static void deleteData(String fname, long rowId) {

		mCtx.deleteFile(fname + ".figure");
		mCtx.deleteFile(fname + ".connect");
		mCtx.deleteFile(fname + ".group");

		mDB.deletePageByRowid(rowId);

	}

	//**********************************************************************************
	// read file
	//**********************************************************************************

	private static AlertDialog.Builder mDiag_read;
	/**
	 * Parallel to mItemRowidArray: index i of the read dialog shows mItemNameArray[i] and stands
	 * for row mItemRowidArray[i]; setDiagItem refills both.
	 */
	private static String[] mItemNameArray;
	private static long[] mItemRowidArray;
	private static RadioGroup mRadioGroup;
	private static RadioGroup mRG_Link_Start;
	private static RadioGroup mRG_Link_End;
	private static TextView mTv_line_color;
	private static TextView mTv_line_width;
	private static CheckBox checkbox_start_arrow;
	private static CheckBox checkbox_end_arrow;

	private static Button lnk_diag_delete;

	/**
	 * Resets mWhich so a choice from an earlier opening cannot be read or deleted. Passing -1 to
	 * setSingleChoiceItems leaves no item preselected. The shared builder gets its buttons and
	 * items again on every call.
	 */
	public static void setReadPageDialog() {

		mWhich = -1;

		// Gridデータ一覧の取得と設定
		setDiagItem();

		mDiag_read.setTitle("Read file");
		mDiag_read.setPositiveButton("Read", mDOC_OK);
		mDiag_read.setNeutralButton("cancel", mDOC_CLOSE);
		mDiag_read.setNegativeButton("delete", mDOC_DELETE);
		mDiag_read.setSingleChoiceItems(mItemNameArray, -1, mDOC_SEL);

		mDiag_read.create().show();
	}

	private static DialogInterface.OnClickListener mDOC_CLOSE = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};

	/**
	 * Index of the item picked in the read dialog, or -1 when nothing is picked. The Read and
	 * delete buttons both use it.
	 */
	private static int mWhich = -1;
	private static DialogInterface.OnClickListener mDOC_SEL = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			mWhich = which;
		}
	};

	private static DialogInterface.OnClickListener mDOC_OK = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			if (mWhich != -1) {
				// When the only item is the "No data ...." placeholder, this sets mSaveData_rowid
				// to -1, and the next save creates a new page.
				mSaveData_rowid = mItemRowidArray[mWhich];
				if (mSaveData_rowid >= 0) {

					String[] dbname = getFileNameFromDB(mSaveData_rowid);

					// The steps run in this order: the graph setting (index 1) first, then the
					// files named by index 0, then the fractal whose id is index 2 as a string,
					// and a redraw last.
					mGV.setReadPage(dbname[1]);

					readDataFromFile(dbname[0]);

					_cntl_fractal_for_layout.read_fractal_from_DB(Long
							.parseLong(dbname[2]));

					mGV.invalidate();

				}
			}
			dialog.cancel();
		}
	};

	/**
	 * Closes the read dialog and asks for confirmation with request id 1. The choice in mWhich
	 * stays set, so mDOC_DELETE_OK can still use it after the dialog is gone.
	 */
	private static DialogInterface.OnClickListener mDOC_DELETE = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// Filedelete
			dialog.cancel();
			// nothing selected
			if (mWhich == -1) {
				return;
			}
			MyAlertDialog
					.show(mCtx
							.getResources()
							.getString(
									R.string.com_resource_file_delete),
							mCtx.getResources()
									.getString(
											R.string.com_resource_file_delete_message,
											mItemNameArray[mWhich]),
							mCtx
									.getResources()
									.getString(
											R.string.com_resource_delete),
							mCtx.getResources()
									.getString(
											R.string.com_resource_cancel),
							1, FigureHandler.mDOC_DELETE_OK);

		}
	};

	private static MyAlertDialog.AlertDialogInterface mDOC_DELETE_OK = new MyAlertDialog.AlertDialogInterface() {
		@Override
		public void AlertDialogInterface_ok(int id_no) {
			// Acts only on the confirmation that mDOC_DELETE sent (id 1) and skips the placeholder
			// row, whose rowid is -1.
			if (id_no == 1) {
				if (mWhich != -1) {
					long rowid = mItemRowidArray[mWhich];
					if (rowid >= 0) {
						String[] dbname = getFileNameFromDB(rowid);
						deleteData(dbname[0], rowid);

						_cntl_fractal_for_layout.delete_fractal_from_DB(Long
								.parseLong(dbname[2]));

						// If the deleted page was the current one, the next save must create a new
						// page instead of updating this rowid.
						if (mSaveData_rowid == rowid) {
							mSaveData_rowid = -1;
						}

					}
				}
			}
		}

		@Override
		public void AlertDialogInterface_no(int id_no) {
		}
	};

	/**
	 * A null or empty cursor gives a single placeholder entry with rowid -1, so the dialog never
	 * shows an empty list. Otherwise each row gives its column 2 as the name and column 0 as the
	 * rowid.
	 */
	private static void setDiagItem() {
		Cursor Data = mDB.fetchPageByType();
		int i = 0;
		if (Data == null || Data.getCount() == 0) {
			mItemNameArray = new String[1];
			mItemRowidArray = new long[1];
			mItemNameArray[0] = "No data ....";
			mItemRowidArray[0] = -1;
		} else {
			mItemNameArray = new String[Data.getCount()];
			mItemRowidArray = new long[Data.getCount()];
			// The do-while reads the current row before the first moveToNext, so the cursor must
			// already be on its first row.
			do {
				mItemNameArray[i] = Data.getString(2);
				mItemRowidArray[i] = Data.getLong(0);
				i++;
			} while (Data.moveToNext());
		}
		if (Data != null) {
			Data.close();
		}
	}

	//**********************************************************************************
	// Write file
	//**********************************************************************************

	private static String BR = System.getProperty("line.separator");

	/**
	 * Writes one line per object, using each object's getRecordFromObject. Each of the three files
	 * is opened in overwrite mode and written on its own, so a failure in one file still lets the
	 * others be written. It returns false if any write failed, and PushDialogListner then skips
	 * the database update.
	 */
	public static boolean saveDataToFile(String fname, String page_title) {

		String srcdir = mCtx.getFilesDir().getAbsolutePath();
		StringBuilder path = null;
		String buf;
		FigureObject fo;
		ConnectObject co;
		GroupData gdata;
		int i = 0;
		boolean saved = true;

		// The three files are rewritten even for an empty board, so an emptied page or temp file
		// does not bring back the figures of an earlier save.
		{

			// Figure save ---------------------------------
			File file = new File(srcdir + "/" + fname + ".figure");
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(file,
						false));
				for (i = 0; i < mGV.mOB.size(); i++) {
					fo = mGV.mOB.get(i);
					buf = fo.getRecordFromObject(fo) + BR;
					bw.write(buf);
				}
				bw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			}

			// Connector save ---------------------------------
			path = new StringBuilder();
			path.append(srcdir).append("/").append(fname).append(".connect");
			file = new File(path.toString());

			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(file,
						false));
				for (i = 0; i < mGV.mCB.size(); i++) {
					co = mGV.mCB.get(i);
					buf = co.getRecordFromObject(co) + BR;
					bw.write(buf);
				}
				bw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			}

			// group save ---------------------------------
			path = new StringBuilder();
			path.append(srcdir).append("/").append(fname).append(".group");
			file = new File(path.toString());
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(file,
						false));
				for (i = 0; i < mGV.mGP.size(); i++) {
					gdata = mGV.mGP.get(i);
					buf = gdata.getRecordFromObject(gdata) + BR;
					bw.write(buf);
				}
				bw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			}

			catch (IOException e) {
				e.printStackTrace();
				saved = false;
			}
		}
		return saved;
	}

	//**********************************************************************************
	// read file
	//**********************************************************************************
	public static void readDataFromFile(String fname) {

		String srcdir = mCtx.getFilesDir().getAbsolutePath();
		StringBuilder path = null;
		String line;

		FigureObject po;
		ConnectObject co;
		GroupData gd;
		int err = 0;

		// body figure read *****************************
		File file = new File(srcdir + "/" + fname + ".figure");
		if (!file.isFile()) {

		} else {
			path = new StringBuilder();
			path.append(srcdir).append("/").append(fname).append(".figure");
			file = new File(path.toString());
			try {
				po = new FigureObject(common.FIGURE_SHAPE_SQUARE);
				mGV.mOB.clear();
				mGV.mCB.clear();
				mGV.mGP.clear();
				BufferedReader br = new BufferedReader(new FileReader(file));
				while (true) {
					line = br.readLine();
					if (line == null) {
						break;
					} else {
						mGV.mOB.add(po.getObjectFromRecord(line));
					}
				}
				br.close();
			} catch (FileNotFoundException e) {
				// A failed figure read empties the figure list and sets err, so connectors and
				// groups are not read.
				e.printStackTrace();
				mGV.mOB.clear();
				err = 1;
			} catch (IOException e) {
				e.printStackTrace();
				mGV.mOB.clear();
				err = 1;
			}

			// Connection read *****************************
			if (err == 0) {
				// A figure file with no lines leaves the board empty and skips the connector and
				// group steps.
				if (mGV.mOB.size() >= 1) {
					err = 0;
					file = new File(srcdir + "/" + fname + ".connect");
					// A missing .connect file drops the figures loaded above; a page loads only if
					// its figure and connector files are both present.
					if (!file.isFile()) {
						mGV.mOB.clear();
						err = 1;
					} else {
						path = new StringBuilder();
						path.append(srcdir).append("/").append(fname)
								.append(".connect");
						file = new File(path.toString());
						co = new ConnectObject();
						mGV.mCB.clear();
						try {
							err = 0;
							BufferedReader br = new BufferedReader(
									new FileReader(file));
							while (true) {
								line = br.readLine();
								if (line == null) {
									break;
								} else {
									mGV.mCB.add(co.getObjectFromRecord(line));
								}
							}
							br.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							mGV.mOB.clear();
							mGV.mCB.clear();
							err = 1;
						} catch (IOException e) {
							e.printStackTrace();
							mGV.mOB.clear();
							mGV.mCB.clear();
							err = 1;
						}
					}
				}
			}

			// Group read *****************************
			if (err == 0) {
				if (mGV.mOB.size() >= 1) {
					err = 0;
					file = new File(srcdir + "/" + fname + ".group");
					// A missing .group file is allowed: figures and connectors stay, and the group
					// list is left empty.
					if (!file.isFile()) {
						mGV.mGP.clear();
					} else {
						path = new StringBuilder();
						path.append(srcdir).append("/").append(fname)
								.append(".group");
						file = new File(path.toString());
						gd = new GroupData();
						mGV.mGP.clear();
						try {
							err = 0;
							BufferedReader br = new BufferedReader(
									new FileReader(file));
							while (true) {
								line = br.readLine();
								if (line == null) {
									break;
								} else {
									mGV.mGP.add(gd.getObjectFromRecord(line));
								}
							}
							br.close();
						} catch (FileNotFoundException e) {
							// A failed group read empties all three lists, so the board is never
							// left partly loaded.
							e.printStackTrace();
							mGV.mOB.clear();
							mGV.mCB.clear();
							mGV.mGP.clear();
						} catch (IOException e) {
							e.printStackTrace();
							mGV.mOB.clear();
							mGV.mCB.clear();
							mGV.mGP.clear();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the .figure file exists and has at least one line. It counts lines
	 * without parsing them and leaves the board unchanged.
	 */
	public static boolean is_readDataFromFile(String fname) {

		// body figure read *****************************
		boolean rtn = false;
		String srcdir = mCtx.getFilesDir().getAbsolutePath();
		File file = new File(srcdir + "/" + fname + ".figure");
		if (file.isFile()) {
			StringBuilder path = new StringBuilder();
			path.append(srcdir).append("/").append(fname).append(".figure");
			file = new File(path.toString());
			String line;
			try {
				int noz = 0;
				BufferedReader br = new BufferedReader(new FileReader(file));
				while (true) {
					line = br.readLine();
					if (line == null) {
						break;
					} else {
						noz++;
					}
				}
				br.close();
				if (noz >= 1)
					rtn = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * With updateflg set, it updates the row in mSaveData_rowid, and filename is not used.
	 * Otherwise it creates a row holding filename and the date stamp, and stores the new rowid in
	 * mSaveData_rowid so a later ticked save overwrites it.
	 */
	private static void rgister2DB(String filename, String title,
			String graph_cond, boolean updateflg, long fractal_id) {

		String date = FileHandle.getTimeStamp("yyyyMMdd");
		if (updateflg) {
			// update DB
			mDB.updatePageByRowidAtTitle(mSaveData_rowid,
					title, graph_cond, fractal_id);
		} else {
			// Create DB
			mSaveData_rowid = mDB.createPages(fractal_id, title,
					filename, date, graph_cond);
		}
	}

	/**
	 * Returns {column 3, column 5, column 1}, which are the file base name, the graph setting and
	 * the fractal id. A rowid with no row gives {"", "", "-1"}, so Long.parseLong in the callers
	 * still gets a number.
	 */
	private static String[] getFileNameFromDB(long rowid) {

		String dt = "";
		String graph_cond = "";
		long fractal_id = -1;

		Cursor itemsCursor = mDB.fetchPageByRowid(rowid);
		if (itemsCursor.getCount() != 0) {
			fractal_id = itemsCursor.getLong(1);
			dt = itemsCursor.getString(3);
			graph_cond = itemsCursor.getString(5);
		}
		itemsCursor.close();
		return new String[] { dt, graph_cond, String.valueOf(fractal_id) };
	}

	//**********************************************************************************
	// Connector Dialog
	//**********************************************************************************

	private static void setLinkLineDialog() {

		// Every view is looked up inside the connector attribute panel, not in a dialog. The
		// line_color and line_width views are the same ones bound below as buttons.
		View view = connector_attribute;
		mRadioGroup = (RadioGroup) view.findViewById(R.id.lnk_radiogroup);
		mRG_Link_Start = (RadioGroup) view.findViewById(R.id.lnk_start_position);
		mRG_Link_End = (RadioGroup) view.findViewById(R.id.lnk_end_position);

		mTv_line_color = (TextView) view.findViewById(R.id.line_color);
		mTv_line_width = (TextView) view.findViewById(R.id.line_width);
		checkbox_start_arrow = (CheckBox) view
				.findViewById(R.id.checkbox_start_arrow);
		checkbox_end_arrow = (CheckBox) view
				.findViewById(R.id.checkbox_end_arrow);

		Button button;
		button = (Button) view.findViewById(R.id.lnk_diag_ok);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				PushDialogListner(v);
			}
		});

		button = (Button) view.findViewById(R.id.lnk_diag_cancel);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				PushDialogListner(v);
			}
		});

		// Both the colour and the width views go to ColorListner, which tells them apart by view
		// id.
		button = (Button) view.findViewById(R.id.line_color);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ColorListner(v);
			}
		});

		button = (Button) view.findViewById(R.id.line_width);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ColorListner(v);
			}
		});

		// Hides the panel first, then asks the board to delete its connector; the button is shown
		// only in edit mode.
		lnk_diag_delete = (Button) view.findViewById(R.id.lnk_diag_delete);
		lnk_diag_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				common.switch_display_view(connector_attribute, false);
				mGV.deleteConnector();
			}
		});
	}

	/**
	 * Starts from a fresh ConnectObject, so the panel shows that object's default values. The
	 * delete button is hidden because there is nothing yet to delete.
	 */
	public static void addConnection() {
		mEdit = false;
		mConnection = new ConnectObject();
		setViewFromData(mConnection);
		lnk_diag_delete.setVisibility(View.INVISIBLE);
		common.switch_display_view(connector_attribute, true);
	}

	public static void editConnection(ConnectObject obj) {
		mEdit = true;
		mEditConnection = obj;
		// The panel edits a copy, so Cancel leaves the edited connector untouched; only
		// Exec_lnk_diag_ok copies the values back.
		mConnection = new ConnectObject();
		FigureHandler.copyConnection(mEditConnection, mConnection);
		setViewFromData(mConnection);
		lnk_diag_delete.setVisibility(View.VISIBLE);
		common.switch_display_view(connector_attribute, true);
	}

	/**
	 * Copies only the seven attributes the panel shows; every other field of dst keeps its value.
	 */
	private static void copyConnection(ConnectObject src, ConnectObject dst) {

		dst.type = src.type;
		dst.start_anchor = src.start_anchor;
		dst.end_anchor = src.end_anchor;
		dst.line_wide = src.line_wide;
		dst.line_color = src.line_color;
		dst.start_arrow = src.start_arrow;
		dst.end_arrow = src.end_arrow;
	}

	private static void setViewFromData(ConnectObject obj) {

		setLinkLineRadioValue(obj);
		// line_color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
		// parseColor throws IllegalArgumentException.
		mTv_line_color.setBackgroundColor(Color.parseColor(obj.line_color));
		mTv_line_width.setText(String.valueOf(obj.line_wide));
		checkbox_start_arrow.setChecked(obj.start_arrow);
		checkbox_end_arrow.setChecked(obj.end_arrow);
	}

	private static void setLinkLineRadioValue(ConnectObject obj) {
		// Unknown values fall back to defaults: straight for the type, and bottom for both
		// anchors.
		if (obj.type == common.CONNECTOR_STRAIGHT)
			mRadioGroup.check(R.id.lnk_radiobutton_01);
		else if (obj.type == common.CONNECTOR_HOOKSHAPE)
			mRadioGroup.check(R.id.lnk_radiobutton_02);
		else if (obj.type == common.CONNECTOR_BEZIER)
			mRadioGroup.check(R.id.lnk_radiobutton_03);
		else
			mRadioGroup.check(R.id.lnk_radiobutton_01);

		if (obj.start_anchor == common.ANCHOR_LEFT)
			mRG_Link_Start.check(R.id.lnk_start_position_left);
		else if (obj.start_anchor == common.ANCHOR_RIGHT)
			mRG_Link_Start.check(R.id.lnk_start_position_right);
		else if (obj.start_anchor == common.ANCHOR_TOP)
			mRG_Link_Start.check(R.id.lnk_start_position_top);
		else if (obj.start_anchor == common.ANCHOR_BOTTOM)
			mRG_Link_Start.check(R.id.lnk_start_position_bottom);
		else
			mRG_Link_Start.check(R.id.lnk_start_position_bottom);

		if (obj.end_anchor == common.ANCHOR_LEFT)
			mRG_Link_End.check(R.id.lnk_end_position_left);
		else if (obj.end_anchor == common.ANCHOR_RIGHT)
			mRG_Link_End.check(R.id.lnk_end_position_right);
		else if (obj.end_anchor == common.ANCHOR_TOP)
			mRG_Link_End.check(R.id.lnk_end_position_top);
		else if (obj.end_anchor == common.ANCHOR_BOTTOM)
			mRG_Link_End.check(R.id.lnk_end_position_bottom);
		else
			mRG_Link_End.check(R.id.lnk_end_position_bottom);
	}

	/**
	 * Builds a new connector from the checked radio buttons; width, colour and arrows are filled
	 * in afterwards by Exec_lnk_diag_ok.
	 */
	private static ConnectObject getLinkLineRadioValue() {

		ConnectObject obj = new ConnectObject();
		// Type check
		int rid = mRadioGroup.getCheckedRadioButtonId();
		if (rid == R.id.lnk_radiobutton_01)
			obj.type = common.CONNECTOR_STRAIGHT;
		else if (rid == R.id.lnk_radiobutton_02)
			obj.type = common.CONNECTOR_HOOKSHAPE;
		else if (rid == R.id.lnk_radiobutton_03)
			obj.type = common.CONNECTOR_BEZIER;
		else if (rid == R.id.lnk_radiobutton_02)
			obj.type = common.CONNECTOR_HOOKSHAPE;
		else
			obj.type = common.CONNECTOR_STRAIGHT;

		// Anchor start position
		rid = mRG_Link_Start.getCheckedRadioButtonId();
		if (rid == R.id.lnk_start_position_left)
			obj.start_anchor = common.ANCHOR_LEFT;
		else if (rid == R.id.lnk_start_position_right)
			obj.start_anchor = common.ANCHOR_RIGHT;
		else if (rid == R.id.lnk_start_position_top)
			obj.start_anchor = common.ANCHOR_TOP;
		else if (rid == R.id.lnk_start_position_bottom)
			obj.start_anchor = common.ANCHOR_BOTTOM;
		else
			obj.start_anchor = common.ANCHOR_BOTTOM;

		// Anchor End position
		rid = mRG_Link_End.getCheckedRadioButtonId();
		// When no end-anchor button is checked, the end anchor falls back to top, while an
		// unmatched start anchor falls back to bottom.
		if (rid == R.id.lnk_end_position_left)
			obj.end_anchor = common.ANCHOR_LEFT;
		else if (rid == R.id.lnk_end_position_right)
			obj.end_anchor = common.ANCHOR_RIGHT;
		else if (rid == R.id.lnk_end_position_top)
			obj.end_anchor = common.ANCHOR_TOP;
		else if (rid == R.id.lnk_end_position_bottom)
			obj.end_anchor = common.ANCHOR_BOTTOM;
		else
			obj.end_anchor = common.ANCHOR_TOP;

		return obj;
	}

	/**
	 * On OK, either hands the new connector to the board for FIGURE_ADD_CONNECTOR mode or copies
	 * the values into the edited one, then hides the panel and redraws.
	 */
	private static void Exec_lnk_diag_ok() {

		ConnectObject obj = getLinkLineRadioValue();
		// The width is parsed from the text view and clamped to 1 to 50. For example, 0.5 becomes
		// 1.0, 75 becomes 50.0, and 3.5 stays 3.5.
		float w = Float.parseFloat(mTv_line_width.getText().toString());
		if (w < 1.0f) {
			w = 1.0f;
		} else if (w > 50) {
			w = 50.0f;
		}
		obj.line_wide = w;

		// The colour comes from the working copy, which colorSelected updates; the text view shows
		// it only as a background.
		obj.line_color = mConnection.line_color;

		obj.end_arrow = checkbox_end_arrow.isChecked();
		obj.start_arrow = checkbox_start_arrow.isChecked();

		if (mEdit) {
			FigureHandler.copyConnection(obj, mEditConnection);
		} else {
			mGV.setMode(common.FIGURE_ADD_CONNECTOR, obj);
		}
		common.switch_display_view(connector_attribute, false);
		mGV.invalidate();
	}

	//**********************************************************************************
	// Color view
	//**********************************************************************************

	// color callback
	final private static OnSelectColorListener colorSelectListener = new OnSelectColorListener() {

		@Override
		public void colorSelected(int identity, String selected_color) {
			// Identity 3 matches the request that ColorListner sends for the line colour; other
			// identities are ignored.
			switch (identity) {
			case 3:
				mConnection.line_color = selected_color;
				mTv_line_color.setBackgroundColor(Color
						.parseColor(mConnection.line_color));
				break;
			}
		}
	};

	/**
	 * Line colour opens the colour picker for request 3, seeded with the working copy's colour.
	 * Line width opens the calculator on mTv_line_width, whose text Exec_lnk_diag_ok parses later.
	 */
	public static void ColorListner(View view) {
		int id = view.getId();
		if (id == R.id.line_color) {
			mColorHandler00.showDialog(3, mConnection.line_color);
		} else if (id == R.id.line_width) {

			mCalcHandler00.calcShow(mTv_line_width, false, 80);
		}
	}

	/**
	 * One handler for the save dialog and the connector panel, chosen by the id of the view that
	 * was clicked.
	 */
	public static void PushDialogListner(View view) {
		int id = view.getId();
		if (id == R.id.pmb_diag_save_file) {

			String title = mTv_pmb_page_title.getText().toString();
			// An empty title is saved as "No Title".
			if (title.isEmpty() || title.equals("")) {
				title = "No Title";
			}

			String graph_cond = mGV.getGraphParam();
			long fractal_id;

			// Overwrite path: reuses the current row's file base name, saves the fractal, then
			// updates that row. The database is changed only if all three files were written.
			if ((mSaveData_rowid >= 0) && mTv_pmb_page_checkbox.isChecked()) {

				String[] dbname = getFileNameFromDB(mSaveData_rowid);
				if (saveDataToFile(dbname[0], title)) {
					// fractal save -------------------------------------
					fractal_id = _cntl_fractal_for_layout.save_fractal_to_DB(false);

					rgister2DB(dbname[0], title, graph_cond, true, fractal_id);
				}
			} else {
				// New-page path: the base name is "FPG" plus a timestamp, and rgister2DB creates
				// the row and makes it the current page.
				String fname = getFileName("FPG");
				if (saveDataToFile(fname, title)) {
					// fractal save -------------------------------------
					fractal_id = _cntl_fractal_for_layout.save_fractal_to_DB(false);

					rgister2DB(fname, title, graph_cond, false, fractal_id);
				}
			}
			// The dialog closes even when the save failed; saveDataToFile only logs its errors.
			mDialog_save.dismiss();
		} else if (id == R.id.pmb_diag_save_cancel) {
			mDialog_save.dismiss();

		} else if (id == R.id.lnk_diag_ok || id == R.id.lnk_diag_ok1) {
			Exec_lnk_diag_ok();
		} else if (id == R.id.lnk_diag_cancel || id == R.id.lnk_diag_cancel1) {
			common.switch_display_view(connector_attribute, false);
		}

	}

	/**
	 * Builds the prefix, an underscore, then the local date and time as yyyyMMdd_HHmmss. Names
	 * made within the same second are equal, so the second save would overwrite the first one's
	 * files.
	 */
	public static String getFileName(String pre_fix) {

		String name = pre_fix + "_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return name;
	}
}

/*
 * Shows a dialog for picking an RGB color from an 18-cell palette (3 rows by 6 columns), stepping
 * channels with +/- buttons or a ColorSelectView, and storing palette edits in a text file. The
 * constructor loads the palette from the app's files directory or from built-in defaults, then
 * builds the dialog. showDialog reloads the file, selects or inserts the given color, and shows
 * the dialog. Palette buttons, selection frames, mCP entries and file lines share one row-major
 * index, k = row * 6 + col. The confirmed color goes to OnSelectColorListener with the caller's
 * identity, while mColor, mR, mG and mB hold the current result that every handler reads and
 * updates.
 */
package garronex.com.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import garronex.com.R;

public class ColorHandler00 implements View.OnClickListener, OnColorChangedListener{
	/**
	 * Grid size; every loop over the palette and the 18-entry mCP list depends on these staying 3
	 * by 6.
	 */
	private int mRow = 3;
	private int mColumn = 6;

	/**
	 * Palette button ids in row-major order, so cell (i, j) maps to mCP index i * 6 + j;
	 * PushColorButton finds a tapped cell by scanning these ids.
	 */
	private int mMatTv[][] = 
		{{R.id.palette_01_01, R.id.palette_01_02, R.id.palette_01_03, R.id.palette_01_04, R.id.palette_01_05, R.id.palette_01_06},
		 {R.id.palette_02_01, R.id.palette_02_02, R.id.palette_02_03, R.id.palette_02_04, R.id.palette_02_05, R.id.palette_02_06},
		 {R.id.palette_03_01, R.id.palette_03_02, R.id.palette_03_03, R.id.palette_03_04, R.id.palette_03_05, R.id.palette_03_06}};

	/**
	 * Ids of the layouts framing each palette button; the selected cell's frame is painted red and
	 * the previously selected one black.
	 */
	private int mMatPad[][] = 
		{{R.id.line_01_01, R.id.line_01_02, R.id.line_01_03, R.id.line_01_04, R.id.line_01_05, R.id.line_01_06},
		 {R.id.line_02_01, R.id.line_02_02, R.id.line_02_03, R.id.line_02_04, R.id.line_02_05, R.id.line_02_06},
		 {R.id.line_03_01, R.id.line_03_02, R.id.line_03_03, R.id.line_03_04, R.id.line_03_05, R.id.line_03_06}};

	/**
	 * Default palette, used only when no saved palette file exists.
	 */
	private String mColors[][] = 
		{{"#FF0000", "#000000", "#FFFFFF", "#00FF00", "#0000FF", "#FFF000"},
		 {"#0FFF00", "#00FFF0", "#000FFF", "#0FF000", "#000FF0", "#332C2B"},
		 {"#757475", "#DCDDDD", "#FEFEFE", "#2F318B", "#00A2E9", "#E62129"}};
	
	private String mMessage_jp[] = {
			"カラー選択",
			"パレットへ保存",
			"保存先パレットを押してください",
			"決定",
			"パレット保存",
			"キャンセル"
	};	
	private String mMessage_en[] = {
			"Color Selection",
			"Save in Palette",
			"Please push the palette button of a preservation place.",
			"Set Color",
			"Save Palette",
			"Cancel"
	};
	/**
	 * Points to one of the two tables; indices are 0 title, 1 save-mode label, 2 save-mode prompt,
	 * 3 set, 4 save, 5 cancel.
	 */
	private String mMessage[];
	
	private Button mTvmat[][] = new Button[mRow][mColumn];
	private LinearLayout mPadmat[][] = new LinearLayout[mRow][mColumn];

	private Context mCtx;
	private Dialog mColorDiag;
	private OnSelectColorListener OnSelectColorListener;
	/**
	 * Caller-supplied tag passed back to colorSelected; -1 when opened through showDialog(String).
	 */
	private int _identity;
	
	/**
	 * Stored as <files dir>/__ColorPalettes__.color, one color string per line.
	 */
	private String mFileName = "__ColorPalettes__";
	private String mColor;
	private int mR;
	private int mG;
	private int mB;
	/**
	 * Clamp bounds for setVal; mDelta and mDelta2 are the small and large step sizes of the +/-
	 * buttons.
	 */
	private int mMax = 255;
	private int mMin = 0;
	private int mDelta = 1;
	private int mDelta2 = 10;
	/**
	 * Currently selected cell and its mCP index; they start at cell 0 so the first deselect paints
	 * a real frame.
	 */
	private int mSel_row = 0;
	private int mSel_col = 0;
	private int mSel_k = 0;
	
	private String mC_Black = "#000000";
	private String mC_Red = "#FF0000";
	private String mC_Grey = "#DCDDDD";

	private TextView mTv_color_result;
	private TextView mTv_color_val_R;
	private TextView mTv_color_val_G;
	private TextView mTv_color_val_B;
	private TextView mTv_color_set;
	private TextView mTv_color_save;
	private TextView mTv_color_cancel;
	private TextView mTv_color_change;
	private ColorSelectView _color_select_view;
	
	/**
	 * One entry per cell in row-major order; readDataFromFile replaces its contents, so code
	 * indexing it by k assumes the file held 18 lines.
	 */
	private List<ColorPallete> mCP = new ArrayList<ColorPallete>();
	/**
	 * True while save mode is armed: the next palette tap stores mColor in that cell instead of
	 * loading it.
	 */
	private boolean mChangeFlg = false;

	/**
	 * setMessage and setColorInfo must run before setAddCardDiag, which reads mMessage for labels
	 * and mCP for button colors.
	 */
	public ColorHandler00(Context ctx, OnSelectColorListener listener)
	{
		mCtx = ctx;
		mColorDiag = new Dialog(mCtx);
		OnSelectColorListener = listener;

		setMessage();
		setColorInfo();
		setAddCardDiag();
	}
	
	public String getColor()
	{
		return mColor;
	}
	
	/**
	 * Tags the result with identity so one listener can serve several callers.
	 */
	public void showDialog(int identity, String color)
	{
		_identity = identity;
		initialProcess(color);
	}

	public void showDialog(String color)
	{
		_identity = -1;
		initialProcess(color);
	}
	
	/**
	 * This reloads the saved palette, then selects the first cell whose colour equals the given
	 * string, ignoring case. If none matches, the colour is written into the last cell
	 * (row 2, col 5, k 17) and selected there.
	 */
	private void initialProcess(String color)
	{
		// When a file exists, reloading discards palette edits made since the last Save.
		setColorInfo1();
		boolean flg = false;
		int k = 0;
		int i = 0;
		int j = 0;
		for(i = 0; i < mRow; i++)
		{
			for(j = 0; j < mColumn; j++)
			{
				// color must be non-null and in #RRGGBB form, since it is later parsed by fixed
				// substrings. After the break, i and j hold the matching cell and k equals i * 6 +
				// j; for example, row 1 col 2 gives k 8.
				if(color.equalsIgnoreCase(mCP.get(k).color))
				{
					flg = true;
					break;
				}
				k++;
			}
			if(flg == true) break;
		}
		
		if(flg == true)
		{
			setPalleteToResult(i, j, k);
		}
		else
		{
			setPalleteToResultFromExt(color, mRow - 1, mColumn - 1, mCP.size() - 1);
		}
		
		mColorDiag.show();
	}
	
	public void dismissDialog()
	{
		mColorDiag.dismiss();
	}
	
	private void setMessage()
	{
		// Uses the Japanese strings only when the locale's country code, lowercased, is "jp".
		String language = mCtx.getResources().getConfiguration().locale.getCountry();
		
		if(language.toLowerCase().equals("jp") == true)
		{
			mMessage = mMessage_jp;
		}
		else
		{
			mMessage = mMessage_en;
		}
	}
	
	private void setAddCardDiag()
	{
        mColorDiag.setTitle(mMessage[0]);

		/* インフレータを生成 */
		LayoutInflater inflater = LayoutInflater.from(mCtx);

		/* インフレータでレイアウトファイルを開く */
		View layout1 = inflater.inflate(R.layout.color_dialog_new, null);
		
		int k = 0;
		for(int i = 0; i < mRow; i++)
			for(int j = 0; j < mColumn; j++)
			{
				mTvmat[i][j] = (Button)layout1.findViewById(mMatTv[i][j]);
				mTvmat[i][j].setOnClickListener(this);
				mTvmat[i][j].setBackgroundColor(Color.parseColor(mCP.get(k).color));
				mPadmat[i][j] = (LinearLayout)layout1.findViewById(mMatPad[i][j]);
				k++;
			}
		
		mTv_color_result = (TextView)layout1.findViewById(R.id.color_result);
		
		setButton(layout1);
		
		mTv_color_val_R = new TextView(mCtx);
		mTv_color_val_G = new TextView(mCtx);
		mTv_color_val_B = new TextView(mCtx);
		
		mTv_color_change = (TextView)layout1.findViewById(R.id.color_change);
		mTv_color_set    = (TextView)layout1.findViewById(R.id.color_set);
		mTv_color_save   = (TextView)layout1.findViewById(R.id.color_save);
		mTv_color_cancel = (TextView)layout1.findViewById(R.id.color_cancel);

		_color_select_view = (ColorSelectView)layout1.findViewById(R.id.color_select_view);
		_color_select_view.initColorSelectView(this, Color.BLACK);
		
		mTv_color_change.setText(mMessage[1]);
		mTv_color_set.setText(mMessage[3]);
		mTv_color_save.setText(mMessage[4]);
		mTv_color_cancel.setText(mMessage[5]);
		
		mColorDiag.setContentView(layout1);
		
		// Selects cell 0; with mSel_row and mSel_col still 0, the same frame is painted black and
		// then red.
		setPalleteToResult(0, 0, 0);
	}
	
	private void setValToResult()
	{
		// Builds #rrggbb; toChange pads each channel to two digits so the string stays seven
		// characters for the substring parsing elsewhere.
		mColor = "#" + toChange(mR) + toChange(mG) + toChange(mB);
		mTv_color_result.setBackgroundColor(Color.parseColor(mColor));
		mTv_color_val_R.setText(String.valueOf(mR));
		mTv_color_val_G.setText(String.valueOf(mG));
		mTv_color_val_B.setText(String.valueOf(mB));
	}
	
	private String toChange(int value)
	{
		// Lowercase hex with a single digit left-padded, e.g. 10 gives "a" and then "0a"; setVal
		// keeps values in 0..255, so there are never more than two digits.
		String ret = Integer.toHexString(value);
		if(ret.length() < 2) ret = "0" + ret;
		return ret;
	}
	
	/**
	 * Unlike setPalleteToResult, this also writes the color into cell k and paints its button; the
	 * change stays in memory until Save.
	 */
	private void setPalleteToResultFromExt(String color, int row, int col, int k)
	{
		mColor = color;
		mTv_color_result.setBackgroundColor(Color.parseColor(mColor));

		// Splits #RRGGBB into channels, e.g. #332C2B gives 51, 44 and 43.
		mR = Integer.parseInt(mColor.substring(1, 3), 16);
		mG = Integer.parseInt(mColor.substring(3, 5), 16);
		mB = Integer.parseInt(mColor.substring(5, 7), 16);
		
		mTv_color_val_R.setText(String.valueOf(mR));
		mTv_color_val_G.setText(String.valueOf(mG));
		mTv_color_val_B.setText(String.valueOf(mB));
		
		// Moves the selection frame: the old cell goes back to black and the new cell turns red.
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Black));
		mSel_row = row;
		mSel_col = col;
		mSel_k = k;
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Red));
		
		mTvmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mColor));
		mCP.get(mSel_k).color = mColor;
	}
		
	private void setPalleteToResult(int row, int col, int k)
	{
		mColor = mCP.get(k).color;
		mTv_color_result.setBackgroundColor(Color.parseColor(mColor));

		mR = Integer.parseInt(mColor.substring(1, 3), 16);
		mG = Integer.parseInt(mColor.substring(3, 5), 16);
		mB = Integer.parseInt(mColor.substring(5, 7), 16);
		
		mTv_color_val_R.setText(String.valueOf(mR));
		mTv_color_val_G.setText(String.valueOf(mG));
		mTv_color_val_B.setText(String.valueOf(mB));
		
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Black));
		mSel_row = row;
		mSel_col = col;
		mSel_k = k;
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Red));
	}
	
	private void setResultToPallete(int row, int col, int k)
	{
		// Overwrites only the in-memory entry and the button; the selection frame stays where it
		// was, and the file changes only on Save.
		mCP.get(k).color = mColor;
		mTvmat[row][col].setBackgroundColor(Color.parseColor(mColor));
	}
		
	private void setColorInfo()
	{
		String filepath = mCtx.getFilesDir().getAbsolutePath() + "/" + mFileName + ".color";
		File file = new File(filepath);
		
		// Falls back to mColors when no file exists; the file is created only by Save.
		if(file.exists() == true)
		{
			readDataFromFile(mFileName);
		}
		else
		{
			for(int i = 0; i < mRow; i++)
				for(int j = 0; j < mColumn; j++)
					mCP.add(new ColorPallete(mColors[i][j]));
		}
	}
	
	private void setColorInfo1()
	{
		String filepath = mCtx.getFilesDir().getAbsolutePath() + "/" + mFileName + ".color";
		File file = new File(filepath);
		
		// Without a file, mCP keeps its current in-memory colors, including unsaved edits.
		if(file.exists() == true)
		{
			readDataFromFile(mFileName);

			int k = 0;
			for(int i = 0; i < mRow; i++)
				for(int j = 0; j < mColumn; j++)
				{
					mTvmat[i][j].setBackgroundColor(Color.parseColor(mCP.get(k).color));
					k++;
				}
		}
	}
	
	private void saveDataToFile(String fname)
	{
		fname += ".color";
		int size = mCP.size();
		String filepath = mCtx.getFilesDir().getAbsolutePath() + "/" + fname;
		try {
			// Writes with the SJIS charset, matching readDataFromFile; a failure is only printed,
			// and the in-memory palette stays as it is.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filepath), "SJIS"));
			for(int i = 0; i < size; i++)
			{
				out.write(mCP.get(i).color);
				out.newLine();
			}
			out.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void readDataFromFile(String fname)
	{
		String str;
		
		// The list is cleared first, so a failed or short read leaves mCP with fewer entries than
		// there are cells.
		mCP.clear();
		
		fname += ".color";
		String filepath = mCtx.getFilesDir().getAbsolutePath() + "/" + fname;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "SJIS"));
			while((str = in.readLine()) != null){
				mCP.add(new ColorPallete(str));
			}
			in.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds delta and clamps the sum to mMin..mMax, e.g. 250 + 10 gives 255 and 5 - 10 gives 0.
	 */
	private int setVal(int val, int delta)
	{
		int ret = val;
		ret += delta;
		if(delta < 0)
		{
			if(ret < mMin) ret = mMin;
		}
		else
		{
			if(ret > mMax) ret = mMax;
		}

		return ret;
	}
	
	/**
	 * Registers this handler for the four action buttons; palette buttons are registered in
	 * setAddCardDiag.
	 */
	private void setButton(View layout)
	{
		Button btn;

		btn = (Button)layout.findViewById(R.id.color_change);
        btn.setOnClickListener(this);

		btn = (Button)layout.findViewById(R.id.color_save);
        btn.setOnClickListener(this);

		btn = (Button)layout.findViewById(R.id.color_set);
        btn.setOnClickListener(this);

		btn = (Button)layout.findViewById(R.id.color_cancel);
        btn.setOnClickListener(this);
	}
	
    /**
     * Dispatches on the view id to an action or a channel step, then scans the palette ids, which
     * only palette buttons match.
     */
    public void PushColorButton(View view)
    {
    	int i, j = 0, k, id;

    	boolean flg = false;
    	
    	id = view.getId();

		if(id == R.id.color_set)
		{
			// Reports the current mColor, even if it was never stored in a palette cell.
			OnSelectColorListener.colorSelected(_identity, getColor());
			dismissDialog();
		}
		else if(id == R.id.color_cancel)
		{
			dismissDialog();
		}
    	else if(id == R.id.color_change)
    	{
    		// Toggles save mode and shows the prompt on a red background while it is armed.
    		if(mChangeFlg == false)
    		{
    			mTv_color_change.setBackgroundColor(Color.parseColor(mC_Red));
    			mTv_color_change.setText(mMessage[2]);
    			mChangeFlg = true;
    		}
    		else
    		{
    			mTv_color_change.setBackgroundColor(Color.parseColor(mC_Grey));
    			mTv_color_change.setText(mMessage[1]);
    			mChangeFlg = false;
    		}
    	}
    	else if(id == R.id.color_save)
    	{
    		// Persists all entries, including cells changed in save mode or by showDialog.
    		saveDataToFile(mFileName);
    	}
    	else if(id == R.id.btn_R_minus)
    	{
    		mR = setVal(mR, -mDelta);
    		setValToResult();
    	}
    	else if(id == R.id.btn_R_minus2)
    	{
    		mR = setVal(mR, -mDelta2);
    		setValToResult();
    	}
    	else if(id == R.id.btn_R_plus)
    	{
    		mR = setVal(mR, mDelta);
    		setValToResult();
    	}
    	else if(id == R.id.btn_R_plus2)
    	{
    		mR = setVal(mR, mDelta2);
    		setValToResult();
    	}
    	else if(id == R.id.btn_G_minus)
    	{
    		mG = setVal(mG, -mDelta);
    		setValToResult();
    	}
    	else if(id == R.id.btn_G_minus2)
    	{
    		mG = setVal(mG, -mDelta2);
    		setValToResult();
    	}
    	else if(id == R.id.btn_G_plus)
    	{
    		mG = setVal(mG, mDelta);
    		setValToResult();
    	}
    	else if(id == R.id.btn_G_plus2)
    	{
    		mG = setVal(mG, mDelta2);
    		setValToResult();
    	}
    	else if(id == R.id.btn_B_minus)
    	{
    		mB = setVal(mB, -mDelta);
    		setValToResult();
    	}
    	else if(id == R.id.btn_B_minus2)
    	{
    		mB = setVal(mB, -mDelta2);
    		setValToResult();
    	}
    	else if(id == R.id.btn_B_plus)
    	{
    		mB = setVal(mB, mDelta);
    		setValToResult();
    	}
    	else if(id == R.id.btn_B_plus2)
    	{
    		mB = setVal(mB, mDelta2);
    		setValToResult();
    	}
    		
       	// As in initialProcess, i, j and k end at the tapped cell after the break.
       	flg = false;
    	k = 0;
       	for(i = 0; i < mRow; i++)
    	{
       		for(j = 0; j < mColumn; j++)
    		{
       			if(id == mMatTv[i][j])
    			{
    				flg = true;
    				break;
    			}
    			k++;
    		}
    		if(flg == true) break;
    	}
    		
		if(flg == true)
		{
			// A palette tap in save mode stores the result there and disarms save mode; otherwise
			// it loads that cell into the result.
			if(mChangeFlg == true)
			{
				setResultToPallete(i, j, k);
				
    			mTv_color_change.setBackgroundColor(Color.parseColor(mC_Grey));
    			mTv_color_change.setText(mMessage[1]);
    			mChangeFlg = false;
			}
			else
			{
				setPalleteToResult(i, j, k);
			}
		}
    }

	/**
	 * Mutable holder; cells change by assigning color in place.
	 */
	private class ColorPallete{
		String color;
		
		ColorPallete(String in){
			color = in;
		}
	}

	@Override
	public void colorChanged(int color) {
		// Updates mR, mG, mB, mColor and the preview, so a later +/- press starts from the picked
		// color. The palette is not updated.
		mR = Color.red(color);
		mG = Color.green(color);
		mB = Color.blue(color);
		setValToResult();
	}

	@Override
	public void onClick(View v) {
		// Every click goes to PushColorButton, which branches on the view id.
		PushColorButton(v);
	}
}

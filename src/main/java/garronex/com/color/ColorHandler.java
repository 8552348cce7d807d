/*
 * Builds and runs a color picker dialog with a 3x6 grid of palette swatches, a result swatch
 * showing the current color, and a ColorSelectView whose picks arrive through colorChanged. The
 * palette lives in mCP as row-major "#RRGGBB" strings. It is loaded from a file in app storage, or
 * seeded from mColors when that file is absent, and it is written back only by the save button.
 * showDialog reloads the file and selects or inserts the requested color. PushColorButton handles
 * clicks on the swatches and on the channel step buttons. mChangeFlg switches a swatch click from
 * loading that swatch into the result to storing the result into it.
 */
package garronex.com.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import garronex.com.R;

public class ColorHandler implements OnColorChangedListener{

	private Context    mCtx;
	private Dialog     mColorDiag;
	private ColorSelectView _color_select_view;

	/**
	 * Current result color. Values built by setValToResult use lowercase hex digits.
	 */
	private String     mColor;

	//  カラー選択ボタン
	private int        mRow;
	/**
	 * mRow by mColumn fixes the grid size. Every [row][col] array below is indexed within these
	 * bounds.
	 */
	private int        mColumn;
	/**
	 * View ids of the swatch TextViews. PushColorButton finds the clicked swatch by matching its
	 * id here.
	 */
	private int[][]    mMatTv;
	/**
	 * View ids of the LinearLayouts around each swatch. Their background shows the selection: red
	 * for the selected swatch, black for the one just deselected.
	 */
	private int[][]    mMatPad;
	/**
	 * Default palette, used only when no save file exists.
	 */
	private String[][] mColors;

	/**
	 * Points at one of the two tables below. Index 0 is the title, 1 the idle change-button text,
	 * 2 the prompt shown while change mode is on, 3 set, 4 save, 5 cancel.
	 */
	private String[] mMessage;
	private String[] mMessage_jp;
	private String[] mMessage_en;

	//  カラー選択ボタン
	private TextView[][]       mTvmat;
	private LinearLayout[][]   mPadmat;

	/**
	 * Base name only. ".color" is appended and the file sits under getFilesDir().
	 */
	private String     mFileName;

	//  カラーボタンコンポーネント
	private TextView   mTv_color_result,mTv_color_val_R,mTv_color_val_G,mTv_color_val_B;
	private TextView   mTv_color_change,mTv_color_set,mTv_color_save,mTv_color_cancel;

	//  カラー変数
	private int        mR,mG,mB,mMax,mMin,mDelta,mDelta2;
	/**
	 * Selected swatch as row, column and flat index k into mCP.
	 */
	private int        mSel_row,mSel_col,mSel_k;
	private String     mC_Black,mC_Red,mC_Grey;

	/**
	 * Flat list in row-major order, so k = row*mColumn+col; for example, row 1 column 2 is k = 8.
	 * Loops elsewhere assume it holds mRow*mColumn entries.
	 */
	private List<ColorPallete>  mCP;

	/**
	 * True while the next swatch click should store the result color into that swatch.
	 */
	private boolean    mChangeFlg;

//********************************************************************************
// Constructor
//********************************************************************************
	public ColorHandler(Context ctx)
	{
		int [] dim1=new int[2];
		int [] dim2=new int[2];

		mRow=3;
		mColumn=6;
		mMatTv=new int[][]{
				{R.id.palette_01_01,R.id.palette_01_02,R.id.palette_01_03,
				 R.id.palette_01_04,R.id.palette_01_05,R.id.palette_01_06},
				{R.id.palette_02_01,R.id.palette_02_02,R.id.palette_02_03,
				 R.id.palette_02_04,R.id.palette_02_05,R.id.palette_02_06},
				{R.id.palette_03_01,R.id.palette_03_02,R.id.palette_03_03,
				 R.id.palette_03_04,R.id.palette_03_05,R.id.palette_03_06}
		};
		mMatPad=new int[][]{
				{R.id.line_01_01,R.id.line_01_02,R.id.line_01_03,
				 R.id.line_01_04,R.id.line_01_05,R.id.line_01_06},
				{R.id.line_02_01,R.id.line_02_02,R.id.line_02_03,
				 R.id.line_02_04,R.id.line_02_05,R.id.line_02_06},
				{R.id.line_03_01,R.id.line_03_02,R.id.line_03_03,
				 R.id.line_03_04,R.id.line_03_05,R.id.line_03_06}
		};
		mColors=new String[][]{
				{"#FF0000","#000000","#FFFFFF","#00FF00","#0000FF","#FFF000"},
				{"#0FFF00","#00FFF0","#000FFF","#0FF000","#000FF0","#332C2B"},
				{"#757475","#DCDDDD","#FEFEFE","#2F318B","#00A2E9","#E62129"}
		};

		mMessage_jp=new String[]{"カラー選択","パレットへ保存","保存先パレットを押してください","決定","パレット保存","キャンセル"};
		mMessage_en=new String[]{"Color Selection","Save in Palette","Please push the palette button of a preservation place.","Set Color","Save Palette","Cancel"};

		// Array.newInstance with {3,6} creates the 3x6 view matrices that setAddCardDiag fills.
		dim1[0]=mRow;
		dim1[1]=mColumn;
		mTvmat=(TextView[][])Array.newInstance(TextView.class,dim1);
		dim2[0]=mRow;
		dim2[1]=mColumn;
		mPadmat=(LinearLayout[][])Array.newInstance(LinearLayout.class,dim2);

		mFileName="__ColorPalettes__";

		// Channel values are clamped to 0..255. Step buttons move a channel by 1 or by 10.
		mMax=255;
		mMin=0;
		mDelta=1;
		mDelta2=10;

		mSel_row=0;
		mSel_col=0;
		mSel_k=0;
		mC_Black="#000000";
		mC_Red="#FF0000";
		mC_Grey="#DCDDDD";

		mCP=new ArrayList<ColorPallete>(); 

		mChangeFlg=false;

		mCtx = ctx;

		mColorDiag = new Dialog(mCtx);

		// Order matters here. setAddCardDiag reads mMessage for its texts and paints swatches from
		// mCP, so setMessage and setColorInfo must run first.
		setMessage();

		setColorInfo();

		setAddCardDiag();
	}

//********************************************************************************
// Public API
//********************************************************************************
	//********************************************************************************
	public String getColor()
	{
		return mColor;
	}

	//********************************************************************************
	public void showDialog(String color)
	{
		boolean flg=false;
		int     k=0;
		int     i=0;
		int     j=0;

		// When the save file exists, mCP is replaced by its contents and the swatches are
		// repainted, which drops palette edits that were never saved.
		setColorInfo1();

		loop:
		for(i=0;i<mRow;i++){
			for(j=0;j<mColumn;j++){
				// color is "#RRGGBB", matched ignoring case; a null color throws. The loop assumes mCP holds at least
				// mRow*mColumn entries.
				if(color.equalsIgnoreCase(mCP.get(k).color)){
					flg=true;
					break loop;
				}
				k++;
			}
		}
		// A color not found in the palette is written into the last swatch (row 2, column 5, k 17
		// with 18 entries) and selected. This change stays in memory until save.
		if(flg){
			setPalleteToResult(i,j,k);
		}else{
			setPalleteToResultFromExt(color,mRow-1,mColumn-1,mCP.size()-1);
		}

		mColorDiag.show();
	}

	//********************************************************************************
	public void dismissDialog()
	{
		mColorDiag.dismiss();
	}
//********************************************************************************
// Private API
//********************************************************************************
	//********************************************************************************
	private void setMessage()
	{
		// The choice is keyed on the locale's country, not its language. Country "JP" lowercases
		// to "jp" and picks Japanese; every other country gets English.
		String country=mCtx.getResources().getConfiguration().locale.getCountry();
		country=country.toLowerCase();
		if(country.equals("jp")){
			mMessage=mMessage_jp;
		}else{
			mMessage=mMessage_en;
		}
	}

	//********************************************************************************
	private void setAddCardDiag()
	{
		int i,j,k;
		//  レイアウトの外枠のDialogタイトルをセット
		mColorDiag.setTitle(mMessage[0]);

		//  タイトル下位層のレイアウトをレイアウトファイルから作成
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout1 = inflater.inflate(R.layout.color_dialog_new, null);

		k=0;
		for(i=0;i<mRow;i++){
			for(j=0;j<mColumn;j++){
				mTvmat[i][j]=(TextView)layout1.findViewById(mMatTv[i][j]);
				// Each mCP entry must be a color string that Color.parseColor accepts, or painting
				// throws.
				mTvmat[i][j].setBackgroundColor(Color.parseColor(mCP.get(k).color));
				mPadmat[i][j]=(LinearLayout)layout1.findViewById(mMatPad[i][j]);
				k++; 
			}
		}

		//  カラーリザルト、変更、カラーセットレイアウトから各部品を取得
		mTv_color_result=(TextView)layout1.findViewById(R.id.color_result);

		mTv_color_val_R = new TextView(mCtx);
		mTv_color_val_G = new TextView(mCtx);
		mTv_color_val_B = new TextView(mCtx);

		mTv_color_change=(TextView)layout1.findViewById(R.id.color_change);
		mTv_color_set=(TextView)layout1.findViewById(R.id.color_set);
		mTv_color_save=(TextView)layout1.findViewById(R.id.color_save);
		mTv_color_cancel=(TextView)layout1.findViewById(R.id.color_cancel);

		_color_select_view = (ColorSelectView)layout1.findViewById(R.id.color_select_view);
		// Registers this handler as the listener, so picks in the view come back through
		// colorChanged.
		_color_select_view.initColorSelectView(this, Color.BLACK);

		mTv_color_change.setText(mMessage[1]);
		mTv_color_set.setText(mMessage[3]);
		mTv_color_save.setText(mMessage[4]);
		mTv_color_cancel.setText(mMessage[5]);

		//  タイトルレイアウトの下位層として設定 
		mColorDiag.setContentView(layout1);

		// Starts with the first swatch selected. Because mSel_row and mSel_col are still 0, that
		// pad is set to black and then immediately to red.
		setPalleteToResult(0,0,0);
	}

	//********************************************************************************
	private void setValToResult()
	{
		// Example: mR 255, mG 10, mB 0 gives "#ff0a00".
		mColor="#"+toChange(mR)+toChange(mG)+toChange(mB);
		mTv_color_result.setBackgroundColor(Color.parseColor(mColor));
		mTv_color_val_R.setText(String.valueOf(mR));
		mTv_color_val_G.setText(String.valueOf(mG));
		mTv_color_val_B.setText(String.valueOf(mB));
	}

	//********************************************************************************
	private String toChange(int val)
	{
		// Pads single hex digits to two, so 10 becomes "0a". Callers pass 0..255, which keeps the
		// result at two digits.
		String ret=Integer.toHexString(val);
		if(ret.length()<2){
			ret="0"+ret;
		}
		return ret;
	}

	//********************************************************************************
	private void setPalleteToResultFromExt(String color,int row,int col,int k)
	{
		mColor=color;
		mTv_color_result.setBackgroundColor(Color.parseColor(mColor));

		// color must have the form "#RRGGBB". Each pair is parsed as base 16, so "#2F318B" gives
		// 47, 49 and 139.
		mR=Integer.parseInt(mColor.substring(1, 3),16);
		mG=Integer.parseInt(mColor.substring(3, 5),16);
		mB=Integer.parseInt(mColor.substring(5, 7),16);
		mTv_color_val_R.setText(String.valueOf(mR));
		mTv_color_val_G.setText(String.valueOf(mG));
		mTv_color_val_B.setText(String.valueOf(mB));
		// Clears the outline of the previous selection before the selection indices move.
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Black));

		mSel_row=row;
		mSel_col=col;
		mSel_k=k;
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Red));
		
		mTvmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mColor));
		
		// Overwrites that palette entry in memory, so the new color also shows on the swatch.
		mCP.get(mSel_k).color=mColor;
	}

	//********************************************************************************
	private void setPalleteToResult(int row,int col,int k)
	{
		// Loads swatch k into the result and the channel values. The palette itself is left
		// unchanged.
		mColor=mCP.get(k).color;
		mTv_color_result.setBackgroundColor(Color.parseColor(mColor));

		mR=Integer.parseInt(mColor.substring(1, 3),16);
		mG=Integer.parseInt(mColor.substring(3, 5),16);
		mB=Integer.parseInt(mColor.substring(5, 7),16);
		mTv_color_val_R.setText(String.valueOf(mR));
		mTv_color_val_G.setText(String.valueOf(mG));
		mTv_color_val_B.setText(String.valueOf(mB));
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Black));

		mSel_row=row;
		mSel_col=col;
		mSel_k=k;
		mPadmat[mSel_row][mSel_col].setBackgroundColor(Color.parseColor(mC_Red));
	}

	//********************************************************************************
	private void setResultToPallete(int row,int col,int k)
	{
		// Copies the result color into swatch k and repaints the swatch at [row][col]. The caller
		// must pass matching row, col and k.
		mCP.get(k).color=mColor;
		mTvmat[row][col].setBackgroundColor(Color.parseColor(mColor));
	}

	//********************************************************************************
	private void setColorInfo()
	{
		String filepath;
		int    i,j;

		filepath=mCtx.getFilesDir().getAbsolutePath()+"/"+mFileName+".color";          
		File file = new File(filepath);
		// With no file, mCP is filled from mColors in row-major order, giving 18 entries.
		if(file.exists()){
			readDataFromFile(mFileName);
		}else{
			for(i=0;i<mRow;i++){
				for(j=0;j<mColumn;j++){
					mCP.add(new ColorPallete(mColors[i][j]));
				}
			}
		}
	}

	//********************************************************************************
	private void setColorInfo1()
	{
		int    k;
		int    i,j;
		String filepath;

		filepath=mCtx.getFilesDir().getAbsolutePath()+"/"+mFileName+".color";          
		File file = new File(filepath);
		// With no file, mCP and the swatches keep their current in-memory state.
		if(file.exists()){
			readDataFromFile(mFileName);
			k=0;
			for(i=0;i<mRow;i++){
				for(j=0;j<mColumn;j++){
					mTvmat[i][j].setBackgroundColor(Color.parseColor(mCP.get(k).color));
					k++;
				}
			}
		}
	}

	//********************************************************************************
	private void saveDataToFile(String fname)
	{
		int i;
		String fname_obj;
		String filepath;

		fname_obj=fname+".color";
		int size=mCP.size();

		filepath=mCtx.getFilesDir().getAbsolutePath()+"/"+fname_obj;
		try
		{
			// Writes one color per line in Shift_JIS, the same charset readDataFromFile uses.
			// Exceptions are printed and otherwise ignored.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filepath),"SJIS"));
			for(i=0;i<size;i++){
				out.write(mCP.get(i).color); 
				out.newLine();
			}
			out.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	//********************************************************************************
	private void readDataFromFile(String fname)
	{
		String line;

		// Clears mCP before reading. A read failure leaves only the lines read before it, and each
		// line is stored unvalidated.
		mCP.clear();
		String fname_obj=fname+".color";

		String filepath=mCtx.getFilesDir().getAbsolutePath()+"/"+fname_obj;
		try
		{
			BufferedReader in =  new BufferedReader(new InputStreamReader(new FileInputStream(filepath),"SJIS"));
			while(true){
				line=in.readLine();
				if(line==null){
					break;
				}else{
					mCP.add(new ColorPallete(line));
				}
			}
			in.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	//********************************************************************************
	private int setVal(int val,int delta)
	{
		// The clamp side follows the sign of delta. For example, 250+10 gives 255 and 5-10 gives
		// 0.
		int ret=val;

		ret=ret+delta;
		if(delta<0){
			if(ret<mMin){
				ret=mMin;	
			}
		}else{
			if(ret>mMax){
				ret=mMax;
			}
		}
		return ret;
	}

//********************************************************************************
// Callback Routine
//********************************************************************************
	//********************************************************************************
	public void PushColorButton(View view)
	{
		int     i,j=0,k;
		boolean flg;
		int     vId = view.getId();

		flg=false;
		k=0;
		// Toggles change mode. While it is on, the button turns red and shows the prompt text.
		if(vId==R.id.color_change){
			if(mChangeFlg==false){
				mTv_color_change.setBackgroundColor(Color.parseColor(mC_Red));
				mTv_color_change.setText(mMessage[2]);
				mChangeFlg=true;
			}else{
				mTv_color_change.setBackgroundColor(Color.parseColor(mC_Grey));
				mTv_color_change.setText(mMessage[1]);
				mChangeFlg=false;
			}
		}else if(vId==R.id.color_save){
			saveDataToFile(mFileName);
		}else if(vId==R.id.btn_R_minus){
			mR=setVal(mR,-mDelta);
			setValToResult();
		}else if(vId==R.id.btn_R_minus2){
			mR=setVal(mR,-mDelta2);
			setValToResult();
		}else if(vId==R.id.btn_R_plus){
			mR=setVal(mR,mDelta);
			setValToResult();
		}else if(vId==R.id.btn_R_plus2){
			mR=setVal(mR,mDelta2);
			setValToResult();
		}else if(vId==R.id.btn_G_minus){
			mG=setVal(mG,-mDelta);
			setValToResult();
		}else if(vId==R.id.btn_G_minus2){
			mG=setVal(mG,-mDelta2);
			setValToResult();
		}else if(vId==R.id.btn_G_plus){
			mG=setVal(mG,mDelta);
			setValToResult();
		}else if(vId==R.id.btn_G_plus2){
			mG=setVal(mG,mDelta2);
			setValToResult();
		}else if(vId==R.id.btn_B_minus){
			mB=setVal(mB,-mDelta);
			setValToResult();
		}else if(vId==R.id.btn_B_minus2){
			mB=setVal(mB,-mDelta2);
			setValToResult();
		}else if(vId==R.id.btn_B_plus){
			mB=setVal(mB,mDelta);
			setValToResult();
		}else if(vId==R.id.btn_B_plus2){
			mB=setVal(mB,mDelta2);
			setValToResult();
		}
		// This search runs for every click, including the control buttons, whose ids leave flg
		// false. k counts the swatches passed before the match, so a click on [1][2] gives k = 8.
		loop:
		for(i=0;i<mRow;i++){
			for(j=0;j<mColumn;j++){
				if(vId==mMatTv[i][j]){
					flg=true;
					break loop;
				}
				k++;
			}
		}
		// In change mode, a swatch click stores the result into that swatch and leaves the mode.
		// Otherwise the click loads that swatch into the result.
		if(flg==true){
			if(mChangeFlg==true){
				setResultToPallete(i,j,k);
				mTv_color_change.setBackgroundColor(Color.parseColor(mC_Grey));
				mTv_color_change.setText(mMessage[1]);
				mChangeFlg=false;
			}else{
				setPalleteToResult(i,j,k);
			}
		}
	}
	
	@Override
	public void colorChanged(int color) {
		// Updates mR, mG, mB, mColor and the preview, so a later +/- click starts from the picked
		// color.
		mR=Color.red(color);
		mG=Color.green(color);
		mB=Color.blue(color);
		setValToResult();
	}

	/**
	 * Mutable holder for one color string. The setters change color in place inside mCP.
	 */
	private class ColorPallete
	{
		String color;

		//********************************************************************************
		ColorPallete(String in)
		{
			color=in;
		}
	}

}

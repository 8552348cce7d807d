/*
 * Keeps a spreadsheet selection and every setting a graph drawing needs in static fields, so the
 * whole graph state is global and shared. The six-argument init stores the cell grid and the
 * corners of the selection, and trims trailing blank rows or columns for whole-column or whole-row
 * selections. It then resets the settings from GraphConst, counts the series, computes the axis
 * scales and fills in the titles. The no-argument init repeats only those last three steps, after
 * the name flags have changed. col_name_flg means the first selected row holds series names, and
 * row_name_flg means the first selected column holds row labels, and every getter offsets by them.
 */
package garronex.spreadsheet.graph;

import garronex.spreadsheet.SpreadSheetView;

public class GraphData {
	public static String[][] data;
	public static int row1;
	public static int col1;
	public static int row2;
	public static int col2;
	public static int type;		//グラフ種類

	public static final String color_bar_axis_scale="#0F1247";
    public static final String color_bar_axis="#0F1247";
	public static final String color_background="#F7F7F2" ;
	public static final float bar_axis_scale_text_size=(float)0.6;
	public static final int bar_axis_scale_line_wide=1;
	public static final int bar_axis_wide=2;
	public static final float[] bar_axis_scale_line_effect={3f,3f};
	public static final int bar_item_max=3;
	public static int bar_item_number=bar_item_max;
    public static String[] color_bar_pole=new String[bar_item_max];
    public static String[] color_bar_scale=new String[bar_item_max];
    public static int[] bar_scale_size=new int[bar_item_max];

	public static int mSameNumber_package; //同一倍率対象アイテム番号
	public static float mScaleMaxX;
	public static float mScaleMinX ;
	public static float[] mScaleMax=new float[bar_item_max];
	public static float[] mScaleMin=new float[bar_item_max];
	public static boolean col_name_flg=false;
	public static boolean row_name_flg=false;
    public static String[] data_title=new String[bar_item_max];
	public static boolean[] display_scale_switch=new boolean[bar_item_max];
	public static int[] graph_type=new int[bar_item_max];
	public static int[] line_graph_wide=new int[bar_item_max];
	public static boolean[] bar_axis_scale_thousand_separator=new boolean[bar_item_max];
	public static int[] bar_axis_scale_number_of_decimal_point=new int[bar_item_max];

	public static boolean package_scale_switch=false;		//true=同一倍率 false=個別倍率
	public static boolean xscale_display_switch=false;		//X軸目盛表示
	public static String bar_xscale_color=GraphConst.color_xscale;
	public static int xscale_size=100;
	public static boolean xaxis_scale_thousand_separator=false;
	public static int xscale_number_of_decimal_point=0;
	public static int bar_axis_scale_patition;		//目盛概数
	public static String header="Header message";
	public static String footer="Footer comment";
	public static int header_text_size=100;
	public static int footer_text_size=100;
	public static String header_text_color="#2F318B";
	public static String footer_text_color="#332C2B";

	public static void init(String dat[][],int r1,int c1,int r2,int c2,SpreadSheetView.defSelType range_type){
		data=dat;
		row1=r1;
		col1=c1;
		row2=r2;
		col2=c2;

		//列選択または行選択の場合は末尾の空白を除いて範囲調整
		if(range_type==SpreadSheetView.defSelType.COLUMN){
			resetRange(true);
		}else if(range_type==SpreadSheetView.defSelType.ROW){
			resetRange(false);
		}

//取り出するデーターの種類を求める
		setInitValue();
		// Order matters: calcScale sizes its buffer from bar_item_number, so the item count must
		// be set before the scales are computed.
		bar_item_number=getItemNumber();
		calcScale();
		getTitle();
	}
	
	/**
	 * When flg is true, trailing rows whose cells from col1 to col2 are all empty strings are
	 * dropped, scanning up from row2. When it is false, trailing empty columns are dropped the
	 * same way. Example: rows 0 to 5 with rows 4 and 5 blank leave row2 = 3. If every line is
	 * blank, the loop ends with row2 at row1 - 1 (or col2 at col1 - 1). Every cell scanned must be
	 * non-null.
	 */
	private static void resetRange(boolean flg){
		int row,col;
		boolean bt;
		if(flg){
			row=row2;
			do{
				bt=true;
				for(col=col1;col<=col2;col++){
					if(!data[row][col].equals("")){
						bt=false;
						break;
					}
				}
				if(bt){
					row--;
				}
				if(row<row1){
					bt=false;
				}
			}while(bt);
			row2=row;
		}else{
			col=col2;
			do{
				bt=true;
				for(row=row1;row<=row2;row++){
					if(!data[row][col].equals("")){
						bt=false;
						break;
					}
				}
				if(bt){
					col--;
				}
				if(col<col1){
					bt=false;
				}
			}while(bt);
			col2=col;
		}
		
	}

	public static void init(){
		bar_item_number=getItemNumber();
		calcScale();
		getTitle();
	}

	private static void setInitValue(){
		for(int i=0;i<bar_item_max;i++){
			color_bar_pole[i]=GraphConst.color_bar_pole[i];
			color_bar_scale[i]=GraphConst.color_bar_scale[i];
			bar_scale_size[i]=GraphConst.bar_scale_size[i];
			bar_axis_scale_thousand_separator[i]=false;
			bar_axis_scale_number_of_decimal_point[i]=0;
			line_graph_wide[i]=2;
			
			display_scale_switch[i]=true;
			graph_type[i]=GraphConst.type_bar;
			
		}
		header=GraphConst.header;
		footer=GraphConst.footer;
		header_text_size=GraphConst.header_text_size;
		footer_text_size=GraphConst.footer_text_size;
		header_text_color=GraphConst.header_text_color;
		footer_text_color=GraphConst.footer_text_color;
		bar_axis_scale_patition=GraphConst.bar_axis_scale_patition;
		package_scale_switch=false;
		xscale_display_switch=false;
		bar_xscale_color=GraphConst.color_xscale;
		xscale_size=100;
		xaxis_scale_thousand_separator=false;
		xscale_number_of_decimal_point=0;

	}

	public static void setPackage_scale(){
		setPackage_scale(mSameNumber_package);
	}
	
	/**
	 * With the shared-scale switch on, the chosen item's min and max are copied to all three items
	 * and only that item's scale is shown. Turning the switch off shows every scale again, but the
	 * earlier per-item ranges are not restored; only calcScale recomputes them.
	 */
	public static void setPackage_scale(int item){
		float max=mScaleMax[item];
		float min=mScaleMin[item];
		if(package_scale_switch){
			for(int i=0;i<bar_item_max;i++){
				display_scale_switch[i]=false;
				mScaleMax[i]=max;
				mScaleMin[i]=min;
			}
			display_scale_switch[item]=true;
		}
		else{
			for(int i=0;i<bar_item_max;i++){
				display_scale_switch[i]=true;
			}
		}
	}

	
	/**
	 * Titles come from the first selected row, skipping the label column, when col_name_flg is
	 * set; otherwise they are "Column 1", "Column 2" and so on.
	 */
	private static void getTitle(){
		int i,col,j;
		col=col1;
		if(row_name_flg){
			col++;
		}
		j=getItemNumber();

		if(col_name_flg){
			for(i=0;i<j;i++,col++){
				data_title[i]=data[row1][col];
			}
		}else{
			for(i=0;i<j;i++){
				data_title[i]="Column "+(i+1);
			}
		}
	}

	/**
	 * Example: rows 2 to 10 with a name row give 9 - 1 = 8 data rows.
	 */
	public static int getDataRowNumber(){
		int ret=row2-row1+1;
		if(col_name_flg){
			ret--;
		}
		return(ret);
	}

	/**
	 * Example: columns 0 to 5 with a label column give 5 columns, which are then capped to 3, the
	 * size of every per-item array.
	 */
	public static int getItemNumber(){
		int ret=col2-col1+1;
		if(row_name_flg){
			ret--;
		}
		if(ret>3){ret=3;}
		return(ret);
	}
	public static int getColsNumber(){
		int ret=col2-col1+1;
		return(ret);
	}

	/**
	 * The buffer holds a min/max pair per series, and slots 0 and 1 are reused afterwards for the
	 * X range. Each series is padded by 5% of its span and then rounded by getCeliValue: for
	 * example, 10 to 50 gives a padding of 2, then getCeliValue(52) = 60 and getCeliValue(8) = 8.
	 * The X range gets the same padding but no rounding.
	 */
	public static void calcScale(){
		float[] val=new float[2*(bar_item_number+1)];
		getMinMax(val);
		for(int i=0;i<bar_item_number;i++){
			float d=Math.abs(val[i*2+1]-val[i*2])*(float)0.05;
			mScaleMax[i]=(float)GraphData.getCeliValue(val[i*2+1]+d);
			mScaleMin[i]=(float)GraphData.getCeliValue(val[i*2]-d);
		}
		getXaxisMinMax(val);
		float d=Math.abs(val[1]-val[0])*(float)0.05;
		mScaleMaxX=val[1]+d;
		mScaleMinX=val[0]-d;
	}

	public static void getSameColumnName() {
		getTitle();
	}


	/**
	 * Maps a graph-relative row and item onto the grid by skipping the name row and the label
	 * column; cells that cannot be parsed read as 0.
	 */
	public static float getValue(int graph_row,int item){
		int row_start=row1;												//データー開始行
		int col_start=col1;
		if(col_name_flg){
			row_start++;
		}
		if(row_name_flg){
			col_start++;
		}
		graph_row+=row_start;
		item+=col_start;
		
		return(getNumber(data[graph_row][item]));
	}

	/**
	 * The X value always comes from col1, even when that column holds row labels.
	 */
	public static float getValueX(int graph_row) {
		int row_start=row1;												//データー開始行
		if(col_name_flg){
			row_start++;	//項目名を除く
		}
		graph_row+=row_start;
		return(getNumber(data[graph_row][col1]));
	}

	/**
	 * Without a label column, this returns the absolute grid row as text: for example, graph_row 0
	 * with row1 = 2 and a name row gives "3".
	 */
	public static String getNameValue(int graph_row){
		String ret;
		int row_start=row1;												//データー開始行
		if(col_name_flg){
			row_start++;
		}
		graph_row+=row_start;
		if(row_name_flg){
			ret=data[graph_row][col1];
		}else{
			ret=String.format("%d", graph_row);
		}
		return(ret);
	}


	/**
	 * The ±1e20 starting bounds are replaced by the first value read; if there are no data rows,
	 * they stay as they are.
	 */
	private static void getXaxisMinMax(float[] val) {
		float vn=(float)1e20;
		float vx=(float)-1e20;
		int row_start=row1;												//データー開始行
		if(col_name_flg){
			row_start++;	//項目名を除く
		}
		for(int i=row_start;i<=row2;i++){
			float v=getNumber(data[i][col1]);
			if(v>vx){
				vx=v;
			}
			if(v<vn){
				vn=v;
			}
		}
		val[0]=vn;
		val[1]=vx;
	}


	/**
	 * Writes each column's minimum to val[2k] and its maximum to val[2k+1], for at most
	 * bar_item_number columns. Blank or non-numeric cells count as 0, so they pull the range
	 * toward zero.
	 */
	public static void getMinMax(float[] val){
		int i,j,k,mmm;
		int row_start=row1;												//データー開始行
		int col_start=col1;
		if(col_name_flg){
			row_start++;
		}
		if(row_name_flg){
			col_start++;
		}
		
		if((col2-col_start+1)>bar_item_number){
			mmm=bar_item_number;
		}else{
			mmm=col2-col_start+1;
		}
		for(k=0,j=col_start;k<mmm;k++,j++){
			float vn=(float)1e20;
			float vx=(float)-1e20;
			for(i=row_start;i<=row2;i++){
				float v=getNumber(data[i][j]);
				if(v>vx){
					vx=v;
				}
				if(v<vn){
					vn=v;
				}
			}
			val[k*2]=vn;
			val[k*2+1]=vx;
		}
	}

	/**
	 * Rounds val up to a multiple of 10^round(floor(log10(val)) / 2): for example, 52 uses a step
	 * of 10 and gives 60, and 1234 uses a step of 100 and gives 1300. val must be positive for
	 * log10 to give a finite step.
	 */
	public static double getCeliValue(double val){
		double ret;
		double logValue = Math.log10(val);
        double halfExponent = Math.round(Math.floor(logValue)/2.0);
        double power = Math.pow(10.0, halfExponent);
        double ceilCount = Math.ceil(val / power);
        ret = ceilCount * power;
		return(ret);
	}

	/**
	 * Any parse failure, including a null string, leaves the result at 0.
	 */
	private static float getNumber(String v){
		float f=0f;
		try{
			 f=Float.parseFloat(v);
		}catch(Exception e){
		}
		return(f);
	}
}

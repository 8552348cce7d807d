/*
 * Shared, mutable static graph settings: localised graph type names with their numeric codes,
 * colours as hex strings, line widths, sizes and header and footer text. graph_type_name stays
 * null until init runs, so init must come before any read of it.
 */
package garronex.common.statics.regression;

public class GraphConst {

	// グラフタイプ
	public static String[] graph_type_name;
	/**
	 * Parallel to the English names and to graph_type_no, entry by entry.
	 */
	private static String[] graph_type_name_jp = {"棒グラフ", "折れ線", "散布図", "混合図", "円グラフ"};
	private static String[] graph_type_name_en = {"Bar graph", "Polygonal line", "Scatter diagram", "Mixture", "Pie chart"};
	/**
	 * Codes line up with the name arrays by position, so they are not ascending: index 2 is the
	 * scatter code 400 and index 4 the pie code 300, the same values as the type constants below.
	 */
	public static int[] graph_type_no = {100, 200, 400, 500, 300};
	public static final int type_bar = 100;
	public static final int type_line = 200;
	public static final int type_scatter = 400;
	public static final int type_mixture = 500;
	public static final int type_circle = 300;
	
    /**
     * Any value other than "jp" selects English; local must not be null, since equals is called on
     * it.
     */
    public static void init(String local){
    	
    	graph_type_name = graph_type_name_en;
    	if (local.equals("jp")){
    		graph_type_name = graph_type_name_jp;
    	}
    }
	
	//  共通
	public static final String color_background  = "#F7F7F2"; // 生成り

	//  軸
    public static final int    bar_axis_wide 				= 2; // px
	public static final String color_bar_axis 				= "#0F1247"; // 黒みの青（藍色）
	
	public static boolean xscale_display_switch = false;
	public static int xscale_size = 100;
	public static String bar_xscale_color = "#2F318B"; // 青

	
	//  軸目盛
    public static final int    bar_axis_scale_patition 		= 4;
    public static final int    bar_axis_scale_line_wide 	= 1; // px
	public static final String color_bar_axis_scale 		= "#0F1247"; // 黒みの青（藍色）
	public static final float  bar_axis_scale_text_size 	= 0.6f;
	public static final float[]  bar_axis_scale_line_effect = {3f, 3f}; // 点線の効果用
	public static int xscale_number_of_decimal_point = 0;
	public static boolean xaxis_scale_thousand_separator = false;
	
	//  軸名
	public static boolean col_name_flg = false;
	public static boolean row_name_flg = false;
	
	//  棒グラフ
	public static final int bar_item_max 	= 3;  // 棒グラフの最大本数 棒グラフ１群のアイテム数
	public static int bar_item_number 	= 3;  // 棒グラフの本数 棒グラフ１群のアイテム数
    
	/**
	 * Each per-bar colour and size array holds bar_item_max (3) entries, one per bar in a group.
	 */
	public static final String[] color_bar_pole   = {
		"#009B4C", // 緑 0 155 76
		"#E62129", // 赤 230 33 41
		"#2F318B"  // 青 47 49 139
	};  // 棒グラフの色　上のバーまでの色
	public static String[] color_bar_scale   = {
		"#009B4C",
		"#E62129",
		"#2F318B"
	};  // 棒グラフの色 下からバーの部分までの色
	public static int[] bar_scale_size   = {100, 100, 100};
	
	//  散布図
	public static String  color_xscale = "#2F318B"; // 青
	public static String  color_yscale = "#2F318B"; // 青
	
	//  円グラフ
	public static String  get_circle_color(int i){
		// Wraps by repeated subtraction, so colours repeat every 12 entries: i 13 gives entry 1
		// and i 24 gives entry 0; i is expected to be non-negative, since only values at or above
		// the length are reduced.
		int max = circle_color.length; // 12個
		int pt = i;
		while (pt >= max){
			pt = pt - max;
		}
		return circle_color[pt];		
	}
	private static String[] circle_color = {
			"#A72185", // ピンクバイオレット
			"#FDD100", // 黄色
			"#2F318B", // 青 
			"#00A2E9", // 水色 
			"#009B4C", // 緑 0 155 76
			"#FFF000", // 黄色 
			"#E62129", // 赤 230 33 41
			"#F08519", // オレンジ
			"#332C2B", // 黒 
			"#ACCE22", // 黄緑
			"#E40082", // フクシア
			"#FEFEFE", // 白 
	};
	
	// 汎用　ヘッダーフッター
	public static String header = "Header message";
	public static String footer = "Footer comment";
	public static int    header_text_size = 100;
	public static int    footer_text_size = 100;
	public static String header_text_color   = "#2F318B"; // 青	
	public static String footer_text_color   = "#332C2B"; // 黒色
}

/*
 * Holds default graph settings that GraphData copies at setup: graph type codes, pole and scale
 * colours, text sizes, and header and footer text. The two name arrays line up by index with
 * graph_type_no, so "Pie chart" at index 4 pairs with code 300. graph_type_name stays null until
 * init has chosen a language.
 */
package garronex.spreadsheet.graph;

public class GraphConst {
	private static String[] graph_type_name_jp={"棒グラフ","折れ線","散布図","混合図","円グラフ"};
	private static String[] graph_type_name_en={"Bar graph","Polygonal line","Scatter diagram","Mixture","Pie chart"};
	public static String[] graph_type_name;
	public static int[] graph_type_no={100,200,400,500,300};
	public static final int type_bar=100;				//棒グラフ
	public static final int type_line=200;				//折れ線グラフ
	public static final int type_scatter=400;			//散布図
	public static final int type_mixture=500;			//混合図
	public static final int type_circle=300;			//円グラフ

	public static final String[] color_bar_pole={"#009B4C","#E62129","#2F318B"};
	public static String[] color_bar_scale={"#009B4C","#E62129","#2F318B"};


	public static int[] bar_scale_size={100,100,100};
	public static String color_xscale="#2F318B";


	public static final int bar_axis_scale_patition=4;		//目盛概数
	private static String[] circle_color={"#A72185","#FDD100","#2F318B","#00A2E9","#009B4C","#FFF000","#E62129","#F08519","#332C2B","#ACCE22","#E40082","#FEFEFE"};
	public static String header="Header message";
	public static String footer="Footer comment";
	public static int header_text_size=100;
	public static int footer_text_size=100;
	public static String header_text_color="#2F318B";
	public static String footer_text_color="#332C2B";
	public static void init(String local){
		graph_type_name=graph_type_name_en;
		// Only the exact string "jp" selects Japanese names, and any other value leaves the
		// English ones.
		if(local.equals("jp")){
			graph_type_name=graph_type_name_jp;
		}
	}

	/**
	 * Wraps the index around the 12-colour palette by repeated subtraction: for example, i = 13
	 * gives index 1. i must not be negative.
	 */
	public static String get_circle_color(int i){
		int size=circle_color.length;
		int ret=i;
		while(ret>=size){
			ret-=size;
		}
		return(circle_color[ret]);
	}
}

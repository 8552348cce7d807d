package garronex.common.graph;

// グラフで使う列挙型

public class def_enum 
{
	// 座標値の種類
	public enum xy_axis{ X , Y };

	// 折線グラフの種類
	public enum oresen_type { oresen , least , lagrange , spline };
}

/*
 * Draws a dragon-curve fractal: each stored segment from a to b with depth n gets an apex c, and
 * becomes either two drawn lines when n is 0 or less, or two pushed segments with depth n-1.
 */
package garronex.belle.fractal;

import garronex.belle.kaleidoscope.coordinate;

public class fractal_dragon extends fractal_figure {
	/**
	 * dragon用フラクタルのコンストラクタ
	 * @param fig      作図座標
	 * @param color    カラーコード
	 * @param num      フラクタルの描画回数
	 * @param is_close フラクタルをクローズさせるか否か
	 */
	public fractal_dragon(coordinate[] fig,String color,int num,boolean is_close){
		super(fig,color,num,is_close);
	}
	/* (非 Javadoc)
	 * @see garronex.belle.fractal.fractal_figure#drawFractal_main(garronex.belle.fractal.store)
	 */
	@Override
	void drawFractal_main(store in){
		coordinate point00=in.a;
		coordinate point01=in.b;
		int n=in.cnt;
		int xx=(int)(point01.x-point00.x);
	    int yy=(int)-(point01.y-point00.y);
	    // Uses integer halves; for example, a=(0,0) and b=(10,0) give xx=10, yy=0 and c=(5,5).
	    c.x=point00.x+(xx+yy)/2;
	    c.y=point01.y+(xx+yy)/2;	//点Cの座標を求める。
	    if(n<=0){
	      draw_line(point00.x,point00.y,c.x,c.y,_paint);
	      draw_line(point01.x,point01.y,c.x,c.y,_paint);
	    }else{
	      push(point00,c,n-1);
	      push(point01,c,n-1);
	    }
	}
	/**
	 * 図形のコピーの実行処理
	 * @return	コピーされた図形
	 */
	public fractal_dragon copy(){
		// Builds a new dragon from the same points and settings, then copies each computed line
		// into it.
		fractal_dragon nn=new fractal_dragon(_fig_points,_color_string,_limit_number,_is_close_curve);
		for(Table_fractal_line elm:_fractal_lines){
			nn._fractal_lines.add(new Table_fractal_line(elm.x0, elm.y0, elm.x1, elm.y1));}
		return nn;
	}
}

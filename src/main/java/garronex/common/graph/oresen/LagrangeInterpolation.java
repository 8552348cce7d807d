/*
 * Draws a curve that passes through every data point by evaluating their single Lagrange
 * polynomial, after mapping the points with the axes' calc_position. The polynomial is sampled
 * from inter_start_position for inter_number_of_partition steps of inter_step, which gives
 * partition+1 points. Each y is clamped to the canvas height before it joins the Path.
 */
package garronex.common.graph.oresen;

import android.graphics.Path;

import garronex.common.graph.Axis;
import garronex.common.graph.coordinate;

/**
 * データセットから線を求める
 *
 */
public class LagrangeInterpolation {

	/**
	 *ラグランジュ補間法を用いて補間曲線を求める
	 * */
	public static Path getPath(coordinate[] dats
			,Axis X_axis
			,Axis Y_axis
			,InterpolationCondition condition){
		int n=dats.length;
		int m=n-1;


		double[] x=new double[n];
		double[] y=new double[n];
		//1.データセットをAxisの座標系に変換
		int i=0;
		for (coordinate raw : dats) {
			//座標に変換する
			x[i]=X_axis.calc_position(raw.x);
			y[i]=Y_axis.calc_position(raw.y);
			i++;
		}
		//2.loop
		float start_position=condition.inter_start_position;
		float step_value=condition.inter_step;
		Path path=new Path();
		//最初のポジション
		float px=start_position;
		//Axisの座標を画面の座標に変換
		float cx=X_axis.calc_position(px);

		//4.変換したポジションを計算して返す(Lagrange)
		float py=(float)Lagrange(m,x,y,cx);
		// A value above _canvas_max becomes _canvas_max-1, and one at or below 0.01 becomes 1, so
		// the path stays within the canvas.
		if(py>condition._canvas_max){
			py=condition._canvas_max-1;
		}else if(py<=0.01f){
			py=1;
		}

		path.moveTo(cx, py);

		//2のまま
		for(i=0;i<condition.inter_number_of_partition;i++){
			//3.ポジションをステップ分すすめる。
			px=px+step_value;
			cx=X_axis.calc_position(px);
			py=(float)Lagrange(m,x,y,cx);

			//キャンバスのMaxを超えていたらMaxにする
			if(py>condition._canvas_max){
				py=condition._canvas_max-1;
			}else if(py<=0.01f){
				py=1;
			}

			path.lineTo(cx, py);
		}

		return path;
	}

	/**
	 * ラグランジュ補間法 */
	private static double Lagrange(int n, double[] x, double[] y, double u){
		double lp;
		double s = 0.0;
		// With points (0,0),(2,4) and u=1, term 0 is 0*(1-2)/(0-2)=0 and term 1 is
		// 4*(1-0)/(2-0)=2, so the result is 2.
		for ( int i = 0; i <= n; i++ ){
			double w = 1.0;
			double d = 1.0;
			for ( int j = 0; j <= n; j++) {
				if ( j != i ){
					w *= u - x[j];
					d *= x[i] - x[j];
				}
			}
			s += y[i] * w / d;
		}
		lp = s;

		return lp;
	}
}

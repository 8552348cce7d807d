/*
 * Builds Bezier segments from touch points and draws them as polylines through DrawFunction. A
 * segment starts with two points: the press point and a forward handle. The next press adds the
 * point from calcBackward and that press point, giving four control points, and a new two-point
 * segment begins at the same press point. Drawing evaluates each segment in Bernstein form at
 * evenly spaced t values and joins the results with lines. The lines go to the canvas or into
 * SvgHandler, depending on DrawFunction's mode.
 */
package garronex.draw.bezier;

import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import garronex.draw.Coord2D;
import garronex.draw.DrawFunction;

public class BezierHandle {
	
	public static BezierElement firstPoint(Coord2D down, Coord2D up_forward){
		
		// Both coordinates are copied, so later changes to the caller's objects do not reach the
		// segment.
		BezierElement elm=new BezierElement();

		elm.point.add(0,new Coord2D( down ));
		elm.point.add(1,new Coord2D( up_forward ));
		
		return( elm );
	}
	
	public static void dispLog( String mes, Coord2D cd ){
		Log.v("dispLog" , mes + " x="+cd.x + " y=" + cd.y);
	}
	
	
	/**
	 * Expects before to hold just its two start points, so the new points land at indexes 2 and 3.
	 * The returned segment starts where this one ends, and the caller keeps it as the next before.
	 */
	public static BezierElement nextPoint(BezierLine bl, BezierElement before, Coord2D down, Coord2D up_forward) {
		//位置の移動
		Coord2D up_backward = calcBackward(down,up_forward);
		
		//線分の格納
		before.point.add(2,new Coord2D(up_backward) );
		before.point.add(3,new Coord2D(down) );
		
		//線分の接続
		bl.line.add( before );
		
		return( firstPoint( down, up_forward ) );
	}

	
	/**
	 * Preview variant. It replaces points 2 and 3 if they are already present, and removes the
	 * first stored segment before appending. A line that holds only this preview therefore stays
	 * at one segment across repeated calls.
	 */
	public static void nextPointWK(BezierLine bl, BezierElement before, Coord2D down, Coord2D up_forward) {
		//位置の移動
		Coord2D up_backward = calcBackward(down,up_forward);
		
		//線分の格納
		int size=before.point.size();
		if ( size>2 ) {
			before.point.remove(3);
			before.point.remove(2);
		}
		before.point.add(2,new Coord2D(up_backward));
		before.point.add(3,new Coord2D(down));
		
		//線分の接続
		if ( bl.line.size()>0 ){
			bl.line.remove( 0 );
		}
		bl.line.add( before );
	}
	
	public static Coord2D calcBackward( Coord2D down, Coord2D up_forward ){
		Coord2D ret;
		ret=new Coord2D(up_forward);
		
		// Negates the copy between a shift by minus down and a shift by plus down, so the result
		// depends on down as well as on the forward handle.
		ret.Parallel_translation(-down.x,-down.y);
		ret.x=-ret.x;
		ret.y=-ret.y;
		ret.Parallel_translation( down.x, down.y );
		return( ret );
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////
	//実際にBezier曲線を描く
	//rate=描画分解能
	//mPower=拡大率
	public static void drawBezierLine(Paint paint_line, BezierLine bl, double rate, float mPower ) {
		
		// Each segment becomes its own path, with coordinates multiplied by mPower. dy is passed
		// before dx to match drawBezier's (dY, dX) parameter order.
		int size = bl.line.size();
		for (int i=0;i<size;i++){
			BezierElement be=bl.line.get(i);
			int num = be.point.size();
			double dx[]=new double[num];
			double dy[]=new double[num];
			for (int j=0;j<num;j++){
				Coord2D elm=be.point.get(j);
				dx[j] = elm.x * mPower;
				dy[j] = elm.y * mPower;
			}
			drawBezier(paint_line , num ,dy ,dx , rate );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	//移動量を差し引いて描く
	public static void drawBezierLine(Paint paint_line, BezierLine bl, double rate, float mTotalDX, float mTotalDY, int body_flg , Paint paint_body ) {
		
		// All segments go into one Path that starts at the first control point, shifted back by
		// the total drag. Each segment's curve begins at its own first point, which nextPoint set
		// equal to the previous segment's last point, so the outline is continuous.
		int size = bl.line.size();
		if ( size>=1 ){
			Path path = new Path();
			BezierElement be;
			Coord2D elm0;
			
			be=bl.line.get(0);
			elm0=be.point.get(0);  //elm0は取っておいて開始点にする
			DrawFunction._path_moveTo(path, elm0.x-mTotalDX, elm0.y-mTotalDY);
			for (int i=0;i<size;i++){
				be=bl.line.get(i);
				int num = be.point.size();
				double dx[]=new double[num];
				double dy[]=new double[num];
				for (int j=0;j<num;j++){
					Coord2D elm=be.point.get(j);
					dx[j] = elm.x - mTotalDX;
					dy[j] = elm.y - mTotalDY;
				}
				drawBezier( path, paint_line , num ,dy ,dx , rate );//line輪郭をDrawするだけ
			}
			//body_flg==1なら塗りも描く
			if ( body_flg == 1 ){
				DrawFunction._path_moveTo(path, elm0.x-mTotalDX, elm0.y-mTotalDY);
				DrawFunction._drawPath(path, paint_body);

				DrawFunction._drawPath(path, paint_line);
			}else{
				DrawFunction._drawPath(path, paint_line);
			}
		}
	}

	
	////////////////////////////////////////////////////////////////////////////////////////////
	//ズームの簡易処理
	//実際にBezier曲線を描く
	//rate=描画分解能
	//mPower=拡大率
	public static void drawBezierLine(Paint paint_line, BezierLine bl, double rate, float mPower, int body_flg , Paint paint_body) {
		
		// Same as the drag-offset version, but multiplies coordinates by mPower instead of
		// subtracting an offset.
		int size = bl.line.size();
		if ( size>=1 ){
			Path path = new Path();
			BezierElement be;
			Coord2D elm0;
			be=bl.line.get(0);
			elm0=be.point.get(0);
			DrawFunction._path_moveTo(path, elm0.x * mPower, elm0.y * mPower);
			for (int i=0;i<size;i++){
				be=bl.line.get(i);
				int num = be.point.size();
				double dx[]=new double[num];
				double dy[]=new double[num];
				for (int j=0;j<num;j++){
					Coord2D elm=be.point.get(j);
					dx[j] = elm.x * mPower;
					dy[j] = elm.y * mPower;
				}
				drawBezier( path, paint_line , num ,dy ,dx , rate );//line輪郭をDrawするだけ
			}
			//body_flg==1なら塗りも描く
			if ( body_flg == 1 ){
				DrawFunction._path_moveTo(path, elm0.x * mPower, elm0.y * mPower);
				DrawFunction._drawPath(path, paint_body);

				DrawFunction._drawPath(path, paint_line);
			}else{
				DrawFunction._drawPath(path, paint_line);
			}
		}
	}
	
	public static void drawBezier(Path path, Paint paint_line , int num ,double dY[] , double dX[] , double rate) {
		int i,n;
		double t,step;
		double P[];

		// The degree is one less than the point count: four control points give a cubic.
		n=num-1;	//次数

		step = 1/rate;
		t=0.0;
		// Samples (int)rate+1 points at t = 0, 1/rate, 2/rate and so on, e.g. rate 20 gives 21
		// points. The first sample equals the first control point, so the line joins on from the
		// path's current position.
		for (i=0;i<=(int)rate;i++){ //曲線上の点を直線で結ぶ
			P = Bezier(n , dX , dY , t);
			DrawFunction._path_lineTo(path, (float)P[0], (float)P[1]);
			t = t + step;
		}
	}

	public static void drawBezier(Paint paint_line , int num ,double dY[] , double dX[] , double rate) {
		Path path = new Path();

		// The path starts at the first control point, so dX and dY need at least one entry.
		DrawFunction._path_moveTo(path, (float)dX[0], (float)dY[0]);

		drawBezier( path, paint_line, num , dY, dX, rate );

		DrawFunction._drawPath(path, paint_line);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	////                Bezier（曲線上の点を求める）
	/////////////////////////////////////////////////////////////////////////////////////////////
	public static double[] Bezier(int n, double x[], double y[], double t) {

		int i;
		double P[] = {0.0,0.0};
		double J;

		// Weighted sum of the control points by Bernstein weights. At t=0 only i=0 has a nonzero
		// weight, so the result is (x[0], y[0]).
		for(i=0; i<=n; i++){
			J = brend(n, i, t);                   //ベルンシュタイン関数
			P[0] += x[i] * J;                              //x座標
			P[1] += y[i] * J;                              //y座標
		}
		return P;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	////                ベルンシュタイン関数
	/////////////////////////////////////////////////////////////////////////////////////////////
	private static double brend(int n, int i, double t){                           //ベルンシュタイン関数

		double Ni,x,y;

		x = y = 1;
		// Binomial coefficient n!/(i!(n-i)!), computed in double, times t^i and (1-t)^(n-i). For
		// example n=3, i=1, t=0.5 gives 3 × 0.5 × 0.25 = 0.375.
		Ni=kaijo(i) * kaijo(n-i);
		Ni = kaijo(n) / Ni;
		for (int i1=1; i1<=i; i1++) x=x*t;
		for (int i1=1; i1<=n-i; i1++) y=y*(1-t);
		return Ni * x * y;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	////               階乗計算
	/////////////////////////////////////////////////////////////////////////////////////////////
	private static double kaijo(int n){//階乗計算

		// Factorial in double. An n of 0, 1 or less returns 1.
		double k = 1;
		if(n > 1) {
			for (int i1=2; i1<=n; i1++) k = k * i1;
			return k;
		}else{
			return k;
		}
	}
}

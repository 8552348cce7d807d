/*
 * Fits a polynomial of degree least_m to the data by least squares, in the axes' calc_position
 * coordinates, and samples it along the stepped x range held in InterpolationCondition. least
 * builds the normal equations and gauss solves them. When gauss finds a pivot below 1e-10, getPath
 * returns null and Oresen draws no line. Unlike the Lagrange curve, the sampled values are not
 * clamped to the canvas.
 */
package garronex.common.graph.oresen;

import android.graphics.Path;

import garronex.common.graph.Axis;
import garronex.common.graph.coordinate;

/**
 * データセットから線を求める
 *
 */
public class LeastInterpolation {


	/**
	 * 最小二乗法を使って補間曲線を求める。
	 *
	 *
	 * 処理の概要を書いておく
	 * 1.ベースを作る。
	 * 2.その直線座標をAxis座標に変換する
	 * 3.画面座標に変換する
	 *
	 * ベースを作る1
	 *  データセットをAxisの座標系に変換
	 *
	 * */
	public static Path getPath(coordinate[] dats
			,Axis X_axis
			,Axis Y_axis
			,InterpolationCondition condition){

		int n=dats.length;

		int m=condition.least_m;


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

		//2.ベースを計算する。
		double[] a=new double[m+1];
		// a receives m+1 coefficients, highest power first.
		int sw=least(m,n,x,y,a);


		//3.ステップ幅ごとに計算する。
		if(sw!=0)return null;

		//2.loop
		float start_position=condition.inter_start_position;
		float step_value=condition.inter_step;
		Path path=new Path();
		//最初のポジション
		float px=start_position;
		//Axisの座標を画面の座標に変換
		float cx=X_axis.calc_position(px);

		//3.変換したポジションを計算して返す
		float py=calc_inerpolation_value(m,a,cx);
		path.moveTo(cx, py);
		//2のまま
		for(i=0;i<condition.inter_number_of_partition;i++){
			//4.ポジションをステップ分すすめる。
			px=px+step_value;
			cx=X_axis.calc_position(px);
			py=calc_inerpolation_value(m,a,cx);
			path.lineTo(cx, py);
		}
		return path;
	}

	//補間曲線の値を計算する。
	//よくわからないが、この計算で合っているはず
	private static float calc_inerpolation_value(int m,double[] a,float px){
		float py=0.0f;
		double t=1.0;
		// Sums a[m] + a[m-1]*px + ... + a[0]*px^m, matching least's column order; for m=1, a={2,3}
		// and px=4 give 3+2*4=11.
		for(int j=m;j>=0;--j){
			py=(float)(py+a[j]*t);
			t*=px;
		}
		return py;
	}


	//最小二乗法
	//0:最小二乗法成功
	//1:最小二乗法失敗
	//a[m]までの係数をaに設定する。
	private static int least(int m, int n, double[] x, double[] y,double[] a) {
		double[][] A = new double[n][m+1];
		double[][] wa = new double[m+1][m+2];
		int i, j, k;
		for (i = 0; i < n; i++) {
			// Row i holds the powers of x[i] from x^m down to x^0. Column m-1 exists only for m of
			// at least 1, and init_value and set_least_m never set less.
			A[i][m-1] = x[i];
			A[i][m] = 1.0;
			for (j = m - 2; j >= 0; j--)
				A[i][j] = A[i][j+1] * x[i];
		}
		// wa receives A^T A in its first m+1 columns, and the next loop puts A^T y in column m+1.
		for ( i = 0; i <= m; i++ ) {
			for ( j = 0; j <= m; j++ ) {
				wa[i][j] = 0.0;
				for ( k = 0; k < n; k++ )
					wa[i][j] += A[k][i] * A[k][j];
			}
		}
		for ( i = 0; i <= m; i++ ) {
			wa[i][m+1] = 0.0;
			for ( k = 0; k < n; k++ )
				wa[i][m+1] += A[k][i] * y[k];
		}
		int sw = gauss(wa, m+1, 1, 1.0e-10);
		if ( sw == 0 ) {
			for ( i = 0; i <= m; i++ )
				a[i] = wa[i][m+1];
		}
		return sw;
	}
	/**
	 *
	 * n*(n+k)の行列、連立一次方程式を対象とする
	 * dimは未知数の数
	 * k-右辺の数
	 * 0:成功 1:失敗(ピボットがnorm未満)
	 * ⇒aを解とする*/
	private static int gauss(double[][] a,int dim,int k,double norm){
		int i, j, r, ind;
		int imax = 0;
		double p;
		double w;
		ind = 0;
		//未知数の数だけループ
		for(i = 0; i < dim && ind == 0; i++){
			//絶対値が最大の行を探す(ピボット選択)
			p = 0.0;
			// Partial pivoting: the row at or below i with the largest magnitude in column i
			// becomes the pivot row.
			for(j = i; j < dim; j++){
				w = Math.abs(a[j][i]);
				if(p < w){
					p = w;
					imax = j;
				}
			}
			if(p < norm){
				ind = 1;
			}else{
				///入れ替え(行)
				for(j = i; j < dim + k; j++){
					w = a[i][j];
					a[i][j] = a[imax][j];
					a[imax][j] = w;
				}
				//ピボットの逆数を行にかける
				w = 1.0 / a[i][i];
				for(j = i + 1; j < dim + k; j++)
					a[i][j] = a[i][j] * w;
				// Elimination runs in every other row, above as well as below, so the right-hand
				// columns hold the solution with no back substitution.
				for(r = 0; r < dim; r++){//未知数をループした中でそれ以外の式
					if(r != i){
						for(j = i + 1; j < dim + k; j++)
							a[r][j] = a[r][j] - a[r][i] * a[i][j];
					}
				}
			}
		}
		return ind;
	}
}

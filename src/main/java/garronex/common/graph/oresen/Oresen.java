/*
 * Represents one data series of a line graph. It keeps the points sorted by x, owns the line paint
 * and an InterpolationCondition, and on drawGraph draws either straight segments through the
 * points or a curve from LeastInterpolation, LagrangeInterpolation or SplineInterpolation, then
 * marks each point with a text sign. setAxis must run before drawing, since every coordinate goes
 * through X_axis and Y_axis. It also fills the condition's start, end and step from the x axis's
 * initial range.
 */
package garronex.common.graph.oresen;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garronex.common.graph.Axis;
import garronex.common.graph.coordinate;
import garronex.common.graph.def_enum;

/*
 * グラフ描画の為のまとまった描画単位<br>
 * 折りれ線の系列単位
 *
 */
public class Oresen {


	//データセット
	private coordinate[] _raws=null;

	//データ名
	public String name;

	//左Y軸の値の名前
	public String _x_value_name;

	//描画フラグ
	private boolean _visible_flg;


	//Axis
	private Axis X_axis;
	private Axis Y_axis;

	//線色、線幅
	private int _line_color=Color.BLACK;
	private float _line_width=2.0f;

	private Paint _line_paint;

	//点種類
	private Paint _sign_paint;
	////サブ--点の幅・中心
	private float _sign_width;
	private float _sign_center;

	//補完のタイプと、優先度を設定
	public InterpolationCondition _inter_condition;





	//コンストラクタ
	public Oresen(coordinate[] dd,String name,int sign_type,String xname){
		//データセットを作成
		//ソートする
		List<coordinate> li=Arrays.asList(dd);
		// Arrays.asList is backed by dd, so the sort reorders the caller's array in place; toArray
		// then copies the result into a new array.
		Collections.sort(li, new DataComparator());
		coordinate[] s=li.toArray(new coordinate[0]);

		_raws=s;

		this.name=name;
		this._x_value_name=xname;
		//描画フラグをtrue
		_visible_flg=true;

		_line_paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		//補間条件
		_inter_condition=new InterpolationCondition(sign_type);
		//デフォルト値を設定
		set_interpolate_condition_default("number_of_data");

	}
	//Axisを設定する
	public void setAxis(Axis x,Axis y){
		X_axis=x;
		Y_axis=y;
		set_interpolate_condition_default("X_axis");
	}
	//補完のデフォルト値をAxisに合わせる
	private void set_interpolate_condition_default(String type){
		// Only these two keys are recognized; any other string changes nothing.
		if(type.equals("number_of_data")){
			_inter_condition.set_number_of_partition_default(_raws.length);
		}
		if(type.equals("X_axis")){
			_inter_condition.set_start_end(X_axis._value_min_init, X_axis._value_max_init);
		}
	}


	//線のカラー、幅をセット
	public void setAttribute(int color,float width){
		_line_color=color;
		_line_width=width;
		// The line paint's style, color and width are set only here; until then they stay at
		// Paint's defaults.
		_line_paint.setStyle(Paint.Style.STROKE);
		_line_paint.setColor(_line_color);
		_line_paint.setStrokeWidth(_line_width);

	}


	//描画フラグを設定
	public void setVisible(boolean flg){
		_visible_flg=flg;
	}

	//データセットをviewの値に変換する。
	private coordinate calcDrawCoordinate(coordinate raw){
		float x=X_axis.calc_position(raw.x);
		float y=Y_axis.calc_position(raw.y);
		return new coordinate(x,y);
	}

	//補間　Path
	private Path getPath(InterpolationCondition condition){

		// An unknown type yields a null path, which is then not drawn.
		return
				condition.type==def_enum.oresen_type.oresen?
						getPath_oresen(_raws):
								condition.type==def_enum.oresen_type.least?
										LeastInterpolation.getPath(_raws,X_axis,Y_axis,_inter_condition):
											condition.type==def_enum.oresen_type.lagrange?
													LagrangeInterpolation.getPath(_raws,X_axis,Y_axis,_inter_condition):
														condition.type==def_enum.oresen_type.spline?
																SplineInterpolation.getPath(_raws,X_axis,Y_axis,_inter_condition):
																	null;
	}


	//データ点をつなぐpath
	private Path getPath_oresen(coordinate[] dats){
		Path path=new Path();
		int cc=0;
		for (coordinate raw : dats) {
			coordinate pdot=calcDrawCoordinate(raw);
			// cc marks the first point, which starts the path with moveTo; the rest join with
			// lineTo in sorted x order.
			if(cc==0){
				path.moveTo(pdot.x, pdot.y);
				cc++;
			}else{
				path.lineTo(pdot.x, pdot.y);
			}

		}
		return path;
	}

	//点を打つ
	private void drawSign(Canvas canvas,coordinate[] dats,String sign){
		for (coordinate raw : dats) {
			coordinate pdot=calcDrawCoordinate(raw);
			drawSignPoint(canvas,pdot.x,pdot.y,sign);
		}
	}


	private void setSignPaint(String sign,int color,float textsize){

		this._sign_paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		_sign_paint.setTextSize(textsize);
		_sign_paint.setColor(color);
		_sign_width=_sign_paint.measureText(sign);

		Paint.FontMetrics fotMetrics=_sign_paint.getFontMetrics();
		//今度は文字幅幅の半分を取得
		_sign_width=_sign_paint.measureText(sign)/2.0f;
		// ascent is negative, so for ascent -30 and descent 8 this gives -11, and drawSignPoint
		// moves the baseline down by 11 so the glyph's middle lands on the point.
		_sign_center=(fotMetrics.ascent+fotMetrics.descent)/2.0f;
	}


	private void drawSignPoint(Canvas canvas,float x,float y,String sign){
		float tx=x-_sign_width;
		float ty=y-_sign_center;

		canvas.drawText(sign, tx, ty, _sign_paint);
	}

	//点種類
	private void drawSign(Canvas canvas,InterpolationCondition condition){
		int selected_position=condition._point_type;
		// Position 0 draws no marks; other positions take the sign from
		// OresenActivity._point_types, drawn in the line color with a text size of 20 times the
		// line width.
		if(selected_position!=0){
			String sign=OresenActivity._point_types[selected_position];
			setSignPaint(sign,_line_color,_line_width*20f);//20fはとりあえず、テストしてみて決めるか
			drawSign(canvas,_raws,sign);
		}

	}




	//描画
	@SuppressLint("NewApi")
	public void drawGraph(Canvas canvas){
		// This is set before getPath because LagrangeInterpolation clamps its y values against
		// _canvas_max.
		_inter_condition._canvas_max=canvas.getMaximumBitmapHeight();
		//描画フラグの処理
		if(_visible_flg==true){
			Path path=getPath(_inter_condition);
			//最小二乗法が解けない場合はnull
			if(path!=null){
				canvas.drawPath(path, _line_paint);
			}
			//ポイントの処理
			drawSign(canvas,_inter_condition);
		}
	}


	/*
	 * データをx座標でソートする為のComparator
	 * */
	private class DataComparator implements Comparator<coordinate>{
		public int compare(coordinate o1, coordinate o2) {
			float x1=o1.x;
			float x2=o2.x;
			int ret=0;
			// Equal x values return 0, and Collections.sort is stable, so such points keep their
			// input order; a NaN x matches no branch and also returns 0.
			if (x1 > x2) {
				ret=1;
			} else if (x1 == x2) {
				ret=0;
			} else if (x1 < x2) {
				ret=-1;
			}
			return ret;
		}
	}


}

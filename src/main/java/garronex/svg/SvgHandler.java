/*
 * Turns a parsed SVG command list into drawing, either onto an Android Canvas or into SVG markup
 * text, and writes that markup to a file. Each entry point reads the root entry at index 0 of
 * svg_command to set per-axis scale factors and a base offset. execSvgDraw then dispatches every
 * later entry by its "func" key to a shape handler. Each handler maps coordinates through scale
 * and offset, builds a Paint from the entry's style keys and branches on a flag: true uses the
 * Canvas wrappers, false uses the writers that append element strings to mBuf and grow the tracked
 * extents. For export, call init, then onDrawForSVG one or more times, then execExportFile, then
 * optionally showSVG; all state is static and shared by every call.
 */
package garronex.svg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garronex.com.file.FileHandle;
import garronex.draw.Coord2D;
import garronex.draw.bezier.BezierElement;
import garronex.draw.bezier.BezierHandle;
import garronex.draw.bezier.BezierLine;

/*********************************************
 *             Handle for SVG File 
 *              
 *********************************************/
@SuppressLint("DefaultLocale")
public class SvgHandler {

	/**
	 * Path data under construction. setmPath mode 0 replaces it with an M command and later modes
	 * append to it; drawArc appends an A segment; drawPath reads it.
	 */
	public static String mPath;
	/**
	 * Target of the underscore-prefixed wrappers. Only the two onDraw overloads set it, so a
	 * Canvas draw needs an earlier onDraw call.
	 */
	private static Canvas mCanvas;

	private static SvgData mSD;
	/**
	 * Output lines in file order. WriteDeclare inserts the header at indexes 0 to 3 and appends
	 * the closing tag.
	 */
	private static List<String> mBuf = new ArrayList<String>();
	/**
	 * mWidth and mHeight hold the largest x and y that calcMax has seen, and they size the
	 * exported document. mWidthS and mHeightS change only in calcMaxSpecial and init.
	 */
	private static float mWidth = 0, mHeight = 0, mWidthS = 0, mHeightS = 0;
	/**
	 * viewBox origin that WriteDeclare writes; init resets it to 0.
	 */
	private static int mOX = 0,  mOY = 0;

	/**
	 * Target size divided by root size, set per axis by setParamSVG_svg. Circle radii use
	 * mPowerMin so circles stay round when the two axes scale differently.
	 */
	public static float mPowerX, mPowerY, mPowerMin; 

	/**
	 * Added only to absolute positions, never to lengths such as widths, radii or relative
	 * offsets.
	 */
	private static float mBaseX = 0, mBaseY = 0;

	private static AlertDialog.Builder mAlertDiag;

	/**
	 * Parser state meaning the path parser is inside a run of cubic segments, so bare coordinate
	 * tokens continue the curve.
	 */
	private static int dMode_bezier = 1;

	/**
	 * Message table: index 0 is the dialog title, 1 the message text and 2 the close button label,
	 * as showSVG reads them.
	 */
	private static String[] mOmes_en = { 
		"Output file",		// 0 
		"File was outputted by the following file name.",	// 1
		"Close"  // 2
	};

	private static String[] mOmes_jp = { 
		"Output  file",		// 0 
		"\u30D5\u30A1\u30A4\u30EB\u306F\u6B21\u306E\u540D\u524D\u3067\u51FA\u529B\u3057\u307E\u3057\u305F\u3002",	// 1
		"\u9589\u3058\u308B"  // 2  
	};

	/**
	 * Active table. It starts as the jp table and setLocal switches it.
	 */
	private static String[] mOmes = mOmes_jp;

	private static String local = "jp";

	private static String BR = System.getProperty("line.separator");

	// OnClickListener
	private static DialogInterface.OnClickListener mDOC_CLOSE = new DialogInterface.OnClickListener() {

		// Only closes the dialog; no other action is taken.
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();		
		}
	};

	/**
	 * Absolute path of the last exported file, read by showSVG(Context).
	 */
	public static String mSvgOutfile;

	/***********************************************
	 * Draw for SVG
	 ***********************************************/
	public static void onDraw(Canvas canvas, SvgData sd, int dW, int dH) {
		mCanvas = canvas;
		mSD = sd;

		// Index 0 must be the root entry with width and height. execSvgDraw starts at index 1, so
		// the root entry is never drawn as a shape.
		HashMap<?, ?> mm = mSD.svg_command.get(0);
		setParamSVG_svg(mm, dW, dH);


		// Reset so an offset left by an earlier boxed draw does not shift this one.
		mBaseX = 0;
		mBaseY = 0;

		execSvgDraw(true);
	}

	/*
	 * 只定x,y平移的,w,h拉伸的．
	 */
	public static void onDraw(Canvas canvas, SvgData sd, 
			float x0, float y0,	float x1, float y1) {

		mCanvas = canvas;
		mSD = sd;

		// Truncated to int: a box from x 10.5 to 110.9 gives dW 100.
		int dW = (int)(x1-x0);
		int dH = (int)(y1-y0);

		HashMap<?, ?> mm = mSD.svg_command.get(0);
		setParamSVG_svg(mm, dW, dH);

		// Places the root's (0,0) at (x0,y0) in the output.
		mBaseX = x0;
		mBaseY = y0;

		execSvgDraw(true);
	}

	/*
	 * 只定x,y平移的,w,h拉伸的．导出svg专用函数
	 */
	public static void onDrawForSVG(SvgData sd, 
			float x0, float y0,	float x1, float y1) {

		// mCanvas is left untouched because flg false sends every shape to mBuf. Call init first
		// or lines from an earlier export remain in the buffer.
		mSD = sd;

		int dW = (int)(x1-x0);
		int dH = (int)(y1-y0);

		HashMap<?, ?> mm = mSD.svg_command.get(0);
		setParamSVG_svg(mm, dW, dH);

		mBaseX = x0;
		mBaseY = y0;

		execSvgDraw(false);
	}

	/**
	 * flg true draws on mCanvas and false writes SVG text. A null "func" throws
	 * NullPointerException at toString, and unknown values are skipped.
	 */
	private static void execSvgDraw(boolean flg) {

		int n = mSD.svg_command.size();
		for (int i=1; i < n; i++) {
			HashMap<?, ?> mm = mSD.svg_command.get(i);
			String cmd = mm.get("func").toString();

			if (cmd.equals("line")) {
				execSvgDraw_line(mm, flg);
			} else if (cmd.equals("rect")) {
				execSvgDraw_rect(mm, flg);
			} else if (cmd.equals("ellipse")) {
				execSvgDraw_ellipse(mm, flg);
			} else if (cmd.equals("text")) {
				execSvgDraw_text(mm, flg);
			} else if (cmd.equals("circle")) {
				execSvgDraw_circle(mm, flg);
			} else if (cmd.equals("path")) {
				execSvgDraw_path(mm, flg);
			} else if (cmd.equals("image")) {
				execSvgDraw_image(mm, flg);
			} 
		}

	}

	/**
	 * Reads d as whitespace tokens: 0 is the arc centre, 1 the start point, 2 the radii and 5 the
	 * end point. This is the layout drawArc emits, "Mcx,cy Lsx,sy Arx,ry 0 0,1 ex,ey Z"; tokens 3
	 * and 4 are not read.
	 */
	private static void execSvgDraw_arc(HashMap<?, ?> mm, boolean flg) {
		float cx, cy;
		float sx, sy;
		float rx, ry;
		float ex, ey;

		float val[] = new float[2];

		String dString = mm.get("d").toString();
		String c_[] = dString.split("\\s+");		

		getPathXY(c_[0], val);
		cx = val[0];
		cy = val[1];

		getPathXY(c_[1], val);
		sx = val[0];
		sy = val[1];

		// getPathXY0 returns raw numbers, so the radii are scaled here and never offset.
		getPathXY0(c_[2], val);
		rx = val[0] * mPowerX;
		ry = val[1] * mPowerY;

		getPathXY(c_[5], val);
		ex = val[0];
		ey = val[1];

		RectF rect = new RectF();

		rect.left = cx - rx;
		rect.top = cy - ry;
		rect.right = cx + rx;
		rect.bottom = cy +ry;

		boolean useCenter = true;
		// Both angles are derived from horizontal distance against rx alone, through calcArcAngle.
		float startAngle = (float)calcArcAngle(sx-cx, sy-cy, Math.abs(sx-cx), rx);

		float sweepAngle = (float)calcArcAngle(ex-cx, ey-cy, Math.abs(ex-cx), rx);

		// An end straight above the centre becomes 270 so the sweep runs forward: start 0 and end
		// -90 give a sweep of 270 instead of -90.
		if (sweepAngle == -90) sweepAngle = 270;

		sweepAngle -= startAngle;

		Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintForStyle(mm, paint_line);

		if (flg) {
			_drawArc(rect, startAngle, sweepAngle, useCenter, paint_line);
		} else {
			drawArc(rect, startAngle, sweepAngle, useCenter, paint_line);
		}	


	}
	/**
	 * Computes the same centre, rectangle and angles as execSvgDraw_arc but draws nothing; its
	 * only effect is the start-angle log line.
	 */
	private static void execSvgDraw_arcwk(HashMap<?, ?> mm, boolean flg) {
		float cx, cy;
		float sx, sy;
		float rx, ry;
		float ex, ey;

		float val[] = new float[2];

		String dString = mm.get("d").toString();
		String c_[] = dString.split("\\s+");		

		getPathXY(c_[0], val);
		cx = val[0];
		cy = val[1];
		getPathXY(c_[1], val);
		sx = val[0];
		sy = val[1];

		getPathXY0(c_[2], val);
		rx = val[0] * mPowerX;
		ry = val[1] * mPowerY;

		getPathXY(c_[5], val);
		ex = val[0];
		ey = val[1];

		RectF rect = new RectF();

		rect.left = cx - rx;
		rect.top = cy - ry;
		rect.right = cx + rx;
		rect.bottom = cy +ry;

		float startAngle = (float)calcArcAngle(sx-cx, sy-cy, Math.abs(sx-cx), rx);
		Log.v("execSvgDraw_arc00", " startAngle="+startAngle);

		float sweepAngle = (float)calcArcAngle(ex-cx, ey-cy, Math.abs(ex-cx), rx);
		if(sweepAngle == -90) {
			sweepAngle = 270;
		}
		sweepAngle -= startAngle;
	}

	/**
	 * Returns degrees in Canvas orientation, where y points down: acos(adx/r) is placed in the
	 * quadrant given by the signs of dx and dy. Examples with r 10: (0,-10) gives -90, (-10,0)
	 * gives 180 and (0,10) gives 90. If adx exceeds r, acos yields NaN and so does the result.
	 */
	private static double calcArcAngle(
			float dx, float dy, 
			double adx, double r) {

		double aR_ = Math.acos(adx/r)/Math.PI*180;
		if(dx >= 0 && dy <= 0) {
			// 第１象限
			aR_ = -aR_;
		}else if(dx >= 0 && dy > 0) {
			// 第４象限
		}else if(dx < 0 && dy > 0) {
			// 第３象限
			aR_ = 180 - aR_;
		}else if(dx < 0 && dy <= 0) {
			// 第２象限
			aR_ += 180;
		}
		return aR_;
	}


	/**
	 * Endpoint-to-centre conversion for an SVG elliptical arc. para01 holds the radii, para02 the
	 * x-axis rotation in degrees, para03 the "large,sweep" flag pair and para04 the end point;
	 * current is the already mapped start.
	 */
	private static void execSvgDraw_arc(
			Coord2D current,
			String  para01,
			String  para02,
			String  para03,
			String  para04,
			Paint   paint,
			boolean flg) {

		float val[] = new float[2];

		Log.v("execSvgDraw_arc", " ");
		Log.v("execSvgDraw_arc","current="+current.x+","+current.y+
				" para01="+para01+
				" para02="+para02+
				" para03="+para03+
				" para04="+para04);

		float x1,y1;
		float x2,y2;
		float rX, rY;
		float theta;
		int   fA, fS;

		x1 = current.x;
		y1 = current.y;

		Log.v("execSvgDraw_arc", "開始座標="+x1+","+y1);

		getPathXY(para04 , val);
		x2 = val[0];
		y2 = val[1];

		Log.v("execSvgDraw_arc", "終了座標="+x2+","+y2);

		theta = (float) (Float.parseFloat(para02) * Math.PI/180);
		Log.v("execSvgDraw_arc", "回転角度="+theta);


		getPathXY0(para01, val);
		rX = val[0] * mPowerX;
		rY = val[1] * mPowerY;	
		Log.v("execSvgDraw_arc", "半径="+rX+","+rY);

		getPathXY0(para03, val);
		// Flags go through the pair regex, so para03 must be written as two comma-separated
		// integers.
		fA = (int)val[0];
		fS = (int)val[1];	
		Log.v("execSvgDraw_arc", "フラグ="+fA+","+fS);


		/*
		 * step1:(x1,y1)と(x2,y2)の中点を、Rの大きさによって近づけたり離したりして、
		 * 回転！そして原点に平行移動したものを(x1',y1')とする
		 */
		double wx,wy,wk01;
		double x1d,y1d;
		// Half the chord, rotated by -theta, gives the start point relative to the chord midpoint
		// in the ellipse's frame.
		wx = 0.5*(x1-x2);
		wy = 0.5*(y1-y2);
		x1d =  Math.cos(theta)*wx + Math.sin(theta)*wy;
		y1d = -Math.sin(theta)*wx + Math.cos(theta)*wy;

		// Radicand of the centre formula. If the radii are too small to span the two endpoints it
		// goes negative, and the square roots below give NaN.
		wk01 = (
				   rX * rX * rY * rY
				 - rX * rX * y1d * y1d
				 - rY * rY * x1d * x1d 
			   ) / (
				   rX * rX * y1d * y1d
				 + rY * rY * x1d * x1d
			   );
		/*
		 * step2: 円(x',y')の中心座標(cx',cy')を求める
		 */
		double sign = 1;
		// Equal large-arc and sweep flags select the centre on the opposite side of the chord.
		if(fA == fS) sign = -1;

		double cxd, cyd;
		cxd = Math.sqrt(wk01)*sign*rX*y1d/rY;
		cyd = -1.0*sign*Math.sqrt(wk01)*rY*x1d/rX;

		float cx, cy;
		// Rotates the centre back by theta and shifts it to the chord midpoint.
		cx = (float) (  Math.cos(theta)*cxd - Math.sin(theta)*cyd + (x1+x2)*0.5);
		cy = (float) (  Math.sin(theta)*cxd + Math.cos(theta)*cyd + (y1+y2)*0.5);

		Log.v("execSvgDraw_arc00", "中心座標="+cx+","+cy);


		/*
		 * 開始座標と終了座標との２つのベクトルから回転角度を求める
		 */
		float startAngle, sweepAngle;

		// 開始座標に関するベクトル
		startAngle = (float)calcArcAngle(x1-cx, y1-cy, Math.abs(x1-cx), rX);
		Log.v("execSvgDraw_arc00", " startAngle="+startAngle);

		// 終了座標に関するベクトル
		sweepAngle = (float)calcArcAngle(x2-cx, y2-cy, Math.abs(x2-cx), rX);
		// A band from -88 to -90 is accepted because the computed centre carries rounding error.
		if(sweepAngle <= -88 && sweepAngle >= -90) {
			sweepAngle = 270;
		}

		Log.v("execSvgDraw_arc00", " sweepAngle0="+sweepAngle);

		sweepAngle -= startAngle;
		Log.v("execSvgDraw_arc00", " sweepAngle1="+sweepAngle);


		RectF rect = new RectF();

		rect.left   = cx - rX;
		rect.top    = cy - rY;
		rect.right  = cx + rX;
		rect.bottom = cy + rY;

		boolean useCenter = true;
		if (flg) {
			_drawArc(rect, startAngle, sweepAngle, useCenter, paint);
		} else {
			drawArc(rect, startAngle, sweepAngle, useCenter, paint);
		}

	}

	/**
	 * Splits d on whitespace. Each command letter must be attached to its first pair, as in
	 * "M10,20", because the regex reads the first number pair in a token. Straight points gather
	 * in line and are flushed at each move and at the end; cubic runs gather as BezierLine objects
	 * and are drawn after all straight lines.
	 */
	private static void execSvgDraw_path(HashMap<?, ?> mm, boolean flg) {

		// Any uppercase A sends the whole path to the single-arc handler, which expects the
		// drawArc token layout.
		if (isArc(mm.get("d").toString())) {
			execSvgDraw_arc(mm, flg);
			return;
		}

		Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintForStyle(mm, paint_);

		/*******************************************
		 *  path d毎にElementを生成
		 *******************************************/
		String dString = mm.get("d").toString();
		String c_[] = dString.split("\\s+");		

		Coord2D current = new Coord2D();
		Coord2D first   = new Coord2D();
		List<Coord2D> line = new ArrayList<Coord2D>();
		line.clear();

		List<BezierLine> bezier = new ArrayList<BezierLine>();
		bezier.clear();

		BezierLine lineBezier = null;

		// Kept across tokens, so bare points after a lowercase c stay relative.
		boolean absoluteFlg = true; 

		int dMode = -1;

		int n = c_.length;
		int i = 0;

		float val[] = new float[2];	
		while (i < n) {
			String oneCommand = c_[i];
			// Branches test with contains, so a token takes the first branch whose letter it
			// holds.
			if(oneCommand.contains("M")) {
				/*****************************
				 *     M ( absolute )
				 *****************************/
				if(dMode == dMode_bezier) {
					// Finishes the current curve run before the move starts a new subpath.
					bezier.add(lineBezier);
					lineBezier = null;
				}

				dMode = -1;

				getPathXY(oneCommand, val);
				current.setVal(val[0], val[1]);
				first.setVal(val[0], val[1]);

				// drawLinePath ignores lists shorter than two, so a move with no line after it
				// draws nothing.
				drawLinePath(line, paint_, flg);
				line.clear();
				line.add(new Coord2D(val[0], val[1]));
				i++;

			} else if(oneCommand.contains("m")) {
				/*****************************
				 *     m ( relative )
				 ****************************/
				if(dMode == dMode_bezier) {
					bezier.add(lineBezier);
					lineBezier = null;
				}	
				dMode = -1;
				// Relative offsets are scaled but not offset: with scale 2, "m5,5" moves current
				// by (10,10).
				getPathXY(oneCommand, val, false);
				// A relative move shifts current and starts the subpath there, so a later Z
				// closes to this point.
				current.Parallel_translation(val[0], val[1]);
				first.setVal(current.x, current.y);

				drawLinePath(line, paint_, flg);
				line.clear();
				line.add(new Coord2D(current)) ;
				i++;

			} else if(oneCommand.contains("L")) {
				getPathXY(oneCommand, val);
				line.add(new Coord2D(val[0], val[1])) ;
				current.setVal(val[0], val[1]);
				i++;

			} else if(oneCommand.contains("C") || oneCommand.contains("c")  || (dMode == dMode_bezier && !oneCommand.contains("Z") && !oneCommand.contains("z"))) {

				if(oneCommand.contains("C")) {
					absoluteFlg = true;
				} else if(oneCommand.contains("c")) {
					absoluteFlg = false;
				}		

				// A new BezierLine is created only at the start of a run, coloured and sized from
				// the entry's stroke keys.
				if(dMode != dMode_bezier) {
					lineBezier = new BezierLine(get_stroke_color_BezierAttribute(mm), 
							get_stroke_width_BezierAttribute(mm));

				}
				BezierElement elm = new BezierElement();
				elm.point.add(0, new Coord2D(current));
				// Consumes three tokens: two control points and the end point. If fewer remain,
				// c_[i] throws ArrayIndexOutOfBoundsException.
				for(int j=1; j < 4; j++) { 
					getPathXY(c_[i] , val, absoluteFlg);
					if(absoluteFlg) {
						elm.point.add(j, new Coord2D(val[0], val[1]));	
					} else {
						// A relative point is added to current. With current (100,50), scale 2 and
						// token "10,5", the point is (120,60).
						elm.point.add(j, new Coord2D(current.x + val[0],
								current.y + val[1] ));
					}


					i++;
				}

				// val still holds the third token, so current moves to the segment's end point.
				if(absoluteFlg) {
					current.setVal(val[0], val[1]);
				} else {
					current.Parallel_translation(val[0], val[1]);
				}

				lineBezier.line.add(elm);
				dMode = dMode_bezier;

			} else if(oneCommand.contains("Z") || oneCommand.contains("z")) {
				// Closes the straight polyline back to the subpath start. Curve mode is left as it
				// was.
				line.add(new Coord2D(first));
				i++;
			} else {
				// unsupported token: skip it
				i++;
			}
		}
		drawLinePath(line, paint_, flg);

		if(dMode == dMode_bezier && lineBezier != null) {
			bezier.add(lineBezier);
		}
		int n_elm = bezier.size();
		if(n_elm > 0) {

			for(i=0; i < n_elm; i++) {

				// Points are already mapped, so the scale passed is 1. A rate of 20 samples 21
				// points per segment.
				drawBezierLine(paint_, 
						bezier.get(i), 
						20, 1, flg);

			}
		}

	}

	/***********************************
	 * 
	 * @param  paint_line
	 * @param  bl
	 * @param  rate
	 * @param  mPower
	 * @param  flg
	 *
	 *   (note) 1/rate間隔で補間線を求める
	 ***********************************/
	public static void drawBezierLine(
			Paint paint_line, 
			BezierLine bl, 
			double   rate, 
			float    mPower,
			boolean  flg) {

		if(bl != null) {
			int n_line = bl.line.size();
			Path path = new Path();

			BezierElement elm = null;
			Coord2D xy2d = null;

			elm = bl.line.get(0);
			xy2d = elm.point.get(0);
			// Only element 0's start gets a move. Later elements join with a line to their first
			// point.
			_path_moveTo(path, xy2d.x * mPower, xy2d.y * mPower, flg);
			for(int i=0; i<n_line; i++) {
				elm = bl.line.get(i);

				int n_xy2d = elm.point.size();
				double x_[], y_[];

				x_ = new double[n_xy2d];
				y_ = new double[n_xy2d];

				for(int j=0; j < n_xy2d; j++) {
					xy2d = elm.point.get(j);
					x_[j] = xy2d.x * mPower;
					y_[j] = xy2d.y * mPower;
				}
				// The y array comes before x to match drawBezier's parameter order.
				drawBezier(path, paint_line, n_xy2d, y_, x_, rate, flg);


			}
			_drawPath(path, paint_line, flg);
		}


	}
	/*********************************
	 *  drawBezier 
	 * @param path
	 * @param paint_line
	 * @param numPoint
	 * @param y
	 * @param x
	 * @param rate
	 * @param flg
	 */
	public static void drawBezier
	(
			Path   path,
			Paint  paint_line,
			int    numPoint, 
			double y[], 
			double x[], 
			double rate,
			boolean flg
	){

		// n is the curve degree: four points give 3.
		int n = numPoint-1;
		double value = 0;	
		double x_ = 0, y_ = 0;

		// Joins this segment to the end of the path built so far.
		_path_lineTo(path, (float)x[0], (float)y[0], flg);

		double divStep = 1/rate;
		// Runs (int)rate + 1 times with the parameter going 0, 1/rate and so on. For rate 20 that
		// is 0.05 steps ending near 1, each appending the point BezierHandle.Bezier returns.
		for (int i=0; i <= (int)rate; i++) {

			double xy[] = BezierHandle.Bezier(n, x, y, value);
			x_ = xy[0];
			y_ = xy[1];

			_path_lineTo(path, (float)x_, (float)y_, flg);

			value += divStep;
		}
	}

	public static void _drawPath(Path path,
			Paint paint_, boolean flg) {

		// In export mode the path argument is ignored and mPath, built by the _path_ calls, is
		// written.
		if (!flg) {
			drawPath(paint_);
		} else {
			mCanvas.drawPath(path, paint_);
		}

	}

	public static void _path_moveTo(Path path, float x0, float y0, boolean flg) {

		if (!flg) {
			// Export mode starts a fresh mPath, so only points added after this move belong to the
			// next written path.
			mPath = "";
			setmPath(0, x0, y0);
		} else {
			path.moveTo(x0, y0);
		}

	}
	public static void _path_lineTo(Path path, float x0, float y0, boolean flg) {

		if (!flg) {
			setmPath(1, x0, y0);
		} else {
			path.lineTo(x0, y0);
		}

	}

	private static float get_stroke_width_BezierAttribute(HashMap<?, ?> mm) {

		// Defaults to 1 when the entry has no stroke-width.
		float stroke_width = 1;
		if (mm.get("stroke-width") != null) {
			stroke_width = Float.parseFloat(mm.get("stroke-width").toString());
		}
		return stroke_width;

	}
	private static String get_stroke_color_BezierAttribute(HashMap<?, ?> mm) {

		// Black is returned when stroke is missing, "none" or empty; any other value goes through
		// getColorFromSVG.
		String color = "#000000";

		String stroke;

		if (mm.get("stroke") != null) {
			stroke = mm.get("stroke").toString();
			if (stroke.equals("none") || stroke.equals("")) {
				return  color;
			} else { 
				color = getColorFromSVG(stroke);
			}
		}

		return  color;

	}

	/**
	 * Alternative handler that treats every token as a straight-line point, with no curve support.
	 */
	private static void execSvgDraw_path_(HashMap<?, ?> mm, boolean flg) {

		if (isArc(mm.get("d").toString())) {
			execSvgDraw_arc(mm, flg);
		} else {
			Path path = new Path();
			if (flg) {
				_setDrawPath(mm, path);
			} else {
				setDrawPath(mm, path);
			}
			Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
			setPaintForStyle(mm, paint_);
			if (flg) {
				_drawPath(path, paint_);
			} else {
				drawPath(paint_);
			}
		}

	}

	/**
	 * Only an uppercase A is detected; a lowercase a is not.
	 */
	private static boolean isArc(String d) {

		return d.contains("A");

	}

	private static void setDrawPath(HashMap<?, ?> mm, Path path) {

		String dString = mm.get("d").toString();
		String c_[] = dString.split("\\s+");

		int n = c_.length;
		// A final "Z" is replaced by the first token, so the closing segment is a line back to the
		// start point.
		if(c_[n-1].equals("Z")) {
			c_[n-1] = c_[0];
		}
		float val[] = new float[2];
		// Writes into mPath; the path argument is not used.
		getPathXY(c_[0], val);
		setmPath(0, val[0], val[1]);
		for(int i=1; i < n; i++) {
			getPathXY(c_[i], val);
			setmPath(1, val[0], val[1]);
		}
	}
	private static void _setDrawPath(HashMap<?, ?> mm, Path path) {

		String dString = mm.get("d").toString();
		String c_[] = dString.split("\\s+");

		int n = c_.length;
		if(c_[n-1].equals("Z")) {
			c_[n-1] = c_[0];
		}
		float val[] = new float[2];
		getPathXY(c_[0], val);

		path.moveTo(val[0], val[1]);
		for(int i=1; i < n; i++) {
			getPathXY(c_[i], val);

			path.lineTo(val[0], val[1]);
		}

	}

	/**
	 * Needs at least one point. drawLinePath only calls it with two or more.
	 */
	private static Path _getDrawPath(List<Coord2D> line) {

		int n = line.size();
		Path path = new Path();	

		Coord2D cd = line.get(0);
		path.moveTo(cd.x, cd.y);
		for(int i=1; i < n; i++) {
			cd = line.get(i);
			path.lineTo(cd.x, cd.y);
		}
		return path;
	}

	private static void drawLinePath(List<Coord2D> line, Paint paint_, boolean flg) {
		if(line.size() > 1) {
			if (flg) {
				_drawPath(_getDrawPath(line), paint_);
			} else {
				getDrawPath(line);
				drawPath(paint_);
			}
		}
	}

	private static void getDrawPath(List<Coord2D> line) {

		int n = line.size();

		Coord2D cd = line.get(0);
		setmPath(0, cd.x, cd.y);

		for(int i=1; i < n; i++) {
			cd = line.get(i);
			setmPath(1, cd.x, cd.y);
		}
	}

	/**
	 * Radius scales by mPowerMin. With a root of 200x100 drawn at 400x400, scale x is 2 and y is
	 * 4, so r 10 becomes 20.
	 */
	private static void execSvgDraw_circle(HashMap<?, ?> mm, boolean flg) {
		float cx = Float.parseFloat(mm.get("cx").toString()) * mPowerX + mBaseX;
		float cy = Float.parseFloat(mm.get("cy").toString()) * mPowerY + mBaseY;
		float r  = Float.parseFloat(mm.get("r").toString()) * mPowerMin;

		Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintForStyle(mm, paint_);

		if (flg) {
			_drawCircle(cx, cy, r, paint_);
		} else {
			drawCircle(cx, cy, r, paint_);
		}

	}

	private static void execSvgDraw_image(HashMap<?, ?> mm, boolean flg) {
		// The href is used directly as a local file path.
		String path = mm.get("xlink:href").toString();
		float x = Float.parseFloat(mm.get("x").toString()) * mPowerX + mBaseX;
		float y = Float.parseFloat(mm.get("y").toString()) * mPowerY + mBaseY;
		float ww = Float.parseFloat(mm.get("width").toString()) * mPowerX;
		float hh = Float.parseFloat(mm.get("height").toString()) * mPowerY;

		if (flg) {
			_drawBitmap(path, x, y, ww, hh);
		} else {
			drawBitmap(path, x, y, ww, hh);
		}

	}

	private static void execSvgDraw_text(HashMap<?, ?> mm, boolean flg) {

		float x1 = Float.parseFloat(mm.get("x").toString()) * mPowerX + mBaseX;
		float y1 = Float.parseFloat(mm.get("y").toString()) * mPowerY + mBaseY;

		// font-size is parsed as an integer, so values such as "12.5" or "12px" throw
		// NumberFormatException. Size scales by x only.
		int fs = (int)(Integer.parseInt(mm.get("font-size").toString()) * mPowerX);

		String mes =  mm.get("message").toString();
		// fill is required here; a missing key throws NullPointerException.
		String color = getColorFromSVG(mm.get("fill").toString());

		String anchor;
		if (mm.get("text-anchor") == null) {
			anchor = null;
		} else {
			anchor = mm.get("text-anchor").toString();
		}

		Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_.setColor(Color.parseColor(color));
		// The typeface is fixed as bold italic serif, whatever the entry holds.
		paint_.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

		paint_.setTextSize(fs);
		// SVG text-anchor maps to Paint alignment; a missing or unknown anchor means left.
		if (anchor != null && anchor.equals("middle")) {
			paint_.setTextAlign(Paint.Align.CENTER);
		} else if (anchor != null && anchor.equals("end")) {
			paint_.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint_.setTextAlign(Paint.Align.LEFT);
		}

		if (flg) {
			_drawText(mes, x1, y1, paint_);
		} else {
			drawText(mes, x1, y1, paint_);
		}

	}

	private static void execSvgDraw_rect(HashMap<?, ?> mm, boolean flg) {

		float x1 = Float.parseFloat(mm.get("x").toString());
		float y1 = Float.parseFloat(mm.get("y").toString());

		// Corners are computed in source units and then mapped, so the output width is mPowerX
		// times the width.
		float x2 = x1 + Float.parseFloat(mm.get("width").toString());
		float y2 = y1 + Float.parseFloat(mm.get("height").toString());

		x1 = mPowerX * x1 + mBaseX;
		x2 = mPowerX * x2 + mBaseX;
		y1 = mPowerY * y1 + mBaseY;
		y2 = mPowerY * y2 + mBaseY;

		Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintForStyle(mm, paint_);
		if (flg) {
			_drawRect(x1, y1, x2, y2, paint_);
		} else {
			drawRect(x1, y1, x2, y2, paint_);
		}

	}

	private static void execSvgDraw_ellipse(HashMap<?, ?> mm, boolean flg) {

		float cx = Float.parseFloat(mm.get("cx").toString());
		float cy = Float.parseFloat(mm.get("cy").toString());
		float rx = Float.parseFloat(mm.get("rx").toString());
		float ry = Float.parseFloat(mm.get("ry").toString());

		// The bounding box is built from centre and radii before mapping, as Canvas ovals need.
		float x1 = cx - rx;
		float x2 = cx+ rx;

		float y1 = cy  - ry;
		float y2 = cy + ry;

		x1 = mPowerX * x1 + mBaseX;
		x2 = mPowerX * x2 + mBaseX;
		y1 = mPowerY * y1 + mBaseY;
		y2 = mPowerY * y2 + mBaseY;



		RectF oval = new RectF(x1, y1, x2, y2);

		Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintForStyle(mm, paint_);
		if (flg) {
			_drawOval(oval, paint_);
		} else {
			drawOval(oval, paint_);
		}


	}


	private static void execSvgDraw_line(HashMap<?, ?> mm, boolean flg) {

		float x1 = Float.parseFloat(mm.get("x1").toString()) * mPowerX + mBaseX;
		float y1 = Float.parseFloat(mm.get("y1").toString()) * mPowerY + mBaseY;
		float x2 = Float.parseFloat(mm.get("x2").toString()) * mPowerX + mBaseX;
		float y2 = Float.parseFloat(mm.get("y2").toString()) * mPowerY + mBaseY;

		Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
		setPaintForStyle(mm, paint_line);
		if (flg) {
			_drawLine(x1, y1, x2, y2, paint_line);
		} else {
			drawLine(x1, y1, x2, y2, paint_line);
		}

	}
	/**
	 * mode is a digit code: ones for a usable fill, tens for a stroke-width, hundreds for a usable
	 * stroke colour. For example fill, stroke-width and stroke give 111, which is FILL_AND_STROKE
	 * with the fill colour. Mode 0 or an unlisted code leaves the Paint's default style and
	 * colour.
	 */
	private static void setPaintForStyle(HashMap<?, ?> mm, Paint paint_) {

		String fill, stroke;
		fill = stroke = "";
		int mode = 0;

		if (mm.get("fill") != null) {
			fill = mm.get("fill").toString();
			if (! (fill.equals("none") || fill.equals(""))) {
				fill = getColorFromSVG(fill);
				mode +=   1;
			}
		}
		if (mm.get("stroke-width") != null) {
			float stroke_width = Float.parseFloat(mm.get("stroke-width").toString());

			paint_.setStrokeWidth(stroke_width);

			mode +=  10;
		}
		if (mm.get("stroke") != null) {
			stroke = mm.get("stroke").toString();
			if (!(stroke.equals("none") || stroke.equals(""))) {
				stroke = getColorFromSVG(stroke);
				mode += 100;
			}
		}

		switch (mode) {
		case 1:
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(Color.parseColor(fill));
			break;

		// With only a width, the stroke keeps the Paint's default colour.
		case 10:
			paint_.setStyle(Paint.Style.STROKE);
			break;	
		case 11:
			paint_.setStyle(Paint.Style.FILL_AND_STROKE);
			paint_.setColor(Color.parseColor(fill));
			break;
		case 100:
			paint_.setStyle(Paint.Style.STROKE);
			paint_.setColor(Color.parseColor(stroke));
			break;	
		case 101:
			paint_.setStyle(Paint.Style.FILL_AND_STROKE);
			paint_.setColor(Color.parseColor(fill));
			break;	
		case 110:
			paint_.setStyle(Paint.Style.STROKE);
			paint_.setColor(Color.parseColor(stroke));
			break;
		case 111:
			paint_.setStyle(Paint.Style.FILL_AND_STROKE);
			paint_.setColor(Color.parseColor(fill));
			break;	
		}


	}

	private static void getPathXY(String in, float val[]) {
		getPathXY(in, val, true);
	}

	/**
	 * Only integer pairs are recognised. In "10.5,20" find matches "5,20". When no pair is found,
	 * val keeps its previous values and they are still scaled and offset here.
	 */
	private static void getPathXY(String in, float val[], boolean flg) {

		String patternString = "([-]?\\d+),\\s*([-]?\\d+)";

		Pattern p = Pattern.compile(patternString);				
		Matcher m = p.matcher(in);		

		int g = m.groupCount();

		if(m.find()) {

			for(int i=1; i <= g; i++) {

				val[i-1] = Float.parseFloat(m.group(i));

			} 	
		}
		// flg true maps an absolute position. false scales a relative offset without adding the
		// base.
		if (flg) {
			val[0] = val[0] * mPowerX + mBaseX;
			val[1] = val[1] * mPowerY + mBaseY;
		} else {
			val[0] = val[0] * mPowerX;
			val[1] = val[1] * mPowerY;
		}
	}

	/**
	 * Same parse as getPathXY but leaves the numbers unscaled; used for radii and flags.
	 */
	private static void getPathXY0(String in, float val[]) {

		String patternString = "([-]?\\d+),\\s*([-]?\\d+)";

		Pattern p = Pattern.compile(patternString);				
		Matcher m = p.matcher(in);		

		int g = m.groupCount();

		if(m.find()) {

			for(int i=1; i <= g; i++) {

				val[i-1] = Float.parseFloat(m.group(i));

			} 	
		}
	}

	/**
	 * Takes the first three integers in the string. "rgb(255, 8, 0)" gives "#ff0800"; a string
	 * with no such triple, such as "red", leaves zeros and gives "#000000".
	 */
	private static String getColorFromSVG(String rgb) {

		String patternString = "\\s*(\\d+),\\s*(\\d+),\\s*(\\d+)";

		Pattern p = Pattern.compile(patternString);				
		Matcher m = p.matcher(rgb);		

		int g = m.groupCount();
		int cc[] = new int[3];

		String color;

		if(m.find()) {

			for(int i=1; i <= g; i++) {

				cc[i-1] = Integer.parseInt(m.group(i));

			} 	
		}
		color = "#" + toChange(cc[0])
				+     toChange(cc[1])
				+     toChange(cc[2]);

		return color;
	}

	private static String toChange(final int v) {

		// Pads to two hex digits: 8 gives "08" and 255 gives "ff".
		String ret = Integer.toHexString(v);
		if(ret.length() < 2) {
			ret = "0"+ret;
		}
		return ret;
	}

	private static void setParamSVG_svg(HashMap<?, ?> mm, int dW, int dH) {

		// A "pt" suffix is stripped. Root "200pt" by "100pt" at dW 400 and dH 300 gives scales of
		// 2 and 3, with a minimum of 2.
		float s0 = Float.parseFloat(mm.get("height").toString().replace("pt", ""));
		float s1 = Float.parseFloat(mm.get("width").toString().replace("pt", ""));

		mPowerX = dW / s1;
		mPowerY = dH / s0;

		mPowerMin = Math.min(mPowerX,mPowerY);
	}

	private static void _drawArc(
			RectF rect, 
			float startAngle, 
			float sweepAngle, 
			boolean useCenter, 
			Paint paint_) {

		mCanvas.drawArc(rect, startAngle, sweepAngle, useCenter, paint_);

	}

	private static void _drawPath(Path path,
			Paint paint_) {

		mCanvas.drawPath(path, paint_);
	}


	private static void _drawLine(float x1, float y1, float x2, float y2,
			Paint paint_) {

		mCanvas.drawLine(x1, y1, x2, y2, paint_);
	}

	private static void _drawCircle(float x1, float y1, float r,
			Paint paint_) {

		mCanvas.drawCircle(x1, y1, r, paint_);

	}

	private static void _drawRect(float x1, float y1, float x2, float y2,
			Paint paint_) {

		mCanvas.drawRect(x1, y1, x2, y2, paint_);
	}

	private static void _drawOval(RectF oval, Paint paint_) {
		mCanvas.drawOval(oval, paint_);
	}

	private static void _drawText(String mes, float x, float y, Paint paint_) {
		mCanvas.drawText(mes, x, y, paint_);
	}



	public static void _drawBitmap(String path, float x, float y, float ww, float hh) {

		File file = new File(path);
		// Non-files and images that fail to decode are skipped without drawing.
		if (file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) return;

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Matrix matrix = new Matrix();
			// Scales the bitmap to exactly ww by hh: 100x50 into 200x25 uses factors 2 and 0.5.
			matrix.postScale(ww/w, hh/h);

			Bitmap nn = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			mCanvas.drawBitmap(nn, x, y, null);

		}

	}

	/***********************************************
	 * SVG Create 
	 ***********************************************/
	public static void init() {
		// Clears buffered lines and extents so a new export starts empty.
		mBuf.clear();
		mWidth = mHeight = mWidthS = mHeightS = 0; 
		mOX = mOY = 0;
	}
	/**
	 * Extents only grow from 0, so negative coordinates never change them.
	 */
	private static void calcMax(float w, float h) {
		if (w > mWidth)  mWidth  = w;
		if (h > mHeight) mHeight = h;
	}
	static public void calcMaxSpecial(int type, float w, float h) {

		// Type 0 updates width, 1 height and 2 both; other types are ignored.
		switch (type) {
		case 0:
			if (w > mWidthS) mWidthS  = w;
			break;
		case 1:
			if (h > mHeightS) mHeightS = h;
			break;
		case 2:
			if (w > mWidthS) mWidthS  = w;
			if (h > mHeightS) mHeightS = h;
			break;
		}
	}


	public static void drawCircle(float cx, float cy, float radius, Paint paint_) {
		// Only STROKE writes an outline. FILL and FILL_AND_STROKE both write a filled shape with
		// no stroke. Values are truncated to int.
		if (paint_.getStyle() == Paint.Style.STROKE) {
			ExecWriter(String.format("<circle cx=\"%d\" cy=\"%d\" r=\"%d\"  stroke-width=\"%d\" stroke=\"%s\" fill=\"none\"/>", 
					(int)cx, (int)cy, (int)radius,
					(int)paint_.getStrokeWidth(),
					getColor(paint_)));
		} else {
			ExecWriter(String.format("<circle cx=\"%d\" cy=\"%d\" r=\"%d\" fill=\"%s\"/>", 
					(int)cx, (int)cy, (int)radius, getColor(paint_)));
		}
		calcMax(cx + radius, cy + radius);
		calcMax(cx - radius, cy - radius);
	}

	public static void drawRect(float x0, float y0, float x1, float y1,
			Paint paint_) {

		if (paint_.getStyle() == Paint.Style.STROKE) {
			// Width and height are truncated after subtraction: x from 10.7 to 30.2 gives width
			// 19.
			ExecWriter(String.format("<rect x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\"  stroke-width=\"%d\" stroke=\"%s\" fill=\"none\"/>", 
					(int)x0, (int)y0, (int)(x1-x0), (int)(y1-y0), 
					(int)paint_.getStrokeWidth(), 		
					getColor(paint_)));
		} else {
			ExecWriter(String.format("<rect x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\"  fill=\"%s\"/>", 
					(int)x0, (int)y0, (int)(x1-x0), (int)(y1-y0),
					getColor(paint_)));
		}

		calcMax(x0, y0);
		calcMax(x1, y1);
	}

	public static void drawOval(RectF oval, Paint paint_) {

		// Recovers centre and radii from the bounding box for the ellipse element.
		float cx = (oval.left + oval.right) * 0.5f;
		float cy = (oval.top  + oval.bottom)* 0.5f;
		float rx = (oval.right - oval.left) * 0.5f;
		float ry = (oval.bottom - oval.top) * 0.5f;

		if (paint_.getStyle() == Paint.Style.STROKE) {
			ExecWriter(String.format("<ellipse cx=\"%d\" cy=\"%d\" rx=\"%d\" ry=\"%d\"  stroke-width=\"%d\" stroke=\"%s\" fill=\"none\"/>", 
					(int)cx, (int)cy, (int)rx, (int)ry,
					(int)paint_.getStrokeWidth(), 		
					getColor(paint_)));
		} else {
			ExecWriter(String.format("<ellipse cx=\"%d\" cy=\"%d\" rx=\"%d\" ry=\"%d\"  fill=\"%s\"/>", 
					(int)cx, (int)cy, (int)rx, (int)ry,
					getColor(paint_)));
		}
		calcMax(oval.left, oval.top);
		calcMax(oval.right, oval.bottom);
	}

	public static void drawLine(float x0, float y0, float x1, float y1,
			Paint paint_) {
		ExecWriter(String.format("<line x1=\"%d\" y1=\"%d\" x2=\"%d\" y2=\"%d\" stroke-width=\"%d\" stroke=\"%s\"/>", 
				(int)x0, (int)y0, (int)x1, (int)y1, (int)paint_.getStrokeWidth(), 
				getColor(paint_)));
		calcMax(x0, y0);
		calcMax(x1, y1);
	}

	/**
	 * Writes a pie slice: move to centre, line to the start point, arc to the end point, close.
	 * The large-arc flag is 1 when the sweep is 180 or more, and the sweep flag is always 1. Box 0
	 * to 100 with start 0 and sweep 90 gives "M50,50 L100,50 A50,50 0 0,1 50,100 Z".
	 */
	public static void drawArc(RectF oval, 
			float startAngle, 
			float sweepAngle, 
			boolean useCenter,
			Paint paint_) {

		float cx = (oval.left + oval.right)  * 0.5f;
		float cy = (oval.top  + oval.bottom) * 0.5f;
		float rx = (oval.right  - oval.left) * 0.5f;
		float ry = (oval.bottom - oval.top)  * 0.5f;

		float sx, sy, ex, ey;
		// Degrees to radians, with y growing downward as on Canvas.
		double a = startAngle/360*Math.PI*2;
		sx = (float) (cx + rx * Math.cos(a));
		sy = (float) (cy + ry * Math.sin(a));

		a = (startAngle+sweepAngle)/360*Math.PI*2;
		ex = (float) (cx + rx * Math.cos(a));
		ey = (float) (cy + ry * Math.sin(a));

		setmPath(0, cx, cy);
		setmPath(1, sx, sy);

		if(sweepAngle < 180) {
			mPath += String.format(" A%d,%d 0 0,1 %d,%d Z", 
					(int)rx, (int)ry, (int)ex, (int)ey);
		} else {
			mPath += String.format(" A%d,%d 0 1,1 %d,%d Z",
					(int)rx, (int)ry, (int)ex, (int)ey);
		}
		drawPath(paint_);
	}

	/**
	 * Writes whatever mPath holds, so the caller must build it first.
	 */
	public static void drawPath(Paint paint_) {

		if (paint_.getStyle() == Paint.Style.STROKE) {
			ExecWriter(String.format("<path d=\"%s\"  stroke-width=\"%d\" stroke=\"%s\" fill=\"none\" />",
					mPath,
					(int)paint_.getStrokeWidth(),
					getColor(paint_)));
		} else {
			ExecWriter(String.format("<path d=\"%s\" fill=\"%s\"/>", 
					mPath,	getColor(paint_)));

		}
	}
	/**
	 * Mode 0 starts a new path, 1 appends a line and 2 appends a line and closes; other modes only
	 * update the extents.
	 */
	public static void setmPath(int mode, float x, float y) {
		calcMax(x, y);
		switch(mode) {
		case 0:
			mPath = String.format("M%d,%d", (int)x, (int)y);
			break;
		case 1:
			mPath += String.format(" L%d,%d", (int)x, (int)y);
			break;
		case 2:
			mPath += String.format(" L%d,%d Z", (int)x, (int)y);
			break;
		}

	}

	public static void drawText(String mes, float cx, float cy, Paint paint_) {
		String pos = null;

		if (paint_.getTextAlign() == Paint.Align.RIGHT) {
			pos = "end";
		} else if (paint_.getTextAlign() == Paint.Align.CENTER) {
			pos = "middle";
		} else {
			pos = "start";
		}
		ExecWriter(String.format("<text x=\"%d\" y=\"%d\" text-anchor=\"%s\" font-family=\"serif\" font-size=\"%d\" fill=\"%s\">", 
				(int)cx, (int)cy, pos, (int)paint_.getTextSize(), getColor(paint_)));
		// The ampersand is escaped first so the entities added for < and > are not escaped a
		// second time.
		ExecWriter(mes.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		ExecWriter("</text>");
		// Only the anchor point counts toward the extents; the text's size does not.
		calcMax(cx, cy);
	}
	public static void drawBitmap(String path, float x, float y, float ww, float hh) {
		ExecWriter(String.format("<image xlink:href=\"%s\" x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\" />", 
				path, (int)x, (int)y, (int)ww, (int)hh));
		calcMax(x, y);
		calcMax(x + ww, y + hh);
	}

	/**
	 * Alpha is dropped; only red, green and blue are written.
	 */
	static private String getColor(Paint paint_) {
		int r = Color.red(paint_.getColor());
		int g = Color.green(paint_.getColor());
		int b = Color.blue(paint_.getColor());
		return  String.format("rgb(%d, %d, %d)", r, g, b);
	}

	/**
	 * Converts a colour string Color.parseColor accepts, such as "#ff0000" to "rgb(255, 0, 0)".
	 * Unknown strings throw IllegalArgumentException.
	 */
	static public String getSvgColor(String color) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(color));
		return getColor(paint);
	}


	private static void WriteDeclare() {
		// Inserted at the front so the header precedes every shape already buffered.
		mBuf.add(0, "<?xml version=\"1.0\" standalone=\"no\"?>");
		mBuf.add(1, "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\"");
		mBuf.add(2, "\"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">");

		// Adds a 10 percent margin, so extents of 200 by 100 become 220 by 110. The change
		// persists in the fields.
		mWidth  *= 1.10f;
		mHeight *= 1.10f;

		// The viewBox matches the declared size, so one user unit equals one point.
		String str = String.format("<svg width=\"%dpt\" height=\"%dpt\" viewBox=\"%d %d %d %d\"\txmlns=\"http://www.w3.org/2000/svg\">", 
				(int)mWidth, (int)mHeight,
				mOX, mOY,
				(int)(mWidth ), 
				(int)(mHeight));

		mBuf.add(3, str); 
		mBuf.add("</svg>");
	}

	static public void execExportFile(String path) {
		File mediaStorageDir = FileHandle.makeExternalStorageDir(path);
		// The header goes in just before writing, when the extents are final.
		WriteDeclare();

		// The timestamp has one-second resolution.
		String fname_svg = "SVG_" + FileHandle.getTimeStamp("yyyyMMdd_HHmmss") + ".svg"; 

		// The name is recorded even if the write below fails, because FileWriter only prints
		// exceptions.
		mSvgOutfile = (mediaStorageDir.getAbsolutePath() + "/" + fname_svg);
		FileWriter(mSvgOutfile);
	}
	private static void ExecWriter(String mes) {
		mBuf.add(mes);
	}

	private static void FileWriter(String filepath) {
		try {
			BufferedWriter out;
			// Writes UTF-8, one buffered entry per line, ending with the platform line separator.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filepath), "UTF-8"));
			int n = mBuf.size();
			for (int i=0; i < n; i++) {
				out.write(mBuf.get(i));
				out.newLine();
			}		
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static public void setLocal(String lc) {
		local = lc;
		// Starts from the jp table and switches to English for any locale other than "jp" or "ja".
		mOmes = mOmes_jp;

		if (!local.equals("jp") && !local.equals("ja")) {
			mOmes = mOmes_en;		
		}
	}

	static public void showSVG(Context ctx, String fname) {

		// A new builder is made for each call; the close button only dismisses the dialog.
		mAlertDiag = new AlertDialog.Builder(ctx);
		mAlertDiag.setTitle(mOmes[0]);
		mAlertDiag.setMessage(
				mOmes[1] + BR + BR + fname + BR + BR
				);
		mAlertDiag.setNegativeButton(mOmes[2], mDOC_CLOSE);
		mAlertDiag.show();

	}

	public static void showSVG(Context ctx) {
		// Shows the last export path. Before any export, the string concatenation prints "null".
		showSVG(ctx, mSvgOutfile);
	}
}

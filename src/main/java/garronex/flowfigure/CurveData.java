/*
 * Builds SVG text for five fixed outline shapes and makes three-point arrowheads. getCurveData
 * takes the four template pieces for a shape, and makeText fills in the fill color, stroke width
 * and stroke color. The joined text goes to SvgDomHandle.readSvgData, and its SvgData result is
 * returned. createArrow does not use the templates: it builds a triangle at the origin, rotates it
 * toward the direction from s to e, and moves it using e's coordinates.
 */
package garronex.flowfigure;

import garronex.draw.Coord2D;
import garronex.svg.SvgData;
import garronex.svg.SvgDomHandle;
import garronex.svg.SvgHandler;

public class CurveData
{
	/**
	 * Each shape has an open tag, a stroke template, a fill template and a close tag. curve01
	 * draws two paths, so its templates hold two sets of placeholders where the other shapes hold
	 * one.
	 */
	private static String curve01_head
		= "<svg xmlns=\"http://www.w3.org/2000/svg\""
		+ " width=\"40pt\""
		+ " height=\"40pt\""
		+ " viewBox=\"0 0 40 40\""
		+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">";
	private static String curve01_line
		= "<path d=\"M37,11 C37,16  37,22  37,27  37,33  29,38   19,38  9,38  1,33  1,27  1,22  1,16  1,11\""
		+ "  stroke-width=\"%f\" stroke=\"%s\" fill=\"none\" />"
		+ "<path d=\"M37,11  C37,17  29,22  19,22  C9,22   1,17    1,11    C1,5   9,0 19,0  C29,0 37,5 37,11\""
		+ "  stroke-width=\"%f\" stroke=\"%s\" fill=\"none\" />";
	private static String curve01_body
		= "<path d=\"M37,11 C37,16  37,22  37,27  37,33  29,38   19,38  9,38  1,33  1,27  1,22  1,16  1,11\""
		+ "  fill=\"%s\" />"
		+ "<path d=\"M37,11  C37,17  29,22       19,22    C9,22   1,17    1,11    C1,5   9,0 19,0  C29,0 37,5 37,11\""
		+ "  fill=\"%s\" />";
	private static String curve01_end
		= "</svg>";

	private static String curve02_head
		= "<svg xmlns=\"http://www.w3.org/2000/svg\""
		+ " width=\"40pt\""
		+ " height=\"40pt\""
		+ " viewBox=\"0 0 40 40\""
		+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">";
	private static String curve02_line
		= "<path d=\"M1,1 c14,0 29,0 43,0 0,9 0,18 0,27 -4,0 -7,0 -11,0 -11,0 -22,13 -33,3 0,-10 0,-21 0,-31\""
		+ " stroke-width=\"%f\" stroke=\"%s\" fill=\"none\"/>";
	private static String curve02_body
		= "<path d=\"M1,1 c14,0 29,0 43,0 0,9 0,18 0,27 -4,0 -7,0 -11,0 -11,0 -22,13 -33,3 0,-10 0,-21 0,-31\""
		+ " fill=\"%s\"/>";
	private static String curve02_end
		= "</svg>";

	private static String curve03_head
		= "<svg xmlns=\"http://www.w3.org/2000/svg\""
		+ " width=\"569pt\""
		+ " height=\"624pt\""
		+ " viewBox=\"0 0 569 624\""
		+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">";
	private static String curve03_line
		= "<path d=\"M7,35 c185,416 370,-277 554,139 0,139 0,277 0,416 -185,-416 -370,277 -554,-139 0,-139 0,-277 0,-416\""
		+ " stroke-width=\"%f\" stroke=\"%s\" fill=\"none\"/>";
	private static String curve03_body
		= "<path d=\"M7,35 c185,416 370,-277 554,139 0,139 0,277 0,416 -185,-416 -370,277 -554,-139 0,-139 0,-277 0,-416\""
		+ " fill=\"%s\"/>";
	private static String curve03_end
		= "</svg>";

	private static String curve04_head
		= "<svg xmlns=\"http://www.w3.org/2000/svg\""
		+ " width=\"49pt\""
		+ " height=\"49pt\""
		+ " viewBox=\"0 0 49 49\""
		+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">";
	private static String curve04_line
		= "<path d=\"M24,10 c3,-6 6,-9 12,-9 6,0 12,5 12,12 0,12 -12,24 -24,35 -12,-12 -24,-24 -24,-35 0,-6 5,-12 12,-12 6,0 9,3 12,9\""
		+ " stroke-width=\"%f\" stroke=\"%s\" fill=\"none\"/>";
	private static String curve04_body
		= "<path d=\"M24,10 c3,-6 6,-9 12,-9 6,0 12,5 12,12 0,12 -12,24 -24,35 -12,-12 -24,-24 -24,-35 0,-6 5,-12 12,-12 6,0 9,3 12,9\""
		+ " fill=\"%s\"/>";
	private static String curve04_end
		= "</svg>";

	private static String curve05_head
		= "<svg xmlns=\"http://www.w3.org/2000/svg\""
		+ " width=\"37pt\""
		+ " height=\"66pt\""
		+ " viewBox=\"0 0 37 66\""
		+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">";
	private static String curve05_line
		= "<path d=\"M18,5 c4,20 17,30 17,40 0,10 -4,20 -17,20 -13,0 -17,-10 -17,-20 0,-10 13,-20 17,-40\""
		+ " stroke-width=\"%f\" stroke=\"%s\" fill=\"none\"/>";
	private static String curve05_body
		= "<path d=\"M18,5 c4,20 17,30 17,40 0,10 -4,20 -17,20 -13,0 -17,-10 -17,-20 0,-10 13,-20 17,-40\""
		+ " fill=\"%s\"/>";
	private static String curve05_end
		= "</svg>";

	public static SvgData getCurveData(
		int shape,
		int on,
		String body_color,
		String line_color,
		float line_wide )
	{
		String data
			= getCurveDataInString( shape, on, body_color,
									line_color, line_wide );
		SvgData svg = SvgDomHandle.readSvgData( data );

		return (svg);
	}

	private static String getCurveDataInString(
		int shape,
		int on,
		String body_color,
		String line_color,
		float line_wide )
	{
		String head = "";
		String body = "";
		String line = "";
		String end = "";

		// A shape value that matches none of these leaves all four pieces empty, so makeText
		// formats empty strings and returns empty text.
		if ( shape == common.FIGURE_SHAPE_CURVE01 )
		{
			head = curve01_head;
			body = curve01_body;
			line = curve01_line;
			end = curve01_end;
		}
		else if ( shape == common.FIGURE_SHAPE_CURVE02 )
		{
			head = curve02_head;
			body = curve02_body;
			line = curve02_line;
			end = curve02_end;
		}
		else if ( shape == common.FIGURE_SHAPE_CURVE03 )
		{
			head = curve03_head;
			body = curve03_body;
			line = curve03_line;
			end = curve03_end;
		}
		else if ( shape == common.FIGURE_SHAPE_CURVE04 )
		{
			head = curve04_head;
			body = curve04_body;
			line = curve04_line;
			end = curve04_end;
		}
		else if ( shape == common.FIGURE_SHAPE_CURVE05 )
		{
			head = curve05_head;
			body = curve05_body;
			line = curve05_line;
			end = curve05_end;
		}

		return ( makeText(
			head, body, line, end,
			on, body_color, line_color, line_wide ) );
	}

	private static String makeText(
		String head, String body, String line, String end,
		int on,
		String body_color,
		String line_color,
		float line_wide )
	{
		String ret = "";

		ret += head;
		// The fill color is passed twice so both curve01 paths are filled; for single-path shapes
		// String.format ignores the extra argument. Any value of on other than 1 leaves the shape
		// unfilled.
		if ( on == 1 )
		{
			String bc = SvgHandler.getSvgColor(body_color);
			ret += String.format(body, bc, bc);
		}
		// A width of zero or less leaves out the outline, and if on is also not 1, only the head
		// and end remain. Locale.US keeps a point as the decimal separator, and %f writes six
		// decimals, so 1.5 becomes 1.500000.
		if ( line_wide > 0  )
		{
			String lc = SvgHandler.getSvgColor(line_color);
			ret += String.format(java.util.Locale.US, line,
				line_wide, lc,
				line_wide, lc );
		}
		ret += end;

		return (ret);
	}

	public static Coord2D[] createArrow(
		float base,
		Coord2D s,
		Coord2D e )
	{
		Coord2D[] ret = new Coord2D[3];

		// 点を設定
		float x0 = (float)Math.sqrt(3)*base;
		// The points form an equilateral triangle of side 2*base, with its tip at the origin
		// pointing along +x. With base 1 the back corners are (-1.732,-1) and (-1.732,1), each 2
		// away from the tip and from each other.
		float y0 = base;
		ret[0] = new Coord2D(-x0,-y0);
		ret[1] = new Coord2D(0,0);
		ret[2] = new Coord2D(-x0,y0);

		x0 = e.x - s.x;
		y0 = e.y - s.y;

		double angle = 0;
		// 角度でないためsin()の範囲に収める
		double d = (double)y0/Math.sqrt( x0*x0 + y0*y0 );
		// d is the sine of the direction from s to e, and within 0.01 of plus or minus 1 the angle
		// is snapped to plus or minus 90 degrees. If s equals e the length is zero, d is NaN, and
		// all three rotated points become NaN.
		if ( Math.abs(Math.abs(d) - 1.0) < 0.01 )
		{
			if ( y0 >= 0.0f )
			{
				// 90[°]
				angle = Math.PI/2.0;
			}
			else if ( y0 < 0.0f )
			{
				// -90[°]
				angle = -1.0*Math.PI/2.0;
			}
		}
		else
		{
			angle = Math.asin( d );
			// asin only returns -90 to 90 degrees, so leftward directions are mirrored. For
			// s=(0,0) and e=(-1,1), d is about 0.707, asin gives 45, and 180-45 gives 135 degrees.
			// For e=(-1,-1), asin gives -45 and the result is -135 degrees.
			if ( y0 >= 0.0f && x0 < 0.0f )
			{
				angle = Math.PI - angle;
			}
			else if ( y0 < 0.0f && x0 < 0.0f )
			{
				angle = -1.0*Math.PI - angle;
			}
		}

		int i;
		// Rotates each point by angle about the origin and writes the result back into the same
		// Coord2D objects held in ret.
		for( i=0; i<3; i++ )
		{
			// 回転前の位置
			Coord2D cd = ret[i];
			x0 = (float)(cd.x*Math.cos(angle)-cd.y*Math.sin(angle));
			y0 = (float)(cd.x*Math.sin(angle)+cd.y*Math.cos(angle));
			cd.x=x0;
			cd.y=y0;
		}

		// The move comes after the rotation, so the triangle turns about its tip at the origin.
		for( i=0; i<3; i++ )
		{
			// 回転後の位置を移動
			ret[i].Parallel_translation( e.x, e.y ) ;
		}
		return (ret);
	}
}

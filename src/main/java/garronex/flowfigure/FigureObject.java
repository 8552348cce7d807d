/*
 * Holds one flow-chart figure: its bounding box x0..y1, the vertex list px/py of length num,
 * colours and text, and any attached SVG, image path, hand-drawn, bezier or polyline data. The
 * constructors fill defaults for each kind of figure. setVal and the set_ methods place the figure
 * in a box and build its vertices. copyObject makes a copy with its own arrays and line data.
 * getRecordFromObject writes one slash-separated text line, and getObjectFromRecord reads it back
 * in the same field order. After the box changes, calcAnchoPoint must run so that the edge anchors
 * follow it.
 */
package garronex.flowfigure;

import java.io.File;

import garronex.draw.Coord2D;
import garronex.draw.bezier.BezierLine;
import garronex.draw.defIndex;
import garronex.draw.defShape;
import garronex.draw.handwriter.HandData;
import garronex.draw.oresen.OresenLine;
import garronex.file_manage.BaseAttrib;
import garronex.svg.SvgData;
import garronex.svg.SvgDomHandle;

public class FigureObject
{
	/**
	 * One full turn in radians; calcSTAR_path_0 divides it by five to space the star's points.
	 */
	private final static float PI2 = 6.2831853071795864769252867665590f;

    public  float    cx = 0f, cy = 0f;
    public  float[]  px, py;
    public  float    x0, x1, y0, y1;
    /**
     * The default of 11 puts newly made objects above that threshold, so their records are read
     * with the bezier and polyline sections.
     */
    public  float    angle = 11f;	//10以下は旧形式のレコード（ベジェ・折れ線データなし）
    public  float    line_wide = 0f;
    /**
     * Midpoints of the four box edges, filled by calcAnchoPoint; they go stale whenever x0..y1
     * change until that method runs again.
     */
    public  Coord2D  bottom = new Coord2D();
    public  Coord2D  top    = new Coord2D();
    public  Coord2D  left   = new Coord2D();
    public  Coord2D  right  = new Coord2D();
    /**
     * Text is stored in one record line, so line breaks are written as SPLIT and slashes inside
     * the text as SLASH.
     */
    private String   BR          = System.getProperty("line.separator");
    private String   SPLIT       = "!=!";
    private String   SLASH       = "!:!";

    /**
     * Compared with the common shape codes; codes from CURVE01 up to but not including CURVE99 get
     * their SVG built by CurveData.
     */
    public  int      shape;
	public  int      color_body_flg;
	public  String   color_body;
	public  String   line_color;
    /**
     * Ratio of the star's inner radius to its outer radius.
     */
    public  float    inout_ratio;
    /**
     * Vertex count; move, copyObject and getRecordFromObject read px and py up to this index, so
     * the arrays must have at least num entries.
     */
    public  int      num;
    public  String   text;
    public  String   text_color;
    public  SvgData  svg;
    public  String   svg_file_name;
    public  String   svg_file_full_path;
    public  String   image_file_full_path;
    public  HandData hand;
    public  float    hand_wide;
    public  String   hand_color;
    public  BezierLine bezier_line;
    public  OresenLine oresen_line;

	//Constructor
	public FigureObject( int sh )
	{
		init( sh, 1 );
	}

	/**
	 * The line_wide and line_color arguments go only to hand_wide and hand_color; the figure's own
	 * line is still width 0 and black.
	 */
	public FigureObject( int lyr, float line_wide, String line_color )
	{
	    shape          = lyr;
		color_body_flg = 0;
		color_body     = common.FIGURE_DEFAULT_COLOR;
		this.line_wide = 0f;
		this.line_color= "#000000";
	    inout_ratio    = 0.30f;
	    num            = 0;
	    text           = "";
	    text_color     = "#000000";
	    svg            = null;
	    svg_file_name  = "";
	    svg_file_full_path = "";
	    image_file_full_path = "";
		hand           = null;
		hand_wide      = line_wide;
		hand_color     = line_color;
		bezier_line    = null;
		oresen_line    = null;
	}

	public FigureObject( int sh, int flg )
	{
		init( sh, flg );
	}

	public FigureObject( String txt, String txt_col )
	{
	    shape          = common.FIGURE_SHAPE_TEXT;
		color_body_flg = 0;
		color_body     = common.FIGURE_DEFAULT_COLOR;
		line_wide      = 0f;
		line_color     = "#000000";
	    inout_ratio    = 0.30f;
	    num            = 0;
	    text           = txt;
	    text_color     = txt_col;
	    svg            = null;
	    svg_file_name  = "";
	    svg_file_full_path = "";
	    image_file_full_path = "";
		hand           = null;
		hand_wide      = 0f;
		hand_color     = "#000000";
		bezier_line    = null;
		oresen_line    = null;
	}

	/**
	 * An image figure takes only the file path from att_d.
	 */
	public FigureObject( BaseAttrib att_d )
	{
	    shape          = common.FIGURE_SHAPE_IMAGE;
		color_body_flg = 0;
		color_body     = common.FIGURE_DEFAULT_COLOR;
		line_wide      = 0f;
		line_color     = "#000000";
	    inout_ratio    = 0.30f;
	    num            = 0;
	    text           = "";
	    text_color     = "#000000";
	    svg            = null;
	    svg_file_name  = "";
	    svg_file_full_path = "";
	    image_file_full_path = att_d.full_path_name;
		hand           = null;
		hand_wide      = 0f;
		hand_color     = "#000000";
		bezier_line    = null;
		oresen_line    = null;
	}

	/**
	 * The SvgData passed in is kept by reference, and its file name and path are copied into the
	 * string fields.
	 */
	public FigureObject( SvgData d )
	{
	    shape          = common.FIGURE_SHAPE_SVG;
		color_body_flg = 0;
		color_body     = common.FIGURE_DEFAULT_COLOR;
		line_wide      = 0f;
		line_color     = "#000000";
	    inout_ratio    = 0.30f;
	    num            = 0;
	    text           = "";
	    text_color     = "#000000";
	    svg            = d;
	    svg_file_name  = d.file_name;
	    svg_file_full_path = d.file_full_path;
	    image_file_full_path = "";
		hand           = null;
		hand_wide      = 0f;
		hand_color     = "#000000";
		bezier_line    = null;
		oresen_line    = null;
	}

	/**
	 * Differs from the other constructors only in flg and in taking the hand width and colour from
	 * the curve defaults.
	 */
	private void init( int sh, int flg )
	{
	    shape          = sh;
		color_body_flg = flg;
		color_body     = common.FIGURE_DEFAULT_COLOR;
		line_wide      = 0f;
		line_color     = "#000000";
	    inout_ratio    = 0.30f;
	    num            = 0;
	    text           = "";
	    text_color     = "#000000";
	    svg            = null;
	    svg_file_name  = "";
	    svg_file_full_path = "";
	    image_file_full_path = "";
		hand           = null;
		hand_wide      = common.CURVE_DEFAULT_WIDE;
		hand_color     = common.CURVE_DEFAULT_COLOR;
		bezier_line    = null;
		oresen_line    = null;
	}

    /**
     * Builds the copy from src alone and ignores the fields of this object. The vertex arrays are
     * new, and hand, bezier and polyline data are duplicated through getDuplicate, but the SvgData
     * is shared with src. When num is 0 the copy gets empty arrays.
     */
    public FigureObject copyObject( FigureObject src )
    {
        FigureObject dst = new FigureObject( common.FIGURE_SHAPE_SQUARE );
        dst.angle     = src.angle    	;
		dst.color_body_flg = src.color_body_flg;
		dst.color_body     = src.color_body    ;
        dst.line_wide = src.line_wide;
        dst.line_color= src.line_color;
        dst.cx        = src.cx;
        dst.cy        = src.cy;
	    dst.inout_ratio=src.inout_ratio;
	    dst.num       = src.num;

	    //頂点数に応じた配列の作成
	    dst.px = new float[dst.num];
	    dst.py = new float[dst.num];

	    //頂点座標のコピー。
	    for( int i = 0; i < dst.num; ++ i )
	    {
	    	dst.px[i] = src.px[i];
	    	dst.py[i] = src.py[i];
		}
		dst.shape     = src.shape    ;
        dst.x0        = src.x0;
        dst.x1        = src.x1;
        dst.y0        = src.y0;
        dst.y1        = src.y1;

		dst.top.x     = src.top.x;
		dst.top.y     = src.top.y;

		dst.bottom.x  = src.bottom.x;
		dst.bottom.y  = src.bottom.y;

		dst.left.x    = src.left.x;
		dst.left.y    = src.left.y;

		dst.right.x   = src.right.x;
		dst.right.y   = src.right.y;

	    dst.text_color= src.text_color;
	    dst.text      = src.text;
        dst.svg       = src.svg;
        dst.svg_file_name      = src.svg_file_name;
        dst.svg_file_full_path = src.svg_file_full_path;
        dst.image_file_full_path = src.image_file_full_path;

        dst.hand_wide = src.hand_wide;
        dst.hand_color= src.hand_color;

		// A null line object stays null in the copy.
		if ( src.hand != null ) dst.hand = src.hand.getDuplicate();
		else dst.hand = src.hand;

		if ( src.bezier_line != null ) dst.bezier_line = src.bezier_line.getDuplicate();
		else dst.bezier_line = src.bezier_line;

		if ( src.oresen_line != null ) dst.oresen_line = src.oresen_line.getDuplicate();
		else dst.oresen_line = src.oresen_line;
		return dst;
    }

    /**
     * Walks the fields with the cursor i in exactly the order getRecordFromObject writes them, so
     * a change to one method must be mirrored in the other. The trailing "end" keeps split from
     * dropping empty fields at the end of the record.
     */
    public  FigureObject getObjectFromRecord( String line )
    {
        FigureObject dst = new FigureObject( common.FIGURE_SHAPE_SQUARE );
		String col[] = line.split("/");
		// The cursor is handed to the line readers through index, and they advance it past the
		// fields they consume.
		defIndex index = new defIndex();
		int i = 0;

		dst.angle     		= Float.parseFloat( col[i] ); i++;
		dst.color_body_flg 	= Integer.parseInt( col[i] ); i++;
		dst.color_body     	= col[i]; i++;
        dst.line_wide 		= Float.parseFloat( col[i] ); i++;
        dst.line_color		= col[i]; i++;
        dst.cx        		= Float.parseFloat( col[i] ); i++;
        dst.cy        		= Float.parseFloat( col[i] ); i++;
	    dst.inout_ratio		= Float.parseFloat( col[i] ); i++;
		dst.shape     		= Integer.parseInt( col[i] ); i++;

		dst.x0        		= Float.parseFloat( col[i] ); i++;
        dst.x1       		= Float.parseFloat( col[i] ); i++;
        dst.y0       		= Float.parseFloat( col[i] ); i++;
        dst.y1       		= Float.parseFloat( col[i] ); i++;

	    dst.text_color		= col[i]; i++;
	    // Line breaks were stored as SPLIT so that the record stays on one line, and slashes as
	    // SLASH so that they don't split the field. Both are turned back here.
	    dst.text      		= col[i].replace(SPLIT, BR).replace(SLASH, "/"); i++;
        // Paths were saved with "|" in place of "/" because "/" is the field separator.
        dst.svg_file_name     		= col[i].replace("|", "/"); i++;
        dst.svg_file_full_path		= col[i].replace("|", "/"); i++;
        dst.image_file_full_path    = col[i].replace("|", "/"); i++;

        dst.num       		= Integer.parseInt( col[i] ); i++;

	    //頂点数に応じた配列の作成
	    if ( dst.num > 0 )
		{
		    dst.px = new float[dst.num];
		    dst.py = new float[dst.num];

		    //頂点座標の読み込み。
		    for( int j = 0; j < dst.num; ++ j )
		    {
		    	dst.px[j] = Float.parseFloat( col[i] ); i++;
		    	dst.py[j] = Float.parseFloat( col[i] ); i++;
			}
		}

		dst.hand_wide =Float.parseFloat( col[i] ); i++;
		dst.hand_color=col[i]; i++;

		// The hand section is always present in a record, so it is read regardless of angle.
		index.i = i;
		dst.hand =
		HandData.getDuplicateFromCols( col, index, dst.hand_color, dst.hand_wide );
		i = index.i;

		// Records with angle 10 or below have no bezier or polyline sections, and their shape code
		// is mapped through cnvShapeID instead.
		if ( dst.angle > 10 )
		{
			index.i = i;
			dst.bezier_line =BezierLine.getDuplicateFromCols( col, index );
			i = index.i;

			index.i = i;
			dst.oresen_line =OresenLine.getDuplicateFromCols( col, index );
			i = index.i;
		}
		else dst.shape = common.cnvShapeID( dst.shape );

		calcAnchoPoint( dst );

		// The SVG is loaded only when its file still exists; otherwise svg stays null. Curve
		// shapes instead get an SVG generated from the parsed colours and width.
		if (( dst.shape == common.FIGURE_SHAPE_SVG )&&
			( !dst.svg_file_full_path.equals("") ))
		{
			File ff = new File( dst.svg_file_full_path );
			if ( ff.isFile() == true ) {
				dst.svg = new SvgData( dst.svg_file_name, dst.svg_file_full_path );
				SvgDomHandle.readSvgData( dst.svg );
			}
		}
		else if ((dst.shape >= common.FIGURE_SHAPE_CURVE01)&&
				 (dst.shape < common.FIGURE_SHAPE_CURVE99)
				)
		{
			dst.svg = CurveData.getCurveData( dst.shape
				, dst.color_body_flg
				, dst.color_body
				, dst.line_color
				, dst.line_wide
			);
		}
        return dst;
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so "a" BR "b" BR becomes "a!=!b!=!" and
     * a final line break survives the round trip.
     */
    private String replaceText2Save( String string )
    {
    	String txt = string;
        String[] sp = txt.split(BR, -1);
        int num = sp.length;
        if ( num >= 2 ) {
            txt = sp[0];
            for( int i = 1; i < num; ++ i )
                txt += SPLIT + sp[i];
        }
        return txt;
    }

    /**
     * Each of hand, bezier and polyline data is written as a count followed by its own
     * makeOutString output. A null or empty object writes only "0/", which the readers in
     * getObjectFromRecord then consume.
     */
    public String getRecordFromObject( FigureObject dst )
    {
    	String buf 	= dst.angle + "/"+ dst.color_body_flg + "/"+ dst.color_body + "/"+ dst.line_wide + "/"
                    + dst.line_color + "/" + dst.cx + "/" + dst.cy + "/" + dst.inout_ratio + "/"
                    + dst.shape + "/" + dst.x0 + "/" + dst.x1 + "/" + dst.y0 + "/" + dst.y1 + "/";

		// Line breaks are turned into SPLIT before "/" becomes SLASH, and the reader undoes them
		// in the same pair.
		buf +=	  dst.text_color +"/" +replaceText2Save( dst.text ).replace("/", SLASH) +"/";

        buf += dst.svg_file_name.replace("/","|") + "/"
            +  dst.svg_file_full_path.replace("/","|") + "/";

        buf += dst.image_file_full_path.replace("/","|") + "/";

		buf += dst.num + "/";
		// Vertices follow their count as x/y pairs, so a triangle writes "3/" and then six
		// numbers.
		if ( dst.num > 0 ) {
			for( int i = 0; i < dst.num; ++ i )
				buf += dst.px[i] + "/" + dst.py[i] + "/";
		}
		buf += dst.hand_wide +"/";
		buf += dst.hand_color+"/";

		int line_num;
		if ( dst.hand != null ) line_num = dst.hand.line.size();
		else					line_num = 0;
		buf += line_num+"/";
		if ( line_num > 0 ) {
			buf += dst.hand.makeOutString();
		}

		if ( dst.bezier_line != null ) line_num = dst.bezier_line.line.size();
		else						   line_num = 0;
		buf += line_num+"/";
		if ( line_num > 0 ) {
			buf += dst.bezier_line.makeOutString();
		}

		if ( dst.oresen_line != null ) line_num = dst.oresen_line.line.size();
		else						   line_num = 0;
		buf += line_num+"/";
		if ( line_num > 0 ) {
			buf += dst.oresen_line.makeOutString();
		}

        buf += "end";
        return buf;
    }

	/**
	 * Style, text, SVG and line data are taken from obj by reference, so hand and line objects are
	 * shared with obj, not duplicated. When retio_flg is set the box is made square downward from
	 * y_start: x from 10 to 30 with y_start 5 gives y1 = 25. num is reset to 0 while the old px
	 * and py are left in place.
	 */
	public void setVal( int sh, FigureObject obj, float x_start, float y_start, float x_end, float y_end, boolean retio_flg )
	{
	    x0 = x_start;
	    y0 = y_start;
	    x1 = x_end;
		if ( retio_flg == true )
			y1 = y0 + (x_end-x_start);
		else
			y1 = y_end;

	    shape      = sh;
		color_body_flg = obj.color_body_flg;
		color_body     = obj.color_body    ;
		line_wide  = obj.line_wide;
		line_color = obj.line_color;
	    inout_ratio= obj.inout_ratio;
	    num        = 0;
	    cx         = (x_start + x_end)*0.5f;
	    cy 		 = (y_start + y_end)*0.5f;
		text 	 = obj.text;
		text_color = obj.text_color;
		svg        = obj.svg;
		svg_file_name = obj.svg_file_name;
		svg_file_full_path = obj.svg_file_full_path;
		image_file_full_path = obj.image_file_full_path;

		hand       = obj.hand;
		hand_wide  = obj.hand_wide;
		hand_color = obj.hand_color;
		bezier_line= obj.bezier_line;
		oresen_line= obj.oresen_line;

		calcAnchoPoint();
    }

    /**
     * Only the box, shape, body colour, ratio and vertex count are set; line and text styles keep
     * their earlier values.
     */
    public void setVal( int sh, String col, float x0, float y0, float x1, float y1 )
    {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;

        shape = sh;
        color_body = col;
        inout_ratio = 0.3f;
        num         = 0;
	    cx          = (x0 + x1)*0.5f;
	    cy 		    = (y0 + y1)*0.5f;
		calcAnchoPoint();
    }

    /**
     * Same computation as the public calcAnchoPoint, but applied to the object passed in.
     */
    private void calcAnchoPoint( FigureObject dst )
    {
        dst.top.x    = (dst.x0+dst.x1)*0.5f;	dst.top.y    = dst.y0;
        dst.bottom.x = (dst.x0+dst.x1)*0.5f;	dst.bottom.y = dst.y1;
        dst.left.x   = dst.x0;					dst.left.y   = (dst.y0+dst.y1)*0.5f;
        dst.right.x  = dst.x1;					dst.right.y  = (dst.y0+dst.y1)*0.5f;
		return;
    }

    public void calcAnchoPoint()
    {
        top.x    = (x0+x1)*0.5f;	top.y    = y0;
        bottom.x = (x0+x1)*0.5f;	bottom.y = y1;
        left.x   = x0;			left.y   = (y0+y1)*0.5f;
        right.x  = x1;			right.y  = (y0+y1)*0.5f;
    }

    /**
     * The centre is the mean of the vertices; with num 0 the float division gives NaN.
     */
    private void calsRotateCenter()
    {
        float tx = 0, ty = 0;
        for( int i = 0; i < num; ++ i ) {
            tx += px[i];	ty += py[i];
        };
        cx = tx/num;	cy = ty/num;
    }

    //平行移動
    public void move( float dx, float dy )
    {
        x0 += dx;	x1 += dx;
        y0 += dy;	y1 += dy;

        for( int i = 0; i < num; ++ i ) {
            px[i] += dx;	py[i] += dy;
        }

        cx += dx;	cy += dy;

        if ( hand != null ) hand.move(dx,dy);
        if ( bezier_line != null ) bezier_line.move(dx,dy);
        if ( oresen_line != null ) oresen_line.move(dx,dy);

        calcAnchoPoint();
    }

    /**
     * A star has ten vertices, alternating inner and outer points.
     */
    public void set_STAR()
    {
        num = 10;
	    px = new float[num];
	    py = new float[num];

	    calcSTAR_path_0( inout_ratio, x0,y0, x1,y1 );

        calsRotateCenter();
        return;
    }

    //五芒星の作成時の座標を設定する。
    private void calcSTAR_path_0( float inout_ratio, float x0, float y0, float x1, float y1 )
    {
	    int i = 0;
	    float x1C, y1C, x2C, y2C;

    	// Both radii come from the box width alone: a width of 100 gives out_r 50, and with ratio
    	// 0.3 in_r is 15.
    	float out_r = (x1 - x0)*0.5f;
	    float in_r = out_r * inout_ratio;
	    float xc   = (x0 + x1)*0.5f;
	    float yc   = (y0 + y1)*0.5f;
	    // Inner points sit at multiples of 72 degrees and outer points halfway between them, at
	    // 36, 108 and so on.
	    float ang = PI2/5;

	    // The first inner/outer pair is written before the loop, and the loop's four passes add
	    // eight more points, filling all ten slots.
	    x1C = (float)( xc + Math.cos( ang*i     )*in_r );
	    y1C = (float)( yc + Math.sin( ang*i     )*in_r );
	    x2C = (float)( xc + Math.cos( ang*i+ang*0.5f )*out_r );
        y2C = (float)( yc + Math.sin( ang*i+ang*0.5f )*out_r );

	    px[i] = x1C; py[i] = y1C;
	    i ++;
	    px[i] = x2C; py[i] = y2C;
	    i ++;

	    for( int j = 1; j < 5; ++ j )
	    {
		    x1C = (float)( xc + Math.cos( ang*j     )*in_r );
		    y1C = (float)( yc + Math.sin( ang*j     )*in_r );
	        px[i] = x1C; py[i] = y1C;
		    i ++;

		    x2C = (float)( xc + Math.cos( ang*j+ang*0.5f )*out_r );
	        y2C = (float)( yc + Math.sin( ang*j+ang*0.5f )*out_r );
	        px[i] = x2C; py[i] = y2C;
		    i ++;
	    }

        // set_STAR overwrites this centre with the vertex mean right after this method returns.
        cx = xc;
        cy = yc;
	    return;
    }

    //三角形の作成時の座標を設定する。
    public void set_TRIANGLE() {
        num = 3;
	    px = new float[num];
	    py = new float[num];

	    // Apex at the middle of the top edge, base along y1.
	    px[0] = ((x0+x1)*0.5f); py[0] = y0;
	    px[1] = x1;				py[1] = y1;
	    px[2] = x0;				py[2] = y1;

        calsRotateCenter();
        return;
    }

    //四角形の作成時の座標を設定する。
    public void set_SQUARE() {
        num = 4;
	    px = new float[num];
	    py = new float[num];

	    // Corners in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1).
	    px[0] = x0;	py[0] = y0;
	    px[1] = x1;	py[1] = y0;
	    px[2] = x1;	py[2] = y1;
	    px[3] = x0;	py[3] = y1;

        calsRotateCenter();
        return;
    }

    //図形クラスの作成時に座標を設定する。
    public void set_FIGURE( defShape shape ) {
        // xp and yp are fractions of the box: with x0 0, x1 200 and xp values running from 0.1 to
        // 0.9, px runs from 20 to 180.
        float[] xp = shape.xp;
        float[] yp = shape.yp;

        num = xp.length;
	    px = new float[num];
	    py = new float[num];

        // Sentinels that any real coordinate replaces on the first vertex.
        float x_max = -1E20f, y_max = -1E20f;
        float x_min =  9.9E21f, y_min =  9.9E21f;
        for( int i=0; i<num; ++i ) {
            px[i] = (x1-x0)*xp[i] + x0;
            py[i] = (y1-y0)*yp[i] + y0;

            if ( px[i] > x_max )
                x_max = px[i];
            if ( py[i] > y_max )
                y_max = py[i];
            if ( px[i] < x_min )
                x_min = px[i];
            if ( py[i] < y_min )
                y_min = py[i];
        }
        // The box is then shrunk or grown to the vertices' actual extent, so x0 becomes 20 and x1
        // 180 in the example above. The anchors are not recomputed here.
        x0 = x_min;
        y0 = y_min;

        x1 = x_max;
        y1 = y_max;

        calsRotateCenter();
        return;
    }

    public void getOresenRange(){				//長方形の座標変更
		// The current box corners go in, and the box takes whatever corners getRange leaves in p0
		// and p1. With no polyline the box is unchanged.
		if ( oresen_line != null ) {
			Coord2D p0 = new Coord2D( x0, y0 );
			Coord2D p1 = new Coord2D( x1, y1 );
			oresen_line.getRange( p0, p1 );
			x0 = p0.x;	y0 = p0.y;
			x1 = p1.x;	y1 = p1.y;
		}
    }

    public void getHandRange(){					//長方形の座標変更
    	// Same box update as getOresenRange, taken from the hand-drawn data.
    	if ( hand != null ) {
			Coord2D p0 = new Coord2D( x0, y0 );
			Coord2D p1 = new Coord2D( x1, y1 );
			hand.getRange( p0, p1 );
			x0 = p0.x;	y0 = p0.y;
			x1 = p1.x;	y1 = p1.y;
		}
    }

    public void getBezierRange(){				//長方形の座標変更
    	// Same box update as getOresenRange, taken from the bezier data.
    	if ( bezier_line != null ) {
			Coord2D p0 = new Coord2D( x0, y0 );
			Coord2D p1 = new Coord2D( x1, y1 );
			bezier_line.getRange( p0, p1 );
			x0 = p0.x;	y0 = p0.y;
			x1 = p1.x;	y1 = p1.y;
		}
    }
}

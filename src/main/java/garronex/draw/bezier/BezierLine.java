/*
 * A chain of Bezier segments with a color string and a width, with a deep copy, a translation, a
 * bounding box and a slash-text round trip. The reader expects the segment count, then color,
 * width, and each segment's own text. A count of 0 yields null and consumes only the count column.
 * For example, columns "1","#ff0000","2.0","2","0","0","5","5" read from index 0 give one
 * two-point segment and leave index.i at 8.
 */
package garronex.draw.bezier;

import java.util.ArrayList;
import java.util.List;

import garronex.draw.Coord2D;
import garronex.draw.defIndex;

public class BezierLine {
	public List<BezierElement> line;
	public String line_color;
	public float line_wide;
	
	public BezierLine(String color, float wide){
		line = new ArrayList<BezierElement>();
		this.line_color=color;
		this.line_wide=wide;
	}

	public BezierLine(){
		line = new ArrayList<BezierElement>();
		this.line_color="#000000";
		this.line_wide=0;
	}
	
	public BezierLine getDuplicate(){
		// Deep copy: each segment and each of its points is new, so moving the copy leaves this
		// line unchanged.
		BezierLine bl=new BezierLine();
		
		bl.line_color = this.line_color;
		bl.line_wide  = this.line_wide ;

		int size = this.line.size();
		for (int i=0;i<size;i++){
			bl.line.add(this.line.get(i).getDuplicate());
		}
		return( bl );
	}

	public void move(float dx,float dy){
		int no = this.line.size();
		for (int ll=0;ll<no;ll++){
			this.line.get(ll).move(dx , dy );
		}
	}

	public void getRange( Coord2D p0, Coord2D p1 ){
		
		// The min corner goes into p0 and the max into p1. An empty line leaves the starting
		// values, so p0 ends up greater than p1.
		float x_max=(float)(-1e20),y_max=(float)(-1e20),x_min=(float)(+9.9e+21),y_min=(float)(+9.9e+21);
		int no = this.line.size();
		for (int ll=0;ll<no;ll++){
			BezierElement elm=this.line.get(ll);
			int num = elm.point.size();
			for (int i=0;i<num;i++){
				Coord2D cd = elm. point.get(i);
				if ( cd.x > x_max ) x_max=cd.x;
				if ( cd.y > y_max ) y_max=cd.y;
				if ( cd.x < x_min ) x_min=cd.x;
				if ( cd.y < y_min ) y_min=cd.y;
			}
		}
		p0.x=x_min;p0.y=y_min;
		p1.x=x_max;p1.y=y_max;
	}
	
	
	/**
	 * The caller writes the segment count before this text, as the reader below expects; an empty
	 * line yields "".
	 */
	public String makeOutString() {
		String buf=new String();
		
		//線の色・幅と各要素を書き出す
		int line_num =  this.line.size();
		if ( line_num>0 ) {
			buf+=this.line_color+"/"+this.line_wide+"/";
			for (int ll=0;ll<line_num;ll++){
				buf+=this.line.get(ll).makeOutString();		//書き出しする要素
			}
		}
		return(buf);
	}

	
	public static BezierLine getDuplicateFromCols(String []col, defIndex index) {
		
		int i=index.i;
		BezierLine dst = null;

		int line_num = Integer.parseInt(col[i]);i++;
		if ( line_num>0 ) {
			dst=new BezierLine();
			dst.line_color = 	col[i];i++;
			dst.line_wide  = Float.parseFloat(col[i]);i++;
			for (int ll=0;ll<line_num;ll++){
				//pointの抽出
				index.i=i;
				dst.line.add( BezierElement.getDuplicateFromCols( col , index ) );
				i=index.i;
			}
		}
		index.i=i;
		
		return( dst );
	}
	
}

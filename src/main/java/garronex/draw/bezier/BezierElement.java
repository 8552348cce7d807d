/*
 * Holds the control points of one Bezier segment, with a deep copy, a translation, and a
 * slash-separated text form. makeOutString writes the point count, then x/y pairs, e.g.
 * (1,2),(3,4) gives "2/1.0/2.0/3.0/4.0/". getDuplicateFromCols reads the same layout from split
 * columns starting at index.i, and leaves index.i just past the last value it read.
 */
package garronex.draw.bezier;

import java.util.ArrayList;
import java.util.List;

import garronex.draw.Coord2D;
import garronex.draw.defIndex;

public class BezierElement {
	public  List<Coord2D> point;

	public BezierElement(){
		point = new ArrayList<Coord2D>();
	}
	
	public BezierElement getDuplicate(){
		
		int num = this.point.size();
		
		BezierElement dst=new BezierElement();
		for (int j=0;j<num;j++){
			dst.point.add(new Coord2D(this.point.get(j)));
		}
		return( dst );
	}

	/**
	 * Each point is replaced by a new Coord2D at the same index rather than changed in place, so
	 * other references to the old point objects keep their old values.
	 */
	public void move(float dx,float dy) {
		int size = this.point.size();
		for (int i=0;i<size;i++){
			float xx = this.point.get(i).x + dx;
			float yy = this.point.get(i).y + dy;
			this.point.remove(i);
			this.point.add(i, new Coord2D( xx , yy ));
		}
	}

	public String makeOutString(){
		String buf=new String();
		
		int no = this.point.size();
		buf+=no+"/";
		for (int p=0;p<no;p++){
			buf+=this.point.get(p).x+"/"+this.point.get(p).y+"/";
		}
		return( buf );
	}

	/**
	 * col[index.i] must hold the count. Malformed text throws NumberFormatException, and too few
	 * columns throw ArrayIndexOutOfBoundsException.
	 */
	public static BezierElement getDuplicateFromCols(String []col,defIndex index) {
		
		int i=index.i;
		int no = Integer.parseInt(col[i]);i++;

		BezierElement elm=new BezierElement();
		for (int p=0;p<no;p++){
			float xt = Float.parseFloat(col[i]);i++;
			float yt = Float.parseFloat(col[i]);i++;
			elm.point.add( new Coord2D(xt,yt) );
		}
		index.i=i;
		
		return(elm);
	}
}

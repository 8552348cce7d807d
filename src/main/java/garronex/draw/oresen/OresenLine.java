/*
 * Stores a polyline as a flat list of points with a color and width, and can copy, translate,
 * bound and serialize it. makeOutString writes "color/width/x/y/...", while getDuplicateFromCols
 * first expects a point count before the color. That count is not produced here. Points given to
 * addLine are copied, so the caller's objects stay separate from the stored list.
 */
package garronex.draw.oresen;

import java.util.ArrayList;
import java.util.List;

import garronex.draw.Coord2D;
import garronex.draw.defIndex;

public class OresenLine {
	// 折れ線データ
	public List<Coord2D> line;  //座標配列
	public String line_color;	//線分の色
	public float line_wide;
	
    /**
     * Defaults to black with zero width.
     */
    public OresenLine()  {
        line = new ArrayList<Coord2D>();
        line_color = "#000000";
        line_wide = 0.0f;
    }

    public OresenLine(String color, float wide)  {
        line = new ArrayList<Coord2D>();
        line_color = color;
        line_wide = wide;
    }

    /**
     * Adds copies of both points. Consecutive calls each add their own start point, so a shared
     * endpoint appears twice.
     */
    public void addLine(Coord2D p1, Coord2D p2){
		line.add(new Coord2D(p1));
		line.add(new Coord2D(p2));
	}

 	public void addLine(Coord2D p2){
    		line.add(new Coord2D(p2));
    }
	
	/**
	 * Each coordinate goes into a new Coord2D, so moving the copy does not move this line.
	 */
	public  OresenLine getDuplicate() {
		OresenLine dst = new OresenLine();
	    dst.line_color = this.line_color;
	           dst.line_wide = this.line_wide;
	           int size = this.line.size();
	           for(int i = 0; i < size; i++){
	        	   dst.line.add (new Coord2D(this.line.get(i).x, this.line.get(i).y));
	           }
	     return dst;
	    }

	    public void move(float dx, float dy) {
	      final int no = line.size();
	      for (int ll = 0; ll < no; ll++) {
	         Coord2D cd = line.get(ll);
	         cd.x += dx;
	         cd.y += dy;
	        }
	     }

	    /**
	     * Points (0,4) and (2,1) give min (0,1) and max (2,4). An empty list leaves min at 9.9e21
	     * and max at -1.0e20.
	     */
	    public void getRange(Coord2D min, Coord2D max) {
	        float x_max = -1.0e20f;
	        float y_max = -1.0e20f;
	        float x_min =  9.9e21f;
	        float y_min =  9.9e21f;
		
			final int no = line.size();
			for (int ll = 0; ll < no; ll++) {
			    Coord2D cd =  line.get(ll);
			    if (cd.x > x_max) x_max = cd.x;
			    if (cd.y > y_max) y_max = cd.y;
			    if (cd.x < x_min) x_min = cd.x;
			    if (cd.y < y_min) y_min = cd.y;
			}

	        min.x = x_min;
	        min.y = y_min;
	        max.x = x_max;
	        max.y = y_max;
	 }
		
		/**
		 * An empty line returns "" with no color or width. Otherwise the result is like
		 * "#000000/1.0/0.0/0.0/2.0/3.0/", with a trailing slash after the last y.
		 */
		public String makeOutString() {
			String buf = new String("");
		    final int line_num= line.size();
		    
		    if (line_num > 0) {
		        buf +=line_color+"/"; 
		        buf +=line_wide+"/";
		        for (int ll = 0; ll < line_num; ll++) {
		            Coord2D cd = line.get(ll);
		            buf +=cd.x+"/"+cd.y+"/";
		        }
		    }
		    return buf;
		 }  
		
		   /**
		    * Reads a point count, then the color, the width and that many x,y pairs, and leaves
		    * index.i past the last field read. A count of zero or less consumes only the count
		    * field and returns null.
		    */
		   static public  OresenLine getDuplicateFromCols(String[] col, defIndex index) {
		       int i = index.i;
		       OresenLine dst = null;
		       final int line_num = Integer.parseInt(col[i]);
		       i++;
		       if (line_num > 0) {
		           dst = new OresenLine();
		           dst.line_color=col[i];
		           i++;
		           dst.line_wide=Float.parseFloat(col[i]);
		           i++;
		           for (int ll = 0; ll < line_num; ll++) {
		              final float xx = Float.parseFloat(col[i]);
		               i++;
		              final float yy = Float.parseFloat(col[i]);
		               i++;
		              dst.line.add(new Coord2D(xx,yy));
		             }
		         }
		    
		    index.i = i;
		    return dst;		      
		    }
}

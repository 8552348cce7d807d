/*
 * Stores one polyline as an ordered list of Coord2D points, built with moveTo and lineTo and
 * written or read as "count/x/y/x/y/...".
 */
package garronex.draw.handwriter;

import java.util.ArrayList;
import java.util.List;

import garronex.draw.Coord2D;
import garronex.draw.defIndex;

public class  HandPath{
//折れ線データ
    public List<Coord2D> point;  //座標配列
    
	public HandPath(){
		point = new ArrayList<Coord2D>();
		point.clear();
	}
	/**
	 * Begins a new stroke by dropping every earlier point, so the path then holds only this one.
	 */
	public void moveTo(float x, float y){
		point.clear();
		point.add(new  Coord2D(x,y));
	}
	public void lineTo(float x, float y){
		point.add(new  Coord2D(x,y));
	}
	public int size(){return point.size();}
	/**
	 * Rebuilds each point through lineTo as a new Coord2D, so the copy shares no point objects
	 * with this path.
	 */
	public HandPath getDuplicate(){
		HandPath dst = new HandPath();
		 int size = point.size();
		 for(int j=0; j < size; j++){
	    	  Coord2D cd = point.get(j);
	          dst.lineTo(cd.x, cd.y);
	       }
	       return dst;
	}
	/**
	 * Shifts every point in place.
	 */
	public void move(float dx, float dy) {
		int size = point.size();
        for(int i=0; i < size; i++){
          		Coord2D cd = point.get(i);
    			cd.x += dx;
       			cd.y += dy;
          }
    }
	/**
	 * Points (1,2) and (3,4) give "2/1.0/2.0/3.0/4.0/". The trailing slash lets the next record
	 * follow directly.
	 */
	public String makeOutString(){
	       String buf = new String("");
	       final int no = point.size();
	       buf += no+"/";
	       for(int p = 0; p < no; p++){
	    	   Coord2D cd=point.get(p);
	    	   buf += cd.x+"/"+cd.y+"/";
	       }    		
	       return buf;	    	   
	}   
	/**
	 * Reads the count at index.i, then that many x,y pairs, and leaves index.i after the last y
	 * read. A count of zero or less consumes one field and returns an empty path.
	 */
	public static  HandPath getDuplicateFromCols(String[] col, defIndex index){
		   int i = index.i;
		   HandPath hp = new HandPath();
		   final int no = Integer.parseInt(col[i]);
		   i++;
		   for(int p = 0; p < no; p++){
			 float xt = Float.parseFloat(col[i]);
			    i++;
			 float yt = Float.parseFloat(col[i]);
			    i++;
			 hp.lineTo(xt, yt);
		   }   	  
		   index.i = i;
		   return hp;		   
	   }

	
}

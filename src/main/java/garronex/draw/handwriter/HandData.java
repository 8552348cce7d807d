/*
 * Groups several HandPath polylines under one color and width and gives them a shared bounding
 * box, deep copy, translation and slash-separated text form. When reading, a defIndex cursor is
 * shared with HandPath: this class reads the path count and each HandPath advances the cursor past
 * its own fields. makeOutString writes only the paths. It writes neither that leading count nor
 * the color or width.
 */
package garronex.draw.handwriter;

import java.util.ArrayList;
import java.util.List;

import garronex.draw.Coord2D;
import garronex.draw.defIndex;

public class HandData {
//折れ線データ
   public String color;	//線分の色

   public float line_wide;	//線幅
   public List<HandPath> line;
   
   /**
    * The path list starts empty.
    */
   public HandData(String c, float w) {
      color = c;
      line_wide = w;
      line = new ArrayList<HandPath>();
      line.clear();
   }
   
   /**
    * Writes the bounding box of every point in every path into min and max, which must be
    * non-null. Points (1,5) and (3,2) give min (1,2) and max (3,5). With no points, min stays
    * 9.9e21 and max stays -1.0e20, so min ends above max.
    */
   public void getRange(Coord2D min, Coord2D max) {
      float x_max = -1.0e20f;
      float y_max = -1.0e20f;
      float x_min =  9.9e21f;
      float y_min =  9.9e21f;
      int no = line.size();
      for (int ll = 0; ll < no; ll++) {
         HandPath hp = line.get(ll);
         int num = hp.point.size();
         for (int jj = 0; jj < num; jj++) {
            Coord2D cd = hp.point.get(jj);
            float x = cd.x;
            float y = cd.y;
            if (x > x_max) x_max = x;
            if (y > y_max) y_max = y;
            if (x < x_min) x_min = x;
            if (y < y_min) y_min = y;
         }
      }
      min.x = x_min;
      min.y = y_min;
      max.x = x_max;
      max.y = y_max;
   }
   
   
   /**
    * Each path is copied through HandPath.getDuplicate into new point objects, so moving the copy
    * leaves this object's points unchanged.
    */
   public HandData getDuplicate() {
      HandData dst = new HandData(color,line_wide);
      int size = line.size();
      for(int i = 0; i < size; i++){
         dst.line.add(line.get(i).getDuplicate());
      }
      return dst;
   }

   public void move(float dx, float dy) {
      int no = line.size();
      for (int ll = 0; ll < no; ll++) {
         line.get(ll).move(dx, dy);
      }
   }

   /**
    * Reads a path count at index.i, then that many paths, and leaves index.i just past the last
    * field consumed. A count of zero or less consumes only the count field and returns null
    * instead of an empty object. Color and width come from c and w, not from col.
    */
   public static  HandData getDuplicateFromCols(String[] col, defIndex index, String c, float w){
	   int i = index.i;
	   HandData dst = null;
	   final int hand_line_num = Integer.parseInt(col[i]);
	   i++;
	   if (hand_line_num > 0) {
           dst = new HandData(c,w);
           for (int ll = 0; ll < hand_line_num; ll++) {
        	   // The cursor is stored before the call and read back after it because HandPath
        	   // advances index.i itself.
        	   index.i = i;
               dst.line.add(HandPath.getDuplicateFromCols(col,index));
               i = index.i;
             }
   	   }
       index.i = i;
       return dst;
   }   
   /**
    * Joins each path's count-prefixed point list. With no paths the result is "".
    */
   public String makeOutString(){
	   String buf = new String("");
	   final int hand_line_num = line.size();         
       if (hand_line_num > 0) {
            for (int ll = 0; ll < hand_line_num; ll++) {
                HandPath hp = line.get(ll);
                buf +=  hp.makeOutString();
              }
    	   
      }
       return buf;
   }
   

}

/*
 * Holds one connector's endpoints (start and end ints, -1 by default), connector type, two
 * anchors, line color and width, and two arrow flags, and converts them to and from a
 * slash-separated text record. getObjectFromRecord and getRecordFromObject are instance methods
 * but never read this instance's fields. They only work on the argument or on a new object.
 */
package garronex.draw.connector;

import garronex.flowfigure.common;

public class ConnectObject {
	public int start;
	public int end;
	public int type;
	public int start_anchor;
	public int end_anchor;
	public String line_color;
	public float line_wide;
	public boolean start_arrow;
	public boolean end_arrow;
	
	public ConnectObject(){
		start = -1;
		end = -1;
		type = common.CONNECTOR_STRAIGHT;
		start_anchor = common.ANCHOR_BOTTOM;
		end_anchor = common.ANCHOR_TOP;
		line_color  = common.CONNECTOR_DEFAULT_COLOR;
		line_wide = common.CONNECTOR_DEFAULT_WIDE;
		start_arrow = false;
		end_arrow = false;
	}
	/**
	 * Takes the endpoints from s and e and copies everything else from obj, which must be
	 * non-null.
	 */
	public ConnectObject(int s, int e, ConnectObject obj){
		start = s;
		end = e;
		type = obj.type;
		start_anchor = obj.start_anchor;
		end_anchor = obj.end_anchor;
		line_wide = obj.line_wide;
		line_color  = obj.line_color;
		start_arrow = obj.start_arrow;
		end_arrow = obj.end_arrow;
	}
	/**
	 * lw is an int widened into the float width. Both arrows start false.
	 */
	public ConnectObject(int s, int e, int t,
						 int sa, int ea,
						 int lw, String lc){
		start = s;
		end = e;
		type = t;
		start_anchor = sa;
		end_anchor = ea;
		line_wide = lw;
		line_color  = lc;
		start_arrow = false;
		end_arrow = false;
	}

	/**
	 * Parses seven slash-separated fields in this order: start, end, type, start anchor, end
	 * anchor, color, width. Extra fields are ignored. Too few fields throw
	 * ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException. For example,
	 * "3/5/0/12/1/#ff0000/2.0" gives start 3, end 5, start_anchor 2 with a start arrow, and
	 * end_anchor 1 without one.
	 */
	public ConnectObject getObjectFromRecord(String line){
		ConnectObject dst = new ConnectObject();
	    String[] col = line.split("/");
	    int i = 0;
	    dst.start = Integer.parseInt(col[i]);
	    i++;
	    dst.end = Integer.parseInt(col[i]);
	    i++;
	    dst.type = Integer.parseInt(col[i]);
	    i++;
	    dst.start_anchor = Integer.parseInt(col[i]);
	    i++;
	    // anchor values above 10 carry the arrow flag
	    if(dst.start_anchor > 10){
	    	dst.start_anchor -= 10;
	    	dst.start_arrow = true;
	    }
	    dst.end_anchor = Integer.parseInt(col[i]);
	    i++;
	    if(dst.end_anchor > 10){
	    	dst.end_anchor -= 10;
	    	dst.end_arrow = true;
	    }
	    // The color is kept as raw text, so a color containing '/' would shift every later field.
	    dst.line_color = col[i];
	    i++;
	    dst.line_wide = Float.parseFloat(col[i]);
	    i++;
		return dst;
	}

	/**
	 * Writes fields in the order that getObjectFromRecord reads them. An arrow is encoded by
	 * adding 10 to the written anchor; dst itself is left unchanged.
	 */
	public String getRecordFromObject(ConnectObject dst){
		int sa = dst.start_anchor + (dst.start_arrow ? 10 : 0);
		int ea = dst.end_anchor + (dst.end_arrow ? 10 : 0);
	    String buf = new String(
	    		dst.start+"/"+
	    		dst.end+"/"+
	    		dst.type+"/"+
	    		sa+"/"+
	    		ea+"/"+
	    		dst.line_color+"/"+
	    		dst.line_wide);
		return buf;
	}

}

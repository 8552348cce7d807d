/*
 * Holds a start and end coordinate, an optional third coordinate and a count, each coordinate
 * rebuilt from its argument.
 */
package garronex.belle.fractal;

import garronex.belle.kaleidoscope.coordinate;

/**
 * 
 * 
 * 簡単のため、データ保持クラスとします。
 * 
 *
 */

public class store {
	/**
	 * Leaves c null.
	 */
	public store(coordinate s, coordinate e, int c){
		this.a 	= new coordinate(s);
		this.b 	= new coordinate(e);
		this.cnt = c;
	}
	
	public store(coordinate s, coordinate e, coordinate m, int c){
		this.a 	= new coordinate(s);
		this.b 	= new coordinate(e);
		this.c	= new coordinate(m);
		this.cnt = c;
	}
	public coordinate a ;
	public coordinate b ;
	public int cnt;
	public coordinate c ;
}

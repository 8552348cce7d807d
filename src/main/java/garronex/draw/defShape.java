package garronex.draw;

/**
 * Pairs an x array with a y array, keeping the given array references.
 */
public class defShape {
	public float []xp;
	public float []yp;
	public defShape(float[] x, float []y){
		xp=x;yp=y;
	}
}

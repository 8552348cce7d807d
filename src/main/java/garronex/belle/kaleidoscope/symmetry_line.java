/*
 * Mirrors a point across the line ax + by + c = 0 given by three coefficients.
 */
package garronex.belle.kaleidoscope;

public class symmetry_line {
	
	private float lineCoefA;
	private float lineCoefB;
	private float lineCoefC;
	
    
	public symmetry_line(float lineCoefA, float lineCoefB, float lineCoefC) {
		super();
		this.lineCoefA = lineCoefA;
		this.lineCoefB = lineCoefB;
		this.lineCoefC = lineCoefC;
	}
	
	public symmetry_line(float[] coef) {
		this.lineCoefA = coef[0];
		this.lineCoefB = coef[1];
		this.lineCoefC = coef[2];
	}

	public void  calc_symmetry_point(coordinate p1,  coordinate p2) {
        float w1;
        // a and b must not both be zero; e.g. (0,-1,0) with point (3,2) gives w=-2 and mirror
        // (3,-2).
        w1 = (lineCoefA * p1.x + lineCoefB * p1.y + lineCoefC) / (lineCoefA * lineCoefA + lineCoefB * lineCoefB);
        p2.x = p1.x - 2F * lineCoefA * w1;
        p2.y = p1.y - 2F * lineCoefB * w1;
    }
	
}

/*
 * Converts between terminal pixels, where y grows downward, and physical coordinates, where y
 * grows upward from _origin. _corel2terminal is the number of pixels per physical unit.
 */
package garronex.belle.kaleidoscope;

public class Axis {
	public float _width;
	public float _height;
	public coordinate _origin;
	public float _corel2terminal;
	public float _pwidth;

	/**
	 * Square axis whose ratio is w/wp.
	 */
	public Axis(float w, float wp, coordinate oo) {
		_width   = w;
		_height  = w;
		_origin  = oo;
		_pwidth  = wp;
		_corel2terminal = _width / wp;
	}
	public Axis(float w, float h, float ratio, coordinate oo) {
		_width   = w;
		_height  = h;
		_origin  = oo;
		_corel2terminal = ratio;
		_pwidth = _width / _corel2terminal;
	}
	
	public void terminal2phisics(float x, float y, coordinate cnv) {
		float tx = x / _corel2terminal;
		// Flips y. Example: height 800, ratio 2 and y 100 give (800-100)/2 = 350, before the
		// origin is subtracted.
		float ty = (_height - y) / _corel2terminal;
		cnv.x = tx - _origin.x;
		cnv.y = ty - _origin.y;
		return;
	}
	public void terminal2phisics(coordinate cc, coordinate cnv) {
		terminal2phisics(cc.x, cc.y, cnv);
		return;
	}
	public double terminal2phisics(double value) {
		return value / _corel2terminal;
	}

	public void phisics2terminal(float x, float y, coordinate cnv) {
		// Exact inverse of terminal2phisics: add the origin back, scale by the ratio, then flip y.
		float x0 = (_origin.x + x) * _corel2terminal;
		float y0 = _height - (_origin.y + y) * _corel2terminal;
		
		cnv.x = x0;
		cnv.y = y0;
		return;
	}
	public void phisics2terminal(coordinate cc, coordinate cnv) {
		phisics2terminal(cc.x, cc.y, cnv);
		return;
	}
	public double phisics2terminal(double value) {
		return _corel2terminal * value;
	}
}

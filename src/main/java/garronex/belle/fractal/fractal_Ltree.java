/*
 * Builds a branching tree. Each drawn stem spawns two shorter branches from its tip, one turned by
 * each angle, while the count stays above zero. The angles arrive in degrees and are stored in
 * radians.
 */
package garronex.belle.fractal;

import garronex.belle.kaleidoscope.coordinate;

public class fractal_Ltree extends fractal_figure {

	public float		_angle1;
	public float		_angle2;
	public float		BRANCH_RATIO;
	public float		STEM_RATIO;

	public fractal_Ltree(coordinate [] ps, String cc, int n, boolean is_close) {
		super(ps, cc, n, is_close);
		set_parameter(new fractal_tree_parameter_value(0));
	}

	public fractal_Ltree(coordinate [] ps, String cc, int n, boolean is_close, fractal_tree_parameter_value param) {
		super(ps, cc, n, is_close);
		set_parameter(param);
	}

	public fractal_Ltree copy() {

		// The parameters set from value 0 are overwritten below with this tree's values, copied
		// already in radians so they are not converted twice.
		fractal_Ltree nn = new fractal_Ltree(_fig_points, _color_string, _limit_number, _is_close_curve);

		for(Table_fractal_line elm: _fractal_lines ) {
			nn._fractal_lines.add(new Table_fractal_line(elm.x0, elm.y0, elm.x1, elm.y1));
		}
        nn.STEM_RATIO = this.STEM_RATIO;
        nn.BRANCH_RATIO = this.BRANCH_RATIO;
        nn._angle1 = this._angle1;
        nn._angle2 = this._angle2;
		return nn;
	}

	private void set_parameter(fractal_tree_parameter_value param) {
		this.STEM_RATIO = param.STEM_RATIO;
		this.BRANCH_RATIO = param.BRANCH_RATIO;

		// 角度は ((deg*Math.PI) / 180.0) で、ラジアンに変換。
		_angle1 = (float) ((param._angle1 * Math.PI) / 180.0);
		_angle2 = (float) ((param._angle2 * Math.PI) / 180.0);
	}

	// 幹を描き、その先端から２本の枝を積む。
	// angle =  Math.atan(高さ÷長さ)

	@Override
	void drawFractal_main(store in) {

		coordinate start = in.a;
		coordinate end   = in.b;
		int n = in.cnt;

		int xx = (int)(end.x - start.x);
		// y is negated so a stem rising on screen (smaller y) gives a positive yy. Both
		// differences are truncated to whole units.
		int yy = (int) -(end.y - start.y);

		// Math.atan()　の返される値は -PI/2 < x < PI/2 なので、
		// xx<0 の場合は後で符号を反転する。

		double angle1 = Math.atan( (double)yy / xx ) + _angle1;
        double angle2 = Math.atan( (double)yy / xx ) - _angle2;

		double center_length = Math.sqrt((xx*xx)+(yy*yy));
		double branch_length = this.BRANCH_RATIO * center_length;

		// 左右を判定させるのは xx の符号で出来る。

		int sign;
		// For xx < 0, atan points the opposite way, so negating both offsets turns the branch by
		// 180°.
		if (xx >= 0 ) {
			sign = 1;
		} else {
			sign = -1;
		}

          d.x = end.x + (int)(Math.cos(angle1) * branch_length) * sign;
          d.y = end.y - (int)(Math.sin(angle1) * branch_length) * sign;

          e.x = end.x + (int)(Math.cos(angle2) * branch_length) * sign;
          e.y = end.y - (int)(Math.sin(angle2) * branch_length) * sign;

		// 幹の描画。
          draw_line(start, end);

		if (n > 0) {
			push(end, d, n - 1);
			push(end, e, n - 1);
		}
	}
}

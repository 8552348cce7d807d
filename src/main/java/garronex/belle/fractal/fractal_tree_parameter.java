/*
 * Holds the editable tree settings and ties them to four sliders: stem ratio, branch ratio and the
 * two branch angles. Slider changes arrive through cntlSeekBarInterface_change, tagged with the
 * index each cntlSeekBar was given, and are written straight into the public fields.
 * display_input_frame pushes the fields back into the sliders before showing the panel. get_value
 * and set_value move the settings to and from a fractal_tree_parameter_value, which fractal_tree
 * reads. Angles are kept in degrees here.
 */
package garronex.belle.fractal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import garronex.belle.R;

//
//　function of fractal tree parameter
public class fractal_tree_parameter implements cntlSeekBar.cntlSeekBarInterface {
    // parameters of fractal_tree
    /**
     * stem along the line
     */
    public float STEM_RATIO;
    /**
     * branch length relative to the rest of the line after the stem
     */
    public float BRANCH_RATIO;
    public float _angle1;
    public float _angle2;

//
//  To interact with user
//   - entry parameters
//
    private LinearLayout _cntl_fractal_parameter_tree;
    private View _top_view;
    private cntlSeekBar _cntlSeekBar_stem;
    private cntlSeekBar _cntlSeekBar_branch;
    private cntlSeekBar _cntlSeekBar_left;
    private cntlSeekBar _cntlSeekBar_right;

    /**
     * Tags given to each cntlSeekBar and matched in cntlSeekBarInterface_change, so they must stay
     * distinct.
     */
    private final int _index_stem = 1;
    private final int _index_branch = 2;
    private final int _index_left = 3;
    private final int _index_right = 4;

    /**
     * Looks up no views, so display_input_frame and close_input_frame need an instance made with
     * the View constructor.
     */
    public fractal_tree_parameter() {
        set_default_value();
    }
    /**
     * The panel starts hidden, and the fields start at the defaults of
     * fractal_tree_parameter_value.
     */
    public fractal_tree_parameter(View top) {
        _top_view = top;
        init_input_frame();
        close_input_frame();
        set_default_value();
    }

    private void set_default_value() {
        fractal_tree_parameter_value dd = new fractal_tree_parameter_value();
        this.STEM_RATIO = dd.STEM_RATIO;
        this.BRANCH_RATIO = dd.BRANCH_RATIO;
        this._angle1 = dd._angle1;
        this._angle2 = dd._angle2;
    }

    public void set_value(fractal_tree_parameter_value dd) {
        this.STEM_RATIO = dd.STEM_RATIO;
        this.BRANCH_RATIO = dd.BRANCH_RATIO;
        this._angle1 = dd._angle1;
        this._angle2 = dd._angle2;
    }

    /**
     * Returns a new object, so later slider moves do not change a value already handed out.
     */
    public fractal_tree_parameter_value get_value() {
        fractal_tree_parameter_value dd = new fractal_tree_parameter_value(this.STEM_RATIO, this.BRANCH_RATIO, this._angle1, this._angle2);
        return dd;
    }

    private void init_input_frame() {
        _cntl_fractal_parameter_tree = (LinearLayout) _top_view.findViewById(R.id.cntl_fractal_parameter_tree);
        TextView tv = (TextView) this._top_view.findViewById(R.id.value_fractal_parameter_tree_stem);
        SeekBar seekbar = (SeekBar) this._top_view.findViewById(R.id.seekbar_fractal_parameter_tree_stem);
        _cntlSeekBar_stem = new cntlSeekBar(tv, seekbar, 100, this._index_stem, this, false);

        tv = (TextView) this._top_view.findViewById(R.id.value_fractal_parameter_tree_branch);
        seekbar = (SeekBar) this._top_view.findViewById(R.id.seekbar_fractal_parameter_tree_branch);
        _cntlSeekBar_branch = new cntlSeekBar(tv, seekbar, 100, this._index_branch, this, false);

        tv = (TextView) this._top_view.findViewById(R.id.value_fractal_parameter_tree_angle_left);
        seekbar = (SeekBar) this._top_view.findViewById(R.id.seekbar_fractal_parameter_tree_angle_left);
        _cntlSeekBar_left = new cntlSeekBar(tv, seekbar, 180, this._index_left, this, false);

        tv = (TextView) this._top_view.findViewById(R.id.value_fractal_parameter_tree_angle_right);
        seekbar = (SeekBar) this._top_view.findViewById(R.id.seekbar_fractal_parameter_tree_angle_right);
        _cntlSeekBar_right = new cntlSeekBar(tv, seekbar, 180, this._index_right, this, false);
    }

    /**
     * Ratios are shown as whole percentages, so a stem ratio of 0.25 appears as 25; angles lose
     * any fraction of a degree.
     */
    public void display_input_frame() {
        this._cntl_fractal_parameter_tree.setVisibility(LinearLayout.VISIBLE);
        this._cntlSeekBar_stem.setVal((int)(this.STEM_RATIO * 100f));
        this._cntlSeekBar_branch.setVal((int)(this.BRANCH_RATIO * 100f));
        this._cntlSeekBar_left.setVal((int)this._angle1);
        this._cntlSeekBar_right.setVal((int)this._angle2);
    }

    public void close_input_frame() {
        this._cntl_fractal_parameter_tree.setVisibility(LinearLayout.GONE);
    }

    @Override
    public void cntlSeekBarInterface_change(int index, int seekbar_value) {
        switch (index) {
        case _index_stem:
            // Reverses the scaling in display_input_frame, so a slider value of 25 becomes 0.25.
            this.STEM_RATIO = seekbar_value / 100f;
            break;
        case _index_branch:
            this.BRANCH_RATIO = seekbar_value / 100f;
            break;
        case _index_left:
            // Stored in degrees; fractal_tree converts them to radians when a tree is built.
            this._angle1 = (float)seekbar_value;
            break;
        case _index_right:
            this._angle2 = (float)seekbar_value;
            break;
        }
    }

}

/*
 * Carries the tree's stem ratio, branch ratio and two branch angles in degrees between the
 * settings panel and fractal_tree.
 */
package garronex.belle.fractal;

public class fractal_tree_parameter_value {
    public float STEM_RATIO;
    public float BRANCH_RATIO;
    public float _angle1;
    public float _angle2;

    public fractal_tree_parameter_value() {
        this.STEM_RATIO = (float)0.25;
        this.BRANCH_RATIO = (float)0.6;
        this._angle1 = 30.0f;
        this._angle2 = 30.0f;
    }

    public fractal_tree_parameter_value(float stem, float branch, float a1, float a2) {
        this.STEM_RATIO = stem;
        this.BRANCH_RATIO = branch;
        this._angle1 = a1;
        this._angle2 = a2;
    }

    /**
     * A BRANCH_RATIO of 0 gives the tree's side branches zero length, so only stems and main lines
     * remain, with 40-degree angles.
     */
    public fractal_tree_parameter_value(int dummy) {
        this.STEM_RATIO = (float)0.25;
        this.BRANCH_RATIO = 0;
        this._angle1 = 40.0f;
        this._angle2 = 40.0f;
    }
}

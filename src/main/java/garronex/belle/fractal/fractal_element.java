/*
 * Wraps one fractal figure of five kinds in a single object, with the integer tag type recording
 * which kind it holds, so callers can treat a mixed collection the same way. Each public method
 * switches on type and forwards to the one figure field that was set; the other four stay null.
 * The usual order is calculate_fractal_lines to build the segment list, then move or draw. An
 * element built with the no-argument constructor has type 0, and every switch then does nothing.
 */
package garronex.belle.fractal;

import android.graphics.Canvas;

import java.util.List;

//
//　function of fractal, store key data of fractal
public class fractal_element {
    fractal_koch koch;
    fractal_tree tree;
    fractal_dragon dragon;
    fractal_gasket gasket;
    fractal_Ltree Ltree;
    /**
     * Selects the live field: 1 koch, 2 tree, 3 dragon, 4 gasket, 5 Ltree, and 0 when none was
     * set.
     */
    int type;

    /**
     * Leaves type at 0 and every figure null; copy starts from this and then fills in one field
     * and the tag.
     */
    public fractal_element() {
    }

    public fractal_element(fractal_koch in) {
        this.koch = in;
        this.type = 1;
    }

    public fractal_element(fractal_tree in) {
        this.tree = in;
        this.type = 2;
    }

    public fractal_element(fractal_dragon in) {
        this.dragon = in;
        this.type = 3;
    }

    public fractal_element(fractal_gasket in) {
        this.gasket = in;
        this.type = 4;
    }

    public fractal_element(fractal_Ltree in) {
        this.Ltree = in;
        this.type = 5;
    }

    public void draw(Canvas canvas) {
        switch (this.type) {
            case 1:
                this.koch.draw(canvas);
                break;
            case 2:
                this.tree.draw(canvas);
                break;
            case 3:
                this.dragon.draw(canvas);
                break;
            case 4:
                this.gasket.draw(canvas);
                break;
            case 5:
                this.Ltree.draw(canvas);
                break;
        }
    }

    /**
     * Passes the offset and SVG flag unchanged to the selected figure's own draw.
     */
    public void draw(Canvas canvas, float mx, float my, boolean mSVG) {
        switch (this.type) {
            case 1:
                this.koch.draw(canvas, mx, my, mSVG);
                break;
            case 2:
                this.tree.draw(canvas, mx, my, mSVG);
                break;
            case 3:
                this.dragon.draw(canvas, mx, my, mSVG);
                break;
            case 4:
                this.gasket.draw(canvas, mx, my, mSVG);
                break;
            case 5:
                this.Ltree.draw(canvas, mx, my, mSVG);
                break;
        }
    }

    /**
     * For figures built on fractal_figure, draw only replays the list this rebuilds, so call this
     * first.
     */
    public void calculate_fractal_lines() {
        switch (this.type) {
            case 1:
                this.koch.calculate_fractal_lines();
                break;
            case 2:
                this.tree.calculate_fractal_lines();
                break;
            case 3:
                this.dragon.calculate_fractal_lines();
                break;
            case 4:
                this.gasket.calculate_fractal_lines();
                break;
            case 5:
                this.Ltree.calculate_fractal_lines();
                break;
        }
    }

    /**
     * Delegates to the figure's copy; for koch, tree and gasket that copy rebuilds every line
     * object, so moving the copy leaves the original's lines where they were. With type 0 the
     * result is another empty element.
     */
    public fractal_element copy() {
        fractal_element fel = new fractal_element();
        switch (this.type) {
            case 1:
                fel.koch = this.koch.copy();
                fel.type = 1;
                break;
            case 2:
                fel.tree = this.tree.copy();
                fel.type = 2;
                break;
            case 3:
                fel.dragon = this.dragon.copy();
                fel.type = 3;
                break;
            case 4:
                fel.gasket = this.gasket.copy();
                fel.type = 4;
                break;
            case 5:
                fel.Ltree = this.Ltree.copy();
                fel.type = 5;
                break;
        }
        return fel;
    }

    /**
     * Shifts only the computed segments; for fractal_figure subclasses a later
     * calculate_fractal_lines rebuilds from the unmoved points.
     */
    public void move(float dx, float dy) {
        switch (this.type) {
            case 1:
                this.koch.move(dx, dy);
                break;
            case 2:
                tree.move(dx, dy);
                break;
            case 3:
                dragon.move(dx, dy);
                break;
            case 4:
                gasket.move(dx, dy);
                break;
            case 5:
                Ltree.move(dx, dy);
                break;
        }
    }

    /**
     * Returns the figure's own list, not a copy, so edits through it change what is drawn; null
     * when type is 0.
     */
    public List<Table_fractal_line> get_fractal_lines() {
        List<Table_fractal_line> list = null;
        switch (this.type) {
            case 1:
                list = this.koch._fractal_lines;
                break;
            case 2:
                list = this.tree._fractal_lines;
                break;
            case 3:
                list = this.dragon._fractal_lines;
                break;
            case 4:
                list = this.gasket._fractal_lines;
                break;
            case 5:
                list = this.Ltree._fractal_lines;
                break;
        }
        return list;
    }

    /**
     * Stores the caller's list itself, so the caller and the figure then share it; with type 0
     * nothing is stored.
     */
    public void set_fractal_lines(List<Table_fractal_line> fractal_lines) {
        switch (this.type) {
            case 1:
                this.koch._fractal_lines = fractal_lines;
                break;
            case 2:
                this.tree._fractal_lines = fractal_lines;
                break;
            case 3:
                this.dragon._fractal_lines = fractal_lines;
                break;
            case 4:
                this.gasket._fractal_lines = fractal_lines;
                break;
            case 5:
                this.Ltree._fractal_lines = fractal_lines;
                break;
        }
    }
}

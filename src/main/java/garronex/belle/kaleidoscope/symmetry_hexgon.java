/*
 * Places one cell of a hexagonal pattern: the drawing constructor maps a physical centre to screen
 * coordinates through an Axis and draws the bitmap centred there, but only when that centre lies
 * within radius_limit of the origin. The one-argument constructor and duplicate only record a
 * centre and draw nothing. isDuplicate reports whether a given point lies within 0.1 of this
 * centre.
 */
package garronex.belle.kaleidoscope;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class symmetry_hexgon {

    public coordinate _center;
    /**
     * Created only by the drawing constructor; instances made any other way leave it null.
     */
    private coordinate _cnv;

    public symmetry_hexgon(coordinate cc , Canvas canvas , Bitmap bitmap , Axis axis , double radius_limit) {

        if ( isRangeArea( cc , radius_limit ) ) {

            _center = cc;
            _cnv = new coordinate();

            draw_hexgon(_center, canvas, bitmap, axis);

        }

    }

    public symmetry_hexgon( coordinate cc ) {
        _center = cc;
    }

    public symmetry_hexgon duplicate() {

        // The copy holds the same coordinate object as this instance.
        symmetry_hexgon ret = new symmetry_hexgon( _center );
        return ret;

    }

    public boolean isDuplicate( double nx , double ny ) {

        boolean ret = false;
        double x = _center.x - nx;
        double y = _center.y - ny;

        // A squared distance under 0.01 means the points are less than 0.1 apart: comparing (1,1)
        // with (1.05,1.05) gives 0.005, which counts as a duplicate.
        if ( x * x + y * y < 0.01f ) {
            ret = true;
        }

        return ret;
    }




    /*
        PRIVATES
    */
    // 座標が所定の範囲にあるか
    private boolean isRangeArea( coordinate center , double radius_limit ) {

        boolean ret = false;

        double r2 = radius_limit * radius_limit;
        double c2 = (double)center.x * (double)center.x + (double)center.y * (double)center.y;

        // Counts as inside when the squared distance from the origin exceeds r² by less than 0.01:
        // with radius 10, a centre at (6,8) gives 100 − 100 = 0, which is inside.
        if ( c2 - r2 < 0.01f ) {
            ret = true;
        }

        return ret;
    }

    // 正六角形を描画
    private void draw_hexgon(coordinate cc , Canvas canvas, Bitmap bitmap , Axis axis ) {

        axis.phisics2terminal( cc , _cnv );

        // Centres the bitmap on the cell centre.
        float left = _cnv.x  - bitmap.getWidth()/2;
        float top = _cnv.y  - bitmap.getHeight()/2;

        canvas.drawBitmap(bitmap, left, top, null);

    }




}

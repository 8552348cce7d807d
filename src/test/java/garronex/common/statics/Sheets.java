/*
 * Test helpers for the statistics and graph tests. sheet builds a spreadsheet model from column
 * strings. startFromMainScreen places it in SpreadSheetView's static mSSD, clicks a command on the
 * main screen and builds the screen that command starts. draw lays a view out and renders it to a
 * bitmap for pixel checks. touch, tap, drag and pinch send synthetic MotionEvents through
 * dispatchTouchEvent.
 */
package garronex.common.statics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import garronex.com.toolbox.function;
import garronex.spreadsheet.SpreadSheetConst;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.SpreadSheetView;
import garronex.spreadsheet.Spread_SheetData01;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sheets with known columns, and drawing and touching a view, for the statistics and graph tests. */
public final class Sheets {

    /** Each column is "label,cell,cell,..."; numbers get the number attribute, as typed numbers do. */
    public static Spread_SheetData01 sheet(String... columns) {
        // Sized 20 by two more than the number of columns. Row 0 of each column holds its label,
        // and unlisted cells are never set.
        Spread_SheetData01 s = new Spread_SheetData01(20, columns.length + 2);
        for (int c = 0; c < columns.length; c++) {
            String[] cells = columns[c].split(",");
            for (int r = 0; r < cells.length; r++) {
                s.cell_data[r][c] = cells[r];
                // Row 0 is never marked as a number, even if the label looks like one.
                if (r > 0 && function.isNumber(cells[r])) s.cell_data_atr[r][c] = SpreadSheetConst.cell_atr_number;
            }
        }
        return s;
    }

    /** Opens the main screen on this sheet, picks the command and starts the screen it starts, of class cls. */
    public static <T extends Activity> T startFromMainScreen(Spread_SheetData01 sheet, int command, Class<T> cls) {
        SpreadSheetMainActivity main = Robolectric.buildActivity(SpreadSheetMainActivity.class).setup().get();
        // The sheet is passed through a static field, so it must be set before the click; it stays
        // set for whatever runs later.
        SpreadSheetView.mSSD = sheet;
        shadowOf(main).clickMenuItem(command);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if a different screen started, and throws if none started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Lays the view out at w x h (when w > 0) and draws it. */
    public static Bitmap draw(View v, int w, int h) {
        // With w 0 the view keeps its current size, so draw(v) needs a view already laid out; a
        // zero width or height makes createBitmap throw.
        if (w > 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    public static Bitmap draw(View v) {
        return draw(v, 0, 0);
    }

    public static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    public static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // At least 4 moves, otherwise one per 20 pixels: a 91-pixel drag gets 4 moves and a
        // 200-pixel drag gets 10.
        int n = (int) Math.max(4, Math.hypot(x1 - x0, y1 - y0) / 20); // a finger moves a little at a time
        // Each move lies on the straight line, and the last lands exactly on (x1, y1).
        for (int i = 1; i <= n; i++) touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / n, y0 + (y1 - y0) * i / n);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers on a horizontal line, spreading from span0 to span1 apart; the first one from x0 to x0+25. */
    public static void pinch(View v, float x0, float y, float span0, float span1) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        touch(v, MotionEvent.ACTION_DOWN, x0, y);
        // The second finger goes down as pointer index 1, span0 to the right of the first.
        send(v, pp, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, x0 + span0, y);
        // Five moves. The first finger steps 5 pixels right each time while the gap grows evenly;
        // from 200 to 400 it is 240, 280, 320, 360, then 400.
        for (int i = 1; i <= 5; i++) send(v, pp, MotionEvent.ACTION_MOVE, x0 + 5 * i, x0 + 5 * i + span0 + (span1 - span0) * i / 5, y);
        // The second finger lifts at the final gap, before the first finger's ACTION_UP.
        send(v, pp, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 + 25, x0 + 25 + span1, y);
        touch(v, MotionEvent.ACTION_UP, x0 + 25, y);
    }

    private static void send(View v, MotionEvent.PointerProperties[] pp, int action, float xa, float xb, float y) {
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        pc[0] = new MotionEvent.PointerCoords();
        pc[0].x = xa;
        pc[0].y = y;
        pc[1] = new MotionEvent.PointerCoords();
        pc[1].x = xb;
        pc[1].y = y;
        // Two pointers, down time 0 and event time 10, with x and y precision 1.
        MotionEvent e = MotionEvent.obtain(0, 10, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private Sheets() {
    }
}

/*
 * Runs the kaleidoscope screen: a symmetry_view draws a list of symmetry_object that starts as
 * fixed sample data and can be replaced by a saved set picked from the database. The activity
 * switches between the display frame and the making_object frame, and serves as the callback for
 * both the selection dialog and making_object. Auto mode starts a java.util.Timer whose ticks are
 * posted through a main-thread Handler to redraw the view every timer_period milliseconds.
 * onPause, onStop and onDestroy all stop that timer, and onResume puts the flag and buttons back
 * into the non-auto state. ViewCntlButtonListner dispatches button presses by view id.
 */
package garronex.belle.kaleidoscope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import garronex.belle.R;
import garronex.belle.help.help_activity;

public class symmetry_activity extends Activity
implements select_element_object_dialog.select_element_object_dialog_interface ,
            making_object.making_object_2_activity_interface {

    private LinearLayout _cntl_symmetry_view;
    private LinearLayout _cntl_making_object_view;
    /**
     * Created in initProcess on the thread running onCreate, so runnables posted from the timer
     * thread run on that thread.
     */
    private Handler mHandler;
    private Button btn_auto;
    /*
        COMPONENTS
     */
    private symmetry_view _symmetry_view;
    private symmetry_operation _symmetry_operation;
    private making_object _making_object;

    /*
        DATA
     */
    private List<symmetry_object> _objects;

    /*
    AUTO DISPLAY CNTL
     */
    private boolean _is_auto_display;
    /**
     * Buttons hidden while auto mode runs and shown again when it ends; btn_auto is in this list
     * too, so it has to be re-shown explicitly after the others are hidden.
     */
    private int[] _collection_button = {
            R.id.show_help ,
            R.id.btn_select_object ,
            R.id.btn_auto ,
            R.id.btn_making_object ,
            R.id.btn_close_symmetry
    };

    /*
        TIME
     */
    private long timer_period = 2000;
    /**
     * With delay 0 and period 2000 ms, the first redraw happens immediately and then one follows
     * every 2 seconds.
     */
    private long timer_delay = 0;
    /**
     * Null whenever no auto redraw is running; stop_timer depends on this to know whether there is
     * anything to cancel.
     */
    private Timer mTimer = null;


	/*--------------------------------------------------------------
	 * Activity Lifecycle
	 --------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.symmetry_activity_main);

		// initProcess runs once per instance; the views and components it creates are reused on
		// every later resume.
		initProcess();

	}

	@Override
	public void onResume() {

        super.onResume();

		execProcess();

	}

    @Override
    public void onPause(){

        super.onPause();

        // endProcess can run up to three times in a row (pause, stop, destroy); after the first
        // call mTimer is null, so the later calls do nothing.
        endProcess();

    }

    @Override
    public void onStop(){

        super.onStop();

        endProcess();

    }

    @Override
    public void onDestroy(){

        super.onDestroy();

        endProcess();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Finishes the activity directly and returns false instead of passing the key to the
            // superclass.
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    /*--------------------------------------------------------------
    * INPUT routines
    --------------------------------------------------------------*/
    private void initProcess() {

        mHandler = new Handler();

        // View Frame
        _cntl_symmetry_view = (LinearLayout)findViewById(R.id.cntl_symmetry_view);
        _cntl_making_object_view = (LinearLayout)findViewById(R.id.cntl_making_object_view);

        // BUTTON
        btn_auto = (Button)findViewById(R.id.btn_auto);

        // Symmetry View
        _symmetry_view = (symmetry_view)findViewById(R.id.symmetry_view);
        // _objects starts as the sample set and is replaced as a whole when a saved set is
        // selected.
        _objects = setObjects();

        // Making View Part
        _making_object = new making_object( this , getWindow().getDecorView() , this );

        // Symmetry Operation
        _symmetry_operation = new symmetry_operation();

    }

    private void execProcess() {

        // The timer was stopped on pause, so auto mode and its button look are reset.
        _is_auto_display = false;
        btn_auto.setBackgroundResource(R.drawable.btn_auto);
        cntl_button_visibility(true, _collection_button);

        // Symmetry View
        _symmetry_view.setParameter( _objects , _symmetry_operation );

        // View Part ------
        cntl_view_frame( symmetry_etc.view_type.display_symmetry );

    }

    private void endProcess() {
        stop_timer();
    }

    // TEST DATA
    private List<symmetry_object> setObjects() {

        // Builds seven sample objects that all share one Axis instance; each gets a shape
        // drawable, a colour and four skeleton values.
        coordinate center = new coordinate(0.0f,0.0f);
        Axis physical_axis = new Axis(300f , 30f , center);

        List<symmetry_object> objs = new ArrayList<symmetry_object>();

        symmetry_object new_element = new symmetry_object( new ElementFigure(R.drawable.ic_shape_circle) , "#FF0000" , physical_axis );
        new_element.set_skelton(130.010f, 180.490f, 167.050f, 144.770f);
        objs.add(new_element);

        symmetry_object new_element2 = new symmetry_object( new ElementFigure(R.drawable.ic_shape_star) , "#0000FF" , physical_axis );
        new_element2.set_skelton(85.690f, 106.410f, 122.730f, 70.690f);
        objs.add( new_element2 );

        symmetry_object new_element3 = new symmetry_object( new ElementFigure(R.drawable.ic_shape_star) , "#FFFF00" , physical_axis );
        new_element3.set_skelton(150.910f, 96.100f, 224.200f, 25.440f);
        objs.add(new_element3);

        symmetry_object new_element4 = new symmetry_object( new ElementFigure(R.drawable.ic_shape_star) , "#00FF00" , physical_axis );
        new_element4.set_skelton(123.130f, 156.960f, 196.410f, 86.290f);
        objs.add(new_element4);

        symmetry_object new_element5 = new symmetry_object( new ElementFigure(R.drawable.ic_shape_star) , "#FF0000" , physical_axis );
        new_element5.set_skelton( 66.910f, 128.900f, 175.570f, 24.110f);
        objs.add(new_element5);

        symmetry_object new_element6 = new symmetry_object( new ElementFigure(R.drawable.ic_shape_square) , "#000000" , physical_axis );
        new_element6.set_skelton( 88.250f, 110.760f, 118.840f, 81.250f);
        objs.add(new_element6);

        symmetry_object new_element7 = new symmetry_object( new ElementFigure(R.drawable.ic_shape_square) , "#EDED3B" , physical_axis );
        new_element7.set_skelton( 166.300f, 143.830f, 196.900f, 114.320f);
        objs.add(new_element7);

        // The conversion runs only after every object exists, moving each from making-terminal
        // coordinates to physical coordinates with the same shared axis.
        Iterator<symmetry_object> oit = objs.iterator();
        while (oit.hasNext()) {
            oit.next().covert_coordinate_making_terminal_2_phisical( physical_axis );
        }

        return objs;
    }

    /*
        VIEW
     */
    private void cntl_view_frame( symmetry_etc.view_type type ) {

        // INVISIBLE keeps the hidden frame's layout space, so switching frames does not reflow the
        // screen.
        switch ( type ) {
            case display_symmetry :
                _cntl_symmetry_view.setVisibility(View.VISIBLE);
                _cntl_making_object_view.setVisibility(View.INVISIBLE);
                break;

            case making_object :
                _cntl_symmetry_view.setVisibility(View.INVISIBLE);
                _cntl_making_object_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets every listed view to VISIBLE when flg is true and to INVISIBLE otherwise; each id must
     * name a Button in the current layout, or the cast throws.
     */
    private void cntl_button_visibility(boolean flg , int[] ress) {

        Button btn;
        if ( flg  ) {
            for ( int res : ress ) {
                btn = (Button)findViewById(res);
                btn.setVisibility(View.VISIBLE);
            }
        } else {
            for ( int res : ress ) {
                btn = (Button)findViewById(res);
                btn.setVisibility(View.INVISIBLE);
            }
        }

    }

    /*
        INPUT (BUTTON)
     */
    public void ViewCntlButtonListner( View v ) {

        int id = v.getId();


        if ( id == R.id.btn_close_symmetry) {

            finish();

        } else if ( id == R.id.btn_auto ) {
            // Turning auto mode off restores the buttons, clears the flag and cancels the timer.
            if ( _is_auto_display ) {
                btn_auto.setBackgroundResource(R.drawable.btn_auto);

                cntl_button_visibility(true, _collection_button);

                _is_auto_display = false;
                stop_auto_display();

            } else {

                // With nothing to draw, auto mode is refused: a toast is shown and the flag stays
                // false.
                if ( _objects.size() < 1 ) {
                    Toast.makeText(this, getString(R.string.belle_mes_03), Toast.LENGTH_LONG).show();
                    return;
                }

                _is_auto_display = true;

                // Hides all the control buttons, then re-shows btn_auto alone with its "on" image
                // so that it can still switch the mode off.
                cntl_button_visibility(false, _collection_button);

                btn_auto.setBackgroundResource(R.drawable.btn_auto_on);
                btn_auto.setVisibility(View.VISIBLE);
                start_auto_display();

            }
        } else if ( id == R.id.show_help ) {

            // Stores the kaleidoscope mode in shared preferences before opening help; the stored
            // value can be read back with symmetry_etc.getMode.
            symmetry_etc.setMode(this , symmetry_etc._which_figure_is_kaleidoscope);
            startActivity(new Intent(this , help_activity.class));

        } else if ( id == R.id.btn_select_object ) {

            btn_select_object_for_making( this );

        } else if ( id == R.id.btn_making_object ) {

            cntl_view_frame(symmetry_etc.view_type.making_object);
            _making_object.execProcess();

        }


    }

    private void start_auto_display() {

        start_timer();

    }

    private void stop_auto_display() {
        stop_timer();
    }


    /**
     * TimerTask.run executes on the Timer's own thread, so the redraw is posted to mHandler and
     * invalidate runs on the Handler's thread.
     */
    private void start_timer() {

        mTimer = new Timer();
        mTimer.scheduleAtFixedRate( new TimerTask() {

            @Override
            public void run() {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        _symmetry_view.invalidate();

                    }
                });

            }

        } , timer_delay , timer_period );

    }

    private void stop_timer() {

        if ( mTimer != null ) {
            mTimer.cancel();
            mTimer = null;
        }

    }


    /*
        BUTTON EVENT->DIALOG EVENT
     */
    private void btn_select_object_for_making( Context context ) {

        // The dialog opens only if the database holds at least one kaleidoscope set; otherwise a
        // toast is shown and nothing else happens.
        if ( ! symmetry_etc.is_DB_object( context , symmetry_etc._which_figure_is_kaleidoscope ) ) {
            Toast.makeText(context , context.getString(R.string.belle_mes_04) , Toast.LENGTH_LONG).show();
            return;
        }

        select_element_object_dialog select_element_object_dialog = new select_element_object_dialog( context , this , symmetry_etc._which_figure_is_kaleidoscope );
        select_element_object_dialog.show();

    }

    /*
        INTERFACE
            select_element_object_dialog_interface
     */
    @Override
    public void select(collection_of_element_object selOB) {

        DBHandle db = new DBHandle( this );
        db.open();
        // Replaces the displayed list with the figures stored under the chosen index id; the view
        // receives that list together with the index row.
        _objects = db.read_element_figures( selOB._index._id );
        db.close();

        _symmetry_view.setParameter_element( _objects , selOB._index );

    }

    @Override
    public void delete(collection_of_element_object selOB) {
        DBHandle db = new DBHandle( this );
        db.open();
        // Only the database rows are removed; _objects and the view keep whatever they currently
        // show.
        db.delete_element_figures( selOB._index._id );
        db.close();
    }


    /*
        INTERFACE
            making_object_2_activity_interface
     */
    @Override
    public void close() {
        // Called from making_object when it finishes; brings the display frame back.
        cntl_view_frame(symmetry_etc.view_type.display_symmetry);
    }



}

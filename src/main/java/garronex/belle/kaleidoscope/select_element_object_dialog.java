/*
 * Shows a title-less dialog whose grid lists the saved figure sets of one kind, read from the
 * database when the dialog is built, and reports the user's choice to a callback. A tap dismisses
 * the dialog and passes the tapped set to select. A long press stores the set in _target_element
 * and asks for confirmation; only a confirmed Delete dismisses the dialog and passes the set to
 * delete. The adapter draws each cell with the same figure kind the dialog was built with, so
 * _which_figure steers both what is loaded and how it is drawn.
 */
package garronex.belle.kaleidoscope;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;

public class select_element_object_dialog {


    /**
     * Implemented by the caller; within this class, select and delete are each called right after
     * the grid dialog has been dismissed.
     */
    public static interface select_element_object_dialog_interface {

        public void select(collection_of_element_object selOB);
        public void delete(collection_of_element_object selOB);
    }

    private Context _context;
    private select_element_object_dialog_interface _callback;
    private int _which_figure;


    /**
     * Set by a long press and read later by the confirmation dialog's Delete handler; a second
     * long press before confirming replaces it.
     */
    private collection_of_element_object _target_element;
    private Dialog _dialog;
    private GridView _gridview;
    private FigureListAdapter _Adapter;

    public select_element_object_dialog(Context ctx ,
                                        select_element_object_dialog_interface callback ,
                                        int which_figure) {

        _context = ctx;
        _callback = callback;
        _which_figure = which_figure;
        _dialog = new Dialog( _context );


        // レイアウト作成
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from( _context );
        View layout1 =
                inflater.inflate(R.layout.select_element_object_dialog, null);


        // イベントリスナー

        _gridview = (GridView)layout1.findViewById(R.id.gridview_element_image);
        // The list is loaded synchronously here, so the grid shows the database as it was at
        // construction; later changes appear only in a newly built dialog.
        _Adapter = new FigureListAdapter( _context , R.layout.grid_cell , get_collection_of_element_object_list() );
        _gridview.setAdapter(_Adapter);
        _gridview.setOnItemClickListener(_tap_press);
        _gridview.setOnItemLongClickListener(_long_press);


        _dialog.setContentView(layout1);
    }

    /**
     * Fetches the index rows for the figure kind, then loads each row's figures by its _id into
     * one entry. A kind other than kaleidoscope or fractal still fetches the index but returns an
     * empty list. The connection is opened and closed within this call.
     */
    private List<collection_of_element_object> get_collection_of_element_object_list() {

        List<collection_of_element_object> dat = new ArrayList<>();
        DBHandle db = new DBHandle( _context );
        db.open();
        List<DBHandle.Table_index> object_index = db.get_Table_index( _which_figure );

        if ( _which_figure == symmetry_etc._which_figure_is_kaleidoscope ) {
            for( DBHandle.Table_index target : object_index ) {
                dat.add(new collection_of_element_object(target, db.read_element_figures(target._id)));
            }
        } else if ( _which_figure == symmetry_etc._which_figure_is_fractal ) {
            for( DBHandle.Table_index target : object_index ) {
                dat.add(new collection_of_element_object(target, db.read_fractal_figures(target._id)));
            }
        }
        db.close();
        return dat;
    }


    private AdapterView.OnItemLongClickListener _long_press = new AdapterView.OnItemLongClickListener()
    {

        // Returning true consumes the long press, so no tap event follows it.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            _target_element = _Adapter.getItem( position );
            do_sure_delete();
            return true;
        }
    };

    private AdapterView.OnItemClickListener _tap_press = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {

            // The dialog is closed first, so the callback's work happens with the grid already
            // gone.
            _dialog.dismiss();

            _callback.select( _Adapter.getItem( position ) );
        }
    };


    /*
        SELECTED ELEMENT FIGURE DELETE
     */
    private void do_sure_delete() {

        // The confirmation is a separate AlertDialog shown over the grid dialog; choosing Cancel
        // closes only the alert and leaves the grid open.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder( _context );
        alertDlg.setTitle( _context.getString(R.string.belle_mes_06) );
        alertDlg.setMessage( _context.getString(R.string.belle_mes_07 , _target_element._index.title));
        alertDlg.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Closes the alert, then the grid, then hands the stored set to the
                        // caller, which does the actual deletion.
                        dialog.cancel();
                        _dialog.dismiss();
                        _callback.delete(_target_element);
                    }
                });

        alertDlg.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        // Create and Show
        alertDlg.create().show();

    }

    /*
        GRID VIEW
     */
    public class FigureListAdapter extends ArrayAdapter<collection_of_element_object> {

        /**
         * This is the same list passed to the ArrayAdapter superclass, so getItem(position) and
         * items.get(position) return the same entry.
         */
        private List<collection_of_element_object> items;
        private LayoutInflater inflater;
        private int resourceId;

        public FigureListAdapter(Context context, int resourceId, List<collection_of_element_object> items) {

            super(context, resourceId, items);
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resourceId = resourceId;
        }

        /**
         * Reuses convertView when the grid offers one and inflates the cell layout only otherwise;
         * every call rebinds the image cell and the title to the set at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if(v == null) {
                v = inflater.inflate(resourceId, null);
            }
            collection_of_element_object ob = items.get(position);
            symmetry_object_input_view image_cell = (symmetry_object_input_view) v.findViewById(R.id.image_cell);
            TextView image_title = (TextView) v.findViewById(R.id.image_title);
            image_cell.setParam_gridview( ob , _which_figure );
            image_title.setText( ob._index.title );

            return v;
        }
    }


    /**
     * The constructor only builds the dialog; nothing appears until this is called.
     */
    public void show() {

        _dialog.show();

    }

}

/*
 * Turns a list of file entries into grid cells. getView picks a layout from each entry's file
 * type, then passes the entry and the inflated view to one of two fill routines, chosen by the
 * type number given to the constructor. Bitmap, JPEG and SVG entries are loaded into a
 * FileListView with setBitmap or setSvgData. Directory and parent entries get a button with a
 * matching background and the entry name as its text. The list given to the constructor goes to
 * ArrayAdapter and is also kept here, and getView reads entries from the kept list by position.
 */
package garronex.file_manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

import garronex.common.file_manage.R;
import garronex.svg.SvgDomHandle;

public class GridAdapter extends ArrayAdapter<BaseAttrib>
{
	private LayoutInflater inflater;
	private List<BaseAttrib> items;
	private int apk_type;

	public GridAdapter( Context ctx,
						int layout,
						List<BaseAttrib> objects,
						int type)
	{
		super(ctx, layout, objects);
		items = objects;
		inflater = (LayoutInflater) ctx
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		apk_type = type;
	}

	@Override
	public View getView( int position,
						 View convertView,
						 ViewGroup parent )
	{
		View v;
		BaseAttrib ob = items.get(position);

		// The layout chosen here must match the cell id the fill routine looks up: bmp, jpg and
		// svg need file_list_cell_my, and every other type needs file_list_cell. Types with no
		// branch below still get the button layout, but nothing is set on it.
		if (    ob.file_type == Common.defFileType.bmp
			 || ob.file_type == Common.defFileType.jpg
			 || ob.file_type == Common.defFileType.svg )
		{
			v = inflater.inflate(R.layout.file_list_grid_cell_my, null);
		}
		else
		{
			v = inflater.inflate(R.layout.file_list_grid_cell, null);
		}

		// A type value of 1 selects apk_type_1; any other value falls to the default routine.
		switch( apk_type )
		{
		case 1 :
			apk_type_1( ob, v );
			break;
		default :
			apk_type_default( ob, v );
			break;
		}

		return (v);
	}

	/**
	 * Handles bmp, jpg, directory and parent only, so an svg entry gets the image layout from
	 * getView but nothing is loaded into it.
	 */
	private void apk_type_1( BaseAttrib ob, View v )
	{
		if (    ob.file_type == Common.defFileType.bmp
			 || ob.file_type == Common.defFileType.jpg )
		{
			FileListView cell
				= (FileListView) v.findViewById(R.id.file_list_cell_my);
			cell.setBitmap( ob.full_path_name, true );
			cell.invalidate();
		}
		else if ( ob.file_type == Common.defFileType.directory )
		{
			Button cell = (Button) v.findViewById(R.id.file_list_cell);
			cell.setBackgroundResource(R.drawable.file_list_directory);
			cell.setText(ob.name);
		}
		else if ( ob.file_type == Common.defFileType.parent )
		{
			Button cell = (Button) v.findViewById(R.id.file_list_cell);
			cell.setBackgroundResource(R.drawable.file_list_parent);
			cell.setText(ob.name);
		}
	}

	private void apk_type_default( BaseAttrib ob, View v )
	{
		if ( ob.file_type == Common.defFileType.bmp
			 || ob.file_type == Common.defFileType.jpg )
		{
			FileListView cell
				= (FileListView) v.findViewById(R.id.file_list_cell_my);
			cell.setBitmap( ob.full_path_name, true );
			cell.invalidate();
		}
		else if ( ob.file_type == Common.defFileType.svg )
		{
			FileListView cell
				= (FileListView) v.findViewById(R.id.file_list_cell_my);
			// svg_data has to be built on the entry before it is read and handed to the cell, so
			// these steps keep this order.
			ob.create_svg_data();
			SvgDomHandle.readSvgData( ob.svg_data );
			cell.setSvgData( ob.svg_data );
			cell.invalidate();
		}
		else if ( ob.file_type == Common.defFileType.directory )
		{
			Button cell = (Button) v.findViewById(R.id.file_list_cell);
			cell.setBackgroundResource(R.drawable.file_list_directory);
			cell.setText(ob.name);
		}
		else if ( ob.file_type == Common.defFileType.parent )
		{
			Button cell = (Button) v.findViewById(R.id.file_list_cell);
			cell.setBackgroundResource(R.drawable.file_list_parent);
			cell.setText(ob.name);
		}
	}
}

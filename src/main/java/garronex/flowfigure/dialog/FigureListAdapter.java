/*
 * Supplies the figure picker's grid cells, one per FigureList entry, reusing convertView when the
 * grid offers one. Each cell's background shows whether its entry is selected, and its inner view
 * shows the entry's drawable.
 */
package garronex.flowfigure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import garronex.common.flowfigure.R;

public class FigureListAdapter extends ArrayAdapter<FigureList> {
	private LayoutInflater inflater;
	private List<FigureList> items;

	public FigureListAdapter(Context context, int textViewResourceId, List<FigureList> objects) {
		super(context, textViewResourceId, objects);
		// Keeps the caller's list itself, so flag changes made through
		// selectFigureDialog.mImageList appear on the next getView.
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.flowfigure_select_figure_grid_cell, null);
		}
		FigureList ob = items.get(position);
		
		LinearLayout image_file_cell = (LinearLayout)v.findViewById(R.id.image_file_cell);
		// Both branches set a color because a recycled view may still carry the previous cell's
		// color; red means selected, blue means not.
		if(ob.select_flg) {
			image_file_cell.setBackgroundColor(Color.RED);
		}
		else {
			image_file_cell.setBackgroundColor(Color.BLUE);
		}

		
		TextView file_view = (TextView)v.findViewById(R.id.file_view);
		file_view.setBackgroundResource(ob.rd);

		return v;
	}
}

/*
 * Builds a titleless list dialog once at construction, with a title view, an empty-list view and a
 * cancel button, and shows a given list of selectFromListData rows on each show call. Tapping a
 * row closes the dialog and hands that row's data object to the callback. The public onLive flag
 * is set while shown and cleared by this class's dismiss, which runs from the cancel button or a
 * row tap.
 */
package garronex.common.dialog.select;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import garronex.common.resource.R;

public class selectFromListDialog {
	private Dialog dialog;
	private Context ctx;
	private TextView select_from_list_title;
	private ListView select_from_list_view;
	private selectFromListDialogInterface handle;
	public  boolean onLive;
	private List<selectFromListData> _list;
	
	public selectFromListDialog(Context cx,selectFromListDialogInterface hd){
		ctx    = cx;
		handle = hd;
		
		initDialog(ctx,ctx.getResources().getString(R.string.com_resource_title_01));
	}
	
	private void initDialog(Context cx,String title){
		onLive = false;
		
		dialog = new Dialog(cx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    LayoutInflater inflater =  LayoutInflater.from(cx);
	    View layout1 = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_dialog, null);
		
	    select_from_list_view  = (ListView)layout1.findViewById(garronex.common.dialog.R.id.select_from_list_view);
	    select_from_list_title = (TextView)layout1.findViewById(garronex.common.dialog.R.id.select_from_list_title);

	    TextView tv = (TextView)layout1.findViewById(garronex.common.dialog.R.id.select_from_list_empty);
	    // The ListView shows this view in place of rows when the adapter has none.
	    select_from_list_view.setEmptyView(tv);
	    select_from_list_view.setOnItemClickListener(mAOIC);

		Button btn = (Button)layout1.findViewById(garronex.common.dialog.R.id.select_from_list_cancel);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		});
		dialog.setContentView(layout1);
	}
	
	/**
	 * A new adapter is made on each call and wraps the caller's list directly; _list keeps that
	 * list so a tap can return the same element object.
	 */
	public void show(String title,List<selectFromListData> list){
		select_from_list_title.setText(title + "  ");
		_list = list;
		
		ListAdapter Adapter = new ListAdapter(ctx,garronex.common.dialog.R.layout.select_from_list_row,list);
		
		select_from_list_view.setAdapter(Adapter);
		onLive = true;
		dialog.show();
	}
	
	private void dismiss(){
		onLive = false;
		dialog.dismiss();
	}
	
	/**
	 * Closes before calling back, then looks the row up by position in the list last passed to
	 * show.
	 */
	private AdapterView.OnItemClickListener mAOIC = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> l,View v,int position, long id){
			dismiss();
			handle.selectFromListDialogInterface_select(_list.get(position));
		}
	};
	
	private class ListAdapter extends ArrayAdapter<selectFromListData> {
	 	   private List<selectFromListData> items;
	 	   private LayoutInflater inflater;
	 	   
	 	   public ListAdapter(Context context, int resourceId, List<selectFromListData> items){
	 		  super(context, resourceId, items);
	 		  this.items = items;
	 		  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	   }
	 	   
	 	   /**
	 	    * A fresh row is inflated for each known type and convertView is dropped, since rows of
	 	    * different types use different layouts and a recycled view may belong to another type.
	 	    * Types 0 and 3 both fill list_memo from display[0]; type 1 fills three views and needs
	 	    * display to have at least three entries. Any other type returns convertView as given.
	 	    */
	 	   public View getView(int position,View convertView, ViewGroup parent){
	 		  View v = convertView;
	 		  selectFromListData data = items.get(position);
	 		  
	 		  switch(data.type){
	 		     case 0:
	 			    v = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_row_00, null);
	 			    break;
	 		     case 1:
	 			    v = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_row_01, null);
	 			    break;
	 		     case 3:
	 			    v = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_row_03, null);
	 			    break;
	 		  }

	 		  switch(data.type){
	 		     case 0:
	 			    layout_00(v,data);
	 			    break;
	 		     case 1:
	 			    layout_01(v,data);
	 			    break;
	 		     case 3:
	 			    layout_00(v,data);
	 			    break;
	 		  }

	 		  return v;
	 	   }
	 	   
	 	   private void layout_00(View v,selectFromListData data){
	 	      TextView tv = (TextView)v.findViewById(garronex.common.dialog.R.id.list_memo);
	 	      tv.setText(data.display[0]);
	 	   }
	 	   
	 	   /**
	 	    * display[0] is the name, [1] the amount value and [2] the memo, matching the view ids.
	 	    */
	 	   private void layout_01(View v,selectFromListData data){
	 	      TextView tv = (TextView)v.findViewById(garronex.common.dialog.R.id.list_item_name);
	 	      tv.setText(data.display[0]);
	 	      TextView tv1 = (TextView)v.findViewById(garronex.common.dialog.R.id.list_amount_value);
	 	      tv1.setText(data.display[1]);
	 	      TextView tv2 = (TextView)v.findViewById(garronex.common.dialog.R.id.list_memo);
	 	      tv2.setText(data.display[2]);
	 	   }
	    }

	public interface selectFromListDialogInterface{
		public void selectFromListDialogInterface_select(selectFromListData data);
	}	
}

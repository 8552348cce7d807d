/*
 * Shows the same kind of selectable list dialog as selectFromListDialog and adds a reorder mode
 * driven by long presses. A normal tap closes the dialog and reports the row. A long press on any
 * row but the first enters order mode, shows the constructor's message as a toast and highlights
 * that row; the next tap on row 1 or later moves it and reports the new order. The adapter, mode
 * flag and source index are shared by the two listeners and getView.
 */
package garronex.common.dialog.select;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import garronex.common.resource.R;

public class selectFromListDialog_order {
	private Dialog dialog;
	private Context ctx;
	private TextView select_from_list_title;
	private ListView select_from_list_view;
	private selectFromListDialog_orderInterface handle;
	public  boolean onLive;
	private List<selectFromListData> _list;
	private ListAdapter _Adapter;
	private boolean     _mode_order;
	private int         _order_src;
	private String      _message_text;
	/**
	 * Type 3 rows use the first color normally and the second while they are the picked source in
	 * order mode; type 0 rows always use the first.
	 */
	private int         _order_color_00 = Color.parseColor("#0000FF");
	private int         _order_color_01 = Color.parseColor("#FF0000");
	
	public selectFromListDialog_order(Context cx,selectFromListDialog_orderInterface hd,String mes){
		ctx    = cx;
		handle = hd;
		_message_text = mes;
		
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
	    select_from_list_view.setEmptyView(tv);
	    select_from_list_view.setOnItemClickListener(mAOIC);
	    select_from_list_view.setOnItemLongClickListener(mLongAOIC);
	    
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
	 * Resets order mode so a reopened dialog starts with normal taps.
	 */
	public void show(String title,List<selectFromListData> list){
		_mode_order = false;
		select_from_list_title.setText(title);
		_list     = list;
		_Adapter = new ListAdapter(ctx,garronex.common.dialog.R.layout.select_from_list_row,list);
		
		select_from_list_view.setAdapter(_Adapter);
		onLive = true;
		dialog.show();
	}
	
	private void dismiss(){
		onLive = false;
		dialog.dismiss();
	}
	
	private AdapterView.OnItemClickListener mAOIC = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> l,View v,int position, long id){
			// Tapping row 0 in order mode does nothing and keeps the mode, so row 0 is never a
			// target and always stays first.
			if(_mode_order){
				if(position>=1){
					// The moved row lands just before the tapped entry. With rows H,A,B,C: picking
					// A (1) and tapping C (3) removes A to give H,B,C and inserts at 3-1=2, giving
					// H,B,A,C; picking C (3) and tapping A (1) inserts at 1, giving H,C,A,B.
					// Tapping the picked row itself changes nothing and sends no callback.
					selectFromListData src = _Adapter.getItem(_order_src);
					if(_order_src>position){
						_Adapter.remove(src);
						_Adapter.insert(src,position);
						// remove and insert change the list given to show, which the adapter wraps
						// directly, so the callback receives the caller's own list in its new
						// order.
						handle.selectFromListDialog_orderInterface_order(_Adapter.items);
					}else if(_order_src<position){
						_Adapter.remove(src);
						_Adapter.insert(src,position-1);
						handle.selectFromListDialog_orderInterface_order(_Adapter.items);
					}
					_mode_order = false;
					// Redraws the rows so the source row loses its highlight.
					select_from_list_view.invalidateViews();
				}
			}else{
				dismiss();
				handle.selectFromListDialog_orderInterface_select(_Adapter.getItem(position));
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener mLongAOIC = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
			// Row 0 cannot be picked. Returning true consumes the long press, so no normal tap
			// follows it and the dialog stays open.
			if(position>0){
			   Toast.makeText(ctx,_message_text,Toast.LENGTH_LONG).show();
			   _mode_order = true;
			   _order_src  = position;
			   select_from_list_view.invalidateViews();
			}
			return true;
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
	 	    * Inflates a fresh row on every call and drops convertView, because the type and the
	 	    * highlight can differ by position; only type 3 rows get the highlight. Other type
	 	    * values return convertView as given.
	 	    */
	 	   public View getView(int position,View convertView, ViewGroup parent){
	 		  View v = convertView;
	 		  selectFromListData data = items.get(position);
	 		  
	 		  switch(data.type){
	 		     case 0:
	 			    v = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_row_00, null);
		 		    layout_00(v,data,_order_color_00);
	 			    break;
	 		     case 1:
	 			    v = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_row_01, null);
		 		    layout_01(v,data);
	 			    break;
	 		     case 3:
	 			    v = inflater.inflate(garronex.common.dialog.R.layout.select_from_list_row_03, null);
		 		    if((_mode_order)&&(position==_order_src)){
		 		       layout_00(v,data,_order_color_01);
		 		    }else{
			 		   layout_00(v,data,_order_color_00);
		 		    }
	 			    break;
	 		  }

	 		  return v;
	 	   }
	 	   
	 	   private void layout_00(View v,selectFromListData data,int color){
	 	      TextView tv = (TextView)v.findViewById(garronex.common.dialog.R.id.list_memo);
	 	      tv.setTextColor(color);
	 	      tv.setText(data.display[0]);
	 	   }
	 	   
	 	   private void layout_01(View v,selectFromListData data){
	 	      TextView tv = (TextView)v.findViewById(garronex.common.dialog.R.id.list_item_name);
	 	      tv.setText(data.display[0]);
	 	      TextView tv1 = (TextView)v.findViewById(garronex.common.dialog.R.id.list_amount_value);
	 	      tv1.setText(data.display[1]);
	 	      TextView tv2 = (TextView)v.findViewById(garronex.common.dialog.R.id.list_memo);
	 	      tv2.setText(data.display[2]);
	 	   }
	    }

	/**
	 * order receives the whole reordered list after each move that changes it; select receives the
	 * tapped row's data after the dialog closes.
	 */
	public interface selectFromListDialog_orderInterface{
		public void selectFromListDialog_orderInterface_select(selectFromListData data);
		public void selectFromListDialog_orderInterface_order(List<selectFromListData> order);
	}	
}

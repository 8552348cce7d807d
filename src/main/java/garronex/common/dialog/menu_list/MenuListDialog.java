/*
 * Shows a titleless list dialog of menu rows and reports the tapped row to a callback, closing the
 * dialog first. The constructor overload picks the layout, row adapter and listener. The
 * three-argument one shows icon-and-text rows and reports the row position. The boolean and int
 * overloads report the tapped entry's resource_id, using text-only rows or icon rows in another
 * layout. The dialog is built once; the show overloads position the window, and one of them also
 * swaps in a new item list.
 */
package garronex.common.dialog.menu_list;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garronex.common.dialog.R;

public class MenuListDialog {
	private List<MenuListDialogData> _menu;
	private Context _ctx;
	private Dialog dialog;
	private MenuListDialogInterface _callback;
	private ListAdapter _Adapter;
	
	public MenuListDialog(Context ctx,List<MenuListDialogData> menu,MenuListDialogInterface callback){
		_callback = callback;
		_ctx      = ctx;
		_menu     = menu;
		
		dialog = new Dialog(_ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutInflater inflater =  LayoutInflater.from(_ctx);
	    View layout1 = inflater.inflate(R.layout.menu_list_dialog, null);
	    
		ListView menu_list_view = (ListView)layout1.findViewById(R.id.menu_list_view);
		
	    // Only this constructor keeps its adapter in _Adapter, which show(List) refills; the list
	    // passed in becomes the adapter's backing list.
	    _Adapter = new ListAdapter(_ctx,R.layout.menu_list_row, _menu);
		menu_list_view.setAdapter(_Adapter);
		menu_list_view.setOnItemClickListener(mAOIC);
		dialog.setContentView(layout1);
	}

	/**
	 * The boolean is never read; it only selects this overload.
	 */
	public MenuListDialog(Context ctx,List<MenuListDialogData> menu,MenuListDialogInterface callback,boolean dmy){
		_callback = callback;
		_ctx      = ctx;
		_menu     = menu;

		dialog = new Dialog(_ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutInflater inflater =  LayoutInflater.from(_ctx);
	    View layout1 = inflater.inflate(R.layout.menu_list_string_dialog, null);

		ListView menu_list_view = (ListView)layout1.findViewById(R.id.menu_list_view);

	    ListAdapter_string Adapter = new ListAdapter_string(_ctx,R.layout.menu_list_string_row, _menu);
		menu_list_view.setAdapter(Adapter);
		// Reports resource_id rather than position, so in this text-only layout resource_id can be
		// any int the caller wants back.
		menu_list_view.setOnItemClickListener(mAOIC_string);

		dialog.setContentView(layout1);
	}

	/**
	 * The int is never read; it only selects this overload, whose rows draw resource_id as an icon
	 * and whose taps report that same id.
	 */
	public MenuListDialog(Context ctx,List<MenuListDialogData> menu,MenuListDialogInterface callback,int type){
		_callback = callback;
		_ctx      = ctx;
		_menu     = menu;

		dialog = new Dialog(_ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutInflater inflater =  LayoutInflater.from(_ctx);
	    View layout1 = inflater.inflate(R.layout.menu_list_dialog_type01, null);

		ListView menu_list_view = (ListView)layout1.findViewById(R.id.menu_list_view);

	    ListAdapter Adapter = new ListAdapter(_ctx,R.layout.menu_list_row_type01, _menu);
		menu_list_view.setAdapter(Adapter);
		menu_list_view.setOnItemClickListener(mAOIC_string);

		dialog.setContentView(layout1);
	}
	  
	/**
	 * Anchors the window to the top of the screen and offsets it by 100 and 50 through its layout
	 * attributes before showing.
	 */
	public void show(){
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP;
		wmlp.x = 100;
		wmlp.y = 50;
		dialog.getWindow().setAttributes(wmlp);

		dialog.show();
    }
	
	/**
	 * Needs an instance from the three-argument constructor, since only it assigns _Adapter. The
	 * copy is taken before clear because clear empties the adapter's backing list; if mm is that
	 * same list, adding straight from mm would add nothing.
	 */
	public void show(List<MenuListDialogData> mm){
		_menu = mm;
		List<MenuListDialogData> items = new ArrayList<MenuListDialogData>(mm);
		_Adapter.clear();
		
		int size = items.size();
		for(int i=0;i<size;i++){
			_Adapter.add(items.get(i));
		}

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP;
		wmlp.x = 100;
		wmlp.y = 50;
		dialog.getWindow().setAttributes(wmlp);
		dialog.show();
	}
 	/**
 	 * Same as show(), but with caller-chosen gravity and offsets.
 	 */
 	public void show(int gravity,int x,int y){
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = gravity;
		wmlp.x = x;
		wmlp.y = y;
		dialog.getWindow().setAttributes(wmlp);
		dialog.show();
    }
  
	private void dismiss(){
		dialog.dismiss();
	}
	  
	private AdapterView.OnItemClickListener mAOIC = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> l,View v,int position, long id){
			dismiss();
			_callback.MenuListDialogInterface_select(position);
		}
    };

	/**
	 * Marks the row pressed and selected before closing, then looks the entry up in _menu by
	 * position and reports its resource_id.
	 */
	private AdapterView.OnItemClickListener mAOIC_string = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> l, View v, int position, long id){
			v.setPressed(true);
			v.setSelected(true);
			dismiss();
			MenuListDialogData data = _menu.get(position);
			_callback.MenuListDialogInterface_select(data.resource_id);
		}
	};

    private class ListAdapter extends ArrayAdapter<MenuListDialogData> {
 	   private List<MenuListDialogData> items;
 	   private LayoutInflater inflater;
 	   private int resourceId;
 	   
 	   public ListAdapter(Context context, int resourceId, List<MenuListDialogData> items){
 		  super(context, resourceId, items);
 		  this.items = items;
 		  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		  this.resourceId = resourceId;
 	   }
 	   
 	   /**
 	    * Reuses convertView when the list offers one and inflates the row layout otherwise; that
 	    * layout must hold menu_list_icon and menu_list_text, and resource_id must name a drawable.
 	    */
 	   public View getView(int position,View convertView, ViewGroup parent){
 		  View v = convertView;
 		  MenuListDialogData data = items.get(position);
 		  
 		  if(v == null) v = inflater.inflate(resourceId, null);
 		  
 		  ImageView menu_list_icon = (ImageView)v.findViewById(R.id.menu_list_icon);
 		  TextView  menu_list_text = (TextView)v.findViewById(R.id.menu_list_text);
 		  
          menu_list_icon.setImageResource(data.resource_id);
          menu_list_text.setText(data.text);
 		  return v;
 	   }
    }

	private class ListAdapter_string extends ArrayAdapter<MenuListDialogData> {
		private List<MenuListDialogData> items;
		private LayoutInflater inflater;
		private int resourceId;

		public ListAdapter_string(Context context, int resourceId, List<MenuListDialogData> items){
			super(context, resourceId, items);
			this.items = items;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.resourceId = resourceId;
		}

		/**
		 * Same reuse pattern as ListAdapter, but fills only menu_list_text, so resource_id is
		 * never drawn here.
		 */
		public View getView(int position,View convertView, ViewGroup parent){
			View v = convertView;
			MenuListDialogData data = items.get(position);

			if(v == null) v = inflater.inflate(resourceId, null);

			TextView menu_list_text = (TextView)v.findViewById(R.id.menu_list_text);

			menu_list_text.setText(data.text);
			return v;
		}
	}

	/**
	 * Receives either a row position or a resource_id, depending on which constructor built the
	 * dialog.
	 */
	public interface MenuListDialogInterface{
		public void MenuListDialogInterface_select(int resource_id);
	}	
}

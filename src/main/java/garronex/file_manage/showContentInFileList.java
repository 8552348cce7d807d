/*
 * Keeps one preview dialog in static fields shared by every caller. create builds it from a layout
 * that must hold a FileListView with id file_list_dialog_view. show titles it with the entry name,
 * loads bitmap, JPEG or SVG content and then displays it, and dismiss closes it. create must run
 * before show or dismiss, and each call to it replaces the context, dialog and view for all later
 * calls.
 */
package garronex.file_manage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import garronex.common.file_manage.R;
import garronex.svg.SvgDomHandle;

public class showContentInFileList
{
	private static Context mCtx = null;
	private static Dialog mDialog = null;
	private static FileListView mView = null;

	public static void create( Context ctx )
	{
		mCtx = ctx;
		mDialog = new Dialog( mCtx );

		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(R.layout.file_list_dialog, null);
		mView = (FileListView) layout.findViewById(R.id.file_list_dialog_view);
		mDialog.setContentView(layout);
	}

	public static void create( Context ctx, int resource )
	{
		mCtx = ctx;
		mDialog = new Dialog( mCtx );

		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(resource, null);

		mView = (FileListView) layout.findViewById(R.id.file_list_dialog_view);
		mDialog.setContentView(layout);
	}

	public static void show( BaseAttrib ob )
	{
		mDialog.setTitle(ob.name);

		// For any other file type only the title changes, and nothing new is loaded into the view.
		if (    ob.file_type == Common.defFileType.bmp
			 || ob.file_type == Common.defFileType.jpg )
		{
			mView.setBitmap(ob.full_path_name,false);
			mView.invalidate();
		}
		else if (ob.file_type == Common.defFileType.svg)
		{
			ob.create_svg_data();
			SvgDomHandle.readSvgData( ob.svg_data );
			mView.setSvgData( ob.svg_data );
			mView.invalidate();
		}

		mDialog.show();
	}

	public static void dismiss()
	{
		mDialog.dismiss();
	}
}

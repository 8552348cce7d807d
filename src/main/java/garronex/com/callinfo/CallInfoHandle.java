/*
 * Holds a caller name and a database name, read as string extras from the launching intent of an
 * activity under the two static keys or passed in directly, and maps the caller to a layout
 * resource id.
 */
package garronex.com.callinfo;

import android.app.Activity;
import android.content.Intent;

public class CallInfoHandle{

	public static String CallInfoHandle_label_caller   = "Caller_Name";
	public static String CallInfoHandle_label_database = "DB_Name";

	public  String caller;
	public  String database;

	//********************************************************************************
	public CallInfoHandle(Activity act)
	{
		Intent  intent=act.getIntent();

		database = intent.getStringExtra(CallInfoHandle_label_database);
		caller   = intent.getStringExtra(CallInfoHandle_label_caller);
	}

	//********************************************************************************
	public CallInfoHandle(String call,String db)
	{
		caller   = call;
		database = db;
	}

	//********************************************************************************
	public int setLayout(int default_value,String[] pkg,int[] layout)
	{
		// pkg and layout are parallel arrays read at the same index, so layout must be at least as
		// long as pkg. The first matching entry wins.
		int ret=default_value;
		int size=pkg.length;

		for(int i=0; i<size; i++){
			// a null caller matches nothing, so it falls back to
			// default_value.
			if(caller != null && caller.equals(pkg[i])){
				ret=layout[i];
				break;
			}
		}
		return ret;
	}
}

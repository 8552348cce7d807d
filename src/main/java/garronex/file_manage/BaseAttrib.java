/*
 * Describes one chosen file by name, absolute path and type (svg, bmp or jpg), and can hold parsed
 * SVG data. It passes this description between screens through SharedPreferences or Intent extras.
 * Every writer stores the type as 1 for svg, 2 for bmp and 3 for jpg. When a reader loads code 1,
 * it also builds and reads the SVG data right away. The Context constructor and getBundle are the
 * readers, and the putExtra overloads are the writers. The "flag" preference decides whether
 * stored values are restored at all.
 */
package garronex.file_manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;

import garronex.svg.SvgData;
import garronex.svg.SvgDomHandle;

public class BaseAttrib{

	   /**
	    * Set only by the Context constructor and the putExtra(Context, ...) overloads. The other
	    * constructors leave it null.
	    */
	   private SharedPreferences mSettings;
	   /**
	    * Preferences file name that the Context constructor and both preference writers must
	    * share.
	    */
	   private String mPrimaryKey = "BaseAttrib_PrimaryKey";
	   private String _filemanager_key= "_move_filemanager_key_";


	   public String name;
	   public String full_path_name;
	   /**
	    * Stays null until create_svg_data runs. Loading type code 1 is the only automatic path
	    * that fills it.
	    */
	   public SvgData svg_data;
	   public Common.defFileType file_type;
	   public boolean select_flg;
	   
	   public BaseAttrib(){
		   name = null;
		   full_path_name = null;
		   file_type = null;
		   select_flg = false;
	   }
	
	   public BaseAttrib(String name,String full,Common.defFileType type){
		   this.name = name;
		   full_path_name = full;
		   file_type = type;
		   select_flg = false;
	   }

	   public BaseAttrib(File file,Common.defFileType type){
		   name = file.getName();
		   full_path_name = file.getAbsolutePath();
		   file_type = type;
		   select_flg = false;
	   }
	   
	   /**
	    * Builds SvgData from the current name and path. The readers here then call
	    * SvgDomHandle.readSvgData to fill it.
	    */
	   public void create_svg_data(){
		   svg_data = new SvgData(name, full_path_name);
	   }


	  /**
	   * Restores fields only when "flag" is true. Otherwise name, path and type stay null. A
	   * stored code outside 1 to 3 also leaves file_type null, and code 1 reads the SVG data
	   * during construction.
	   */
	  public BaseAttrib(Context ctx){
	       mSettings = ctx.getSharedPreferences(mPrimaryKey, Context.MODE_PRIVATE);
	       boolean flg = mSettings.getBoolean("flag",false);
	       name = null;
		   full_path_name = null;
		   file_type = null;
		   select_flg = false;
	       if(flg){
		       name = mSettings.getString("name", null);
			   full_path_name = mSettings.getString("full_path_name", null);
			   int type = mSettings.getInt("file_type", 0);
			   switch(type){
		       	case 1:
		       		file_type = Common.defFileType.svg; 
		       		create_svg_data(); 
		       		SvgDomHandle.readSvgData(svg_data); 
		       		break;
		       	case 2:
		       		file_type = Common.defFileType.bmp; 
		       		break;
		       	case 3:
		       		file_type = Common.defFileType.jpg; 
		       		break;
		       }
	       }
	   }
	   /**
	    * When flg is false, only the flag is written and older name, path and type entries remain,
	    * but the Context constructor then ignores them. When flg is true, file_type must be
	    * non-null, because a switch on a null enum throws NullPointerException. commit writes
	    * synchronously.
	    */
	   public void putExtra(Context ctx,boolean flg){
		   mSettings = ctx.getSharedPreferences(mPrimaryKey, Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = mSettings.edit();
		   editor.putBoolean("flag",flg);
		   if(flg){
	    	  editor.putString("name",name);
	    	  editor.putString("full_path_name",full_path_name);
	    	  int type = 0;
	    	  switch(file_type){
	    	   case svg:type=1;break;
	    	   case bmp:type=2;break;
	    	   case jpg:type=3;break;
	    	  }
	    	  editor.putInt("file_type", type);
	      } 
	     editor.commit();
	   }

	   /**
	    * With apk_type 1, this object's name is replaced by the name already stored (or null) and
	    * written back with the current path, and the stored type code is left as it was. Any other
	    * apk_type behaves like putExtra(Context, boolean).
	    */
	   public void putExtra(Context ctx,boolean flg,int apk_type){
		   mSettings = ctx.getSharedPreferences(mPrimaryKey, Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = mSettings.edit();
		   editor.putBoolean("flag",flg);
		   if(flg){
			   if(apk_type==1){		   
				   name = mSettings.getString("name", null);
			       editor.putString("name",name);
			       editor.putString("full_path_name",full_path_name);
			   }else{
			       editor.putString("name",name);
			       editor.putString("full_path_name",full_path_name);
			       int type = 0;
			       switch(file_type){
			       case svg:type=1;break;
			       case bmp:type=2;break;
			       case jpg:type=3;break;
			       }
			       editor.putInt("file_type", type);
			   }
		   } 
	       editor.commit();
	   }
	  
	   /**
	    * Uses the same keys and type codes as the preference writers. file_type must be non-null.
	    */
	   public void putExtra(Intent i){
		   i.putExtra("name",name);
		   i.putExtra("full_path_name",full_path_name);
		   int type = 0;
		   switch(file_type){
		   case svg:type=1;break;
		   case bmp:type=2;break;
		   case jpg:type=3;break;
		   }
		   i.putExtra("file_type", type);
	   }
	   /**
	    * Null extras give null. A missing file_type reads as 0 and leaves file_type null, while 1
	    * also loads the SVG data.
	    */
	   public static BaseAttrib getBundle(Bundle extras){
		   BaseAttrib ba = null;
			if(extras != null) {
		    	ba =  new BaseAttrib();
				ba.name = extras.getString("name");
			    ba.full_path_name = extras.getString("full_path_name");
			    int type = extras.getInt("file_type");
			    switch(type){
			    	case 1:
			    		ba.file_type = Common.defFileType.svg; 
			    		ba.create_svg_data(); 
			    		SvgDomHandle.readSvgData(ba.svg_data); 
			    		break;
			    	case 2:
			    		ba.file_type = Common.defFileType.bmp; 
			    		break;
			    	case 3:
			    		ba.file_type = Common.defFileType.jpg; 
			    		break;
			    }
			}
			return ba;
	   }
	   /**
	    * Puts an empty string for svg and the full path for bmp or jpg under _filemanager_key.
	    * file_type must be non-null.
	    */
	   public void putExtraForMarker(Intent intent){
	       Bundle bundle = new Bundle();
	       String ret="";
		   switch(file_type){
		    case svg:ret = "";break;
		    case bmp:ret = full_path_name;break;
		    case jpg:ret = full_path_name;break;
		   }
		   bundle.putString(_filemanager_key,ret);
	       intent.putExtras(bundle);
	   }
}

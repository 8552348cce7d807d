/*
 * Holds one row for the select-list dialogs: type picks the row layout and display holds its texts
 * by index. rowid, note and apl_type only ride along for the caller.
 */
package garronex.common.dialog.select;

public class selectFromListData {
	public int      type;
	public String[] display;
	public long     rowid;
	public String[] note;
	public int      apl_type;
	
	public selectFromListData(int tp,String[] str,long id,String[] nn){
		type    = tp;
		display = str;
		rowid   = id;
		note = nn;
	}

	public selectFromListData(int tp,String[] str,long id,String[] nn,int apl){
		type     = tp;
		display  = str;
		rowid    = id;
		note     = nn;
		apl_type = apl;
	}
}

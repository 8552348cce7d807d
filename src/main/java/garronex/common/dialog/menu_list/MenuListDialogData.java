/*
 * Pairs one menu row's label with an int shown as an icon or reported.
 */
package garronex.common.dialog.menu_list;

public class MenuListDialogData {
	public int    resource_id;
	public String text;
	
	public MenuListDialogData(int id,String t){
		resource_id = id;
		text = t;
	}
}

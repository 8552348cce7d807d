/*
 * Holds one listing: the listed path's own entry, its parent directory, and its child entries.
 */
package garronex.file_manage;

import java.util.ArrayList;
import java.util.List;

public class FileListData {
	public List<BaseAttrib> child;
	public BaseAttrib own;
	public BaseAttrib parent;
	
	public FileListData() {
		child = new ArrayList<BaseAttrib>();
		own = new BaseAttrib();
		parent = new BaseAttrib();
	}
}

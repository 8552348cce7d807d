/*
 * Pairs a stored drawing's database index entry with its list of symmetry_object. In
 * making_object, the select and delete callbacks receive one of these and use only the index
 * entry.
 */
package garronex.belle.kaleidoscope;

import java.util.List;

public class collection_of_element_object {
	public DBHandle.Table_index _index;
	public List<symmetry_object> _objects;
	/**
	 * No constructor sets this flag, so it starts false.
	 */
	public boolean _is_covesion_finish;  // objects converted to the grid cell's axis
	public collection_of_element_object(DBHandle.Table_index index, List<symmetry_object> objects) {
		_index = index;
		_objects = objects;
	}
	
}

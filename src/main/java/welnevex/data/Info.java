package welnevex.data;

import java.util.TreeMap;

/**
 * Every class which wants to serve as data source for infomation popups is required
 * to implement this interface.
 */
public interface Info {

	/**
	 * Returns a information sets. One information set is a (Key, Value) pair.
	 * Its <code>String</code> representation is 'key: value' and it can 
	 * alternatively also be stored in a <code>TreeMap</code>, where the key is used for the sorting.
	 * Therefore a return type of <code>TreeMap</code> is required.
	 * 
	 * <p>Note that elements from different origins also have to be in the returned TreeMap, 
	 * allowing for information from different origins to be collected.</p> 
	 */
	public TreeMap getInfo();
	
	
}

package pkg_list;

import java.util.TreeMap;

/**
 * One page of a list: typed values under long keys.
 */
public class ListPage{
	final long id;
	final TreeMap<Long, ListVal> map = new TreeMap<Long, ListVal>();

	public ListPage(long id){
		this.id = id;
	}

	/**
	 * The type codes are 1 boolean, 3 int, 4 float and 5 long; each getter checks the same code
	 * its put uses. A put replaces any value at that key, whatever its type.
	 */
	public void put(int key, int[] values){ map.put((long) key, new ListVal(ListVals.to_bytes(values), 3)); }
	public void put(int key, float[] values){ map.put((long) key, new ListVal(ListVals.to_bytes(values), 4)); }
	public void put(int key, boolean[] values){ map.put((long) key, new ListVal(ListVals.to_bytes(values), 1)); }
	public void put(int key, long[] values){ map.put((long) key, new ListVal(ListVals.to_bytes(values), 5)); }

	/**
	 * Int keys are widened to long, so a decoded entry whose key is outside the int range is never
	 * reached here.
	 */
	public int[] getInts(int key){ return ListVals.getInts(get(key, 3)); }
	public float[] getFloats(int key){ return ListVals.getFloats(get(key, 4)); }
	public boolean[] getBooleans(int key){ return ListVals.getBooleans(get(key, 1)); }
	public long[] getLongs(int key){ return ListVals.getLongs(get(key, 5)); }

	// A missing key or a value of another type fails here, with a message the Load dialog can show.
	private byte[] get(int key, int type){
		ListVal val = map.get((long) key);
		if(val == null || val.type != type) throw new IllegalArgumentException("No value of type " + type + " at key " + key + " on page " + id);
		return val.bytes;
	}
}

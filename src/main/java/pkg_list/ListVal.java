package pkg_list;

/**
 * One value: its raw bytes and its type code, as numbered in teldara.IxeList.
 */
public class ListVal{
	public byte[] bytes;
	/**
	 * This is the IxeList type code; ListPage's getters only accept the code their put used.
	 */
	public int type;

	public ListVal(byte[] bytes, int type){
		this.bytes = bytes;
		this.type = type;
	}
}

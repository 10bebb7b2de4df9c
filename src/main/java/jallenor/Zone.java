/*
 * Stores one zone's index plus total and current amounts for seven resource kinds.
 */
package jallenor;

public class Zone {
    public static final int res_nb = 7;

    public long[] resource_total = new long[res_nb];
    public long[] resource_current = new long[res_nb];
    public int index;

    public Zone(int index_in) {
        index = index_in;
    }


}

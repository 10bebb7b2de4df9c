/*
 * Static helpers that give the smallest or largest of several numbers, and the straight-line
 * distance between two points in two or three dimensions.
 */
package teldara;

public class IxeMath{

	public static int min(int... v){
		// Needs at least one value: with an empty argument list, reading v[0] throws
		// ArrayIndexOutOfBoundsException.
		int m = v[0];
		for(int i = 1; i < v.length; i++) if(v[i] < m) m = v[i];
		return m;
	}
	public static long min(long... v){
		long m = v[0];
		for(int i = 1; i < v.length; i++) if(v[i] < m) m = v[i];
		return m;
	}
	public static float min(float... v){
		// A NaN never replaces m, because comparisons with NaN are false, but a NaN in first place
		// is returned.
		float m = v[0];
		for(int i = 1; i < v.length; i++) if(v[i] < m) m = v[i];
		return m;
	}

	public static int max(int... v){
		int m = v[0];
		for(int i = 1; i < v.length; i++) if(v[i] > m) m = v[i];
		return m;
	}
	public static float max(float... v){
		float m = v[0];
		for(int i = 1; i < v.length; i++) if(v[i] > m) m = v[i];
		return m;
	}

	// Euclidean distance
	public static float dist(float x1, float y1, float x2, float y2){
		// For example, dist(0, 0, 3, 4) squares 3 and 4 in float, sums them to 25, and returns 5.
		return (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}
	public static float dist(float x1, float y1, float z1, float x2, float y2, float z2){
		return (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1));
	}
}

/*
 * Shuffles an int array in place using the caller's Random.
 */
package teldara;

import java.util.Random;

public class IxeArray{

	// Fisher-Yates shuffle in place
	public static void shuffle(Random random, int[] array){
		for(int i = array.length - 1; i > 0; i--){
			// j ranges over 0 to i inclusive, so an element may stay where it is.
			int j = random.nextInt(i + 1);
			int t = array[i];
			array[i] = array[j];
			array[j] = t;
		}
	}
}

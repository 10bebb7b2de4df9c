package teldara;

import java.util.Random;

public class IxeConst{
	/**
	 * The four directions in cyclic order: 0 left, 1 down, 2 right, 3 up, so (i+2)%4 is the
	 * opposite side.
	 */
	public static final int[][] ortho_move = {{-1, 0}, {0, -1}, {1, 0}, {0, 1}};

	public static final Random ixe_RANDOM = new Random();

	// half of the square root of two
	public static final float HALF_ROOT_TWO = (float)(Math.sqrt(2) / 2);
}

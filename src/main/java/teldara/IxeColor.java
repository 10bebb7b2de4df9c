/*
 * Converts between packed ARGB ints, with alpha in the top byte and blue in the lowest, and float
 * channels from 0 to 1.
 */
package teldara;

public class IxeColor{

	public static float r(int rgb){ return ((rgb >> 16) & 255) / 255f; }
	public static float g(int rgb){ return ((rgb >> 8) & 255) / 255f; }
	public static float b(int rgb){ return ((rgb) & 255) / 255f; }
	public static float a(int rgb){ return ((rgb >> 24) & 255) / 255f; }
	/**
	 * Index 0 reads blue, 1 green, 2 red and 3 alpha.
	 */
	public static double channel(int channel_index, int rgb){ return ((rgb >> (channel_index * 8)) & 255) / 255f; }

	public static int rgb(float red, float green, float blue){ return rgb(red, green, blue, 1f); }
	public static int rgb(float red, float green, float blue, float alpha){
		// Channels are truncated, so 0.5f gives 127.
		final int a = ((int)(alpha * 255) << 24) & 0xff000000;
		final int r = ((int)(red * 255) << 16) & 0x00ff0000;
		final int g = ((int)(green * 255) << 8) & 0x0000ff00;
		final int b = ((int)(blue * 255)) & 0x000000ff;
		return a | r | g | b;
	}
}

/*
 * Static helpers that turn value arrays into big-endian bytes and back through ByteBuffer views,
 * and parse the space-separated text form of each type into those same bytes. Booleans take one
 * byte each, shorts two, ints and floats four, and longs and doubles eight; strings use the
 * caller's charset.
 */
package pkg_list;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Conversions between value arrays, their bytes (big-endian, a boolean as one byte 0 or 1) and
 * the text teldara.IxeList.content_str writes between the delimiters.
 */
public class ListVals{
	private static final String hex_digits = "0123456789abcdef";

	public static boolean[] getBooleans(byte[] bytes){
		boolean[] values = new boolean[bytes.length];
		for(int i = 0; i < bytes.length; i++) values[i] = bytes[i] != 0;
		return values;
	}

	public static short[] getShorts(byte[] bytes){
		// Bytes beyond the last whole value are dropped: 5 bytes give 2 shorts.
		short[] values = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).asShortBuffer().get(values);
		return values;
	}

	public static int[] getInts(byte[] bytes){
		// Integer division: 10 bytes give 2 ints and the last 2 bytes are ignored.
		int[] values = new int[bytes.length / 4];
		ByteBuffer.wrap(bytes).asIntBuffer().get(values);
		return values;
	}

	public static long[] getLongs(byte[] bytes){
		long[] values = new long[bytes.length / 8];
		ByteBuffer.wrap(bytes).asLongBuffer().get(values);
		return values;
	}

	public static float[] getFloats(byte[] bytes){
		float[] values = new float[bytes.length / 4];
		ByteBuffer.wrap(bytes).asFloatBuffer().get(values);
		return values;
	}

	public static double[] getDoubles(byte[] bytes){
		double[] values = new double[bytes.length / 8];
		ByteBuffer.wrap(bytes).asDoubleBuffer().get(values);
		return values;
	}

	public static String getString(byte[] bytes, Charset charset){
		return new String(bytes, charset);
	}

	public static byte[] to_bytes(boolean[] values){
		byte[] bytes = new byte[values.length];
		for(int i = 0; i < values.length; i++) bytes[i] = (byte)(values[i] ? 1 : 0);
		return bytes;
	}

	public static byte[] to_bytes(int[] values){
		// ByteBuffer.allocate is big-endian, so 1 becomes 00 00 00 01.
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
		buffer.asIntBuffer().put(values);
		return buffer.array();
	}

	public static byte[] to_bytes(long[] values){
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 8);
		buffer.asLongBuffer().put(values);
		return buffer.array();
	}

	public static byte[] to_bytes(float[] values){
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
		buffer.asFloatBuffer().put(values);
		return buffer.array();
	}

	// Values are separated by exactly one space, so a doubled space gives an empty token and fails.
	private static String[] split(String text){
		// Empty text is zero values; the limit -1 keeps trailing empty tokens, so a trailing space
		// also fails.
		return text.isEmpty() ? new String[0] : text.split(" ", -1);
	}

	public static byte[] parseBytes_byte(String text){
		String[] tokens = split(text);
		byte[] bytes = new byte[tokens.length];
		for(int i = 0; i < tokens.length; i++){
			String t = tokens[i];
			// Each token must be exactly two lowercase hex digits; "ff" gives 15 * 16 + 15 = 255,
			// stored as byte -1.
			int high = t.length() == 2 ? hex_digits.indexOf(t.charAt(0)) : -1;
			int low = t.length() == 2 ? hex_digits.indexOf(t.charAt(1)) : -1;
			if(high < 0 || low < 0) throw new NumberFormatException("Not a hex byte: " + t);
			bytes[i] = (byte)(high * 16 + low);
		}
		return bytes;
	}

	public static byte[] parseBytes_boolean(String text){
		String[] tokens = split(text);
		byte[] bytes = new byte[tokens.length];
		// Only 0 and 1 are accepted; other tokens throw, and 0 is left as the array's default.
		for(int i = 0; i < tokens.length; i++){
			if(tokens[i].equals("1")) bytes[i] = 1;
			else if(!tokens[i].equals("0")) throw new NumberFormatException("Not a boolean: " + tokens[i]);
		}
		return bytes;
	}

	public static byte[] parseBytes_short(String text){
		String[] tokens = split(text);
		ByteBuffer buffer = ByteBuffer.allocate(tokens.length * 2);
		// Parse errors from Short.parseShort, including values outside -32768 to 32767, pass to
		// the caller as NumberFormatException.
		for(String t : tokens) buffer.putShort(Short.parseShort(t));
		return buffer.array();
	}

	public static byte[] parseBytes_int(String text){
		String[] tokens = split(text);
		ByteBuffer buffer = ByteBuffer.allocate(tokens.length * 4);
		// A token like "+5" parses too, as Integer.parseInt allows a leading plus sign.
		for(String t : tokens) buffer.putInt(Integer.parseInt(t));
		return buffer.array();
	}

	public static byte[] parseBytes_float(String text){
		String[] tokens = split(text);
		ByteBuffer buffer = ByteBuffer.allocate(tokens.length * 4);
		// Float.parseFloat also accepts forms like NaN, Infinity and 1e3.
		for(String t : tokens) buffer.putFloat(Float.parseFloat(t));
		return buffer.array();
	}

	public static byte[] parseBytes_long(String text){
		String[] tokens = split(text);
		ByteBuffer buffer = ByteBuffer.allocate(tokens.length * 8);
		for(String t : tokens) buffer.putLong(Long.parseLong(t));
		// A bad token throws out of the loop, so the whole value fails.
		return buffer.array();
	}

	public static byte[] parseBytes_double(String text){
		String[] tokens = split(text);
		ByteBuffer buffer = ByteBuffer.allocate(tokens.length * 8);
		for(String t : tokens) buffer.putDouble(Double.parseDouble(t));
		return buffer.array();
	}

	public static byte[] parseBytes_str(String text, Charset charset){
		// The reverse of getString with the same charset.
		return text.getBytes(charset);
	}
}

/*
 * Tests the list file format. A page of typed arrays written by ListEncoder must come back equal
 * through ListDecoder, and a string that holds quotes and backslashes must survive content_str and
 * parse_page_content. Malformed files must fail with messages that name the entry or key.
 */
package pkg_list;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teldara.IxeList;

class ListTest{
	@TempDir
	File dir;

	@Test
	void round_trip(){
		// Extreme and signed values check that the numbers keep their full range through the text
		// form.
		int[] ints = {0, -7, Integer.MIN_VALUE, Integer.MAX_VALUE};
		float[] floats = {-1.5f, 0f, 3.25e-9f, Float.MAX_VALUE};
		boolean[] bools = {true, false, true};
		long[] longs = {Long.MIN_VALUE, -1, 42};
		ListPage page = new ListPage(-3);
		page.put(0, ints);
		page.put(-1, floats);
		page.put(2, bools);
		page.put(3, longs);
		// Empty arrays must come back as empty arrays, not as missing keys.
		page.put(4, new int[0]);
		page.put(5, new boolean[0]);
		Lists lists = new Lists();
		lists.add_page(page);
		// A page with no entries must still exist after reading, while the page that was never
		// added reads as null.
		lists.add_page(new ListPage(7));
		File file = new File(dir, "a.list");

		Lists read = assertDoesNotThrow(() -> {
			ListEncoder.open(file, false, lists);
			return ListDecoder.open(file);
		});
		ListPage back = read.get_page(-3);
		assertArrayEquals(ints, back.getInts(0));
		assertArrayEquals(floats, back.getFloats(-1));
		assertArrayEquals(bools, back.getBooleans(2));
		assertArrayEquals(longs, back.getLongs(3));
		assertArrayEquals(new int[0], back.getInts(4));
		assertArrayEquals(new boolean[0], back.getBooleans(5));
		assertNotNull(read.get_page(7));
		assertNull(read.get_page(0));
	}

	@Test
	void string_holding_its_delimiter() throws Exception{
		String text = "a \"b\" \\ c";
		TreeMap<Long, ListVal> map = new TreeMap<Long, ListVal>();
		// The key 4 is prefixed to the encoded content to form a page line, which the parser
		// stores in map under 4L.
		IxeList.parse_page_content(map, "4" + IxeList.content_str(text.getBytes(StandardCharsets.UTF_8), (byte) 8));
		assertEquals(text, new String(map.get(4L).bytes, StandardCharsets.UTF_8));
	}

	/**
	 * Writes raw text as a list file, expects reading it to throw any exception, and returns that
	 * exception's message for exact comparison.
	 */
	private String fail_message(String text) throws Exception{
		File file = new File(dir, "bad.list");
		Files.writeString(file.toPath(), text);
		return assertThrows(Exception.class, () -> ListDecoder.open(file)).getMessage();
	}

	@Test
	void bad_key() throws Exception{
		// The messages are compared word for word, so changing the decoder's wording breaks these
		// tests.
		assertEquals("Cannot parse key as a long at entry 1", fail_message("[0]\n0i1i\n1x2i5i\n"));
	}

	@Test
	void bad_value() throws Exception{
		assertEquals("Cannot parse value as a bool at key 4", fail_message("[0]\n4b1 2b\n"));
		assertEquals("Cannot parse value as a byte at key 9", fail_message("[0]\n9'zz'\n"));
	}
}

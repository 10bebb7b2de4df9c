/*
 * Writes typed byte values as text and reads them back into a TreeMap keyed by long. A value is
 * written as a delimiter picked by its type code, then its contents, then the same delimiter; a
 * page entry is a signed integer key followed by such a value. Type codes 0 to 9 stand for byte,
 * boolean, short, int, float, long, double, ASCII, UTF-8 and UTF-16. nest_char, nest_int,
 * content_str and parse_page_content all use these codes, and ListVals does the byte conversions.
 */
package teldara;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import pkg_list.ListVal;
import pkg_list.ListVals;

public class IxeList{
	// type codes index this array
	private static final String[] type_names = new String[]{"byte", "bool", "short", "int", "float", "long", "double", "ASCII", "UTF-8", "UTF-16"};

	/**
	 * Both builders are shared by all calls; content_str fills page_builder while calling hex_str
	 * and bool_str, which clear content_builder, so one builder cannot serve both.
	 */
	private static StringBuilder content_builder = new StringBuilder();
	private static StringBuilder page_builder = new StringBuilder();

	/**
	 * E.g. true, false gives "10".
	 */
	public static String bool_str(boolean... bools){
		content_builder.delete(0, content_builder.length());
		for(int i = 0; i < bools.length; i++){
			content_builder.append(bools[i] ? '1' : '0');
		}
		return content_builder.toString();
	}

	/**
	 * Two lowercase hex digits per byte, read as unsigned: -1 becomes 255, written "ff".
	 */
	public static String hex_str(byte... bytes){
		content_builder.delete(0, content_builder.length());
		for(int i = 0; i < bytes.length; i++){
			content_builder.append(hex((bytes[i]&255) / 16));
			content_builder.append(hex((bytes[i]&255) % 16));
		}
		return content_builder.toString();
	}

	private static char hex(int h){
		if(h < 10) return (char)('0' + h);
		else return (char)('a'+(h - 10));
	}
	
	/**
	 * A type code outside 0 to 9 falls back to the byte delimiter.
	 */
	public static char nest_char(byte type){
		char nest = '\'';
		switch(type){
			case 0: nest = '\''; break;
			case 1: nest = 'b'; break;
			
			case 2: nest = 's'; break;
			case 3: nest = 'i'; break;
			
			case 4: nest = 'f'; break;
			case 5: nest = 'l'; break;
			case 6: nest = 'd'; break;
			
			case 7: nest = '`'; break;
			case 8: nest = '"'; break;
			case 9: nest = '#'; break;
		}
		return nest;
	}

	/**
	 * -1 marks a character that is not a delimiter.
	 */
	public static int nest_int(char c){
		int nest = -1;

		switch(c){
			case '\'': nest = 0; break;
			case 'b': nest = 1; break;
			
			case 's': nest = 2; break;
			case 'i': nest = 3; break;
			
			case 'f': nest = 4; break;
			case 'l': nest = 5; break;
			case 'd': nest = 6; break;
			
			case '`': nest = 7; break;
			case '"': nest = 8; break;
			case '#': nest = 9; break;
		}

		return nest;
	}

	/**
	 * Formats a value as its delimiter, the contents, then the delimiter again; array types are
	 * separated by spaces, and a backslash, newline or the delimiter inside a float or string is
	 * escaped as parse_page_content reads it.
	 */
	public static String content_str(byte[] bytes, byte type){
		page_builder.delete(0, page_builder.length());
		page_builder.append(nest_char(type));
		switch(type){
			// E.g. bytes {1, -1} give '01 ff' with the quote delimiters.
			case 0:{
				for(int i = 0; i < bytes.length; i++){
					if(i != 0) page_builder.append(' ');
					page_builder.append(hex_str(bytes[i]));
				}
			}
			break;
			case 1: {
				boolean[] booleans = ListVals.getBooleans(bytes);
				for(int i = 0; i < booleans.length; i++){
					if(i != 0) page_builder.append(' ');
					page_builder.append(bool_str(booleans[i]));
				}
			} break;

			case 2: {
				short[] shorts = ListVals.getShorts(bytes);
				for(int i = 0; i < shorts.length; i++){
					if(i != 0) page_builder.append(' ');
					page_builder.append(shorts[i]);
				}
			} break;
			case 3: {
				int[] ints = ListVals.getInts(bytes);
				for(int i = 0; i < ints.length; i++){
					if(i != 0) page_builder.append(' ');
					page_builder.append(ints[i]);
				}
			} break;

			case 5: {
				long[] longs = ListVals.getLongs(bytes);
				for(int i = 0; i < longs.length; i++){
					if(i != 0) page_builder.append(' ');
					page_builder.append(longs[i]);
				}
			} break;
			case 4: {
				float[] floats = ListVals.getFloats(bytes);
				for(int i = 0; i < floats.length; i++){
					if(i != 0) page_builder.append(' ');
					page_builder.append(escape(Float.toString(floats[i]), type));
				}
			} break;
			case 6: {
				double[] doubles = ListVals.getDoubles(bytes);
				for(int i = 0; i < doubles.length; i++){
					if(i != 0) page_builder.append(' ');
					// Double text never contains the delimiter 'd', so it is not escaped.
					page_builder.append(doubles[i]);
				}
			} break;

			case 7: {
				page_builder.append(escape(ListVals.getString(bytes, StandardCharsets.US_ASCII), type));
			} break;
			case 8: {
				page_builder.append(escape(ListVals.getString(bytes, StandardCharsets.UTF_8), type));
			} break;
			case 9: {
				page_builder.append(escape(ListVals.getString(bytes, StandardCharsets.UTF_16), type));
			} break;}

		page_builder.append(nest_char(type));
		return page_builder.toString();
	}

	// "Infinity" holds the float delimiter 'f', so floats are escaped too
	private static String escape(String text, byte type){
		// Backslashes are doubled first so the backslashes added for newlines and delimiters are
		// not doubled again; e.g. a\b becomes a\\b.
		return text.replace("\\", "\\\\").replace("\n", "\\n").replace(String.valueOf(nest_char(type)), "\\" + nest_char(type));
	}

	/**
	 * Reads one character at a time. Outside an entry, characters are skipped until a digit or '-'
	 * starts a key, and the key runs to the first delimiter character. The value then runs to the
	 * next unescaped copy of that delimiter and is converted and stored. A repeated key replaces
	 * the earlier value, and an entry still open when the text ends is dropped.
	 */
	public static void parse_page_content(TreeMap<Long, ListVal> map, String content) throws Exception{
		boolean read_key = false;
		boolean read_value = false;

		int at = -1;
		long key = 0;
		int value_type = -1;
		String value = "";

		// Counts stored entries and is used only in the key error message.
		int log_entry_count = 0;

		boolean escape_char = false;

		StringBuilder value_builder = new StringBuilder();

		for(int i = 0; i < content.length(); i++){
			char c = content.charAt(i);
			
			if(!read_key && !read_value){
				if(
					(c >= '0' && c <= '9') || 
					c == '-'){
					read_key = true;
					at = i;
				}
			}else if(read_key && !read_value){
				int type = nest_int(c);
				// E.g. in "42 i5 7i" the 'i' ends the key, whose text "42 " is trimmed and parsed
				// to 42, and the value becomes "5 7".
				if(type != -1){
					read_value = true;
					value_type = type;
					try{
						key = Long.parseLong(content.substring(at, i).trim());
						at = i+1;
					}catch(NumberFormatException e){
						throw new Exception("Cannot parse key as a long at entry " + log_entry_count);
					}
				}
			}else if(read_key && read_value){
				
				if(escape_char){
					escape_char = false;
					char escaped_char = c;
					// t, n and 0 become tab, newline and NUL; any other escaped character,
					// including a backslash or the delimiter, is kept as itself.
					switch(c){
						case 't': escaped_char = '\t'; break;
						case 'n': escaped_char = '\n'; break;
						case '0': escaped_char = '\0'; break;

						case '\\': case '`': case '"': case '#': break;
					}
					value_builder.append(escaped_char);
				}else if(c == '\\'){
					escape_char = true;
				}else if(nest_int(c) == value_type){
					read_key = false;
					value = value_builder.toString();
					value_builder.delete(0, value_builder.length());
				}else{
					value_builder.append(c);
				}
			}

			// Runs in the same pass as the closing delimiter, so the entry is stored at once.
			if(!read_key && read_value){
				byte[] bytes = null;
				// Only NumberFormatException is reworded with the type name and key; other
				// failures from ListVals propagate unchanged.
				try{

					switch(value_type){
						case 0: bytes = ListVals.parseBytes_byte(value); break;
						case 1: bytes = ListVals.parseBytes_boolean(value); break;
						case 2: bytes = ListVals.parseBytes_short(value); break;
						case 3: bytes = ListVals.parseBytes_int(value); break;
						case 4: bytes = ListVals.parseBytes_float(value); break;
						case 5: bytes = ListVals.parseBytes_long(value); break;
						case 6: bytes = ListVals.parseBytes_double(value); break;
						case 7: bytes = ListVals.parseBytes_str(value, StandardCharsets.US_ASCII); break;
						case 8: bytes = ListVals.parseBytes_str(value, StandardCharsets.UTF_8); break;
						case 9: bytes = ListVals.parseBytes_str(value, StandardCharsets.UTF_16); break;
					}

				}catch(NumberFormatException e){ throw new Exception("Cannot parse value as a " + type_names[value_type] + " at key " + key); }
				map.put(key, new ListVal(bytes, value_type));
				log_entry_count++;
				// Resetting sends the parser back to skipping text until the next key.
				value_type = -1;
				key = 0;
				value = "";
				read_value = false;
			}

		}

		
	}
}

package pkg_list;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import teldara.IxeList;

/**
 * Writes each page as a header line "[id]", then one entry a line: the key and its value as
 * IxeList.content_str formats it.
 */
public class ListEncoder{
	public static void open(File file, boolean append, Lists lists) throws Exception{
		// In append mode the pages go after those already in the file; ListDecoder merges a
		// repeated id into one page.
		try(FileWriter out = new FileWriter(file, StandardCharsets.UTF_8, append)){
			// TreeMap order: pages by ascending id, entries by ascending key.
			for(ListPage page : lists.pages.values()){
				out.write("[" + page.id + "]\n");
				for(Map.Entry<Long, ListVal> e : page.map.entrySet()){
					out.write(e.getKey() + IxeList.content_str(e.getValue().bytes, (byte) e.getValue().type) + "\n");
				}
			}
		}
	}
}

package pkg_list;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import teldara.IxeList;

/**
 * Reads what ListEncoder writes: the lines after each "[id]" header are that page's text, parsed
 * by IxeList.parse_page_content, whose exceptions pass through to the caller.
 */
public class ListDecoder{
	// Entries start with a digit or '-', so a line starting with '[' is never one.
	private static final Pattern header = Pattern.compile("\\[(-?[0-9]+)\\]");

	public static Lists open(File file) throws Exception{
		Lists lists = new Lists();
		ListPage page = null;
		StringBuilder text = new StringBuilder();
		for(String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)){
			// Headers are trimmed before matching, so spaces around "[id]" are allowed.
			Matcher m = header.matcher(line.trim());
			if(m.matches()){
				// The previous page's text is parsed before the next header starts a page; on the
				// first header page is null and nothing is parsed.
				parse(page, text);
				long id = Long.parseLong(m.group(1));
				// A page id seen twice (a file written in append mode) continues the same page.
				page = lists.get_page(id);
				if(page == null){
					page = new ListPage(id);
					lists.add_page(page);
				}
			}else if(page != null){
				// Page lines are kept untrimmed, each ending in '\n'.
				text.append(line).append('\n');
			}else if(!line.isBlank()){
				// Blank lines before the first header are skipped; any other text fails the whole
				// file.
				throw new Exception("Text before the first page header in " + file);
			}
		}
		// The last page has no header after it, so its text is parsed here.
		parse(page, text);
		return lists;
	}

	private static void parse(ListPage page, StringBuilder text) throws Exception{
		if(page != null) IxeList.parse_page_content(page.map, text.toString());
		// The text is cleared even when page is null, so no text carries over to the next page.
		text.setLength(0);
	}
}

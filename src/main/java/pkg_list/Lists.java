package pkg_list;

import java.util.TreeMap;

/**
 * The pages of a list, by id; adding a page with an id already present replaces it.
 */
public class Lists{
	/**
	 * The ascending id order here is the order in which ListEncoder writes pages.
	 */
	final TreeMap<Long, ListPage> pages = new TreeMap<Long, ListPage>();

	public Lists(){}

	public void add_page(ListPage page){
		pages.put(page.id, page);
	}

	// Returns null when there is no page with that id.
	public ListPage get_page(long id){
		return pages.get(id);
	}
}

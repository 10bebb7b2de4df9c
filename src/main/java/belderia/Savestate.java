package belderia;

/**
 * Holds the page id and the key order shared by the reader and the writer; both must walk the same
 * sequence or every later key shifts.
 */
public class Savestate 
{
	// id of the single page holding the whole savestate
	public static final long PAGE_ID = 0;
	
	/*
	key layout, in write order
	---
	map: width - height - win_row - turn_nb - selected_worker - sequence_worker
	---
	cells (one array per value, index = x*height+y)
	ints: type - road_x - road_y - resource_type - access_type - color_rgb - worker_count
	      building_level - blocker_start - blocker_level - portal_index - zone_index
	floats: visibility - dist_x - dist_y - dist_off - color_red - color_green - color_blue
	booleans: has_scout - explored - has_portal - has_transit - building_type
	---
	portals (ints): cell0.x - cell0.y - cell1.x - cell1.y
	---
	zones (longs): index - resource_total[0..6] - resource_current[0..6]
	---
	workers
	ints: x - y - color_type - movement - scout[0] - scout[1] - scout[2] - scout[3] - second_wind
	booleans: sleep
	* */
}

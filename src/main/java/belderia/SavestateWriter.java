/*
 * Serialises a GameScene into a new Lists holding one ListPage keyed Savestate.PAGE_ID. write_list
 * runs the map, cell, portal, zone and worker writers in a fixed order. Each writer stores its
 * values as parallel arrays, one per field, under consecutive keys taken from a shared counter.
 * SavestateReader reads the same keys in the same order, so any field added, removed or reordered
 * here must be mirrored there.
 */
package belderia;

import java.util.ArrayList;

import pkg_list.ListPage;
import pkg_list.Lists;

import jallenor.Cell;
import jallenor.Map;
import jallenor.Portal;
import jallenor.Worker;
import jallenor.Zone;

import renmetia.GameScene;

public class SavestateWriter 
{
	public Lists write_list(GameScene scene)
	{
		Lists list = new Lists();
		ListPage page = new ListPage(Savestate.PAGE_ID);
		// Shared counter that each writer advances, so the header lands on key 0.
		int[] key_index = {0};
		
		this.write_map(key_index,page,scene);
		this.write_cells(key_index,page,scene.map);
		this.write_portals(key_index,page,scene.map.portals);
		this.write_zones(key_index,page,scene.map.zones);
		this.write_workers(key_index,page,scene.workers);
		
		list.add_page(page);
		return list;
	}
	
	private void write_map(int[] key_index, ListPage page, GameScene scene)
	{
		Map map = scene.map;
		// Width and height come first because the reader needs them to allocate its grids before
		// reading cells.
		int[] values = {map.width,map.height,map.win_row,scene.turn_nb,scene.selected_worker,scene.sequence_worker};
		page.put(key_index[0]++, values);
	}
	
	private void write_cells(int[] key_index, ListPage page, Map map)
	{
		int map_size = map.width*map.height;
		// Each array has width*height slots, and a cell's slot is x*height+y, so with height 4 the
		// cell (2,1) goes to slot 9.
		int[][] ints = new int[12][map_size];
		float[][] floats = new float[7][map_size];
		boolean[][] bools = new boolean[5][map_size];

		for(int i = 0; i < map.width;i++)
		{
			for(int j = 0; j < map.height;j++)
			{
				//id, reference Cell
				Cell c = map.cells[i][j];
				int index = i*map.height+j;

				//write ints
				int it = 0;
				ints[it++][index] = c.type;
				ints[it++][index] = c.road_x;
				ints[it++][index] = c.road_y;
				ints[it++][index] = c.resource_type;
				ints[it++][index] = c.access_type;
				ints[it++][index] = c.color_rgb;
				ints[it++][index] = c.worker_count;
				ints[it++][index] = c.building_level;
				ints[it++][index] = c.blocker_start;
				ints[it++][index] = c.blocker_level;
				ints[it++][index] = c.portal_index;
				// The zone index is read from map.zone_index, not from the Cell, but is stored
				// with the cell ints.
				ints[it++][index] = map.zone_index[i][j];
				//write floats
				it = 0;
				floats[it++][index] = c.visibility;
				floats[it++][index] = c.dist_x;
				floats[it++][index] = c.dist_y;
				floats[it++][index] = c.dist_off;
				floats[it++][index] = c.color_red;
				floats[it++][index] = c.color_green;
				floats[it++][index] = c.color_blue;
				//write booleans
				it = 0;
				bools[it++][index] = c.has_scout;
				bools[it++][index] = c.explored;
				bools[it++][index] = c.has_portal;
				bools[it++][index] = c.has_transit;
				bools[it++][index] = c.building_type;
			}
		}
		// The arrays are put only after the loop: ints, then floats, then booleans, matching the
		// reader's key order.
		for(int i = 0; i < ints.length;i++){ page.put(key_index[0]++, ints[i]); }
		for(int i = 0; i < floats.length;i++){ page.put(key_index[0]++,floats[i]); }
		for(int i = 0; i < bools.length;i++){ page.put(key_index[0]++, bools[i]); }
	}
	
	private void write_portals(int[] key_index, ListPage page,ArrayList<Portal> portals)
	{
		// Sized from the list, so with no portals four empty arrays are still written and later
		// keys keep their numbers.
		int[][] ints = new int[4][portals.size()];
		
		for(int i = 0; i < portals.size();i++)
		{
			Portal p = portals.get(i);
			int it = 0;
			// Endpoints are saved as coordinates; the reader turns them back into cells.
			ints[it++][i] = p.cells[0].x;
			ints[it++][i] = p.cells[0].y;
			ints[it++][i] = p.cells[1].x;
			ints[it++][i] = p.cells[1].y;
		}
		
		for(int i = 0; i < ints.length;i++){ page.put(key_index[0]++, ints[i]); }
	}
	
	private void write_zones(int[] key_index,ListPage page,ArrayList<Zone> zones)
	{
		// Slot 0 holds the zone index, 1 to 7 the totals and 8 to 14 the current values.
		long[][] longs = new long[15][zones.size()];
		
		for(int i = 0; i < zones.size();i++)
		{
			Zone z = zones.get(i);
			longs[0][i] = z.index;
			for(int j = 0; j < Zone.res_nb; j++)
			{
				longs[1+j][i] = z.resource_total[j];
				longs[8+j][i] = z.resource_current[j];
			}
		}
		for(int i = 0; i < longs.length;i++){ page.put(key_index[0]++, longs[i]); }
	}
	
	private void write_workers(int[] key_index,ListPage page,ArrayList<Worker> workers)
	{
		int[][] ints = new int[9][workers.size()];
		boolean[][] bools = new boolean[1][workers.size()];
			
		for(int i = 0; i < workers.size();i++)
		{
			Worker w = workers.get(i);
			int it = 0;
			ints[it++][i] = w.x;
			ints[it++][i] = w.y;
			ints[it++][i] = w.color_type;
			ints[it++][i] = w.movement;
			ints[it++][i] = w.scout[0];
			ints[it++][i] = w.scout[1];
			ints[it++][i] = w.scout[2];
			ints[it++][i] = w.scout[3];
			ints[it++][i] = w.second_wind;
			bools[0][i] = w.sleep;
		}
			
		for(int i = 0; i < ints.length;i++){ page.put(key_index[0]++,ints[i]); }
		for(int i = 0; i < bools.length;i++){ page.put(key_index[0]++, bools[i]); }
	}
}

/*
 * Rebuilds a GameScene's map, portals, zones and workers from the page stored under
 * Savestate.PAGE_ID. read_list reads the header and allocates the grids, then passes one shared
 * key counter through the cell, portal, zone and worker readers in that order. Each reader
 * consumes a fixed number of consecutive keys. Keys carry no names, so the order and counts must
 * match SavestateWriter exactly, or every later block is misread.
 */
package belderia;

import pkg_list.ListPage;
import pkg_list.Lists;

import jallenor.Cell;
import jallenor.Map;
import jallenor.Portal;
import jallenor.Worker;
import jallenor.Zone;

import renmetia.GameScene;

public class SavestateReader 
{
	public void read_list(GameScene scene,Lists list)
	{
		ListPage page = list.get_page(Savestate.PAGE_ID);
		// One-element array so each helper can advance the same key counter in place; key 0 is the
		// six-int header.
		int[] key_index = {0};
			
		// general
		int[] ints = page.getInts(key_index[0]++);
		int i_i = 0;
		//read ints
		Map map = scene.map;
		map.width = ints[i_i++];
		map.height = ints[i_i++];
		map.win_row = ints[i_i++];
		scene.turn_nb = ints[i_i++];
		scene.selected_worker = ints[i_i++];
		scene.sequence_worker = ints[i_i++];
		// initialize values
		map.game_over = false;
		// The grids are allocated fresh from the stored size, so a save with other dimensions
		// replaces the old ones.
		map.zone_index = new int[map.width][map.height];
		map.cells = new Cell[map.width][map.height];
		
		// Cells must be read before portals, because read_portals looks up both endpoint cells in
		// map.cells by coordinate.
		this.read_cells(key_index,page,scene.map);
		this.read_portals(key_index,page,scene.map);
		this.read_zones(key_index,page,scene.map);
		this.read_workers(key_index,page,scene);
			
		scene.reload();
	}
	
	private void read_cells(int[] key_index, ListPage page, Map map)
	{
		//initialize cells
		for(int i = 0; i < map.width;i++)
		{
			for(int j = 0; j < map.height;j++)
			{
				map.cells[i][j] = new Cell();
				map.cells[i][j].x = i;
				map.cells[i][j].y = j;
			}
		}
			
		int map_size = map.width*map.height;
		int[][] ints = new int[12][];
		float[][] floats = new float[7][];
		boolean[][] bools = new boolean[5][];
			
		for(int i = 0; i < ints.length;i++){ ints[i] = page.getInts(key_index[0]++); }
		for(int i = 0; i < floats.length;i++){ floats[i] = page.getFloats(key_index[0]++); }
		for(int i = 0; i < bools.length;i++){ bools[i] = page.getBooleans(key_index[0]++); }
			
		for(int i = 0; i < map_size; i++)
		{
			//cell position
			int x = i/map.height; int y = i%map.height;
			//id, reference Cell
			Cell c = map.cells[x][y];
			//read ints
			int it = 0;
			c.type = ints[it++][i];
			c.road_x = ints[it++][i];
			c.road_y = ints[it++][i];
			c.resource_type = ints[it++][i];
			c.access_type = ints[it++][i];
			c.color_rgb = ints[it++][i];
			c.worker_count = ints[it++][i];
			c.building_level = ints[it++][i];
			c.blocker_start = ints[it++][i];
			c.blocker_level = ints[it++][i];
			c.portal_index = ints[it++][i];
			// The twelfth int array fills the map's zone grid, not a Cell field.
			map.zone_index[x][y] = ints[it++][i];
			//read floats
			it = 0;
			c.visibility = floats[it++][i];
			c.dist_x = floats[it++][i];
			c.dist_y = floats[it++][i];
			c.dist_off = floats[it++][i];
			c.color_red = floats[it++][i];
			c.color_green = floats[it++][i];
			c.color_blue = floats[it++][i];
			//read booleans
			it = 0;
			c.has_scout = bools[it++][i];
			c.explored = bools[it++][i];
			c.has_portal = bools[it++][i];
			c.has_transit = bools[it++][i];
			c.building_type = bools[it++][i];
		}
	}
	
	private void read_portals(int[] key_index,ListPage page,Map map)
	{
		map.portals.clear();
		int[][] ints = new int[4][];
			
		for(int i = 0; i < ints.length;i++){ ints[i] = page.getInts(key_index[0]++); }
			
		// The portal count is the length of the first coordinate array; a save with no portals
		// still uses its four keys.
		for(int i = 0; i < ints[0].length;i++)
		{
			Portal p = new Portal(map.cells[ints[0][i]][ints[1][i]],map.cells[ints[2][i]][ints[3][i]]);
			map.portals.add(p);
		}
	}
	
	private void read_zones(int[] key_index,ListPage page, Map map)
	{
		map.zones.clear();
		long[][] longs = new long[15][];
		for(int i = 0; i < longs.length;i++){ longs[i] = page.getLongs(key_index[0]++); }
			
		for(int i = 0; i < longs[0].length;i++)
		{
			// The zone index was stored as a long and is narrowed back to int here.
			Zone z = new Zone((int) longs[0][i]);
			for(int j = 0; j < Zone.res_nb; j++)
			{
				// Totals come from arrays 1 to 7 and current values from 8 to 14, which fits a
				// Zone.res_nb of at most 7.
				z.resource_total[j] = longs[1+j][i];
				z.resource_current[j] = longs[8+j][i];
			}
			map.zones.add(z);
		}
	}
	
	private void read_workers(int[] key_index,ListPage page,GameScene scene)
	{
		scene.workers.clear();
		int[][] ints = new int[9][];
		boolean[][] bools = new boolean[1][];
			
		for(int i = 0; i < ints.length;i++){ ints[i] = page.getInts(key_index[0]++); }
		for(int i = 0; i < bools.length;i++){ bools[i] = page.getBooleans(key_index[0]++); }
			
		for(int i = 0; i < ints[0].length;i++)
		{
			Worker w = new Worker();
			scene.workers.add(w);
			int it = 0;
			w.x = ints[it++][i];
			w.y = ints[it++][i];
			w.color_type = ints[it++][i];
			w.movement = ints[it++][i];
			w.scout[0] = ints[it++][i];
			w.scout[1] = ints[it++][i];
			w.scout[2] = ints[it++][i];
			w.scout[3] = ints[it++][i];
			w.second_wind = ints[it++][i];
			w.sleep = bools[0][i];
			//set worker color
			w.set_color(w.color_type);
		}
		
	}
}

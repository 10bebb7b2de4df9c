package jallenor;

import java.util.ArrayList;

import teldara.Ixe;
import teldara.IxeConst;
import teldara.IxeMath;

public class Map 
{
	public int width,height;	
	
	//cell values
	public Cell[][] cells; //used to store data values
	public int[][] zone_index;
	
	//zone values
	public ArrayList<Zone> zones = new ArrayList<Zone>(); //used to store available space on the map
	public ArrayList<Portal> portals = new ArrayList<Portal>();
	//temporary storage used to read and manage cell zones.
	private Zone[] zone_buffer = new Zone[5]; //z[0] = selected cell, z[1..4] = neighbouring cells
	
	//game values
	public int win_row = 0;
	public boolean game_over = false;

	
	public MapBuilder builder = new MapBuilder(this);
	
    //--- GAME FUNCTIONS ---//
	
	public void restart()
	{
		this.game_over = false;
		//zone data
		this.zones.clear();
		//basic
		for(int i = 0; i < this.width;i++)
		{
			for(int j = 0; j < this.height;j++)
			{
				zone_index[i][j] = -1;
				cells[i][j].reset();
			}
		}
	}
	
	/**
	 * The higher index is folded into the lower, then all higher indices shift down one so
	 * zone_index stays aligned with list positions; merging 2 into 5 with 7 zones makes 6 become
	 * 5.
	 */
	public void merge_zones(int z1, int z2)
	{
		//prevent invalid references
		if(z1 == z2 || z1 >= zones.size() || z2 >= zones.size()){return;}
		
		int min = IxeMath.min(z1,z2);
		int max = IxeMath.max(z1,z2);
		//data
		Zone z_min = zones.get(min);
		Zone z_max = zones.get(max);
		//resources
		for(int i = 0; i < Zone.res_nb;i++)
		{
			z_min.resource_total[i] += z_max.resource_total[i];
			z_min.resource_current[i] += z_max.resource_current[i];
		}
		//cells
		for(int i = 0; i < zone_index.length;i++)
		{
			for(int j = 0; j < zone_index[0].length;j++)
			{
				if(zone_index[i][j] > max){ zone_index[i][j]--; }
				else if(zone_index[i][j] == max){ zone_index[i][j] = min; }
			}
		}
		for(Zone z : zones)
		{
			if(z.index > max){ z.index--; }
			else if(z.index == max){ z.index = min; }
		}
		// Removal happens last, after every reference to max has been rewritten.
		this.zones.remove(max); 
	}
	
	/**
	 * Gives cell (x,y) the lowest zone index among itself and connected neighbours, or a new zone
	 * if none exists, then spreads it through portals and merges any higher connected zones.
	 */
	public void evaluate_zones(int x,int y)
    {
    	//set temporary zone values
    	zone_buffer(x,y);
    	//set values
    	
    	int index = this.zones.size();
    	//selected cell -----
    	//finds connecting zone
    	
    	for(int i = 0; i < zone_buffer.length;i++)
    	{
    		if(zone_buffer[i] == null){ continue; }
    		if(index > zone_buffer[i].index)
    		{
    			index = zone_buffer[i].index;
    		}
    	}
    	//add new zone if none available yet.
        if(index == this.zones.size())
        {   
            // index equals zones.size() here, so the new zone's index is its list position.
            this.zones.add(new Zone(index));
        }
    	
    	//assign new zone index to current
    	zone_index[x][y] = index;
    	
    	Cell c1 = find_cell(x,y);
    	
    	//assign new index to connecting portals
    	for(int i = 0; i < IxeConst.ortho_move.length;i++)
    	{
    		// x wraps around the map width while y does not; find_cell returns null off the top or
    		// bottom.
    		int x2 = Ixe.mod(x+IxeConst.ortho_move[i][0],width);
    		int y2 = y+IxeConst.ortho_move[i][1];
    		Cell c2 = find_cell(x2,y2);
    		if(c1 == null || c2 == null || zone_index[x2][y2] !=-1){ continue; } //safe breaker
    		if(c2.has_portal && c1.access(i))
    		{
    			Portal p = this.portals.get(c2.portal_index);
    			//assign new index
    			zone_index[p.cells[0].x][p.cells[0].y] = index;
        		zone_index[p.cells[1].x][p.cells[1].y] = index;
    			//find if there is a another portals nearby.
        		find_portals(index,p.cells[0].x,p.cells[0].y);
        		find_portals(index,p.cells[1].x,p.cells[1].y);
    		}
    	}
    	//check for matching zones then merge
    	zone_buffer(x,y);
    	for(int i = 0; i < zone_buffer.length;i++)
    	{
    		if(zone_buffer[i] == null){ continue; }
    		if(index < zone_buffer[i].index)
    		{
    			// Zones are merged from the lowest index up, and each merge can shift later
    			// indices down.
    			this.merge_zones(index, zone_buffer[i].index);
    		}
    	}
    	//the win condition is only checked when the win row changes
        if(y ==  win_row)
        {
        	this.game_over = this.game_over();
        }
    }
	

	/**
	 * Recursively gives zone to portal pairs next to (x1,y1); only unassigned cells are followed,
	 * which ends the recursion.
	 */
	private void find_portals(int zone,int x1,int y1)
	{
		for(int i = 0; i < IxeConst.ortho_move.length;i++)
		{
			int x2,y2;
			x2 = Ixe.mod(x1+IxeConst.ortho_move[i][0],width);
    		y2 = y1+IxeConst.ortho_move[i][1];
    		Cell c2 = find_cell(x2,y2);
    		if(c2 == null || zone_index[x2][y2] !=-1){ continue; } //break if invalid or already assigned.
    		if(c2.has_portal)
    		{
    			Portal p = this.portals.get(c2.portal_index);
    			//assign new index
        		zone_index[p.cells[0].x][p.cells[0].y] = zone;
        		zone_index[p.cells[1].x][p.cells[1].y] = zone;
    			//find if there is a another portals nearby.
        		find_portals(zone,p.cells[0].x,p.cells[0].y);
        		find_portals(zone,p.cells[1].x,p.cells[1].y);
    		}
		}
	}
	
	/**
	 * All seven resource totals are worked out again from the buildings and copied into current.
	 */
	public void evaluate_res_access()
	{
		//reset totals
		for(Zone z : zones){for(int r = 0; r < Zone.res_nb;r++){ z.resource_total[r] = 0; }}
		for(int i = 0; i < width;i++)
		{
			for(int j = 0; j < height;j++)
			{
				//if tile has no zone or building, then continue.
				Zone z = zone_index[i][j] == -1 ? null : zones.get(zone_index[i][j]);
				if(z != null && cells[i][j].building_level > 0 && !cells[i][j].building_type)
				{
					//set resource index
					int res_index = -1;
					switch(cells[i][j].resource_type)
					{
						// With no resource texture, the cell type 0, 1 or 2 picks red, green or
						// blue.
						case Cell.TEX_NONE: switch(cells[i][j].type)
						{
							case 0: res_index = Cell.RESOURCE_RED; break;
							case 1: res_index = Cell.RESOURCE_GREEN; break;
							case 2: res_index = Cell.RESOURCE_BLUE; break;
							} break;
						case Cell.TEX_WHITE: res_index = Cell.RESOURCE_WHITE; break;
						case Cell.TEX_BLACK: res_index = Cell.RESOURCE_BLACK; break;
						case Cell.TEX_BLACKWHITE: res_index = Cell.RESOURCE_BLACKWHITE; break;
						case Cell.TEX_WHITEBLACK: res_index = Cell.RESOURCE_WHITEBLACK; break;
						default: break;
					}
					
					//verify data then add to total resources available based on cell
					if(res_index >=0)
					{
						// A sum smaller than the old total means it wrapped past Long.MAX_VALUE.
						long val = z.resource_total[res_index]+cells[i][j].building_level;
						//on overflow, clamp to the max resources to give
						z.resource_total[res_index] = val >= z.resource_total[res_index] ? val : Long.MAX_VALUE;
					}
				}
			}
		}
		//set total -> current
		for(Zone z : zones){for(int r = 0; r < Zone.res_nb;r++){ z.resource_current[r] = z.resource_total[r]; }}
	}
	
	/**
	 * Slot 0 is the cell's own zone and slots 1 to 4 the neighbours in ortho_move order; a
	 * neighbour counts only if its road joins in that direction or it has a portal.
	 */
	private void zone_buffer(int x,int y)
	{
		zone_buffer[0] = find_zone(x,y); //current cell
		for(int i = 0; i < IxeConst.ortho_move.length;i++)
    	{
    		int x2 = (x+IxeConst.ortho_move[i][0]+width)%width;
    		int y2 = y+IxeConst.ortho_move[i][1];
    		zone_buffer[i+1] = find_zone(x2,y2);
    		Cell cell = find_cell(x2,y2);
    		// Even direction indices are checked against road_y, odd ones against road_x.
    		if(cell == null || (!cell_connect_to(x2,y2,i%2==0) && !cell.has_portal)){zone_buffer[i+1] = null;}
    	}
	}
	
	/**
	 * Takes val of resource index from the distinct zones around (x,y) in buffer order until val
	 * is used up; any leftover is dropped.
	 */
	public void subtract_resources(int x,int y, int index, long val)
	{
		zone_buffer(x,y);
		int i,j;
		for(i = 0; i < zone_buffer.length;i++)
		{
			if(zone_buffer[i] == null){ continue; }
			//search zones before i
			boolean match = false;
			// Several slots can hold the same zone, so each zone is charged only once.
			for(j = 0; j < i;j++)
			{
				if(zone_buffer[i] == zone_buffer[j])
				{
					match = true;
					break;
				}
			}
			if(match){continue; }
			//minimum values
			long mod = IxeMath.min(zone_buffer[i].resource_current[index],val);
			//substract resources from buffer
			zone_buffer[i].resource_current[index] -= mod;
			//set new value
			val-=mod;
			if(val<=0){break;}
		}
	}
	
	
	/**
	 * Fills both arrays with the summed resources of the distinct zones around (x,y), clamping at
	 * Long.MAX_VALUE.
	 */
	public void available_resources(int x,int y, long[] resource_current, long[] resource_total)
	{
		for(int r = 0; r < Zone.res_nb;r++){ resource_current[r] = 0; resource_total[r] = 0; }
		zone_buffer(x,y);
		for(int i = 0; i < zone_buffer.length;i++)
		{
			if(zone_buffer[i] == null){ continue; }
			//search zones before i
			boolean match = false;
			for(int j = 0; j < i;j++)
			{
				if(zone_buffer[i] == zone_buffer[j])
				{
					match = true;
					break;
				}
			}
			if(match){continue; }
			//update resource list
			for(int r = 0; r < Zone.res_nb;r++)
			{
				//temporary value assignment
				long val_current = resource_current[r]+zone_buffer[i].resource_current[r];
				long val_total = resource_total[r]+zone_buffer[i].resource_total[r];
				//sum value
				resource_current[r] = val_current >= resource_current[r] ? val_current : Long.MAX_VALUE;
				resource_total[r] = val_total >= resource_total[r] ? val_total : Long.MAX_VALUE;
			}
		}
		
	}
	
	private boolean cell_connect_to(int x,int y,boolean vertical)
	{
		return vertical ? cells[x][y].road_y > 1 : cells[x][y].road_x > 1;
	}
	
	/**
	 * Returns null off the top or bottom edge or for an unassigned cell; x wraps.
	 */
	public Zone find_zone(int x,int y)
	{	
		if(y < 0 || y >= this.height){ return null; }
		x = (x+width)%this.width;
		return zone_index[x][y] == -1 ? null : zones.get(zone_index[x][y]);
	}
	
	private Cell find_cell(int x,int y)
	{
		if(y < 0 || y >= height){ return null; } //wrong y position ignore
		x = (x+width)%width;
		return cells[x][y];
	}
	
	/**
	 * True only when every cell of win_row that is not access type TEX_BLACK belongs to one zone.
	 */
	public boolean game_over()
	{
    	int index = -1;
    	for(int i = 0; i < width;i++)
		{
			if(zone_index[i][win_row] == -1 && cells[i][win_row].access_type != Cell.TEX_BLACK){ return false; }
			if(zone_index[i][win_row] >=0)
			{
				index = i;
				break;
			}
		}	
		//verify if no matching zone is found
		if(index == -1){ return false; }
		//search for matching zone based on index founded
    	for(int i = 1; i < width;i++){ if(zone_index[index][win_row] != zone_index[i][win_row] && cells[i][win_row].access_type != Cell.TEX_BLACK){return false;} }
    	//a valid zone is found return values
    	return true;
	}
	
}

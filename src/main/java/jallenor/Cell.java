/*
 * Holds one map tile's terrain, road, resource, building, portal and visibility state. Static
 * helpers map between texture and resource codes, and access tests entry by direction from
 * access_type. reset clears per-game progress but keeps the tile's layout fields.
 */
package jallenor;

import teldara.IxeColor;
import teldara.IxeMath;

public class Cell
{
	//Cell textures
	public static final int TEX_NONE = 0;
	public static final int TEX_BLACK = 1;
	public static final int TEX_RED = 2;
	public static final int TEX_BLACKWHITE = 3;
	public static final int TEX_GREY = 4;
	public static final int TEX_GREEN = 5;	
	public static final int TEX_WHITEBLACK = 6;
	public static final int TEX_WHITE = 7;
	public static final int TEX_BLUE = 8;
	
	//RESOURCE TYPE
	public static final int RESOURCE_NONE = -1;
	public static final int RESOURCE_WHITE = 0;
	public static final int RESOURCE_BLACK = 1;
	public static final int RESOURCE_BLACKWHITE = 2;
	public static final int RESOURCE_WHITEBLACK = 3;
	public static final int RESOURCE_RED = 4;
	public static final int RESOURCE_GREEN = 5;
	public static final int RESOURCE_BLUE = 6;
	
	
	public int x = -1,y = -1;
	public int type = 0;
	/**
	 * Roads start at 1; both must reach 3 before max_building_level allows a level above 0.
	 */
	public int road_x = 1,road_y = 1;
	public int resource_type = 0;
	public int access_type = 0;
	public int color_rgb = 0;
	public float color_red = 0, color_green = 0, color_blue = 0;
	public int worker_count = 0;
	public boolean building_type = false;
	public int building_level = 0;
	public int blocker_start = 0;
	public int blocker_level = 0;
	public boolean has_transit = false;
	public int portal_index = -1; //reference to portal at index
	public boolean has_portal = false;
	public float visibility = 0;
	public boolean explored = false;
	public float dist_x = 0, dist_y = 0, dist_off = 0;
	public boolean has_scout = false;
	
	/**
	 * Takes the smaller road value minus 2, floored at 0: road_x 5 and road_y 3 give 1.
	 */
	public static int max_building_level(Cell cell){return IxeMath.max(IxeMath.min(cell.road_x, cell.road_y)-2,0);}
	
	public static int tex_to_res(int type)
	{
		// Only the four black and white textures map to a resource; every other code returns -1,
		// the same value as RESOURCE_NONE.
		int res_id = -1; //none
		switch(type)
		{
			case Cell.TEX_WHITE: res_id = Cell.RESOURCE_WHITE; break;
			case Cell.TEX_BLACK: res_id = Cell.RESOURCE_BLACK; break;
			case Cell.TEX_BLACKWHITE: res_id = Cell.RESOURCE_BLACKWHITE; break;
			case Cell.TEX_WHITEBLACK: res_id = Cell.RESOURCE_WHITEBLACK; break;
		}
		return res_id;
	}
	
	public static int res_to_tex(int type)
	{
		int tex_id = -1 ; //none
		switch(type)
		{
			case Cell.RESOURCE_WHITE: tex_id = Cell.TEX_WHITE; break;
			case Cell.RESOURCE_BLACK: tex_id = Cell.TEX_BLACK; break;
			case Cell.RESOURCE_BLACKWHITE: tex_id = Cell.TEX_BLACKWHITE; break;
			case Cell.RESOURCE_WHITEBLACK: tex_id = Cell.TEX_WHITEBLACK; break;
		}
		return tex_id;
	}
	
	// whether the cell can be entered from the given direction index
	public boolean access(int direction)
	{
		boolean access = false;
		switch(access_type)
		{
			// -1, 0 and 8 allow every direction, and 1 blocks all of them. 2 allows only even
			// indices and 5 only odd ones. 3, 4, 6 and 7 each block the single direction 2, 0, 1
			// and 3 respectively.
			case -1:
			case 0: access = true; break;
			case 1: access = false; break;
			case 2: access = direction%2==0; break;
			case 3: access = direction!=2; break;
			case 4: access = direction!=0; break;
			case 5: access = direction%2==1; break;
			case 6: access = direction!=1; break;
			case 7: access = direction!=3; break;
			case 8: access = true; break;
		}
		// An access_type outside -1 to 8 matches no case and denies entry.
		return access;
	}
	
	public void set_color(int rgb)
	{
		// Stores the packed value together with its three channel floats from IxeColor.
		color_rgb = rgb;
		color_red = IxeColor.r(rgb);
		color_green = IxeColor.g(rgb);
		color_blue = IxeColor.b(rgb);
	}
	
	//reset data values
	public void reset()
	{
		road_x = 1; road_y = 1;
		worker_count = 0;
		building_type = false;
		building_level = 0;
		// Blockers go back to their starting level, not 0.
		blocker_level = blocker_start;
		has_transit = false;
		has_scout = false;
		explored = false;
		visibility = 0;
		dist_x = 0; dist_y = 0; dist_off = 0;
	}

}

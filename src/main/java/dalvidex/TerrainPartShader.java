package dalvidex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import daldanor.Shader;

import jallenor.Cell;

import ixbevel.TerrainModel;

public class TerrainPartShader extends Shader
{
	/**
	 * Keys are resolved in field order during construction, so each named uniform must exist in
	 * the terrain_part shader.
	 */
	final int transform_key = find_key("transform"),         // transformation matrix (for models)
			  mvp_key = find_key("mvp"),                     // model view projection matrix
			  base_color_key = find_key("base_color"),       // base cell color
			  clear_color_key = find_key("clear_color"),     // clear color (for scouting / below world)
			  road_key = find_key("road"),                   // road size
			  tex_res_key = find_key("tex_resource"),        // sampler for sprite sheet
			  res_off_key = find_key("res_off"),             // offset in sprite sheet
			  tex_access_key = find_key("tex_access"),       // sampler for terrain access texture
			  access_off_key = find_key("access_off"),       // offset in terrain texture
			  building_key = find_key("building"),           // building type and level (if any)
			  blocker_level_key = find_key("blocker_level"), // blocker level (if > 0, then enabled)
			  has_transit_key = find_key("has_transit"),     // whether or not this cell has any transit
			  blocker_phase_key = find_key("blocker_phase"), // animation phase for blockers
			  has_scout_key = find_key("has_scout"),         // whether or not currently scouting
			  visibility_key = find_key("visibility"),       // cell current visibility
			  distance_key = find_key("distance_pos");       // cell current distance to center and distance between blockers
	
	public TerrainPartShader()
	{
		super("terrain_part");
		bind();
		bind_textures();
		unbind();
	}
	
	/** Attribute binding **/
	@Override
	public void bind_textures() { texture(tex_res_key, 0); texture(tex_access_key, 1); }
	@Override
	public void bind_attributes() { bind_attribute(0, "pos"); }
	
	public void load_mvp(Matrix4f mat) { load(mvp_key, mat); }

	public void load_model(TerrainModel model)
	{
		// Unlike the plain terrain shader, this one also gets the model transform besides the mvp.
		load(transform_key, model.transform);
		load(res_off_key, model.resource_offset);
		load(access_off_key, model.access_offset);
	}
	
	public void load_data(Cell cell)
	{
		load(base_color_key, cell.color_red, cell.color_green, cell.color_blue);
		load(road_key, cell.road_x, cell.road_y);
		
		load(building_key, cell.building_type ? 1f : 0f, cell.building_level);
		// A blocker level above 0 turns the blocker on.
		load(blocker_level_key, cell.blocker_level);
		load(has_transit_key, cell.has_transit ? 1f : 0f);
		load(has_scout_key, cell.has_scout ? 1f : 0f);
		
		// If this cell is explored but not as visible as it should be (likely to fog of war only)
		load(visibility_key, (cell.explored && cell.visibility < 1) ? .5f : cell.visibility);
		// Sends the cell's distance to the center and the spacing between blockers as one vec3.
		load(distance_key, cell.dist_x, cell.dist_y, cell.dist_off);
	}
	
	public void load_blocker_phase(float phase) { load(blocker_phase_key, phase); }
	public void load_clear(Vector4f clear) { load(clear_color_key, clear); }
}

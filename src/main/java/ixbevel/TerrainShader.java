package ixbevel;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import daldanor.Shader;

import jallenor.Cell;

public class TerrainShader extends Shader
{
	/** Keys **/
	final int mvp_key = find_key("mvp"),                   // model view projection matrix
			  base_color_key = find_key("base_color"),     // base cell color
			  clear_color_key = find_key("clear_color"),   // clear color (for scouting / below world)
			  road_key = find_key("road"),                 // road size
			  tex_res_key = find_key("tex_resource"),      // sampler for sprite sheet
			  res_off_key = find_key("res_off"),           // offset in sprite sheet
			  tex_access_key = find_key("tex_access"),     // sampler for terrain access texture
			  access_off_key = find_key("access_off"),     // offset in terrain texture
			  building_key = find_key("building"),         // building type and level (if any)
			  has_transit_key = find_key("has_transit"),   // whether or not this cell has any transit
			  has_scout_key = find_key("has_scout"),       // whether or not currently scouting
			  visibility_key = find_key("visibility");     // cell current visibility
	
	public TerrainShader()
	{
		super("terrain");
		
		bind();
		bind_textures();
		unbind();
	}
	
	/** Attribute binding **/
	@Override
	public void bind_textures()
	{
		// Texture unit 0 takes the resource sheet and unit 1 the access texture, matching tex[0]
		// and tex[1].
		texture(tex_res_key, 0);
		texture(tex_access_key, 1);
	}
	@Override
	public void bind_attributes() { bind_attribute(0, "pos"); }

	public void load_mvp(Matrix4f mat) { load(mvp_key, mat); }
	
	public void load_model(TerrainModel model)
	{
		load(res_off_key, model.resource_offset);
		load(access_off_key, model.access_offset);
	}
	
	public void load_data(Cell cell)
	{
		load(base_color_key, cell.color_red, cell.color_green, cell.color_blue);
		load(road_key, cell.road_x, cell.road_y);
		
		// Building type becomes 1 or 0 because the uniform takes floats.
		load(building_key, cell.building_type ? 1f : 0f, cell.building_level);
		load(has_transit_key, cell.has_transit ? 1f : 0f);
		load(has_scout_key, cell.has_scout ? 1f : 0f);
		
		// If this cell is explored but not as visible as it should be (likely to fog of war only)
		load(visibility_key, (cell.explored && cell.visibility < 1) ? .5f : 1);
	}
	
	/**
	 * Only fragments matching this color are culled by the shader, so it must equal the scene's
	 * clear color.
	 */
	public void load_clear(Vector4f clear) { load(clear_color_key, clear); }
}

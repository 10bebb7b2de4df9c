/*
 * Wraps the pool shader program. It pushes a sprite's transform and atlas placement, and it packs
 * a pool's amounts into the four-component res uniform as fractions of its total.
 */
package calvavel;

import daldanor.Shader;

public class PoolShader extends Shader
{
	/** Keys **/
	final int transform_key = find_key("transform"), // transformation matrix
			  atlas_dim_key = find_key("atlas_dim"), // atlas dimension
			  atlas_off_key = find_key("atlas_off"), // atlas offset
			  sampler_key   = find_key("sampler"),   // sampler
			  res_key       = find_key("res"),       // resource
			  flash_phase_key = find_key("flash_phase"),
			  flash_off_key = find_key("flash_off");
	
	public PoolShader()
	{
		super("pool");
		bind();
		bind_textures();
		unbind();
	}
	
	/** Attribute binding **/
	@Override
	public void bind_textures() { texture(sampler_key, 0); }
	@Override
	public void bind_attributes() { bind_attribute(0, "pos"); }
	
	public void load_model(PoolModel model)
	{
		load(transform_key, model.transform);
		load(atlas_dim_key, model.atlas_dim);
		load(atlas_off_key, model.atlas_offset);
	}
	
	public void load_data(long total, long current, long cost, boolean skip_unit)
	{
		if(total == 0)
			load(res_key, 0f, 1f, 1f, 0f);
		else
		{
			float c1 = (float) current / total;
			// With total 10 and current 4, a cost of 2 gives c1 0.4, c2 0.2, c3 0.3 and c4 0,
			// while a cost of 8 gives c2 1 and c4 sqrt(0.5) ≈ 0.71. c3 drops one unit only when
			// skip_unit is false, current ≥ 1 and cost > 1.
			float c2 = cost <= current ? c1 - (float) cost / total : 1;
			float c3 = !skip_unit && 1 <= current && cost > 1 ? c1 - 1f / total : 1;
			
			float c4 = cost > current && cost > 0 ? (float) Math.sqrt(1 - (float) current / cost) : 0;

			load(res_key, c1, c2, c3, c4);
		}
	}
	
	public void load_flash_phase(float flash) { load(flash_phase_key, flash); }
	public void load_flash_off(float off) { load(flash_off_key, off); }
}

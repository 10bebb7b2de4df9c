/*
 * Wraps the interface shader program and its uniforms: type, progress and the image sampler.
 */
package daldanor;

public class InterfaceShader extends Shader{
	final int type_key = find_key("type"),			// 0 image, 1 progress bar
			  progress_key = find_key("progress"),	// progress bar fill, 0 to 1
			  sampler_key = find_key("sampler");	// sampler for the image

	public InterfaceShader(){
		super("interface");
		// The program is bound while the sampler is set to texture unit 0, the unit
		// InterfaceRenderer activates.
		bind();
		bind_textures();
		unbind();
	}

	@Override
	public void bind_textures(){ texture(sampler_key, 0); }
	@Override
	public void bind_attributes(){ bind_attribute(0, "pos"); }

	public void load_type(int type){ load(type_key, type); }
	public void load_progress(float progress){ load(progress_key, progress); }
}

/*
 * Draws a full-window quad with the interface shader after turning off depth testing, so it covers
 * the world. The shader's type picks between the instructions image and the progress bar, and any
 * other type draws nothing.
 */
package daldanor;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

import pkg_meshes.StripSquare;

/**
 * Draws over the whole window: type 0 the instructions image, type 1 the map builder's progress
 * bar, any other type nothing.
 */
public class InterfaceRenderer extends Renderer{
	private InterfaceShader shader;
	private int instructions;
	int type = -1;

	public InterfaceRenderer(Window window){ super(window); }

	public void set_type(int type){ this.type = type; }

	@Override
	public void create(){
		shader = new InterfaceShader();
		instructions = Texture.get("instructions");
	}

	@Override
	protected void pre_render(){
		glDisable(GL_DEPTH_TEST);
		shader.bind();
	}

	@Override
	protected void render(){
		if(type != 0 && type != 1) return;
		shader.load_type(type);
		// The builder's progress is capped at 1 so the bar never overfills.
		shader.load_progress(Math.min(gameScene.map.builder.get_progress(), 1f));
		glActiveTexture(GL_TEXTURE0);
		// The instructions texture is bound for both types.
		glBindTexture(GL_TEXTURE_2D, instructions);
		glBindVertexArray(StripSquare.id);
		glEnableVertexAttribArray(0);
		glDrawArrays(GL_TRIANGLE_STRIP, 0, StripSquare.vertex_nb);
		glDisableVertexAttribArray(0);
	}

	@Override
	protected void post_render(){
		glBindVertexArray(0);
		shader.unbind();
	}

	@Override
	public void destroy(){
		shader.destroy();
	}
}

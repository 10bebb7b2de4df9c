/*
 * Draws every pool sprite as a blended 2D overlay with depth testing off. pre_render binds the
 * pool shader and advances a looping flash phase. render binds the first model's textures once for
 * the whole batch, converts the mouse to normalized device coordinates, refreshes each model's
 * hover flag and draws only the pools with a positive total. post_render then unbinds the state.
 * Model i is paired with entry i of the scene's resource arrays.
 */
package calvavel;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

import java.util.ArrayList;

import daldanor.Player;
import daldanor.Renderer;
import daldanor.Window;

import jallenor.Cell;

import soltalor.Time;

import pkg_meshes.StripSquare;

public class PoolRenderer extends Renderer
{
	/** Pool shader */
	private PoolShader shader;
	
	private float flash_phase = 0;

	
	public PoolRenderer(Window window) { super(window); }

	
	@Override
	public void create()
	{
		shader = new PoolShader();
	}

	@Override
	protected void pre_render()
	{
		glEnable(GL_BLEND);
		glDisable(GL_DEPTH_TEST);
		
		shader.bind();
		
		// Wraps into [0, 0.6): from 0.5 with dt 0.2 it becomes 0.02, and the shader then gets a
		// value in [0.15, 0.75).
		flash_phase = (flash_phase + 0.6f * Time.dt) % 0.6f;
		shader.load_flash_phase(flash_phase + 0.15f);
	}

	@Override
	protected void render()
	{
		ArrayList<PoolModel> batch = gameScene.pool_all;
		if(batch.isEmpty() || batch.get(0) == null)
			return;
			
		glBindVertexArray(StripSquare.id);
		glEnableVertexAttribArray(0);

		// TODO: assumes all atlases use the same textures...
		PoolModel m = batch.get(0);
		for(int j = 0; j < m.textures.length; j++)
		{
			glActiveTexture(GL_TEXTURE0 + j);
			glBindTexture(GL_TEXTURE_2D, m.textures[j]);
		}

		// Converts pixels to normalized device coordinates with y flipped: at width 800, x 600
		// maps to 0.5, and y 0 maps to +1.
		float mx = (float) (+2.0 *  Player.mouse.position[0] / window.width - 1.0);
		float my = (float) (-2.0 *  Player.mouse.position[1] / window.height + 1.0);

		// Time to render
		for(int i = 0; i < batch.size(); i++)
		{
			m = batch.get(i);

			// Hover is refreshed even for pools that the check below skips.
			m.hover = m.within(mx, my);
			
			if(gameScene.resource_total[i] > 0)
			{
				shader.load_model(m);
				shader.load_data(gameScene.resource_total[i], gameScene.resource_current[i], gameScene.resource_cost[i], i >= Cell.RESOURCE_RED);
				shader.load_flash_off(m.hover ? 0.15f : 0);
				glDrawArrays(GL_TRIANGLE_STRIP, 0, StripSquare.vertex_nb);
			}
		}
		
		glDisableVertexAttribArray(0);
	}

	@Override
	protected void post_render()
	{
		glBindVertexArray(0);
		shader.unbind();

		glDisable(GL_BLEND);
	}

	@Override
	protected void restart()
	{
		flash_phase = 0;
	}

	@Override
	public void destroy()
	{
		shader.destroy();
	}
	
	
}

/*
 * Draws the terrain batch with depth testing and back-face culling using the terrain shader.
 * create also stores the two terrain textures in the static TerrainModel.tex array. render binds
 * the first model's mesh and textures for the whole batch and loads each model's atlas offsets and
 * cell data once. It then issues one draw for each camera view the model is flagged for, using
 * that view's view-projection times the model transform.
 */
package ixbevel;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

import java.util.ArrayList;

import org.joml.Matrix4f;

import daldanor.Renderer;
import daldanor.Texture;
import daldanor.Window;

import pkg_meshes.StripSquare;

public class TerrainRenderer extends Renderer
{
	/** Terrain static shader, all models and textures the same **/
	TerrainShader shader;
	
	/** Internal usage **/
	private static Matrix4f mvp = new Matrix4f();
	
	
	public TerrainRenderer(Window window) { super(window); }

	
	@Override
	public void create()
	{
		shader = new TerrainShader();
		
		// Slots 0 and 1 line up with the texture units TerrainShader gives its resource and access
		// samplers, since render binds textures[j] to unit j.
		TerrainModel.tex[0] = Texture.get("res_terrain");
		TerrainModel.tex[1] = Texture.get("access");
	}
	
	@Override
	protected void pre_render()
	{
		glEnable(GL_DEPTH_TEST); // Enable depth to render terrain cells
		glEnable(GL_CULL_FACE);  // Cull faces

		shader.bind();
		shader.load_clear(gameScene.clear); // Tell the shader to cull fragments of the clear color
	}

	@Override
	protected void render()
	{
		ArrayList<TerrainModel> batch = gameScene.terrain_batch;
		if(batch.isEmpty() || batch.get(0) == null)
			return;
			
		TerrainModel m = batch.get(0);
		
		glBindVertexArray(m.id);
		glEnableVertexAttribArray(0);

		for(int j = 0; j < m.textures.length; j++) // Assumes textures are all the same
		{
			glActiveTexture(GL_TEXTURE0 + j);
			glBindTexture(GL_TEXTURE_2D, m.textures[j]);
		}
		
		for(int i = 0; i < batch.size(); i++)
		{
			m = batch.get(i);
			
			shader.load_model(m);
			shader.load_data(m.cell);
			
			for(int view = 0; view < gameScene.camera.view.length; view++)
			{
				if(m.views[view])
				{
					gameScene.camera.vp[view].mul(m.transform, mvp);
					shader.load_mvp(mvp);
					glDrawArrays(GL_TRIANGLE_STRIP, 0, StripSquare.vertex_nb);
				}
			}
		}

		glDisableVertexAttribArray(0);
	}

	@Override
	protected void post_render()
	{
		glBindVertexArray(0);
		shader.unbind();
	}

	@Override
	public void destroy()
	{
		shader.destroy();
	}
}

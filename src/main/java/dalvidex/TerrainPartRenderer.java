/*
 * Draws the terrain part batch with depth testing and back-face culling, once for each camera view
 * a model is flagged for. pre_render advances the shared blocker animation phase and loads it
 * together with the clear colour. render binds the first model's mesh and textures for the whole
 * batch and loads each model's transform and cell data once. For every enabled view it then
 * multiplies that view's view-projection by the model transform and draws. restart resets the
 * phase.
 */
package dalvidex;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

import java.util.ArrayList;

import org.joml.Matrix4f;

import daldanor.Renderer;
import daldanor.Window;

import soltalor.Time;

import teldara.Ixe;

import pkg_meshes.StripSquare;

import ixbevel.TerrainModel;

public class TerrainPartRenderer extends Renderer
{
	/** Static terrain part shader **/
	private TerrainPartShader shader;
	
	/** Internal use **/
	private static Matrix4f mvp = new Matrix4f();
	private float blocker_phase = 0;

	
	public TerrainPartRenderer(Window window) { super(window); }

	
	@Override
	public void create()
	{
		shader = new TerrainPartShader();
	}

	@Override
	protected void pre_render()
	{
		glEnable(GL_DEPTH_TEST);
		glEnable(GL_CULL_FACE);
		
		// Keep the phase within [0, 2*PI) whatever the rotation polarity
		blocker_phase = Ixe.mod(blocker_phase + TerrainModel.blocker_polarity * Time.dt, (float) Math.PI * 2);

		shader.bind();
		// The wrapped phase in [0, 2π) is shifted to [-π, π) before it is uploaded.
		shader.load_blocker_phase(blocker_phase - (float) Math.PI);
		shader.load_clear(gameScene.clear); 
	}

	@Override
	protected void render()
	{
		ArrayList<TerrainModel> batch = gameScene.terrain_part_batch;
		if(batch.isEmpty() || batch.get(0) == null)
			return;

		TerrainModel m = batch.get(0);
		
		glBindVertexArray(m.id);
		glEnableVertexAttribArray(0);

		for(int j = 0; j < m.textures.length; j++) // Assumes same for all to save on texture syncs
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
					// JOML writes vp × transform into the static scratch matrix mvp, which is
					// reused for every draw.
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

	@Override
	protected void restart()
	{
		blocker_phase = 0;
	}
}

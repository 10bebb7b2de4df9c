/*
 * Draws every worker model each frame. pre_render turns on depth testing and face culling, binds
 * the shader and animates the selected worker. render draws all models using the mesh and textures
 * of the first one, once per camera view each model is visible in. post_render unbinds the vertex
 * array and the shader.
 */
package dalsavel;

import java.util.ArrayList;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import daldanor.Renderer;
import daldanor.Window;

import soltalor.Time;

import teldara.Ixe;
import teldara.IxeConst;
import teldara.IxeMath;

import pkg_meshes.HollowSquare;

public class WorkerRenderer extends Renderer {
	private WorkerShader shader;

	private static Matrix4f mvp = new Matrix4f();
	
	private float anim_worker_rot = 0;
	private int selected_worker = -1;
	
	public WorkerRenderer(Window window) {
		super(window);
	}

	@Override
	public void create() {
		shader = new WorkerShader();
	}

	@Override
	protected void pre_render() {
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_CULL_FACE);
		
		shader.bind();
		
		anim();
	}
	@Override
	protected void render() {
		ArrayList<WorkerModel> batch = gameScene.worker_all;
		if (batch.isEmpty() || batch.get(0) == null) return;
		WorkerModel m = batch.get(0);
		
		GL30.glBindVertexArray(m.id);
		
		GL20.glEnableVertexAttribArray(0);

		// Textures come from the first model only and are bound once for the whole batch.
		for (int j = 0; j < m.textures.length; j++) {
			GL13.glActiveTexture(GL13.GL_TEXTURE0 + j);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, m.textures[j]);
		}
		
		for (int i = 0; i < batch.size(); i++) {
			m = batch.get(i);
			
			shader.load_model(m);
			shader.load_logic(m.worker);
			
			for (int view = 0; view < gameScene.camera.view.length; view++) {
				if (!m.views[view]) continue;
				
				gameScene.camera.vp[view].mul(m.transform, mvp);
				shader.load_mvp(mvp);
				
				GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, HollowSquare.vertex_nb);
			}
		}
		
		GL20.glDisableVertexAttribArray(0);
	}
	@Override
	protected void post_render() {
		GL30.glBindVertexArray(0);

		shader.unbind();
	}

	@Override
	public void destroy() {
		shader.destroy();
	}

	private void anim() {
		// When the selection changes, the previously selected model is reset to rotation 0 and
		// scale 1 before the new index is taken.
		if (selected_worker != gameScene.selected_worker) {
			if (selected_worker >= 0 && selected_worker < gameScene.worker_all.size()) {
				gameScene.worker_all.get(selected_worker).update();
				anim_worker_rot = 0;
			}
			selected_worker = gameScene.selected_worker;
		}
		if (selected_worker < 0 || selected_worker >= gameScene.worker_all.size())
			return;
		WorkerModel w = gameScene.worker_all.get(selected_worker);
		// A sleeping selected worker is shown still, and its spin restarts from zero.
		if (w.worker.sleep) {
			w.update();
			anim_worker_rot = 0;
			return;
		}

		anim_worker_rot = Ixe.mod(anim_worker_rot + Time.dt, (float) Math.PI * 2);
		// The point at angle rot + π/4 on a circle of radius HALF_ROOT_TWO is clamped into the
		// square from -0.5 to 0.5. Its distance divided by the radius gives a scale of at most 1,
		// which shrinks wherever the clamping cuts the circle.
		float x = Ixe.clamp((float) Math.sin(anim_worker_rot + (float) Math.PI / 4) * IxeConst.HALF_ROOT_TWO, -0.5f, 0.5f);
		float y = Ixe.clamp((float) Math.cos(anim_worker_rot + (float) Math.PI / 4) * IxeConst.HALF_ROOT_TWO, -0.5f, 0.5f);
		float anim_worker_scale = IxeMath.dist(x, y, 0, 0) / IxeConst.HALF_ROOT_TWO;
		
		w.update(anim_worker_rot, anim_worker_scale);
	}
	@Override
	protected void restart() {
		anim_worker_rot = 0;
		selected_worker = -1;
	}
}

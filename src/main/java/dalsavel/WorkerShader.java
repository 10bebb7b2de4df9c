/*
 * Shader wrapper for workers that uploads each model's MVP matrix, its worker's base color and a
 * four-part movement value.
 */
package dalsavel;

import org.joml.Matrix4f;

import daldanor.Shader;

import soltalor.Time;

import teldara.IxeMath;

import jallenor.Worker;

public class WorkerShader extends Shader {
	final int mvp_key			= find_key("mvp");
	final int base_color_key	= find_key("base_color");
	final int movement_key		= find_key("movement");
	
	public WorkerShader() {
		super("worker");

		this.bind();
		this.bind_textures();
		this.unbind();
	}

	@Override
	public void bind_textures() {
	}
	@Override
	public void bind_attributes() {
		bind_attribute(0, "pos");
	}
	
	public void load_mvp(Matrix4f mat) {
		load(mvp_key, mat);
	}
	public void load_model(WorkerModel model) {
		float movement = model.worker.movement / (float)Integer.MAX_VALUE;
		// The worker's movement is divided by Integer.MAX_VALUE. A zero value drops the shown
		// movement to 0 at once; otherwise the shown value decays by twice Time.dt per call but
		// never falls below the current value.
		model.movement = (movement == 0 ? 0 : IxeMath.max(model.movement - 2 * Time.dt, movement));
		// The value is split into four ramps, one per quarter, with the last left unclamped: 0.6
		// gives (1, 1, 0.4, -0.6).
		load(movement_key, model.movement < 0.25 ? (model.movement / 0.25f) : 1, model.movement < 0.5 ? ((model.movement - 0.25f) / 0.25f) : 1, model.movement < 0.75 ? ((model.movement - 0.5f) / 0.25f) : 1, ((model.movement - 0.75f) / 0.25f));
	}
	public void load_logic(Worker worker) {
		load(base_color_key, worker.color_red, worker.color_green, worker.color_blue);
	}
}

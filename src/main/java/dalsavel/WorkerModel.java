/*
 * Draw data for one worker: the shared hollow-square mesh with no textures, plus a transform that
 * update rebuilds from the worker's position (or the origin when no worker is attached) with a
 * rotation and scale.
 */
package dalsavel;

import org.joml.Matrix4f;

import daldanor.Model;

import teldara.IxeGraphics;

import jallenor.Worker;

import pkg_meshes.HollowSquare;

public class WorkerModel extends Model {
	public static int[] tex	= {};

	public Worker		worker;
	public Matrix4f		transform = new Matrix4f();
	public float		movement = 0;
	
	public WorkerModel() {
		super(HollowSquare.id, HollowSquare.vertex_nb, WorkerModel.tex);
	}
	public void update() {
		this.update(0, 1);
	}
	public void update(float rot, float scale) {
		float x = 0, y = 0;
		if (worker != null) {
			x = worker.x;
			y = worker.y;
		}
		IxeGraphics.set_transform(transform, x, y, 0.006f, 0, 0, rot, scale);
	}
}

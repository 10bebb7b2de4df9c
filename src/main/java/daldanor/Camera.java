package daldanor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import renmetia.AbstractScene;
import teldara.IxeGraphics;

public class Camera{
	private AbstractScene scene;

	// above the z = 0 plane, looking down
	public Vector3f pos = new Vector3f(0, 0, 10);
	private Vector3f rot = new Vector3f();

	/**
	 * View 0 is the camera itself; views 1 and 2 draw the map one width to the left and right, so
	 * the map wraps in x.
	 */
	public Matrix4f[] view = {new Matrix4f(), new Matrix4f(), new Matrix4f()};
	public Matrix4f[] vp = {new Matrix4f(), new Matrix4f(), new Matrix4f()};

	public Camera(AbstractScene scene){
		this.scene = scene;
	}

	public void update(int wrap_width){
		IxeGraphics.set_view(view[0], pos, rot);
		// Translating the view matrix moves the whole map, so view 1 draws it wrap_width to the
		// left and view 2 to the right; both are rebuilt from view 0 on every update.
		view[0].translate(-wrap_width, 0, 0, view[1]);
		view[0].translate(wrap_width, 0, 0, view[2]);
		for(int k = 0; k < view.length; k++){
			// Every view-projection is recomputed here, so a new projection after a resize reaches
			// all three views.
			scene.window.projection.mul(view[k], vp[k]);
		}
	}
}

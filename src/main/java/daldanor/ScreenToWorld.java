/*
 * Finds the integer world cells on the plane z = 0 under the mouse and under the bottom-left and
 * top-right screen corners. update inverts the window projection and the first camera view matrix,
 * turns each screen point into normalized device coordinates, and casts a ray from the camera
 * position through it, rounding the hit point into the public vectors.
 */
package daldanor;

import org.joml.Matrix4f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.joml.Vector4f;

import renmetia.GameScene;

public class ScreenToWorld{
	GameScene gameScene;

	private Matrix4f inverted_projection = new Matrix4f();
	private Matrix4f inverted_view = new Matrix4f();

	private Vector4f clip = new Vector4f();
	private Vector4f view_coord = new Vector4f();
	private Vector4f world_ray = new Vector4f();

	Vector3f ray = new Vector3f();

	public Vector2i mouse_world_pos = new Vector2i();
	public Vector2i[] corner_world_pos = {new Vector2i(), new Vector2i()};

	public ScreenToWorld(GameScene gameScene){
		this.gameScene = gameScene;
	}

	public void update(){
		eval();
	}

	private void eval(){
		gameScene.window.projection.invert(inverted_projection);
		gameScene.camera.view[0].invert(inverted_view);

		final float screen_x = (float)gameScene.window.mouse.position[0];
		final float screen_y = (float)gameScene.window.mouse.position[1];

		// Screen y grows downward, so y is flipped; on an 800-wide window x = 0 gives -1 and x =
		// 400 gives 0.
		final float normalized_screen_x = 2f * screen_x / gameScene.window.width - 1f;
		final float normalized_screen_y = 1f - 2f * screen_y / gameScene.window.height;

		ray(mouse_world_pos, normalized_screen_x, normalized_screen_y);
		ray(corner_world_pos[0], -1f, -1f);
		ray(corner_world_pos[1], 1f, 1f);
	}

	private void ray(Vector2i pos, float x, float y){
		clip.set(x, y, -1f, 1f);

		inverted_projection.transform(clip, view_coord);

		// A forward direction with w = 0 is rotated but not translated by the inverse view.
		view_coord.z = -1f;
		view_coord.w = 0f;

		inverted_view.transform(view_coord, world_ray);

		ray.set(world_ray.x, world_ray.y, world_ray.z);
		ray.normalize();

		// Scaling by camera z over minus ray z makes the z of camera position plus ray exactly 0.
		final float dist = -ray.z / gameScene.camera.pos.z;
		ray
		.div(dist)
		.add(gameScene.camera.pos);

		pos.set(
			(int)Math.floor(ray.x + .5f),
			(int)Math.floor(ray.y + .5)
			);

	}
}

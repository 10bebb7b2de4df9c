/*
 * Rebuilds matrices in place, starting from identity: a model transform, a camera view and a fixed
 * perspective projection.
 */
package teldara;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class IxeGraphics{

	public static void set_transform(Matrix4f transform, Vector3f pos, Vector3f rot, float scale){ set_transform(transform, pos.x, pos.y, pos.z, rot.x, rot.y, rot.z, scale); }
	public static void set_transform(Matrix4f transform, float x, float y, float z, float rx, float ry, float rz, float scale){ set_transform(transform, x, y, z, rx, ry, rz, scale, scale, scale); }
	public static void set_transform(Matrix4f transform, float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz){
		transform.identity();
		// Each JOML call multiplies on the right, giving translate times the X, Y and Z rotations
		// times scale, so a vertex is scaled first and moved last.
		transform.translate(x, y, z, transform);
		transform.rotate(rx, 1f, 0f, 0f, transform);
		transform.rotate(ry, 0f, 1f, 0f, transform);
		transform.rotate(rz, 0f, 0f, 1f, transform);
		transform.scale(sx, sy, sz, transform);
	}

	public static void set_view(Matrix4f view, Vector3f pos, Vector3f rot){ set_view(view, pos.x, pos.y, pos.z, rot); }
	public static void set_view(Matrix4f view, float px, float py, float pz, Vector3f rot){ set_view(view, px, py, pz, rot.x, rot.y, rot.z); }
	public static void set_view(Matrix4f view, float px, float py, float pz, float rx, float ry, float rz){
		view.identity();
		view.rotate(rx, 1f, 0f, 0f, view);
		view.rotate(ry, 0f, 1f, 0f, view);
		view.rotate(rz, 0f, 0f, 1f, view);
		// Translating by the negated position last means it is applied to a point first, moving
		// the world opposite to the camera before the rotations.
		view.translate(-px, -py, -pz, view);
	}

	public static void set_projection(Matrix4f projection, float aspect){
		float near_plane = 0.1f;
		float far_plane = 1000f;
		// A y scale of 1 gives a 90-degree vertical field of view; x scale is y scale times the
		// given aspect.
		float y_scale = 1f;
		float x_scale = y_scale * aspect;
		float frustrum = far_plane - near_plane;

		projection.identity();

		projection.m00(x_scale);
		projection.m11(y_scale);
		projection.m22(-((far_plane + near_plane) / frustrum));
		// Column 2, row 3 = -1 copies -z into w for the perspective divide; near 0.1 and far 1000
		// make m22 about -1.0002.
		projection.m23(-1f);
		projection.m32(-((2f * far_plane * near_plane) / frustrum));
		projection.m33(0f);

	}
}

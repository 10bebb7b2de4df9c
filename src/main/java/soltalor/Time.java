/*
 * Each update stores in dt the seconds since the previous update, or since start.
 */
package soltalor;

import org.lwjgl.glfw.GLFW;

public class Time{

	public static double now;
	public static float dt = 0f;

	public static void start(){
		now = GLFW.glfwGetTime();
	}

	public static void update(){
		double _now = GLFW.glfwGetTime();
		dt = (float)(_now - now);
		now = _now;
	}
}

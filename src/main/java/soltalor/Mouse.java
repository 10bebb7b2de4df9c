/*
 * GLFW callbacks fill the button states, cursor position and scroll offsets of one window. update
 * clears the just-pressed and just-released bits, records cursor movement since the last update
 * and zeroes scroll, so those values must be read between the callbacks and the next update.
 */
package soltalor;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;

public class Mouse extends Input{
	public double[] position_off;
	public double[] last_position;
	public double[] position;
	public double[] scroll;

	public Mouse(long window_id){
		last_position = new double[2];
		position = new double[2];
		position_off = new double[2];
		scroll = new double[2];

		keys = new byte[8];
		length = keys.length;

		GLFW.glfwSetMouseButtonCallback(window_id, new GLFWMouseButtonCallback(){
			@Override public void invoke(long window, int button, int action, int mods){
				switch(action){
					case GLFW.GLFW_RELEASE:
						keys[button] = 0b01;
						Mouse.this.check_key = true;
						break;
					case GLFW.GLFW_PRESS:
						keys[button] = 0b11;
						Mouse.this.check_key = true;
						break;
				}
			}
		});

		GLFW.glfwSetCursorPosCallback(window_id, new GLFWCursorPosCallback(){
			@Override public void invoke(long window, double xpos, double ypos){
				position[0] = xpos;
				position[1] = ypos;
			}
		});

		GLFW.glfwSetScrollCallback(window_id, new GLFWScrollCallback(){
			@Override public void invoke(long window, double xoffset, double yoffset){
				scroll[0] = xoffset;
				scroll[1] = yoffset;
			}
		});
	}

	public void update(){
		for(int i = 0; i < keys.length; i++){
			// Keeps only the held bit: 3 becomes 2 and 1 becomes 0.
			keys[i] &= 0b10;
		}

		// E.g. a cursor x moving from 100 to 104 between updates gives position_off[0] = 4.
		position_off[0] = position[0] - last_position[0];
		position_off[1] = position[1] - last_position[1];

		last_position[0] = position[0];
		last_position[1] = position[1];

		scroll[0] = 0;
		scroll[1] = 0;

		check_key = false;
	}
}

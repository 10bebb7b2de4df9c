package soltalor;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

public class Keyboard extends Input{

	public Keyboard(long window_id){
		// One byte per key code; bit 1 means held, bit 0 means it changed since the last update.
		keys = new byte[GLFW.GLFW_KEY_LAST + 1];
		length = keys.length;

		GLFW.glfwSetKeyCallback(window_id, new GLFWKeyCallback(){
			@Override public void invoke(long window, int key, int scancode, int action, int mods){
				// Unknown keys come as -1 and are ignored; repeats leave the key held.
				if(key < 0) return;
				switch(action){
					case GLFW.GLFW_RELEASE:
						// Released leaves only the change bit, which update then clears.
						keys[key] = 0b01;
						Keyboard.this.check_key = true;
						break;
					case GLFW.GLFW_PRESS:
						keys[key] = 0b11;
						Keyboard.this.check_key = true;
						break;
				}
			}
		});
	}

	/**
	 * Call once per frame: clearing bit 0 makes pressed and released last one frame.
	 */
	public void update(){
		for(int i = 0; i < keys.length; i++){
			keys[i] &= 0b10;
		}
		check_key = false;
	}
}

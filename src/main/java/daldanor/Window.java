/*
 * Creates the GLFW window and its OpenGL context, the mouse and keyboard shared through Player,
 * and the projection matrix. A size callback keeps the projection in step with the window and
 * tells the scene.
 */
package daldanor;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWWindowSizeCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

import renmetia.AbstractScene;
import soltalor.Keyboard;
import soltalor.Mouse;
import teldara.IxeGraphics;

public class Window{
	public long id;
	public int width, height;
	public Matrix4f projection = new Matrix4f();
	public Mouse mouse;
	public Keyboard keyboard;
	public AbstractScene scene;

	/**
	 * Opens a GLFW window with an OpenGL 3.3 core context made current on this thread.
	 */
	public Window(int width, int height, String title){
		this.width = width;
		this.height = height;

		// Set before glfwInit so errors during init are printed too.
		GLFWErrorCallback.createPrint(System.err).set();
		if(!GLFW.glfwInit()) throw new IllegalStateException("Cannot initialise GLFW");
		GLFW.glfwDefaultWindowHints();
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
		id = GLFW.glfwCreateWindow(width, height, title, 0, 0);
		if(id == 0) throw new IllegalStateException("Cannot create the window");
		GLFW.glfwMakeContextCurrent(id);
		// One buffer swap per screen refresh.
		GLFW.glfwSwapInterval(1);
		// LWJGL's GL calls need this, and it needs the context made current just above.
		GL.createCapabilities();

		mouse = new Mouse(id);
		keyboard = new Keyboard(id);
		Player.mouse = mouse;
		Player.keyboard = keyboard;

		// The projection takes height over width, .5625 at 1280 by 720.
		IxeGraphics.set_projection(projection, (float)height / width);

		GLFW.glfwSetWindowSizeCallback(id, new GLFWWindowSizeCallback(){
			@Override public void invoke(long window, int w, int h){
				// A minimised window reports 0 by 0, which has no projection.
				if(w == 0 || h == 0) return;
				Window.this.width = w;
				Window.this.height = h;
				// The viewport follows the new size, and the scene is told only after the
				// projection has changed.
				GL11.glViewport(0, 0, w, h);
				IxeGraphics.set_projection(projection, (float)h / w);
				if(scene != null) scene.resize();
			}
		});

		GLFW.glfwShowWindow(id);
	}
}

package daldanor;

import org.lwjgl.glfw.GLFW;

import soltalor.Keyboard;
import soltalor.Mouse;

public class Player{
	/**
	 * The last Window constructed sets these.
	 */
	public static Mouse mouse;
	public static Keyboard keyboard;

	/**
	 * The GLFW key of each worker action, indexed by the action code of jallenor.Worker.
	 */
	public static final int[] action_keys = {
		GLFW.GLFW_KEY_SPACE,	// WAIT
		GLFW.GLFW_KEY_ENTER,	// WAIT_ALL
		GLFW.GLFW_KEY_X,		// CLEAR_BLOCKER
		GLFW.GLFW_KEY_C,		// CLONE
		GLFW.GLFW_KEY_R,		// ROAD_X, the road of vertical moves
		GLFW.GLFW_KEY_T,		// ROAD_Y, the road of horizontal moves
		GLFW.GLFW_KEY_W,		// MOVE_UP
		GLFW.GLFW_KEY_S,		// MOVE_DOWN
		GLFW.GLFW_KEY_D,		// MOVE_RIGHT
		GLFW.GLFW_KEY_A,		// MOVE_LEFT
		GLFW.GLFW_KEY_B,		// BUILD_WHITE
		GLFW.GLFW_KEY_N,		// BUILD_BLACK
		GLFW.GLFW_KEY_G,		// BUILD_TRANSIT
		GLFW.GLFW_KEY_V,		// BUILD_SCOUT
		GLFW.GLFW_KEY_E,		// NEXT_WORKER
		GLFW.GLFW_KEY_Q,		// PREVIOUS_WORKER
		GLFW.GLFW_KEY_F,		// FOCUS_WORKER
		GLFW.GLFW_KEY_1,		// SCOUT_RED
		GLFW.GLFW_KEY_2,		// SCOUT_GREEN
		GLFW.GLFW_KEY_3,		// SCOUT_BLUE
		GLFW.GLFW_KEY_Z,		// SLEEP
		GLFW.GLFW_KEY_H,		// CLEAR_ACCESS
		GLFW.GLFW_KEY_L,		// NEXT_SLEEP
		GLFW.GLFW_KEY_O			// WAKE_ALL
	};
}

/*
 * Builds the window, the shared square meshes, the game scene, its renderers and the row of pool
 * models, then shows the menu dialog; main calls frame until GLFW reports the window should close,
 * then destroys the renderers and the window. Each frame reads input to move between the menu, the
 * instructions, the progress screen and play. It updates the scene only while active_core is set
 * and draws the world only once a map has been built, with the interface always drawn on top.
 * Mouse and keyboard are updated and buffers swapped only after drawing.
 */
package daldanor;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import calvavel.PoolModel;
import calvavel.PoolRenderer;
import dalsavel.WorkerRenderer;
import dalvidex.TerrainPartRenderer;
import galrinix.GenerateDialog;
import galrinix.MenuDialog;
import galrinix.WinDialog;
import ixbevel.TerrainRenderer;
import jallenor.Map;
import jallenor.Zone;
import pkg_meshes.HollowSquare;
import pkg_meshes.StripSquare;
import renmetia.GameScene;
import soltalor.Time;

public class Core{
	public Window window;
	public GameScene gameScene;
	// whether the game takes input and plays
	public boolean active_core = false;
	public InterfaceRenderer interface_renderer;
	public MenuDialog menu;
	public GenerateDialog generate;
	public WinDialog win;

	// in draw order; the last one is the interface
	private Renderer[] renderers;
	/**
	 * Last frame's map.game_over, so the win dialog opens only on the frame the game ends.
	 */
	private boolean game_over = false;

	public static void main(String[] args){
		Core core = new Core();
		while(!GLFW.glfwWindowShouldClose(core.window.id)){
			core.frame();
		}
		core.destroy();
		System.exit(0);
	}

	public Core(){
		window = new Window(1280, 720, "Turn-based strategy game");
		StripSquare.create();
		HollowSquare.create();

		gameScene = new GameScene();
		gameScene.window = window;
		window.scene = gameScene;

		interface_renderer = new InterfaceRenderer(window);
		renderers = new Renderer[]{new TerrainRenderer(window), new TerrainPartRenderer(window), new WorkerRenderer(window), new PoolRenderer(window), interface_renderer};
		for(Renderer r : renderers){
			r.gameScene = gameScene;
			r.create();
		}

		// The pools sit in a row along the bottom of the window, in device coordinates.
		int[] pool_tex = {Texture.get("pool")};
		// sy is sx scaled by the aspect ratio, so each pool is as tall as it is wide in pixels; at
		// 1280 by 720, sy is about .356.
		float sx = .2f, sy = sx * window.width / window.height;
		for(int i = 0; i < Zone.res_nb; i++){
			// Centres are .25 apart around x = 0, and each sits sy/2 + .02 above the bottom edge
			// at -1, about -.802 at 1280 by 720.
			gameScene.pool_all.add(new PoolModel(pool_tex, (i - (Zone.res_nb - 1) / 2f) * .25f, sy / 2 + .02f - 1f, sx, sy, 3, i));
		}

		menu = new MenuDialog(this);
		generate = new GenerateDialog(this);
		win = new WinDialog(this);
		menu.set_turn(0, false);
		menu.setVisible(true);
		Time.start();
	}

	public void frame(){
		Time.update();
		GLFW.glfwPollEvents();
		Map map = gameScene.map;

		if(active_core && window.keyboard.pressed(GLFW.GLFW_KEY_ESCAPE)){
			active_core = false;
			menu.set_turn(gameScene.turn_nb, map.game_over);
			menu.setVisible(true);
		}
		// instructions screen
		if(interface_renderer.type == 0 && (window.keyboard.check_key || window.mouse.check_key)){
			interface_renderer.set_type(-1);
			menu.setVisible(true);
		}
		// progress screen
		if(interface_renderer.type == 1 && map.builder.finished){
			// The new game is set up before active_core lets update run later in this same frame.
			restart_scene();
			interface_renderer.set_type(-1);
			active_core = true;
		}
		if(active_core){
			gameScene.update();
		}
		if(map.game_over && !game_over){
			active_core = false;
			win.setVisible(true);
		}
		game_over = map.game_over;

		GL11.glClearColor(gameScene.clear.x, gameScene.clear.y, gameScene.clear.z, gameScene.clear.w);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		if(map.cells != null && map.width > 0 && map.builder.finished){
			gameScene.prepare();
			// The loop stops before the last renderer, the interface, which is drawn below whether
			// or not a map exists.
			for(int i = 0; i < renderers.length - 1; i++) renderers[i].draw();
		}
		interface_renderer.draw();

		window.mouse.update();
		window.keyboard.update();
		GLFW.glfwSwapBuffers(window.id);
	}

	public void restart_scene(){
		gameScene.restart();
		for(Renderer r : renderers) r.restart();
	}

	public void destroy(){
		for(Renderer r : renderers) r.destroy();
		GLFW.glfwDestroyWindow(window.id);
		GLFW.glfwTerminate();
	}
}

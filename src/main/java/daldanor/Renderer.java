package daldanor;

import renmetia.GameScene;

public abstract class Renderer{
	protected Window window;
	/**
	 * Core sets this before create() is called.
	 */
	protected GameScene gameScene;

	public Renderer(Window window){
		this.window = window;
	}

	public abstract void create();
	protected abstract void pre_render();
	protected abstract void render();
	protected abstract void post_render();
	public abstract void destroy();

	// Called when a game starts again; nothing to reset unless overridden.
	protected void restart(){
	}

	/**
	 * post_render always follows render, even when render returns early, so bound state is undone
	 * every frame.
	 */
	public void draw(){
		pre_render();
		render();
		post_render();
	}
}

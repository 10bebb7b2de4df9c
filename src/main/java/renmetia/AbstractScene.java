/*
 * Base scene holding a window and a camera built with this scene.
 */
package renmetia;

import daldanor.Camera;
import daldanor.Window;

public abstract class AbstractScene {
	public Window		window	= null;
	public Camera		camera	= new Camera(this);
	
	public AbstractScene() {
	}
	
	public void resize() {
	}
}

/*
 * Runs the real Core end to end. It captures standard output while Core starts, then fills the
 * generate dialog and clicks Start on the Swing thread. Frames are stepped until the game is
 * active, and the test checks the map, the terrain batch and that the back buffer holds more than
 * background. Last, it forces game over and checks the win dialog.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * The real window, meshes, shaders, renderers and dialogs, under a display (Xvfb in CI).
 */
class CoreTest{
	static Core core;
	static String printed;

	@BeforeAll
	static void start(){
		PrintStream out = System.out;
		ByteArrayOutputStream capture = new ByteArrayOutputStream();
		// Startup output is kept in printed so the test can check that no shader message appeared;
		// the finally block restores System.out even if Core fails to start.
		System.setOut(new PrintStream(capture, true));
		try{
			core = new Core();
		}finally{
			System.setOut(out);
		}
		printed = capture.toString();
	}

	/**
	 * Walks the component tree depth first and adds every component of the given type to found,
	 * which is returned for chaining.
	 */
	static <T extends Component> ArrayList<T> find(Container root, Class<T> type, ArrayList<T> found){
		for(Component c : root.getComponents()){
			if(type.isInstance(c)) found.add(type.cast(c));
			if(c instanceof Container) find((Container) c, type, found);
		}
		return found;
	}

	/**
	 * Steps frames until done holds or 30 seconds pass; the final assertion turns a timeout into a
	 * failure rather than a hang.
	 */
	static void frames_until(java.util.function.BooleanSupplier done){
		long end = System.currentTimeMillis() + 30000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end) core.frame();
		assertTrue(done.getAsBoolean());
	}

	@Test
	void generate_start_gives_a_drawn_game() throws Exception{
		assertFalse(printed.contains("shader"), printed);
		assertTrue(core.menu.isVisible());

		// invokeAndWait runs this on the event thread and blocks until it ends, so the assertions
		// after it see the effects of Start.
		SwingUtilities.invokeAndWait(() -> {
			ArrayList<JTextField> fields = find(core.generate.getContentPane(), JTextField.class, new ArrayList<>());
			// The map checks below expect a 15 by 15 map from these three values.
			fields.get(0).setText("5");
			fields.get(1).setText("5");
			fields.get(2).setText("3");
			for(AbstractButton b : find(core.generate.getContentPane(), AbstractButton.class, new ArrayList<>())){
				if(b.getText().equals("Start")) b.doClick();
			}
		});
		assertEquals(1, core.interface_renderer.type);
		frames_until(() -> core.active_core);
		assertEquals(-1, core.interface_renderer.type);
		assertEquals(15, core.gameScene.map.width);
		assertEquals(15, core.gameScene.map.height);
		assertEquals(1, core.gameScene.turn_nb);
		assertEquals(1, core.gameScene.workers.size());
		core.frame();
		assertEquals(15 * 15, core.gameScene.terrain_batch.size());

		// Something besides the clear colour is drawn (Mesa keeps the frame in the back buffer after the swap).
		int w = core.window.width, h = core.window.height;
		ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
		GL11.glReadBuffer(GL11.GL_BACK);
		GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		// The clear colour's x component is scaled to a 0 to 255 byte; a pixel counts as drawn
		// when its red or green byte differs from it by more than 2.
		int clear = Math.round(core.gameScene.clear.x * 255), drawn = 0;
		for(int i = 0; i < w * h * 4; i += 4){
			// & 255 turns each signed byte into 0 to 255 before the difference is taken.
			if(Math.abs((pixels.get(i) & 255) - clear) > 2 || Math.abs((pixels.get(i + 1) & 255) - clear) > 2) drawn++;
		}
		// More than a tenth of the pixels must differ; a 640 by 480 window needs over 30720.
		assertTrue(drawn > w * h / 10, "drawn pixels: " + drawn);

		// Joining the win row stops the game and shows the win dialog.
		core.gameScene.map.game_over = true;
		core.frame();
		assertFalse(core.active_core);
		assertTrue(core.win.isVisible());
	}
}

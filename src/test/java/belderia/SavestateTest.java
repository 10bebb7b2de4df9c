/*
 * Round-trips a game in progress through the save format. The test generates a map, plays a few
 * actions and saves the scene with SavestateWriter and ListEncoder into a temporary folder. It
 * then loads the file into a fresh GameScene with ListDecoder and SavestateReader, checks key
 * fields, and saves the loaded scene again so that both files can be compared.
 */
package belderia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jallenor.Map;
import jallenor.Worker;
import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import renmetia.GameScene;

class SavestateTest{
	@TempDir
	File dir;

	@Test
	void a_game_in_progress_comes_back() throws Exception{
		GameScene scene = new GameScene();
		Map map = scene.map;
		map.builder.gen(18, 15, true, 9, .5f, .5f, 1, 4, .3f, .25f, 1f, 1f, 1f);
		while(!map.builder.finished) Thread.sleep(5);
		scene.restart();
		Worker w = scene.workers.get(0);
		map.cells[w.x][w.y].blocker_level = 0;
		// Two roads each way on the worker's cell give it a building, checked below as
		// building_level 1.
		scene.action(Worker.ROAD_X);
		scene.action(Worker.ROAD_X);
		scene.action(Worker.ROAD_Y);
		scene.action(Worker.ROAD_Y);
		scene.action(Worker.SLEEP);
		assertTrue(scene.turn_nb > 1);

		File file = new File(dir, "game.list");
		ListEncoder.open(file, false, new SavestateWriter().write_list(scene));
		GameScene loaded = new GameScene();
		new SavestateReader().read_list(loaded, ListDecoder.open(file));

		assertEquals(scene.turn_nb, loaded.turn_nb);
		assertEquals(18, loaded.map.width);
		assertEquals(1, loaded.map.cells[w.x][w.y].building_level);
		assertEquals(map.portals.size(), loaded.map.portals.size());
		assertEquals(map.zones.size(), loaded.map.zones.size());
		assertTrue(loaded.workers.get(0).sleep);
		// Every saved field is written again the same.
		File again = new File(dir, "again.list");
		ListEncoder.open(again, false, new SavestateWriter().write_list(loaded));
		// The same text proves that the loaded state writes out identically.
		assertEquals(Files.readString(file.toPath()), Files.readString(again.toPath()));
	}
}

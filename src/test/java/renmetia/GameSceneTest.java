/*
 * Tests game rules on GameScene with maps from map.builder: same seed gives the same map, restart
 * resets state, moves and turns, roads that build and pay, cloning, sleep and selection, and the
 * win row. build waits for generation, open_game gives a start where every cell behaves alike, and
 * zone_with makes a zone under the selected worker and stocks it with resources.
 */
package renmetia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jallenor.Cell;
import jallenor.Map;
import jallenor.Worker;
import jallenor.Zone;

class GameSceneTest{

	static void build(Map map, int size, long seed, float blocker_rate, float portal_rate, float access_rate, float weight_g) throws InterruptedException{
		// Only size, seed and the blocker, portal, access and weight rates vary; the other gen
		// arguments stay fixed.
		map.builder.gen(size, size, true, seed, .5f, blocker_rate, 1, 3, portal_rate, access_rate, 1f, weight_g, 0f);
		long end = System.currentTimeMillis() + 20000;
		while(!map.builder.finished && System.currentTimeMillis() < end) Thread.sleep(5);
		assertTrue(map.builder.finished);
	}

	/**
	 * A new game on an open 15 by 15 red map with no blockers, portals or resources, so every
	 * start cell behaves the same.
	 */
	static GameScene open_game() throws InterruptedException{
		GameScene scene = new GameScene();
		build(scene.map, 15, 1, 0, 0, 1, 0);
		// Resources are cleared after generation and before restart, so the new game starts with
		// none on any cell.
		for(Cell[] column : scene.map.cells) for(Cell c : column) c.resource_type = Cell.TEX_NONE;
		scene.restart();
		return scene;
	}

	static Worker selected(GameScene scene){ return scene.workers.get(scene.selected_worker); }

	// the selected worker's zone, made by a road on its cell and given resources
	static void zone_with(GameScene scene, long amount){
		Worker w = selected(scene);
		scene.map.cells[w.x][w.y].road_y = 2;
		// evaluate_zones must run after the road is set, or find_zone has no zone to return.
		scene.map.evaluate_zones(w.x, w.y);
		Zone z = scene.map.find_zone(w.x, w.y);
		// Current and total are set equal, so the zone starts full of each resource.
		for(int r = 0; r < Zone.res_nb; r++) z.resource_current[r] = z.resource_total[r] = amount;
	}

	@Test
	void same_seed_same_cells() throws InterruptedException{
		Map a = new Map(), b = new Map();
		build(a, 20, 77, .5f, .5f, .25f, 1);
		build(b, 20, 77, .5f, .5f, .25f, 1);
		assertEquals(a.win_row, b.win_row);
		assertEquals(a.portals.size(), b.portals.size());
		// At least one portal must exist, so that the portal fields compared below are not
		// trivially equal.
		assertTrue(a.portals.size() > 0);
		for(int i = 0; i < 20; i++){
			for(int j = 0; j < 20; j++){
				Cell p = a.cells[i][j], q = b.cells[i][j];
				// Compares six fields of each cell at once, with "i,j" as the message to locate a
				// mismatch.
				assertArrayEquals(new int[]{p.type, p.color_rgb, p.access_type, p.resource_type, p.blocker_level, p.portal_index},
						new int[]{q.type, q.color_rgb, q.access_type, q.resource_type, q.blocker_level, q.portal_index}, i + "," + j);
			}
		}
	}

	@Test
	void restart_puts_the_map_back() throws InterruptedException{
		GameScene scene = new GameScene();
		// A high blocker rate makes blocked cells likely, so the restore of blocker_level can be
		// checked.
		build(scene.map, 16, 5, .9f, .3f, .25f, 1);
		scene.restart();
		Worker w = selected(scene);
		Cell start = scene.map.cells[w.x][w.y];
		assertEquals(1, scene.workers.size());
		assertEquals(1, scene.turn_nb);
		assertEquals(1, start.worker_count);
		assertTrue(start.access_type == 0 && !start.has_portal && start.blocker_level == 0);
		assertEquals(Integer.MAX_VALUE, w.movement);

		// The modulo wraps the column, so on 16 columns a worker at 14 gives column 1.
		Cell blocked = scene.map.cells[(w.x + 3) % 16][w.y];
		blocked.blocker_level = 0;
		// The road of level 3 and the later zone must be undone by restart, which brings road_x
		// back to 1 and empties the zones.
		start.road_x = 3;
		scene.map.evaluate_zones(w.x, w.y);
		scene.action(Worker.WAIT);
		assertEquals(2, scene.turn_nb);

		scene.restart();
		assertEquals(1, scene.turn_nb);
		assertEquals(1, scene.workers.size());
		assertTrue(scene.map.zones.isEmpty());
		assertEquals(blocked.blocker_start, blocked.blocker_level);
		assertEquals(1, start.road_x);
		int count = 0;
		// Summing worker_count over every cell checks that restart left exactly one worker on the
		// map.
		for(Cell[] column : scene.map.cells) for(Cell c : column) count += c.worker_count;
		assertEquals(1, count);
	}

	@Test
	void restart_with_every_cell_blocked() throws InterruptedException{
		GameScene scene = new GameScene();
		build(scene.map, 15, 2, .5f, .5f, .25f, 1);
		// Every cell starts blocked, yet restart must still place the worker on a cell that has no
		// portal.
		for(Cell[] column : scene.map.cells) for(Cell c : column) c.blocker_start = 1;
		scene.restart();
		Worker w = selected(scene);
		assertFalse(scene.map.cells[w.x][w.y].has_portal);
		assertEquals(1, scene.map.cells[w.x][w.y].worker_count);
	}

	@Test
	void move_refusal_and_turn() throws InterruptedException{
		GameScene scene = open_game();
		Worker w = selected(scene);
		int x = w.x, y = w.y;
		// A road of level 1 costs a whole turn, so the lone worker's move ends it.
		scene.action(Worker.MOVE_RIGHT);
		// Moving right wraps on 15 columns: from 14 the worker reaches 0.
		assertEquals((x + 1) % 15, w.x);
		assertEquals(y, w.y);
		assertEquals(0, scene.map.cells[x][y].worker_count);
		assertEquals(1, scene.map.cells[w.x][w.y].worker_count);
		assertEquals(2, scene.turn_nb);
		assertEquals(1f, scene.map.cells[w.x][w.y].visibility);

		// A red worker can't step onto a green cell without a road.
		scene.map.cells[(w.x + 1) % 15][y].type = 1;
		scene.action(Worker.MOVE_RIGHT);
		assertEquals((x + 1) % 15, w.x);
		assertEquals(2, scene.turn_nb);
		// The refused move neither ends the turn nor spends movement.
		assertEquals(Integer.MAX_VALUE, w.movement);
		// that whole turn is the full budget, not an overflowed negative cost
		assertEquals(Integer.MAX_VALUE, w.perform_action(scene.map, w.x, y, Worker.MOVE_LEFT, scene.resource_current, scene.resource_cost));
	}

	@Test
	void roads_make_a_building_that_pays_next_turn() throws InterruptedException{
		GameScene scene = open_game();
		Worker w = selected(scene);
		Cell c = scene.map.cells[w.x][w.y];
		scene.action(Worker.ROAD_X);
		// One road leaves the turn open; the second one ends it.
		assertEquals(1, scene.turn_nb);
		scene.action(Worker.ROAD_X);
		// two roads end the turn, and the first road of level 2 made a zone
		assertEquals(2, scene.turn_nb);
		// Index 0 is the first zone created on this map.
		assertEquals(0, scene.map.zone_index[w.x][w.y]);
		scene.action(Worker.ROAD_Y);
		scene.action(Worker.ROAD_Y);
		assertEquals(1, c.building_level);
		assertFalse(c.building_type);
		assertEquals(3, scene.turn_nb);
		// The building pays one red resource as the turn ends, and the total stays 1 the turn
		// after.
		assertEquals(1, scene.resource_total[Cell.RESOURCE_RED]);
		assertEquals(1, scene.resource_current[Cell.RESOURCE_RED]);
		// and pays the same again, not more, the turn after
		scene.action(Worker.WAIT);
		assertEquals(4, scene.turn_nb);
		assertEquals(1, scene.resource_total[Cell.RESOURCE_RED]);
	}

	@Test
	void clone_sleep_and_selection() throws InterruptedException{
		GameScene scene = open_game();
		Worker w = selected(scene);
		// The zone holds 5 of each resource, so the worker has the stock the clone action uses.
		zone_with(scene, 5);
		scene.action(Worker.CLONE);
		assertEquals(2, scene.workers.size());
		Worker clone = scene.workers.get(1);
		assertEquals(1, clone.color_type);
		// sequence_worker has counted two workers: the first one and the clone.
		assertEquals(2, scene.sequence_worker);
		assertEquals(w.x, clone.x);
		assertEquals(2, scene.map.cells[w.x][w.y].worker_count);
		// cloning takes the whole turn, and the clone waits for the next one
		assertEquals(2, scene.turn_nb);

		// NEXT_WORKER moves to the clone at index 1, and PREVIOUS_WORKER goes back so SLEEP
		// applies to the first worker.
		scene.action(Worker.NEXT_WORKER);
		assertEquals(1, scene.selected_worker);
		scene.action(Worker.PREVIOUS_WORKER);
		scene.action(Worker.SLEEP);
		assertTrue(w.sleep);
		scene.action(Worker.NEXT_WORKER);
		// NEXT_SLEEP, started from the clone, selects the sleeping first worker at index 0.
		scene.action(Worker.NEXT_SLEEP);
		assertEquals(0, scene.selected_worker);
		scene.action(Worker.WAKE_ALL);
		assertFalse(w.sleep);
		int turn = scene.turn_nb;
		scene.action(Worker.WAIT_ALL);
		assertEquals(turn + 1, scene.turn_nb);
		// sleeping through a turn: with every worker asleep, the turn passes
		scene.action(Worker.SLEEP);
		scene.action(Worker.NEXT_WORKER);
		scene.action(Worker.SLEEP);
		assertEquals(turn + 2, scene.turn_nb);
	}

	@Test
	void joining_the_win_row_ends_the_game() throws InterruptedException{
		GameScene scene = open_game();
		Map map = scene.map;
		Worker w = selected(scene);
		// The worker is moved by hand, so worker_count is lowered on the old cell and raised on
		// the new one to keep the counts right.
		map.cells[w.x][w.y].worker_count--;
		w.y = map.win_row;
		map.cells[w.x][w.y].worker_count++;
		// Every win row cell except the worker's gets a road and a zone, so only the worker's road
		// is missing.
		for(int i = 0; i < map.width; i++){
			if(i == w.x) continue;
			map.cells[i][map.win_row].road_y = 2;
			map.evaluate_zones(i, map.win_row);
		}
		assertFalse(map.game_over);
		scene.action(Worker.ROAD_Y);
		assertTrue(map.game_over);
		// The worker's road joins the row's zones into a single zone, and that sets game_over.
		assertEquals(1, map.zones.size());
	}
}

package renmetia;

import java.util.ArrayList;

import org.joml.Vector2i;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

import calvavel.PoolModel;
import daldanor.Model;
import daldanor.Player;
import daldanor.ScreenToWorld;
import dalsavel.WorkerModel;
import ixbevel.TerrainModel;
import jallenor.Cell;
import jallenor.Map;
import jallenor.Worker;
import jallenor.Zone;
import soltalor.Time;
import teldara.Ixe;
import teldara.IxeConst;
import teldara.IxeMath;

/**
 * The game state and its rules: the map, the workers, the turns and the models the renderers draw.
 */
public class GameScene extends AbstractScene {
	public Map map = new Map();
	public ArrayList<Worker> workers = new ArrayList<Worker>();

	/** Models, only changed on the game loop's thread; terrain_batch is in x*height+y order **/
	public ArrayList<WorkerModel> worker_all = new ArrayList<WorkerModel>();
	public ArrayList<TerrainModel> terrain_batch = new ArrayList<TerrainModel>();
	public ArrayList<TerrainModel> terrain_part_batch = new ArrayList<TerrainModel>();
	public ArrayList<PoolModel> pool_all = new ArrayList<PoolModel>();

	/** The selected worker's resources and costs, one slot per pool **/
	public long[] resource_total = new long[Zone.res_nb];
	public long[] resource_current = new long[Zone.res_nb];
	public long[] resource_cost = new long[Zone.res_nb];

	public Vector4f clear = new Vector4f(.1f, .1f, .1f, 1f);

	public int turn_nb = 0;
	public int selected_worker = 0;
	/**
	 * This counts workers ever added since restart, and it sets their colours.
	 */
	public int sequence_worker = 0;

	private ScreenToWorld screen_to_world = new ScreenToWorld(this);
	private boolean rebuild = false;

	/**
	 * A new game on the current map: one worker, turn 1.
	 */
	public synchronized void restart() {
		map.restart();
		workers.clear();
		turn_nb = 1;
		sequence_worker = 0;
		// This is 0 after the reset, the same colour add_worker gives the first worker.
		int color = sequence_worker % 3;
		// A free open cell, of the worker's own biome where there is one; any cell but a portal when
		// blockers and walls leave no open one.
		ArrayList<Cell> open = new ArrayList<Cell>(), own = new ArrayList<Cell>(), any = new ArrayList<Cell>();
		for (int i = 0; i < map.width; i++) {
			for (int j = 0; j < map.height; j++) {
				Cell c = map.cells[i][j];
				if (!c.has_portal) any.add(c);
				if (c.access_type == 0 && !c.has_portal && c.blocker_level == 0) {
					open.add(c);
					if (c.type == color) own.add(c);
				}
			}
		}
		// Own-biome open cells come first, then any open cell, then any cell without a portal.
		ArrayList<Cell> start = !own.isEmpty() ? own : (!open.isEmpty() ? open : any);
		Cell c = start.get(Ixe.random_index(IxeConst.ixe_RANDOM, start.size()));
		add_worker(c.x, c.y);
		selected_worker = 0;
		// begin_turn runs before reload so the rebuilt models show the first turn's state.
		begin_turn();
		reload();
	}

	/**
	 * Marks the models for a rebuild in the next prepare(), after the map and workers were
	 * replaced; dialogs call this from Swing's thread.
	 */
	public synchronized void reload() {
		rebuild = true;
	}

	/**
	 * Each frame, on the game loop's thread: models, camera and what each view shows.
	 */
	public synchronized void prepare() {
		// The flag is read and cleared under the same lock reload takes, so a reload that comes
		// during a rebuild applies on the next frame.
		if (rebuild) {
			rebuild = false;
			terrain_batch.clear();
			for (int i = 0; i < map.width; i++) {
				for (int j = 0; j < map.height; j++) {
					TerrainModel m = new TerrainModel();
					m.set_cell(map.cells[i][j]);
					terrain_batch.add(m);
				}
			}
			rebuild_parts();
			worker_all.clear();
			for (Worker w : workers) add_model(w);
			refresh_pools();
			focus();
		}
		// Camera x is wrapped by the map width before the views are built, so the side views cover
		// the seam.
		camera.pos.x = Ixe.mod(camera.pos.x, map.width);
		camera.update(map.width);
		screen_to_world.update();
		// Views are recomputed every frame after screen_to_world.update, since the corners follow
		// the camera.
		for (TerrainModel m : terrain_batch) set_views(m, m.cell.x, m.cell.y);
		for (WorkerModel m : worker_all) set_views(m, m.worker.x, m.worker.y);
	}

	/**
	 * Each frame while playing: camera, selection and the action keys.
	 */
	public void update() {
		// Pan speed grows with height so panning looks the same at any zoom; at z = 10 and dt =
		// .016 it is .16 a frame.
		float speed = camera.pos.z * Time.dt;
		if (Player.keyboard.down(GLFW.GLFW_KEY_LEFT)) camera.pos.x -= speed;
		if (Player.keyboard.down(GLFW.GLFW_KEY_RIGHT)) camera.pos.x += speed;
		if (Player.keyboard.down(GLFW.GLFW_KEY_DOWN)) camera.pos.y -= speed;
		if (Player.keyboard.down(GLFW.GLFW_KEY_UP)) camera.pos.y += speed;
		// Only y is clamped; x wraps in prepare.
		camera.pos.y = Ixe.clamp(camera.pos.y, 0, map.height);
		// Zoomed out no further than the three views can fill
		float far = IxeMath.max(2f, (float) map.width * window.height / window.width);
		camera.pos.z = Ixe.clamp(camera.pos.z - (float) Player.mouse.scroll[1], 2f, far);

		if (Player.mouse.pressed(GLFW.GLFW_MOUSE_BUTTON_LEFT)) {
			Vector2i p = screen_to_world.mouse_world_pos;
			// The click x is wrapped because it may fall in a side view. When several workers
			// share the cell, the last one in the list is selected.
			int x = Ixe.mod(p.x, map.width);
			for (int i = 0; i < workers.size(); i++) {
				if (workers.get(i).x == x && workers.get(i).y == p.y) select(i);
			}
		}
		// The index is the action code; several keys pressed in one frame each act, in code order.
		for (int code = 0; code < Player.action_keys.length; code++) {
			if (Player.keyboard.pressed(Player.action_keys[code])) action(code);
		}
	}

	public void action(int code) {
		// With no workers, nothing happens, and the turn does not advance.
		if (workers.isEmpty()) return;
		Worker w = workers.get(selected_worker);
		switch (code) {
			case Worker.NEXT_WORKER -> select(selected_worker + 1);
			case Worker.PREVIOUS_WORKER -> select(selected_worker - 1);
			case Worker.FOCUS_WORKER -> focus();
			case Worker.SLEEP -> w.sleep = !w.sleep;
			case Worker.NEXT_SLEEP -> {
				for (int i = 1; i <= workers.size(); i++) {
					int k = Ixe.mod(selected_worker + i, workers.size());
					if (workers.get(k).sleep) {
						select(k);
						break;
					}
				}
			}
			case Worker.WAKE_ALL -> {
				for (Worker o : workers) o.sleep = false;
			}
			case Worker.WAIT_ALL -> {
				for (Worker o : workers) if (!o.sleep) o.movement = 0;
			}
			default -> act(w, code);
		}
		// The turn ends when no awake worker has movement left; so once every worker sleeps, any
		// action key advances a turn.
		if (!can_act(-1)) {
			turn_nb++;
			begin_turn();
		}
	}

	/**
	 * The selected worker acts when it is awake, has movement left and the action is allowed.
	 */
	private void act(Worker w, int code) {
		if (w.sleep || w.movement <= 0) return;
		// The pools are refreshed before the check so the resources and costs are this worker's.
		refresh_pools();
		// The position is taken before perform_action, so the clone and the terrain reset use the
		// cell the action started on.
		int x = w.x, y = w.y;
		if (!w.allowed_action(map, x, y, code, resource_current, resource_cost)) return;
		w.movement -= w.perform_action(map, x, y, code, resource_current, resource_cost);
		if (code == Worker.CLONE) {
			// The clone goes at the end of workers, and its model at the end of worker_all; the
			// lists must stay index-aligned for worker_all.get(selected_worker).
			Worker clone = add_worker(x, y);
			// New models wait for the rebuild when one is pending.
			if (!rebuild) add_model(clone);
		}
		if (!rebuild) {
			// This is the x * height + y order that prepare builds terrain_batch in.
			terrain_batch.get(x * map.height + y).reset_cell();
			worker_all.get(selected_worker).update();
			rebuild_parts();
		}
		visibility();
		refresh_pools();
		// A worker that is done hands the selection to the next one that can still act.
		if (w.movement <= 0 && can_act(selected_worker)) {
			for (int i = 1; i < workers.size(); i++) {
				int k = Ixe.mod(selected_worker + i, workers.size());
				if (!workers.get(k).sleep && workers.get(k).movement > 0) {
					select(k);
					break;
				}
			}
		}
	}

	// whether any awake worker but the skipped one has movement left
	private boolean can_act(int skip) {
		// With skip = -1, no worker is skipped.
		for (int i = 0; i < workers.size(); i++) {
			if (i != skip && !workers.get(i).sleep && workers.get(i).movement > 0) return true;
		}
		return false;
	}

	private void begin_turn() {
		map.evaluate_res_access();
		for (Worker w : workers) w.next_turn();
		visibility();
		refresh_pools();
	}

	private Worker add_worker(int x, int y) {
		Worker w = new Worker();
		w.x = x;
		w.y = y;
		// Colours cycle by creation order: the fourth worker gets 0 again.
		w.set_color(sequence_worker % 3);
		sequence_worker++;
		// The cell's worker_count is kept in step with the workers placed on it.
		map.cells[x][y].worker_count++;
		workers.add(w);
		return w;
	}

	private void add_model(Worker w) {
		WorkerModel m = new WorkerModel();
		m.worker = w;
		m.update();
		worker_all.add(m);
	}

	private void rebuild_parts() {
		terrain_part_batch.clear();
		for (TerrainModel m : terrain_batch) if (m.cell.blocker_level > 0) terrain_part_batch.add(m);
	}

	private void select(int index) {
		// The index wraps: -1 selects the last worker.
		selected_worker = Ixe.mod(index, workers.size());
		refresh_pools();
	}

	private void focus() {
		if (selected_worker >= workers.size()) return;
		camera.pos.x = workers.get(selected_worker).x;
		camera.pos.y = workers.get(selected_worker).y;
	}

	/**
	 * The pools show what the zones around the selected worker hold and what its actions cost.
	 */
	private void refresh_pools() {
		// This guards the empty list, and an index left over from a larger one.
		if (selected_worker >= workers.size()) return;
		Worker w = workers.get(selected_worker);
		map.available_resources(w.x, w.y, resource_current, resource_total);
		// Costs depend on how many workers there are.
		w.action_costs(map, resource_cost, workers.size());
	}

	/**
	 * Workers see within their scout range, scout buildings within 2; x wraps.
	 */
	private void visibility() {
		// Visibility is cleared on every call; explored is never cleared here.
		for (int i = 0; i < map.width; i++) for (int j = 0; j < map.height; j++) map.cells[i][j].visibility = 0;
		for (Worker w : workers) see(w.x, w.y, w.scout[3]);
		for (int i = 0; i < map.width; i++) {
			for (int j = 0; j < map.height; j++) {
				if (map.cells[i][j].has_scout) see(i, j, 2);
			}
		}
	}

	private void see(int x, int y, int range) {
		for (int i = -range; i <= range; i++) {
			for (int j = -range; j <= range; j++) {
				// Rows off the map are skipped, not wrapped; cells farther than range by
				// IxeMath.dist are left out.
				if (y + j < 0 || y + j >= map.height || IxeMath.dist(0, 0, i, j) > range) continue;
				Cell c = map.cells[Ixe.mod(x + i, map.width)][y + j];
				c.visibility = 1;
				c.explored = true;
			}
		}
	}

	/**
	 * A model shows in view k when its x, moved as that view moves the map, lies within the
	 * visible corners.
	 */
	private void set_views(Model m, int x, int y) {
		Vector2i[] corner = screen_to_world.corner_world_pos;
		for (int k = 0; k < m.views.length; k++) {
			// This shifts x the same way as Camera's views: with width 50, x = 3 becomes -47 in
			// view 1.
			int xk = x + (k == 1 ? -map.width : (k == 2 ? map.width : 0));
			// A margin of one cell keeps models at the screen edge from popping in late.
			m.views[k] = xk >= corner[0].x - 1 && xk <= corner[1].x + 1 && y >= corner[0].y - 1 && y <= corner[1].y + 1;
		}
	}
}

/*
 * Holds one worker's grid position, colour, movement budget and scout levels, and decides and
 * applies the actions it can take on the map. The cost array is filled by action_costs from the
 * worker's own x and y, and is then read by allowed_action and perform_action. allowed_action
 * gates each action code against the cell, the current resources and those costs, then
 * perform_action changes the cells and spends resources through apply_cost. perform_action returns
 * a movement cost, and for moves that cost comes from move. next_turn refills movement and ends
 * any second wind.
 */
package jallenor;

import teldara.Ixe;
import teldara.IxeConst;
import teldara.IxeMath;

public class Worker {
    //Worker Actions
    public static final int WAIT = 0;
    public static final int WAIT_ALL = 1;
    public static final int CLEAR_BLOCKER = 2;
    public static final int CLONE = 3;

    public static final int ROAD_X = 4;
    public static final int ROAD_Y = 5;

    /**
     * The four move codes are consecutive (6 to 9), and MOVE_START marks the first of them.
     */
    public static final int MOVE_UP = 6;
    public static final int MOVE_DOWN = 7;
    public static final int MOVE_RIGHT = 8;
    public static final int MOVE_LEFT = 9;

    public static final int BUILD_WHITE = 10;
    public static final int BUILD_BLACK = 11;
    public static final int BUILD_TRANSIT = 12;
    public static final int BUILD_SCOUT = 13;

    public static final int NEXT_WORKER = 14;
    public static final int PREVIOUS_WORKER = 15;
    public static final int FOCUS_WORKER = 16;

    /**
     * The three scout codes are consecutive, so subtracting SCOUT_RED gives 0, 1 or 2, which
     * indexes scout and offsets from Cell.RESOURCE_RED.
     */
    public static final int SCOUT_RED = 17;
    public static final int SCOUT_GREEN = 18;
    public static final int SCOUT_BLUE = 19;
    public static final int SLEEP = 20;
    public static final int CLEAR_ACCESS = 21;
    public static final int NEXT_SLEEP = 22;
    public static final int WAKE_ALL = 23;

    public static final int MOVE_START = MOVE_UP;

    /**
     * Stays -1 until move sets a position; action_costs indexes map.cells[x][y], so it needs a
     * real position first.
     */
    public int x = -1;
    public int y = -1;

    /**
     * set_color maps 0, 1 and 2 to pure red, green or blue and 4 to all three channels;
     * allowed_move compares this value with each cell's type, and 4 skips that check.
     */
    public int color_type = 0;
    public float color_red = 0f;
    public float color_green = 0f;
    public float color_blue = 0f;

    /**
     * next_turn sets this to Integer.MAX_VALUE; entering a black building returns this minus a
     * refresh amount.
     */
    public int movement = 0;
    /**
     * Levels for red, green and blue, plus scout[3], which is kept at max(2, lowest of the three);
     * action_costs prices each colour at 10^(level-1), so level 1 costs 1 and level 3 costs 100.
     */
    public int[] scout = {1, 1, 1, 1};
    public boolean sleep = false;
    /**
     * -1 means inactive; when 0 or more, it is the fixed cost of the next ordinary move and it
     * dims the display colour.
     */
    public int second_wind = -1;
    private static final float second_wind_c = 0.5f;

    /**
     * Nothing in this class assigns it, so each base_cost check compares against 0 and apply_cost
     * with it subtracts 0.
     */
    private int base_cost = 0;

    public void set_color(int color_in) {
        color_type = color_in;
        // Any colour code other than 0, 1, 2 or 4 leaves all three channels at 0.
        color_red = (color_in == 0 || color_in == 4) ? 1f : 0f;
        color_green = (color_in == 1 || color_in == 4) ? 1f : 0f;
        color_blue = (color_in == 2 || color_in == 4) ? 1f : 0f;

        // While second wind is active each channel is halved, so white shows as 0.5, 0.5, 0.5.
        if (second_wind >= 0) {
            color_red *= second_wind_c;
            color_green *= second_wind_c;
            color_blue *= second_wind_c;
        }
    }

    /**
     * Codes without a case (WAIT_ALL, NEXT_WORKER, PREVIOUS_WORKER, FOCUS_WORKER, NEXT_SLEEP,
     * WAKE_ALL) and SLEEP return false. worker_count <= 1 means no other worker shares the cell.
     */
    public boolean allowed_action(Map map, int x_in, int y_in, int action, long[] resources, long[] cost) {
        boolean allowed = false;
        Cell c = map.cells[x_in][y_in];
        switch (action) {
            case WAIT -> {
                allowed = true;
            }
            case CLEAR_BLOCKER -> {
                allowed = c.blocker_level > 0 && c.worker_count <= 1 && resources[Cell.RESOURCE_BLACK] >= base_cost;
            }
            case ROAD_X, ROAD_Y -> {
                allowed = c.blocker_level == 0 && !c.has_portal && c.worker_count <= 1;
            }
            case MOVE_UP -> {
                allowed = allowed_move(map, 3, x_in, y_in, x_in, y_in + 1);
            }
            case MOVE_DOWN -> {
                allowed = allowed_move(map, 1, x_in, y_in, x_in, y_in - 1);
            }
            case MOVE_RIGHT -> {
                allowed = allowed_move(map, 2, x_in, y_in, x_in + 1, y_in);
            }
            case MOVE_LEFT -> {
                allowed = allowed_move(map, 0, x_in, y_in, x_in - 1, y_in);
            }
            case BUILD_WHITE, BUILD_BLACK -> {
                // BUILD_BLACK checks the RESOURCE_BLACKWHITE slot, and BUILD_WHITE checks the slot
                // one past it.
                int index_build = Cell.RESOURCE_BLACKWHITE + (action == BUILD_BLACK ? 0 : 1);
                allowed = c.blocker_level == 0 && !c.has_portal && c.worker_count <= 1 &&
                        allowed_build(map, action == BUILD_BLACK, x_in, y_in) && resources[index_build] >= cost[index_build];
            }
            case BUILD_SCOUT -> {
                allowed = c.blocker_level == 0 && !c.has_portal && !c.has_scout && c.worker_count <= 1 &&
                        resources[Cell.RESOURCE_BLACKWHITE] >= base_cost && resources[Cell.RESOURCE_WHITEBLACK] >= base_cost;
            }
            case BUILD_TRANSIT -> {
                allowed = c.blocker_level == 0 && !c.has_portal && c.worker_count <= 1 &&
                        resources[Cell.RESOURCE_WHITE] >= base_cost;
            }
            case CLONE -> {
                allowed = !c.has_portal && c.worker_count <= 1 &&
                        resources[Cell.RESOURCE_WHITE] >= cost[Cell.RESOURCE_WHITE] && resources[Cell.RESOURCE_BLACK] >= cost[Cell.RESOURCE_BLACK];
            }
            case SCOUT_RED, SCOUT_GREEN, SCOUT_BLUE -> {
                // Relies on the red, green and blue resource indices being consecutive from
                // RESOURCE_RED.
                int index_scout = Cell.RESOURCE_RED + (action - SCOUT_RED);//A bit hacky
                allowed = c.worker_count <= 1 && resources[index_scout] >= cost[index_scout];
            }
            case SLEEP -> {}
            case CLEAR_ACCESS -> {
                allowed = c.blocker_level == 0 && c.worker_count <= 1 && allowed_clear_access(map, x_in, y_in) &&
                        resources[Cell.RESOURCE_WHITE] >= base_cost && resources[Cell.RESOURCE_BLACK] >= base_cost &&
                        resources[Cell.RESOURCE_BLACKWHITE] >= base_cost && resources[Cell.RESOURCE_WHITEBLACK] >= base_cost;
            }

        }
        return allowed;
    }
    /**
     * Rejects access types 0, 1 and 8 and cells without a zone. For every side this cell closes,
     * the orthogonal neighbour must be on the map, hold exactly one worker and be in the same
     * zone. x wraps with the map width, and y does not.
     */
    private boolean allowed_clear_access(Map map, int x_in, int y_in){
        if(    map.cells[x_in][y_in].access_type == 0
            || map.cells[x_in][y_in].access_type == 1
            ||  map.cells[x_in][y_in].access_type == 8
            ||  map.zone_index[x_in][y_in] < 0) return false;
        for(int i = 0; i < IxeConst.ortho_move.length; i++){
            if(!map.cells[x_in][y_in].access(i)){
                int x2 = Ixe.mod(x_in + IxeConst.ortho_move[i][0], map.width);
                int y2 = y_in + IxeConst.ortho_move[i][1];
                if(   y2 < 0 || y2 >= map.height
                   || map.cells[x2][y2].worker_count != 1
                   || map.zone_index[x_in][y_in] != map.zone_index[x2][y2]){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * type_in true means black. A building of the other type counts as level 0, so a level 2 white
     * cell with a maximum of 3 still allows a black build (0 < 3).
     */
    private boolean allowed_build(Map map, boolean type_in, int x_in, int y_in) {
        int max_level = Cell.max_building_level(map.cells[x_in][y_in]);
        int level = (map.cells[x_in][y_in].building_type == type_in) ? map.cells[x_in][y_in].building_level : 0;
        return level < max_level;
    }

    /**
     * Needs open sides on both cells, an empty target, and an empty far end if the target is a
     * portal. A worker coloured 4 then passes. Other workers also need matching cell types or
     * portals on both cells, a transit cell with road above 1 on the move axis, or roads above 1
     * on that axis at both ends.
     */
    private boolean allowed_move(Map map, int direction, int x1, int y1, int x2, int y2) {
        if (!Ixe.in_range(0, map.height - 1, y2)) return false;
        // Double modulo wraps x, so -1 becomes width-1; y was range-checked above, so there is no
        // vertical wrap.
        x2 = (x2 % map.cells.length + map.cells.length) % map.cells.length;
        // Directions are 0 left, 1 down, 2 right, 3 up. The opposite side is (direction+2)%4, and
        // an odd direction means a vertical move that uses road_x.
        boolean access = map.cells[x1][y1].access(direction) //Cell 1 gives access to cell 2
                && map.cells[x2][y2].access((direction + 2) % 4);//Cell 2 receives access from cell 1
        boolean portal = true;
        // The portal_index range check skips the far-end test for an index outside the portal
        // list.
        if (map.cells[x2][y2].has_portal && Ixe.in_range(0, map.portals.size() - 1, map.cells[x2][y2].portal_index)) {
            Portal p = map.portals.get(map.cells[x2][y2].portal_index);
            Cell c2 = (map.cells[x2][y2] == p.cells[0]) ? p.cells[1] : p.cells[0];
            portal = c2.worker_count == 0;
        }
        // A transit cell with road above 1 on the move's axis lets any colour pass, even if the
        // other cell has no road.
        boolean transit1 = (map.cells[x1][y1].has_transit && ((map.cells[x1][y1].road_x > 1 && direction % 2 == 1) || (map.cells[x1][y1].road_y > 1 && direction % 2 == 0)));
        boolean transit2 = (map.cells[x2][y2].has_transit && ((map.cells[x2][y2].road_x > 1 && direction % 2 == 1) || (map.cells[x2][y2].road_y > 1 && direction % 2 == 0)));
        return  access
                && (map.cells[x2][y2].worker_count == 0)
                && portal//No one in connecting portal
                && (
                color_type == 4 ||//White-colored
                        (((map.cells[x1][y1].type == color_type || map.cells[x1][y1].has_portal)
                                && (map.cells[x2][y2].type == color_type || map.cells[x2][y2].has_portal))
                                || transit1 || transit2
                                || ((direction % 2 == 1) && (map.cells[x1][y1].road_x > 1 || map.cells[x1][y1].has_portal) && (map.cells[x2][y2].road_x > 1 || map.cells[x2][y2].has_portal))
                                || ((direction % 2 == 0) && (map.cells[x1][y1].road_y > 1 || map.cells[x1][y1].has_portal) && (map.cells[x2][y2].road_y > 1 || map.cells[x2][y2].has_portal))
                ));
    }

    /**
     * Returns the movement this action uses. Actions that set no cost of their own return
     * 1073741824, and WAIT and CLONE return a full Integer.MAX_VALUE.
     */
    public int perform_action(Map map, int x_in, int y_in, int action, long[] resources, long[] cost) {
        int x2 = x_in, y2 = y_in;
        int movement_cost = 1073741824;
        boolean white_building = false;
        //Actions
        Cell c = map.cells[x_in][y_in];
        switch (action) {
            case WAIT -> movement_cost = Integer.MAX_VALUE;
            case CLEAR_BLOCKER -> {
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_BLACK);
                // Each clear removes a single blocker level.
                c.blocker_level -= 1;
            }
            case ROAD_X, ROAD_Y -> {
                if (action == ROAD_X) {
                    c.road_x += 1;
                    // Zones are re-evaluated only when a road first reaches 2. When a road reaches
                    // exactly 3 and the other axis is already 3 or more on a scout-free cell, the
                    // cell becomes a white building (applied after the switch).
                    if(c.road_x == 2) map.evaluate_zones(x_in, y_in);
                    white_building = c.road_x == 3 && c.road_y >= 3 && !c.has_scout;
                } else {
                    c.road_y += 1;
                    if(c.road_y == 2) map.evaluate_zones(x_in, y_in);
                    white_building = c.road_y == 3 && c.road_x >= 3 && !c.has_scout;
                }
            }
            case MOVE_UP -> {
                // Vertical moves do not wrap; allowed_action's range check must pass first.
                // Horizontal moves wrap around the map width.
                y2++;
                movement_cost = move(map, x_in, y_in, x2, y2, true);
            }
            case MOVE_DOWN -> {
                y2--;
                movement_cost = move(map, x_in, y_in, x2, y2, true);
            }
            case MOVE_LEFT -> {
                x2 = (x_in - 1 + map.cells.length) % map.cells.length;
                movement_cost = move(map, x_in, y_in, x2, y2, false);
            }
            case MOVE_RIGHT -> {
                x2 = (x_in + 1) % map.cells.length;
                movement_cost = move(map, x_in, y_in, x2, y2, false);
            }
            case BUILD_BLACK -> {
                apply_cost(map, x_in, y_in, resources, cost[Cell.RESOURCE_BLACKWHITE], Cell.RESOURCE_BLACKWHITE);
                // Switching from white or replacing a scout restarts at 0, so the first black
                // build yields level 1; repeated black builds add one each.
                if(!c.building_type || c.has_scout) c.building_level = 0;
                c.building_type = true;
                c.building_level++;
                c.has_scout = false;
            }
            case BUILD_WHITE -> {
                apply_cost(map, x_in, y_in, resources, cost[Cell.RESOURCE_WHITEBLACK], Cell.RESOURCE_WHITEBLACK);
                if(c.building_type || c.has_scout) c.building_level = 0;
                c.building_type = false;
                c.building_level++;
                c.has_scout = false;
            }
            case BUILD_TRANSIT-> {
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_WHITE);
                // Building transit again removes it.
                c.has_transit = !c.has_transit;
            }
            case BUILD_SCOUT -> {
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_WHITEBLACK);
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_BLACKWHITE);
                c.has_scout = true;
                // A scout replaces any building, resetting its level.
                c.building_level = 0;
            }
            case SCOUT_RED, SCOUT_GREEN, SCOUT_BLUE -> {
                int scout_index = Cell.RESOURCE_RED + (action - SCOUT_RED);//A bit hacky
                apply_cost(map, x_in, y_in, resources, cost[scout_index], scout_index);
                // Starting from {1,1,1}, SCOUT_RED gives {2,1,1} with scout[3] = max(2,1) = 2;
                // once all three reach 3, scout[3] becomes 3.
                scout[action - SCOUT_RED] += 1;
                scout[3] = IxeMath.max(
                        2,
                        IxeMath.min(scout[0], scout[1], scout[2])
                );
                movement_cost = Integer.MAX_VALUE / 3 + 1;
            }
            case CLONE -> {
                apply_cost(map, x_in, y_in, resources, cost[Cell.RESOURCE_WHITE], Cell.RESOURCE_WHITE);
                apply_cost(map, x_in, y_in, resources, cost[Cell.RESOURCE_BLACK], Cell.RESOURCE_BLACK);
                movement_cost = Integer.MAX_VALUE;
            }
            case SLEEP -> {
            }
            case CLEAR_ACCESS -> {
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_WHITE);
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_BLACK);
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_WHITEBLACK);
                apply_cost(map, x_in, y_in, resources, base_cost, Cell.RESOURCE_BLACKWHITE);
                // Setting access_type to 0 also makes allowed_clear_access reject this cell from
                // now on.
                map.cells[x_in][y_in].access_type = 0;
            }
            default -> {
            }
        }
        // Runs after the switch, so finishing both roads overrides any building with white level 1
        // and removes a scout.
        if (white_building) {
            c.building_level = 1;
            c.building_type = false;
            c.has_scout = false;
        }
        return movement_cost;
    }

    /**
     * Debits both the caller's resource array and the map's stock at this cell by the same amount.
     */
    private void apply_cost(Map map, int x_in, int y_in, long[] resources, long cost, int index) {
        resources[index] -= cost;
        map.subtract_resources(x_in, y_in, index, cost);
    }

    /**
     * Stepping onto a portal lands the worker on its far end, and both ends are marked explored.
     * The road value uses the higher side when that side's cell has transit and otherwise the
     * lower side: with r1=3 on a transit cell and r2=1, road is 3; without transit it is 1.
     */
    public int move(Map map, int x1, int y1, int x2, int y2, boolean vertical) {
        Cell c1 = map.cells[x1][y1];
        Cell c2 = map.cells[x2][y2];
        c2.explored = true;
        if (c2.has_portal && c2.portal_index >= 0 && c2.portal_index < map.portals.size()) {
            Portal p = map.portals.get(c2.portal_index);
            Cell c = (c2 == p.cells[0]) ? p.cells[1] : p.cells[0];
            x2 = c.x;
            y2 = c.y;
            c.explored = true;
            c2 = c;
        }
        c1.worker_count -= 1;
        c2.worker_count += 1;
        x = x2;
        y = y2;
        int r1 = (vertical) ? c1.road_x : c1.road_y;
        int r2 = (vertical) ? c2.road_x : c2.road_y;
        int road = (c1.has_transit && r1 > r2) ? r1 :
                ((c2.has_transit && r2 > r1) ? r2 : IxeMath.min(r1, r2));

        int move;
        if (c2.has_portal) {
            move = 0;
        } else if (c2.building_level > 0 && c2.building_type) {
            if (second_wind >= 0) {
                move = Integer.MAX_VALUE;
                second_wind = -1;
            } else {
                int movement_refresh = (Integer.MAX_VALUE / Cell.max_building_level(c2)) * c2.building_level;
                move = movement - movement_refresh;
                second_wind = 1 + (Integer.MAX_VALUE / Ixe.clamp(r2, 1, Integer.MAX_VALUE));
            }
            // Recolours so the halved display tracks the new second_wind state.
            set_color(color_type);//Required for second_wind display
        } else {
            if (second_wind >= 0) {
                // While second wind is active, ordinary moves cost that fixed amount instead of
                // the road-based cost.
                move = second_wind;
            } else {
                // Example: road 1 costs 1+MAX capped at MAX, a full turn. Road 3 costs about a
                // third of MAX. A road of 0 is clamped to 1 so the division cannot fail.
                move = (int) IxeMath.min(1L + Integer.MAX_VALUE / Ixe.clamp(road, 1, Integer.MAX_VALUE), Integer.MAX_VALUE);
            }
        }
        return move;
    }

    public void next_turn() {
        // Clearing second_wind before set_color restores full-brightness colours.
        movement = Integer.MAX_VALUE;
        second_wind = -1;
        set_color(color_type);//Required for second_wind display
    }

    public void action_costs(Map map, long[] cost, int worker_nb) {
        // White and black costs equal the worker count, so each extra worker raises clone prices
        // by one.
        cost[Cell.RESOURCE_WHITE] = worker_nb;
        cost[Cell.RESOURCE_BLACK] = worker_nb;
        Cell c = map.cells[x][y];
        // On a black building, level 0 or 1 costs 1 and level 2 or 3 costs 3; otherwise 1. On a
        // white non-scout cell, the white build costs 0 at level 0, 2 at level 1 or 2 and 4 at
        // level 3; otherwise 0.
        cost[Cell.RESOURCE_BLACKWHITE] = (c.building_type && !c.has_scout) ? c.building_level + 1 - (c.building_level % 2) : 1;
        cost[Cell.RESOURCE_WHITEBLACK] = (!c.building_type && !c.has_scout) ? c.building_level + 1 - ((c.building_level + 1) % 2) : 0;
        for (int i = 0; i < 3; i++) {
            cost[Cell.RESOURCE_RED + i] = (long) Math.pow(10, scout[i] - 1);
        }
    }
}

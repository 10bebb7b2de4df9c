/*
 * Builds a random grid map on a background thread, filling the given Map's cells, portals, zones
 * and win row. The public gen call stores its parameters, clears finished and starts a thread that
 * runs the private stages in a fixed order: cells, portals, biomes, resources, zones, access,
 * cleanup, win row. Each stage reads what earlier stages wrote to the shared Map, such as
 * has_portal, type and access_type. All stages draw from one Random seeded in the first stage, so
 * a fixed seed with the same parameters repeats the same map. Another thread can poll step,
 * step_range and finished to follow progress.
 */
package jallenor;

import java.util.ArrayList;
import java.util.Random;

import teldara.Ixe;
import teldara.IxeArray;
import teldara.IxeColor;
import teldara.IxeConst;
import teldara.IxeMath;

public class MapBuilder {
    
    /**
     * Filled in place by the generation thread; its cells and zone_index arrays are replaced at
     * the start of each run.
     */
    public Map map;
    
    /**
     * Progress counters read from other threads: step_range is the cell count (at least 1), step
     * grows by one per cell assigned in gen_access and is set to step_range+1 when the run ends.
     */
    public volatile int step, step_range;
    
    // Parameters
    private int width, height;
    private boolean use_seed;
    private long seed;
    /**
     * Per-cell chances for non-portal cells: blocker_rate for a blocker, res_rate for a resource
     * after gen_resources scales it by row count.
     */
    private float res_rate, blocker_rate;
    /**
     * A blocker level is blocker_min plus Ixe.random_index over a span of
     * blocker_max-blocker_min+1 values.
     */
    private int blocker_min, blocker_max;
    /**
     * portal_rate times width gives the portal count; access_rate is the chance a cell gets access
     * type 0 without trying other types.
     */
    private float portal_rate, access_rate;
    /**
     * Relative weights of the red, green and blue biome kinds; only their ratios affect the draw.
     */
    private float weight_r, weight_g, weight_b;
    
    //Variables
    private final Random random;
    
    //States
    public volatile boolean finished;
    
    //Constructor
    public MapBuilder(Map map) {
        // Reseeded in gen_cells before any draw, so this initial seed never affects output.
        random = new Random();
        this.map = map;
        // Starts true so a builder that has never run reads as idle.
        finished = true;
    }
    
    //Generation
    public void gen(int width, int height, boolean use_seed, long seed, float res_rate, float blocker_rate, int blocker_min, int blocker_max, float portal_rate, float access_rate, float weight_r, float weight_g, float weight_b) {
        step = 0;
        // The floor of 1 keeps get_progress from dividing by zero on a map with no cells.
        step_range = IxeMath.max(width*height, 1);
        this.width = width;
        this.height = height;
        this.use_seed = use_seed;
        this.seed = seed;
        this.res_rate = res_rate;
        this.blocker_rate = blocker_rate;
        this.blocker_min = blocker_min;
        this.blocker_max = blocker_max;
        this.portal_rate = portal_rate;
        this.access_rate = access_rate;
        this.weight_r = weight_r;
        this.weight_g = weight_g;
        this.weight_b = weight_b;
        // Cleared before the thread starts, so a caller polling finished right after gen returns
        // sees the run as active.
        finished = false;
        // The whole run happens on a new thread and this method returns at once; the fields above
        // are written before start, so the thread sees them.
        new Thread()
        {
            @Override
            public void run() {gen();}
        }.start();
    }
    /**
     * Order matters: portals must exist before biomes and resources skip portal cells, access
     * types must be final before gen_cleanup and gen_win_row test for types 1 and 8, and
     * gen_win_row clears its own blockers because it runs after gen_cleanup.
     */
    private void gen() {
        gen_cells();
        gen_portals();
        gen_biomes();
        gen_resources(res_rate, blocker_rate, blocker_min, blocker_max);
        gen_zones();
        gen_access(access_rate);
        gen_cleanup();
        gen_win_row();
        // gen_access stops short of step_range (at most size-1 steps), so this pushes progress
        // past 1 to mark completion.
        step = step_range+1;
        finished = true;
    }
    /**
     * Clears blocker and resource on cells with access type 1 and on portal cells (type 8),
     * removes blockers under TEX_BLACK resources, then copies each remaining blocker level into
     * blocker_start.
     */
    private void gen_cleanup() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (map.cells[i][j].access_type == 1 || map.cells[i][j].access_type == 8) {
                    map.cells[i][j].blocker_level = 0;
                    map.cells[i][j].resource_type = Cell.TEX_NONE;
                }
                if (map.cells[i][j].resource_type == Cell.TEX_BLACK) map.cells[i][j].blocker_level = 0;
                map.cells[i][j].blocker_start = map.cells[i][j].blocker_level;
            }
        }
    }
    /**
     * Places (int)sqrt(width*height) seed points on distinct cells (20x10 gives 14), gives each a
     * biome kind by weight, assigns every cell to its nearest seed, merges adjacent same-kind
     * regions and colors the non-portal cells.
     */
    private void gen_biomes() {
        int range = (int)Math.sqrt(width*height);
        
        int[] x = new int[range];
        int[] y = new int[range];
        float w_tot = weight_r+weight_g+weight_b;
        int[] col = new int[range];
        int[][] type = new int[width][height];
        
        //Generate biome cells
        for (int i = 0; i < range; i++) {
            int cx, cy;
            // Redraw until the position differs from every earlier seed; match only checks indices
            // below i.
            do {
                cx = random.nextInt(width);
                cy = random.nextInt(height);
            } while (match(cx, cy, x, y, i));
            x[i] = cx;
            y[i] = cy;
            
            // w is uniform in [0, w_tot): with weights r=1, g=2, b=1, w_tot is 4, so w below 2
            // picks green (1), 2 to 3 picks blue (2) and 3 to 4 stays red (0).
            float w = random.nextFloat()*w_tot;
            
            int r = 0;
            if (w < weight_g) {
                r = 1;
            }
            else if (w < weight_g+weight_b) {
                r = 2;
            }
            col[i] = r;
        }
        
        //Generate neighbourhood regions
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                double min_dist = width*height;
                for (int k = 0; k < range; k++) {
                    // Each seed is measured both from the cell and from the mirrored column
                    // width-i, taking the smaller; the strict comparison below keeps the
                    // lowest-index seed on ties.
                    double dist = IxeMath.min(IxeMath.dist(i,j,x[k],y[k]), IxeMath.dist(width-i,j,x[k],y[k]));
                    if (min_dist > dist) {
                        min_dist = dist;
                        type[i][j] = k;
                    }
                }
            }
        }
        
        // Region pairs that touch orthogonally; the bounds check means no adjacency wraps across
        // map edges and diagonal contact does not count.
        boolean[][] adjacency = new boolean[range][range];
        //Adjacency Map
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                for (int k = 0; k < IxeConst.ortho_move.length; k++) {
                    int cx = i+IxeConst.ortho_move[k][0];
                    int cy = j+IxeConst.ortho_move[k][1];
                    if (cx >= 0 && cx < width && cy >= 0 && cy < height) {
                        adjacency[type[i][j]][type[cx][cy]] = true;
                        adjacency[type[cx][cy]][type[i][j]] = true;
                    }
                }
            }
        }
        
        //Region colors
        int[] group = new int[range];
        float[][] color_base = new float[range][3];
        float[][] color = new float[range][3];
        for (int i = 0; i < group.length; i++) {
            group[i] = i;
            float r = 0, g = 0, b = 0;
            
            // main_v lies in [0.5, 1) and both side values in [0, 0.25), so the biome's own
            // channel always dominates.
            float main_v = random.nextFloat()/2+0.5f;
            float side_a = random.nextFloat()/4;
            float side_b = random.nextFloat()/4;
            
            switch (col[i]) {
                //Red
                case 0:
                    r = main_v;
                    g = side_a;
                    b = side_b;
                    break;
                //Green
                case 1:
                    r = side_a;
                    g = main_v;
                    b = side_b;
                    break;
                //Blue
                case 2:
                    r = side_a;
                    g = side_b;
                    b = main_v;
                    break;
            }
            
            color_base[i][0] = r;
            color_base[i][1] = g;
            color_base[i][2] = b;
            
            color[i][0] = r;
            color[i][1] = g;
            color[i][2] = b;
        }
        
        // Merge adjacent regions of the same biome into one group, blending their colors
        boolean active = true;
        // Repeats full passes until a pass moves nothing. For each adjacent same-kind pair (i, j),
        // every region in j's group except i joins i's group and its color becomes one part its
        // own base plus two parts i's base: red channels 0.8 and 0.5 give (0.8+1.0)/3 = 0.6.
        while (active) {
            active = false;
            for (int i = 0; i < range; i++) {
                for (int j = 0; j < i; j++) {
                    if (col[i] == col[j] && adjacency[i][j]) {
                        int group_j = group[j];
                        for (int k = 0; k < range; k++) {
                            if (k != i && group[k] != group[i] && group[k] == group_j) {
                                group[k] = group[i];
                                color[k][0] = (color_base[k][0] + color_base[i][0]*2)/3;
                                color[k][1] = (color_base[k][1] + color_base[i][1]*2)/3;
                                color[k][2] = (color_base[k][2] + color_base[i][2]*2)/3;
                                active = true;
                            }
                        }
                    }
                }
            }
        }
        
        //Final map
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Portal cells keep the color and type 3 set by their Portal.
                if (!map.cells[i][j].has_portal) {
                    map.cells[i][j].set_color(IxeColor.rgb(color[type[i][j]][0], color[type[i][j]][1], color[type[i][j]][2], 1f));
                    map.cells[i][j].type = col[type[i][j]];
                }
            }
        }
    }
    /**
     * True when (x, y) equals one of the first index entries of ax and ay.
     */
    private boolean match(int x, int y, int[] ax, int[] ay, int index) {
        for (int i = 0; i < index; i++) if (x == ax[i] && y == ay[i]) return true;
        return false;
    }
    private void gen_cells() {
        map.width = width;
        map.height = height;
        // Seeding before any other stage draws ties the whole map to seed when use_seed is set;
        // otherwise a fresh seed comes from IxeConst.ixe_RANDOM.
        random.setSeed(use_seed? seed : IxeConst.ixe_RANDOM.nextLong());
        
        map.cells = new Cell[width][height];
        map.zone_index = new int[width][height];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                map.cells[i][j] = new Cell();
                map.cells[i][j].x = i;
                map.cells[i][j].y = j;
            }
        }
    }
    private void gen_resources(float res_rate, float blocker_rate, int blocker_min, int blocker_max) {
        int[] res_index = new int[] {Cell.TEX_WHITE, Cell.TEX_BLACK, Cell.TEX_BLACKWHITE, Cell.TEX_WHITEBLACK};
        boolean[] row_res = new boolean[res_index.length];
        
        // Scales the per-cell chance by 8 over the row count: height 16 halves it, height 4
        // doubles it.
        res_rate *= 8f/height;
        
        // A cell type indexes both shuffled arrays, barring that type from up to two resource
        // kinds; when both arrays hold the same value at that index, only one kind is barred.
        int[] never1 = new int[] {0, 1, 2, 3};
        int[] never2 = new int[] {0, 1, 2, 3};
        IxeArray.shuffle(random, never1);
        IxeArray.shuffle(random, never2);
        
        for (int j = 0; j < height; j++) {
            int res_nb = 0;
            // row_res and res_nb track which kinds, and how many distinct kinds, the current row
            // holds.
            for (int i = 0; i < res_index.length; i++) row_res[i] = false;
            for (int i = 0; i < width; i++) {
                if (!map.cells[i][j].has_portal) {
                    float blocker = random.nextFloat();
                    map.cells[i][j].blocker_level = (blocker < blocker_rate)? Ixe.random_index(random, blocker_max-blocker_min+1)+blocker_min : 0;
                    
                    if (random.nextFloat() < res_rate) {
                        int type = map.cells[i][j].type;
                        // The scan starts at a random kind and cycles through all four, taking the
                        // first one this type allows; once the row has three distinct kinds, only
                        // kinds already in it qualify, so no row holds all four. If none qualifies
                        // the cell keeps its current resource_type.
                        int offset = random.nextInt(res_index.length);
                        for (int k = 0; k < res_index.length; k++) {
                            int r = (k+offset)%res_index.length;
                            if (never1[type] != r && never2[type] != r && (res_nb != 3 || row_res[r])) {
                                map.cells[i][j].resource_type = res_index[r];
                                if (!row_res[r]) res_nb++;
                                row_res[r] = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    private void gen_zones() {
        map.zones.clear();
        // Marks every cell as belonging to no zone; zone_index[0] requires a width of at least 1.
        for (int i = 0; i < map.zone_index.length; i++) for (int j = 0; j < map.zone_index[0].length; j++) map.zone_index[i][j] = -1;
    }
    private void gen_access(float access_rate) {
        long size = (long)width*height;
        
        // Candidate access types 1 through 7; type 0 is the fallback.
        int[] access_array = new int[7];
        for (int i = 0; i < access_array.length; i++) access_array[i] = i+1;
        
        // Non-portal cells start unassigned (-1)
        int portal_nb = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Portal cells keep access type 8 from their Portal and are counted so the loop
                // below knows how many cells need a type.
                if (map.cells[i][j].has_portal) portal_nb++;
                else map.cells[i][j].access_type = -1;
            }
        }
        
        // The first unassigned cell found scanning from a random offset, wrapping both axes,
        // becomes the start with type 0; every type-1 check floods from it.
        int start_x = -1, start_y = -1;
        int start_rx = random.nextInt(width);
        int start_ry = random.nextInt(height);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int x = Ixe.mod(i+start_rx, width);
                int y = Ixe.mod(j+start_ry, height);
                if (map.cells[x][y].access_type == -1) {
                    start_x = x;
                    start_y = y;
                    map.cells[x][y].access_type = 0;
                    break;
                }
            }
            if (start_x != -1) break;
        }
        
        // Cells left to assign after the start: a 10x10 map with 4 portals (8 cells) gives 100-8-1
        // = 91 passes.
        long access_range = size-portal_nb-1;
        long access_nb = 0, no_access = 0;
        while (access_nb < access_range) {
            // Each pass scans from a random offset, wrapping, and stops at the first unassigned
            // cell, so each pass assigns one cell and adds one to step.
            int rx = random.nextInt(width);
            int ry = random.nextInt(height);
            main_loop:
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    int x = Ixe.mod(i+rx,width);
                    int y = Ixe.mod(j+ry,height);
                    if (map.cells[x][y].access_type == -1) {
                        boolean valid = false;
                        // With chance access_rate the cell gets type 0 directly; otherwise types
                        // are tried from a random offset.
                        if (!(random.nextFloat() < access_rate)) {
                            // Try access types until the map stays fully connected
                            int access_off = random.nextInt(access_array.length);
                            for (int k = 0; k < access_array.length; k++) {
                                int k2 = (k+access_off)%access_array.length;
                                map.cells[x][y].access_type = access_array[k2];
                                // Type 1 is accepted when a flood from the start reaches every
                                // cell except those already counted in no_access and this one; it
                                // then joins no_access, lowering later targets.
                                if (access_array[k2] == 1 && flood_access(start_x, start_y) == size-no_access-1) {
                                    no_access++;
                                    valid = true;
                                    break;
                                }
                                // A type is accepted when a flood from this cell reaches
                                // size-no_access cells, every cell not counted in no_access.
                                if (flood_access(x, y) == size-no_access) {
                                    valid = true;
                                    break;
                                }
                            }
                            if (!valid) {
                                // No candidate kept the flood counts, so the cell falls back to
                                // type 0.
                                map.cells[x][y].access_type = 0;
                            }
                        }
                        else {
                            map.cells[x][y].access_type = 0;
                        }
                        step++;
                        
                        access_nb++;
                        break main_loop;
                    }
                }
            }
        }
    }
    /**
     * Breadth-first count of cells reachable from the start, crossing portals to their twins
     * without any access check and stepping to orthogonal neighbours when both sides allow it;
     * columns wrap, rows do not. Cells are packed as x*height+y: with height 10, (3, 7) becomes
     * 37, unpacked as 37/10 = 3 and 37%10 = 7.
     */
    private long flood_access(int start_x, int start_y) {
        boolean[][] visit = new boolean[width][height];
        long flood = 0;
        
        ArrayList<Long> frontier = new ArrayList<>();
        ArrayList<Long> next = new ArrayList<>();
        frontier.add((long)start_x*height+start_y);
        while (!frontier.isEmpty()) {
            for (Long l : frontier) {
                int x1 = (int)(l/height);
                int y1 = (int)(l%height);
                // A cell can be queued more than once; the visit check counts it only the first
                // time.
                if (!visit[x1][y1]) {
                    visit[x1][y1] = true;
                    flood++;
                    Cell twin = find_twin(x1, y1);
                    if (twin != null) {
                        next.add((long)twin.x*height+twin.y);
                    }
                    setup_loop2:
                    for (int i = 0; i < IxeConst.ortho_move.length; i++) {
                        int x2 = Ixe.mod(x1+IxeConst.ortho_move[i][0], width);
                        int y2 = y1+IxeConst.ortho_move[i][1];
                        if (y2 < 0 || y2 >= height || visit[x2][y2]) {
                            continue setup_loop2;
                        }
                        // The step needs direction i open on this cell and direction (i+2)%4 open
                        // on the neighbour.
                        if (!map.cells[x1][y1].access(i) || !map.cells[x2][y2].access((i+2)%4)) {
                            continue setup_loop2;
                        }
                        next.add((long)x2*height+y2);
                    }
                }
            }
            frontier.clear();
            frontier.addAll(next);
            next.clear();
        }
        
        return flood;
    }
    /**
     * Returns the other cell of the portal on (x, y), compared by identity, or null when y is out
     * of range, the cell has no portal or its portal_index is outside map.portals; x wraps first.
     */
    private Cell find_twin(int x, int y) {
        x = Ixe.mod(x, width);
        if (y < 0 || y >= height || !map.cells[x][y].has_portal || map.cells[x][y].portal_index < 0 || map.cells[x][y].portal_index >= map.portals.size()) return null;
        Portal p = map.portals.get(map.cells[x][y].portal_index);
        return (p.cells[0] == map.cells[x][y])? p.cells[1] : p.cells[0];
    }
    /**
     * Counts each resource kind per row, picks a row with at least four eligible cells as
     * map.win_row, then puts each kind missing from that row onto eligible cells of it.
     */
    private void gen_win_row() {
        map.game_over = false;
        int[][] res = new int[height][4];
        // r_h qualifying rows are skipped before one is taken; the scan starts at row 1 and wraps,
        // so with r_h = 2 the third qualifying row from row 1 is chosen.
        int r_h = random.nextInt(height);
        int y = 0;
        //Scanning resources
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int index = Cell.tex_to_res(map.cells[i][j].resource_type);
                if (index != -1) res[j][index]++;
            }
        }
        //Selecting a good row
        row_search:
        while (r_h >= 0) {
            y = Ixe.mod(y+1, height);
            int room = 0;
            for (int i = 0; i < width; i++) {
                int index = Cell.tex_to_res(map.cells[i][y].resource_type);
                // A cell is eligible when it is empty or its kind appears more than once in the
                // row, and its access type is neither 1 nor 8.
                if ((index == -1 || res[y][index] > 1) && map.cells[i][y].access_type != 1 && map.cells[i][y].access_type != 8) room++;
                if (room >= 4) break;
            }
            if (room < 4) continue row_search;
            else {
                if (r_h == 0) {
                    map.win_row = y;
                    break row_search;
                }
                r_h--;
            }
        }
        //Filler process
        int i;
        for (i = 0; i < res[0].length; i++) {
            if (res[map.win_row][i] <= 0) {
                // Same pattern along the row: the (r_w+1)-th eligible cell from column 1,
                // wrapping, gets the missing kind, and the counts are updated so a replaced kind
                // keeps at least one cell.
                int r_w = random.nextInt(width);
                int x = 0;
                while (r_w >= 0) {
                    x = Ixe.mod(x+1, width);
                    int index = Cell.tex_to_res(map.cells[x][map.win_row].resource_type);
                    if ((index == -1 || res[map.win_row][index] > 1) && map.cells[x][map.win_row].access_type != 1 && map.cells[x][map.win_row].access_type != 8) {
                        if (r_w == 0) {
                            map.cells[x][map.win_row].resource_type = Cell.res_to_tex(i);
                            // runs after gen_cleanup, so resource type 1 drops its blocker here
                            if (map.cells[x][map.win_row].resource_type == Cell.TEX_BLACK) map.cells[x][map.win_row].blocker_level = map.cells[x][map.win_row].blocker_start = 0;
                            res[map.win_row][i]++;
                            if (index != -1) res[map.win_row][index]--;
                        }
                        r_w--;
                    }
                }
            }
        }
    }
    private void gen_portals() {
        map.portals.clear();
        // Truncates portal_rate*width, so 0.5 with width 9 gives 4 pairs, each on two distinct
        // cells no earlier portal used.
        int nb_portals = (int)(portal_rate*width);
        boolean[][] visit = new boolean[width][height];
        for (int i = 0; i < nb_portals; i++) {
            int x1, y1, x2, y2;
            do {
                x1 = random.nextInt(width);
                y1 = random.nextInt(height);
            } while (visit[x1][y1]);
            do {
                x2 = random.nextInt(width);
                y2 = random.nextInt(height);
            } while (((x1 == x2 && y1 == y2) || visit[x2][y2]));
            
            float r = 0, g = 0, b = 0;
            do {
                // main_v lands in (0, 0.5] and both side values in (0.75, 1], giving pale colors
                // with one channel dimmed; draws repeat until valid_cell_color accepts the color.
                float main_v = 1-(random.nextFloat()/2+0.5f);
                float side_a = 1-random.nextFloat()/4;
                float side_b = 1-random.nextFloat()/4;

                switch (random.nextInt(3)) {
                    case 0:
                        r = main_v;
                        g = side_a;
                        b = side_b;
                        break;
                    case 1:
                        r = side_a;
                        g = main_v;
                        b = side_b;
                        break;
                    case 2:
                        r = side_a;
                        g = side_b;
                        b = main_v;
                        break;
                }
            } while (!valid_cell_color(r,g,b));
            int rgb = IxeColor.rgb(r,g,b);
            
            visit[x1][y1] = true;
            visit[x2][y2] = true;
            // The new portal's index is its position in map.portals, which find_twin later reads
            // back through portal_index.
            map.portals.add(new Portal(map.cells[x1][y1], map.cells[x2][y2], rgb, map.portals.size()));
        }
    }
    private boolean valid_cell_color(float r, float g, float b) {
        // Minimum color distance is 1/(2n) for n existing portals, 0.125 with four; with none the
        // loop is empty and any color passes.
        float min_dist = 1f / (2 * map.portals.size());
        for (int j = 0; j < map.portals.size(); j++) {
            Cell c = map.portals.get(j).cells[0];
            if (c != null && IxeMath.dist(c.color_red, c.color_green, c.color_blue, r, g, b) < min_dist) {
                return false;
            }
        }
        return true;
    }
    public float get_progress() {
        // Fraction of cells assigned so far; it exceeds 1 after completion because gen sets step
        // to step_range+1.
        return (float)step/step_range;
    }
}

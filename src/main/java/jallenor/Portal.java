/*
 * Links two cells as a pair; the four-argument constructor also marks both cells with the portal's
 * list index, the shared color, type 3 and access type 8.
 */
package jallenor;

public class Portal {
    public Cell[] cells = new Cell[2];
    
    //Classic
    public Portal(Cell cell_a, Cell cell_b) {
        cells[0] = cell_a;
        cells[1] = cell_b;
    }
    
    //Early Setup
    public Portal(Cell cell_a, Cell cell_b, int rgb, int index) {
        cells[0] = cell_a;
        cells[1] = cell_b;
        for (int i = 0; i < cells.length; i++) {
            cells[i].portal_index = index;
            cells[i].has_portal = true;
            cells[i].set_color(rgb);
            cells[i].type = 3;
            cells[i].access_type = 8;
        }
    }
}

package ixbevel;

import org.joml.Matrix4f;
import org.joml.Vector2f;

import daldanor.Model;

import teldara.IxeGraphics;

import jallenor.Cell;

import pkg_meshes.StripSquare;

public class TerrainModel extends Model
{
	/** Blocker model rotation orientation polarity **/
	public static int blocker_polarity = 1;
	
	/** Static textures **/
	public static int[] tex = new int[2];
	
	/** Cell display on board (if terrain) **/
	public Cell cell = null;

	/** Transformation matrix **/
	public Matrix4f transform = new Matrix4f();

	/** x and y offset in terrain-specific sprite sheet **/
	public Vector2f resource_offset = new Vector2f();
	public Vector2f access_offset   = new Vector2f();
	

	/**
	 * Basic TerrainModel using the shared static textures; the cell is assigned later through set_cell
	 */
	public TerrainModel()
	{
		super(StripSquare.id, StripSquare.vertex_nb, tex);
	}
	
	
	/**
	 * Reapplies the current cell so its offsets and transform pick up changed fields; it needs a
	 * cell to be set first.
	 */
	public void reset_cell() { set_cell(cell); }
	public void set_cell(Cell cell)
	{
		this.cell = cell;
		// The type index is split into a 3-by-3 sheet cell; type 5 gives offset (1/3, 2/3). Types
		// above 8 fall outside the sheet.
		resource_offset.set(cell.resource_type / 3 / 3F, cell.resource_type % 3 / 3F);
		access_offset.set(cell.access_type / 3 / 3F, cell.access_type % 3 / 3F);
		IxeGraphics.set_transform(transform, cell.x, cell.y, 0, 0, 0, 0, 1);
	}
}

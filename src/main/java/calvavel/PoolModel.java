/*
 * Holds the placement and texture-atlas tile of one flat square sprite drawn from the shared
 * StripSquare mesh. Position and scale are kept beside a cached transform matrix, which the
 * constructor and update rebuild. The renderer reads transform, atlas_dim and atlas_offset, and it
 * writes hover each frame after testing the mouse with within.
 */
package calvavel;

import org.joml.Matrix4f;
import org.joml.Vector2f;

import daldanor.Model;

import teldara.Ixe;
import teldara.IxeGraphics;

import pkg_meshes.StripSquare;

public class PoolModel extends Model
{
	/** 2d Position */
	Vector2f pos;
	/** x and y scale */
	Vector2f scale;
	/** Texture atlas dimension */
	int atlas_dim;
	/** Texture atlas offset */
	public Vector2f atlas_offset = new Vector2f();
	/** Transformation matrix */
	public Matrix4f transform = new Matrix4f();
	
	public boolean hover = false;

	
	public PoolModel(int[] textures, float px, float py) { this(textures, px, py, 1); }
	public PoolModel(int[] textures, float px, float py, float s) { this(textures, px, py, s, s); }
	public PoolModel(int[] textures, float px, float py, float sx, float sy) { this(textures, px, py, sx, sy, 1, 0); }
	public PoolModel(int[] textures, float px, float py, float sx, float sy, int atlas_dim, int atlas_index)
	{
		super(StripSquare.id, StripSquare.vertex_nb, textures);
		
		pos = new Vector2f(px, py);
		scale = new Vector2f(sx, sy);
		this.atlas_dim = atlas_dim;
		// Integer division and remainder split the index and scale each part into [0,1): with
		// atlas_dim 3 and index 5, x is (5/3)/3 = 0.333 and y is (5%3)/3 = 0.667; atlas_dim must
		// not be zero.
		atlas_offset.set((float) (atlas_index / atlas_dim) / atlas_dim, (float) (atlas_index % atlas_dim) / atlas_dim);
		IxeGraphics.set_transform(transform, pos.x, pos.y, 0, 0, 0, 0, scale.x, scale.y, 0);
	}
	
	
	/**
	 * Treats scale as the full width and height centred on pos, so each axis is checked against
	 * pos ± scale/2.
	 */
	public boolean within(float mx, float my) { return Ixe.in_range(pos.x - scale.x / 2, pos.x + scale.x / 2, mx) && Ixe.in_range(pos.y - scale.y / 2, pos.y + scale.y / 2, my); }
	public boolean hover() { return hover; }
	public void update(float px, float py, float sx, float sy)
	{
		pos.x = px;
		pos.y = py;
		scale.x = sx;
		scale.y = sy;
		// The transform is cached, so it must be rebuilt here or the quad keeps drawing at its old
		// place.
		IxeGraphics.set_transform(transform, pos.x, pos.y, 0, 0, 0, 0, scale.x, scale.y, 0);
	}
}

package pkg_meshes;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Unit square centred on the origin, a counter-clockwise triangle strip seen from +z.
 */
public class StripSquare{
	public static int id;
	public static final int vertex_nb = 4;

	public static void create(){
		// The order bottom-left, bottom-right, top-left, top-right is what a four-vertex strip
		// needs to cover the square.
		id = create(new float[]{-.5f, -.5f, .5f, -.5f, -.5f, .5f, .5f, .5f});
	}

	/**
	 * Makes a vertex array holding 2D positions in attribute 0.
	 */
	static int create(float[] positions){
		int vao = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(vao);
		int vbo = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, positions, GL15.GL_STATIC_DRAW);
		// Two tightly packed floats per vertex. The vertex array records the buffer bound at this
		// call, so unbinding it below is fine.
		GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 0, 0);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);
		return vao;
	}
}

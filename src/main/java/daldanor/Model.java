package daldanor;

public class Model{
	public int id;
	public int vertex_nb;
	public int[] textures;
	// whether the model shows in each of the camera's three views
	public boolean[] views = new boolean[3];

	public Model(int id, int vertex_nb, int[] textures){
		this.id = id;
		this.vertex_nb = vertex_nb;
		this.textures = textures;
	}
}

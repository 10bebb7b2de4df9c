package pkg_meshes;

/**
 * Square frame centred on the origin, outer edge 0.5 and inner edge 0.4, as one
 * counter-clockwise triangle strip going around the corners.
 */
public class HollowSquare{
	public static int id;
	public static final int vertex_nb = 10;

	public static void create(){
		final float o = .5f, i = .4f;
		// Each corner has an inner then an outer vertex; the fifth pair repeats the first to close
		// the frame, giving 5 pairs and vertex_nb 10.
		id = StripSquare.create(new float[]{
			-i, -i, -o, -o,
			i, -i, o, -o,
			i, i, o, o,
			-i, i, -o, o,
			-i, -i, -o, -o});
	}
}

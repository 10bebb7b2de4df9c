/*
 * Relative folder prefixes for resources; Shader puts SHADER_PATH before each shader name.
 */
package teldara;

public class IxePath{
	public static final String RES_PATH = "res/";
	public static final String ASSET_PATH = "res/assets/";
	public static final String SHADER_PATH = "res/shader/";
}

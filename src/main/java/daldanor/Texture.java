/*
 * Loads PNG assets into OpenGL textures and caches each id by name, so a name is read from disk at
 * most once.
 */
package daldanor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import teldara.IxePath;

public class Texture{
	private static HashMap<String, Integer> textures = new HashMap<>();

	/**
	 * Loads res/assets/NAME.png once as an RGBA texture and returns its id.
	 */
	public static int get(String name){
		Integer id = textures.get(name);
		if(id != null) return id;
		try{
			BufferedImage image = ImageIO.read(new File(IxePath.ASSET_PATH + name + ".png"));
			int w = image.getWidth(), h = image.getHeight();
			ByteBuffer buffer = BufferUtils.createByteBuffer(w * h * 4);
			for(int y = 0; y < h; y++){
				for(int x = 0; x < w; x++){
					int argb = image.getRGB(x, y);
					// Java's ARGB int is written as R, G, B, A bytes to match GL_RGBA with
					// unsigned bytes.
					buffer.put((byte)(argb >> 16)).put((byte)(argb >> 8)).put((byte)argb).put((byte)(argb >> 24));
				}
			}
			// flip sets the limit to the bytes written and the position back to 0 for the upload.
			buffer.flip();
			id = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		}catch(Exception e){
			e.printStackTrace();
			// A failed load is cached as 0 too, so it is not tried again.
			id = 0;
		}
		textures.put(name, id);
		return id;
	}
}

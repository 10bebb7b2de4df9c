/*
 * Reads one .glsl file from the shader folder and cuts it at its #type vertex, geometry and
 * fragment markers into up to three stage sources. It then compiles those stages, attaches them
 * and links them into one GL program. Subclasses supply bind_attributes, which runs after
 * attaching and before linking, and bind_textures, which runs last in the constructor. They set
 * uniforms through find_key and the load overloads, which act on the program currently in use, so
 * bind must come first. destroy detaches and deletes each compiled stage, then the program.
 */
package daldanor;

import java.nio.FloatBuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL32;

import teldara.IxePath;
import teldara.IxeResource;

public abstract class Shader{
	private String path;
	int program_id;

	/**
	 * The order matches the source and shader_id indexes: 0 vertex, 1 geometry, 2 fragment.
	 */
	private static final int[] shader_types = new int[]{
		GL20.GL_VERTEX_SHADER,
		GL32.GL_GEOMETRY_SHADER,
		GL20.GL_FRAGMENT_SHADER
	};

	/**
	 * A slot stays 0 when its stage is missing from the file, and destroy uses that to skip it.
	 */
	private int[] shader_id = new int[3];

	public Shader(String path){
		this.path = IxePath.SHADER_PATH + path + ".glsl";

		String[] source = new String[3];

		try{
			String sourceAll = IxeResource.read_string(this.path);

			String s0 = "#type vertex";
			String s1 = "#type geometry";
			String s2 = "#type fragment";
			int i0 = sourceAll.indexOf(s0);
			int i1 = sourceAll.indexOf(s1);
			int i2 = sourceAll.indexOf(s2);

			// Sections are cut from the end backward, so the markers must appear in the order
			// vertex, geometry, fragment; after each cut, length drops to the index of that
			// marker, e.g. for "#type vertex A#type fragment B" the vertex text ends where "#type
			// fragment" begins.
			int length = sourceAll.length();
			if(i2 != -1){
				source[2] = sourceAll.substring(i2 + s2.length(), length);
				length -= source[2].length() + s2.length();
			}
			if(i1 != -1){
				source[1] = sourceAll.substring(i1 + s1.length(), length);
				length -= source[1].length() + s1.length();
			}
			if(i0 != -1){
				source[0] = sourceAll.substring(i0 + s0.length(), length);
				length -= source[0].length() + s0.length();
			}

		}catch(Exception e){
			// without its source the shader can't draw, so the start stops here
			throw new RuntimeException("Cannot read shader " + this.path, e);
		}

		compile(source);

		// This runs inside the base constructor, before any subclass field initializers, so an
		// override must not rely on its own initialized fields.
		bind_textures();
	}

	private void compile(String[] source){
		for(int i = 0; i < source.length; i++){
			if(source[i] == null) continue;

			shader_id[i] = GL20.glCreateShader(shader_types[i]);
			GL20.glShaderSource(shader_id[i], source[i]);
			GL20.glCompileShader(shader_id[i]);
			int success = GL20.glGetShaderi(shader_id[i], GL20.GL_COMPILE_STATUS);
			// A failed compile is only printed; linking still goes ahead.
			if(success == 0){
				int len = GL20.glGetShaderi(shader_id[i], GL20.GL_INFO_LOG_LENGTH);
				System.out.println("shader error at " + path + " " + i + ": " + GL20.glGetShaderInfoLog(shader_id[i], len));
			}
		}

		program_id = GL20.glCreateProgram();

		for(int i = 0; i < source.length; i++){
			if(source[i] == null) continue;
			GL20.glAttachShader(program_id, shader_id[i]);
		}

		// Locations bound with glBindAttribLocation take effect only at link time, so this must
		// come before glLinkProgram.
		bind_attributes();

		GL20.glLinkProgram(program_id);
		GL20.glValidateProgram(program_id);
		int success = GL20.glGetProgrami(program_id, GL20.GL_LINK_STATUS);
		if(success == 0){
			int len = GL20.glGetProgrami(program_id, GL20.GL_INFO_LOG_LENGTH);
			System.out.println("shader link error: " + GL20.glGetProgramInfoLog(program_id, len));
		}
	}

	public void bind(){
		GL20.glUseProgram(program_id);
	}

	public void unbind(){
		GL20.glUseProgram(0);
	}

	public void destroy(){
		unbind();

		for(int i = 0; i < shader_id.length; i++){
			if(shader_id[i] == 0) continue;
			GL20.glDetachShader(program_id, shader_id[i]);
		}

		for(int i = 0; i < shader_id.length; i++){
			if(shader_id[i] == 0) continue;
			GL20.glDeleteShader(shader_id[i]);
		}

		GL20.glDeleteProgram(program_id);
	}

	public abstract void bind_textures();

	public void texture(int key, int slot){ GL20.glUniform1i(key, slot); }

	protected void load(int key, float value){ GL20.glUniform1f(key, value); }
	protected void load(int key, int value){ GL20.glUniform1i(key, value); }
	protected void load(int key, boolean value){ GL20.glUniform1i(key, value?1:0); }
	protected void load(int key, Vector2f value){ GL20.glUniform2f(key, value.x, value.y); }
	protected void load(int key, float x, float y){ GL20.glUniform2f(key, x, y); }
	protected void load(int key, Vector2i value){ GL20.glUniform2i(key, value.x, value.y); }
	protected void load(int key, Vector3f value){ GL20.glUniform3f(key, value.x, value.y, value.z); }
	protected void load(int key, float v1, float v2, float v3){ GL20.glUniform3f(key, v1, v2, v3); }
	protected void load(int key, Vector4f value){ GL20.glUniform4f(key, value.x, value.y, value.z, value.w); }
	protected void load(int key, float v1, float v2, float v3, float v4){ GL20.glUniform4f(key, v1, v2, v3, v4); }

	/**
	 * Scratch buffers shared by every Shader; JOML writes the matrix in column-major order, which
	 * matches transpose = false.
	 */
	private static FloatBuffer mat3 = BufferUtils.createFloatBuffer(9);
	private static FloatBuffer mat4 = BufferUtils.createFloatBuffer(16);
	protected void load(int key, Matrix3f value){
		value.get(mat3);
		GL20.glUniformMatrix3fv(key, false, mat3);
	}
	protected void load(int key, Matrix4f value){
		value.get(mat4);
		GL20.glUniformMatrix4fv(key, false, mat4);
	}

	public abstract void bind_attributes();

	public void bind_attribute(int location, String name){
		GL20.glBindAttribLocation(program_id, location, name);
	}

	/**
	 * OpenGL returns -1 for a name that is not an active uniform, and uniform calls with -1 are
	 * ignored.
	 */
	public int find_key(String name){
		return GL20.glGetUniformLocation(program_id, name);
	}
}

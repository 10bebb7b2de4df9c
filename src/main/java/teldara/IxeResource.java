package teldara;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class IxeResource{

	/**
	 * Reads a whole text file; the path is relative to the working directory.
	 */
	public static String read_string(String path) throws IOException{
		// Decodes as UTF-8 and throws if the bytes are not valid UTF-8.
		return Files.readString(Path.of(path));
	}
}

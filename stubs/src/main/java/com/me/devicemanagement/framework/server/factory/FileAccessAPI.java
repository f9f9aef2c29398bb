// Stand-in for the host's file API: plain files on the local disk.
package com.me.devicemanagement.framework.server.factory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileAccessAPI
{
	public boolean copyFile(String source, String destination)
	{
		try {
			createParent(Path.of(destination));
			Files.copy(Path.of(source), Path.of(destination), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isFileExists(String path)
	{
		return Files.exists(Path.of(path));
	}

	public String readFileIntoString(String path) throws IOException
	{
		Path file = Path.of(path);
		return Files.exists(file) ? Files.readString(file) : null;
	}

	public void writeFile(String path, byte[] data) throws IOException
	{
		createParent(Path.of(path));
		Files.write(Path.of(path), data);
	}

	private static void createParent(Path file) throws IOException
	{
		Files.createDirectories(file.toAbsolutePath().getParent());
	}
}

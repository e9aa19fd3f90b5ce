package com.velrano.joedirt2.util;

import java.io.File;

public class FileUtils {
	/**
	 * Makes the folder and any missing parents. Returns true when the folder exists afterwards.
	 */
	public static boolean createFolder(String path) {
		File folder = new File(path);

		return folder.mkdirs() || folder.isDirectory();
	}
}

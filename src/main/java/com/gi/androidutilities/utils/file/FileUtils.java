package com.gi.androidutilities.utils.file;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes a file, or a directory with all it holds. A path that does not exist is left alone.
	 * @return true if nothing is left at the path.
	 */
	public static boolean delete(File file){
		File[] children = file.listFiles();
		if(children != null){
			for(File child : children){
				// Children are deleted first because File.delete removes only an empty directory.
				// Their results are covered by the final exists test.
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}
}

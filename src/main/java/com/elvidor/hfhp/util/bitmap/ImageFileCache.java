package com.elvidor.hfhp.util.bitmap;

import java.io.File;

/**
 * The photo folders' file cache.
 */
public class ImageFileCache {

	/** Deletes everything inside the folder, sub-folders too; the folder itself stays. */
	public static void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFiles(file);
			}
			file.delete();
		}
	}
}

// Stands in for the Play APK expansion zip library (com.android.vending.expansion.zipfile.ZipResourceFile):
// reads entries of the expansion zip through java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final ZipFile zipFile;

	public ZipResourceFile(String zipFileName) throws IOException {
		zipFile = new ZipFile(zipFileName);
	}

	/**
	 * Returns null when the zip holds no entry under the given path.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zipFile.getEntry(assetPath);
		return entry == null ? null : zipFile.getInputStream(entry);
	}
}

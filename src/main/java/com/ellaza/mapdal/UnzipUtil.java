/*
 * Extracts one zip entry into a directory, streaming it through an 8 KB buffer.
 */
package com.ellaza.mapdal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipUtil {
	/**
	 * Writes the entry entryName of the zip file zipPath into destDir under its own file name.
	 */
	public static void extractFile(String zipPath, String entryName, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				// A missing entry throws; the outer finally still closes the zip.
				throw new FileNotFoundException(entryName + " not in " + zipPath);
			}
			// Only the last path element is kept, so "data/a.bin" is written as destDir/a.bin.
			// Folders in the entry name are not created.
			File out = new File(destDir, new File(entryName).getName());
			InputStream in = zip.getInputStream(entry);
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed even when reading or writing fails.
				os.close();
				in.close();
			}
		} finally {
			zip.close();
		}
	}
}

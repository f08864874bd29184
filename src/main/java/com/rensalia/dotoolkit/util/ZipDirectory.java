package com.rensalia.dotoolkit.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Zip helpers for the deployable archive: whole folders, single files and additions to an
 * existing zip. An I/O failure is thrown as UncheckedIOException.
 */
public class ZipDirectory {

	/**
	 * Adds every file below dir (folders themselves are not added).
	 */
	public static void getAllFiles(File dir, List<File> fileList) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				getAllFiles(file, fileList);
			} else {
				fileList.add(file);
			}
		}
	}

	/**
	 * Writes outDir/zipName.zip with the files, each entry named relative to directoryToZip.
	 */
	public static void writeDirectoryZipFile(String outDir, File directoryToZip, List<File> fileList, String zipName) {
		File zipFile = new File(outDir, zipName + ".zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			String root = directoryToZip.getCanonicalPath() + File.separator;
			for (File file : fileList) {
				String name = file.getCanonicalPath().substring(root.length()).replace(File.separatorChar, '/');
				addToZip(zos, name, file);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Makes a new zip holding the file as prefix + its name.
	 */
	public static void createZipFile(File zipFile, File file, String prefix) {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			addToZip(zos, prefix + file.getName(), file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Adds each file as prefix + its name to an existing zip, keeping the entries it holds.
	 */
	public static void addFilesToZip(File zipFile, List<File> files, String prefix) {
		try {
			File oldZip = File.createTempFile(zipFile.getName(), null, zipFile.getAbsoluteFile().getParentFile());
			Files.move(zipFile.toPath(), oldZip.toPath(), StandardCopyOption.REPLACE_EXISTING);
			try (ZipInputStream zis = new ZipInputStream(new FileInputStream(oldZip));
					ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
				for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
					zos.putNextEntry(new ZipEntry(entry.getName()));
					IOUtils.copy(zis, zos);
					zos.closeEntry();
				}
				for (File file : files) {
					addToZip(zos, prefix + file.getName(), file);
				}
			}
			oldZip.delete();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void addToZip(ZipOutputStream zos, String entryName, File file) throws IOException {
		zos.putNextEntry(new ZipEntry(entryName));
		try (InputStream in = new FileInputStream(file)) {
			IOUtils.copy(in, zos);
		}
		zos.closeEntry();
	}
}

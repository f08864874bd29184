package com.rensalia.dotoolkit.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class UnZip {
	private static final int BUFFER_SIZE = 4096;

	private static final Logger log = Logger.getLogger(UnZip.class);

	public static void main(String[] args) throws IOException {
		String zipLocation = "";
		String destination = "";
		boolean skipRoot = false;
	    UnZip zipfile = new UnZip();
		zipfile.unzip(zipLocation, destination, skipRoot);

	}
	/**
	 * Extracts a zip file specified by the zipFilePath.
	 * to a directory specified by destDirectory
	 * (will be created if does not exists)
	 * @param zipFilePath
	 * @param destDirectory
	 * @param skipRoot
	 * @throws IOException
	 */
	public void unzip(String zipFilePath, String destDirectory, boolean skipRoot) throws IOException {

	        log.info("\r\n\r\n**** <START> Unzip ****");
	        log.info("\t Zip File Path: "+ zipFilePath);
	        log.info("\t Destination Dir: "+ destDirectory);

	        File destinationDir = new File(destDirectory);
	        if (!destinationDir.exists()) {
	            // mkdir creates only the last level, so the parent of destDirectory must already
	            // exist.
	            destinationDir.mkdir();
	        }
	        // The canonical form resolves ".." and symbolic links, so the check below compares
	        // real locations.
	        String canonicalDestination = destinationDir.getCanonicalPath();

	        ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFilePath));
	        ZipEntry entry = zipInput.getNextEntry();

	        // iterates over entries in the zip file
	        while (entry != null) {
	            String filePath = destDirectory + File.separator + entry.getName();
	            log.info("Entry Name : "+ entry.getName());
	            if(skipRoot){
	            	// Drops everything up to the first "/": "app/src/a.xml" becomes "src/a.xml". A name
	            	// without "/", a file at the root level, is kept as it is.
	            	String entryNameWithoutRoot = entry.getName().substring(entry.getName().indexOf("/") + 1, entry.getName().length());
	            	System.out.println(entryNameWithoutRoot);
	            	filePath = destDirectory + File.separator + entryNameWithoutRoot;
	            }
	            // reject entries that would be written outside the destination directory
	            String canonicalEntryPath = new File(filePath).getCanonicalPath();
	            // Equality is allowed because a root entry like "app/" maps to the destination
	            // itself under skipRoot. The appended separator stops "/out" from matching
	            // "/output".
	            if (!canonicalEntryPath.equals(canonicalDestination)
	                    && !canonicalEntryPath.startsWith(canonicalDestination + File.separator)) {
	                // Entries already extracted stay on disk when this throws.
	                zipInput.close();
	                throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
	            }
	            if (!entry.isDirectory()) {
	                // if the entry is a file, extracts it
	                extractFile(zipInput, filePath);
	            } else {
	                // if the entry is a directory, make the directory
	                log.info("\t Creating Dir: "+ filePath);
	                File dir = new File(filePath);
	                dir.mkdir();
	                log.info("\t Dir created: "+ filePath);
	            }
	            zipInput.closeEntry();
	            entry = zipInput.getNextEntry();
	        }
	        zipInput.close();
	        log.info("\r\n**** <END> Unzip Completed" + zipFilePath + " ****\r\n");
	    }
	    /**
	     * Extracts a zip entry (file entry)
	     * @param zipIn
	     * @param filePath
	     * @throws IOException
	     */
	    private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
	    	log.info("\t Extracting Files: "+ filePath);
			File file = new File(filePath);
			// Parents are created here because a file entry may come before, or without, its
			// directory entry.
			file.getParentFile().mkdirs();
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
	        byte[] bytesIn = new byte[BUFFER_SIZE];
	        int read = 0;
	        // -1 marks the end of the current entry, not of the archive. Data is copied in
	        // 4096-byte chunks.
	        while ((read = zipIn.read(bytesIn)) != -1) {
	            bos.write(bytesIn, 0, read);
	        }
	        bos.close();
	        log.info("\t Extracting Files Done: "+ filePath);
	    }
}

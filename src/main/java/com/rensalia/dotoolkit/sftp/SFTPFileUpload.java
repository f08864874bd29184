/*
 * Uploads one local file over an already connected SFTP channel into
 * ivyLocation/orgName/projectName, creating any missing folders on the way. SFTPProcess also uses
 * the static folder walker here to reach module folders.
 */
package com.rensalia.dotoolkit.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;

public class SFTPFileUpload {
	
	private String fileToTransfer = null;
	
	private String orgName = null;
	
	private String projectName = null;
	
	private String ivyLocation = null;
	
	public SFTPFileUpload(String fileToTransfer, String orgName, String projectName, String ivyLocation) {
		this.fileToTransfer = fileToTransfer;
		this.orgName = orgName;
		this.projectName = projectName;
		this.ivyLocation = ivyLocation;
	}
	
	

	/**
	 * Leaves the channel in the target folder and does not close it, so the caller keeps the
	 * connection. The remote file keeps the local file's name; for example, /tmp/a/lib.jar is
	 * stored as lib.jar.
	 */
	public void uploadFileToServer(ChannelSftp channelSftp) throws Exception {
		channelSftp.cd(ivyLocation);
		String orgPath = orgName + "/" + projectName;
		
		channelSftp = createAndNavigateDirectory(channelSftp, orgPath);
		
		File f = new File(fileToTransfer);
		try (FileInputStream input = new FileInputStream(f)) {
			channelSftp.put(input, f.getName());
		}
		System.out.println("File Uploaded Successfully");
	}
	
	// Walks into each folder of the path, creating the ones that do not exist yet; an absolute
	// path starts from the root
	public static ChannelSftp createAndNavigateDirectory(ChannelSftp channelSftp, String path) throws Exception {
		if ( path.startsWith("/") ) {
			channelSftp.cd("/");
		}
		String[] folders = path.split("/");
		for ( String folder : folders ) {
			System.out.println("Folder Names " + folder);
			// Empty segments come from a leading slash or doubled slashes and are skipped; for
			// example, "/a//b" splits into "", "a", "", "b".
			if ( folder.length() > 0 ) {
				try {
					channelSftp.cd( folder );
				}
				catch ( SftpException e ) {
					System.out.println("Make Dir Init");
					channelSftp.mkdir( folder );
					channelSftp.cd( folder );
				}
			}
		}
		
		return channelSftp;
		
	}
}

/*
 * Reads and downloads artifacts from the SFTP server described by SFTPInfo, using JSch with
 * password login on port 22. Each public operation opens its own session through getChannelSftp,
 * moves to a folder built from SFTPInfo locations and ProjectInfo names, lists files, and
 * disconnects the session at the end. Listed jars are copied into the project's jar store. Files
 * named ivy-<revision>.xml are copied into a temp store and parsed, so that each revision maps to
 * the artifact names it publishes.
 */
package com.rensalia.dotoolkit.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.vo.SFTPInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SFTPProcess {
	
	public Logger log = Logger.getLogger(SFTPProcess.class);
	
	private static int SFTPPORT = 22;

	private SFTPInfo sftpInfo;
	
	public SFTPProcess(SFTPInfo sftpInfo) {
		this.sftpInfo = sftpInfo;
	}

	public Session getSession() throws Exception {
		JSch jsch = new JSch();
		// With StrictHostKeyChecking set to yes, JSch refuses to connect to a host whose key is
		// not already in this known_hosts file.
		jsch.setKnownHosts(Util.getUserHome() + File.separator + ".ssh" + File.separator + "known_hosts");
		
		Session session = jsch.getSession(sftpInfo.getUsername(), sftpInfo.getHost(), SFTPPORT);
		session.setPassword(sftpInfo.getPassword());
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "yes");
		session.setConfig(config);
		session.connect();
		
		return session;
	}
	
	public ChannelSftp getChannelSftp() throws Exception {
		// Every call opens a new session. Callers end it through
		// channelSftp.getSession().disconnect(), which also closes this channel.
		Channel channel = this.getSession().openChannel("sftp");
		channel.connect();
		
		return (ChannelSftp) channel;
	
	}
	
	public void getFilesByLocation(ProjectInfo buildFileBasicInfo) throws Exception {
		ChannelSftp channelSftp = this.getChannelSftp();
		// The artifacts map is keyed by module name, and each entry holds the jar file names
		// wanted from that module's folder. Missing folders on the path are created rather than
		// reported.
		for ( Map.Entry<String, List<String>> artifactsEntry : buildFileBasicInfo.getArtifacts().entrySet() ) {
			// each module path is walked from the module location, not from the previous module
			channelSftp.cd(sftpInfo.getModuleLocation());
			String modulePath = buildFileBasicInfo.getOrgName() + "/" + artifactsEntry.getKey();
			
			log.info("Module Path " + modulePath);
			channelSftp = SFTPFileUpload.createAndNavigateDirectory(channelSftp, modulePath);
			log.info("Current Directory " + channelSftp.pwd());
			Vector<?> filelist = channelSftp.ls("*.jar");
			
			if ( filelist.size() > 0 ) {
				for (int i = 0; i < filelist.size(); i++) {
					ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry)filelist.get(i);
					
					// only the jars listed for this artifact are downloaded
					if ( artifactsEntry.getValue().indexOf(entry.getFilename()) != -1 ) {
						// The target directory depends only on the project name, so the jars of
						// all modules land in one local folder.
						String toLocalDir = Util.getFullStoreJarPathLocation(Util.getProjectNameByType(buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE));
		
						writeToLocalFile(buildFileBasicInfo, channelSftp, entry, toLocalDir);
					}
				}
			}
		}
		channelSftp.getSession().disconnect();
	}
	
	public void writeToLocalFile(ProjectInfo buildFileBasicInfo, ChannelSftp channelSftp, ChannelSftp.LsEntry entry, String toLocalDir) throws Exception {
		
		byte[] buffer = new byte[1024];
		BufferedInputStream bis = new BufferedInputStream(channelSftp.get(entry.getFilename()));
		
		// The local path is plain string concatenation, so toLocalDir must already end with a
		// separator.
		String toLocalFile = toLocalDir + entry.getFilename();
		log.info("To File " + toLocalFile);
		File targetFile = new File(toLocalFile);
		targetFile.getParentFile().mkdirs();
		// createNewFile does nothing if the file exists; FileOutputStream then truncates it, so an
		// earlier download is overwritten.
		targetFile.createNewFile();
		OutputStream outStream = new FileOutputStream(targetFile);
        BufferedOutputStream bos = new BufferedOutputStream(outStream);
        int readCount;
        // Copies in 1024-byte chunks until read returns -1 at the end of the remote file.
        while( (readCount = bis.read(buffer)) > 0) {
        	bos.write(buffer, 0 , readCount);
        }
        bis.close();
		bos.close();
	}
	
	public List<String> getListOfFiles(String pathPattern, String moduleName) throws Exception {
		List<String> fileNames = new ArrayList<String>();
		ChannelSftp channelSftp = this.getChannelSftp();
		// Starts from the jar location derived from SFTPInfo. An empty moduleName lists that
		// folder itself; otherwise the named subfolder must exist, since this cd does not go
		// through the folder-creating walk.
		channelSftp.cd(Util.getJarLocationFromSftpInfo(sftpInfo));
		if ( !moduleName.isEmpty() ) {
			channelSftp.cd(moduleName);
		}
		
		Vector<?> filelist = channelSftp.ls(pathPattern);
		if ( filelist.size() > 0 ) {
			for (int i = 0; i < filelist.size(); i++) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry)filelist.get(i);
				fileNames.add(entry.getFilename());
			}
		}
		channelSftp.getSession().disconnect();
		return fileNames;
	}
	
	public List<String> getFileListByLocation(ProjectInfo buildFileBasicInfo) throws Exception {
		List<String> fileNames = new ArrayList<String>();
		ChannelSftp channelSftp = this.getChannelSftp();
	
		// A slash is added only when the module location lacks one. With org "org" and module
		// "mod", both "/repo" and "/repo/" give "/repo/org/mod", which is walked from the root
		// because it starts with a slash.
		String modulePath = 	sftpInfo.getModuleLocation() + (sftpInfo.getModuleLocation().endsWith("/") ? "" : "/") +
								buildFileBasicInfo.getOrgName()  + 
								"/" + 
								buildFileBasicInfo.getModuleName();
		channelSftp = SFTPFileUpload.createAndNavigateDirectory(channelSftp, modulePath);
		Vector<?> filelist = channelSftp.ls("*.jar");
		if ( filelist.size() > 0 ) {
			for (int i = 0; i < filelist.size(); i++) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry)filelist.get(i);
				fileNames.add(entry.getFilename());
			}
		}
		channelSftp.getSession().disconnect();
		return fileNames;
	}
	
	public List<String> getIvyRevisions(List<String> fileNames) {
		List<String> ivyRevisions = new ArrayList<String>();
		String revision = null;
		for ( String fileName : fileNames ) {
			// matches needs the whole name to fit the pattern. For "ivy-1.2.3.xml", the text after
			// the first hyphen (index 3) and before the first ".xml" (index 9) gives the revision
			// "1.2.3".
			if ( fileName.matches("ivy-.*?.xml") ) {
				revision = fileName.substring(fileName.indexOf("-") + 1, fileName.indexOf(".xml"));
				ivyRevisions.add(revision); 
					
			}
		}
		System.out.println("Ivy Revision " + ivyRevisions);
		return ivyRevisions;
	}
	
	public JSONObject getJarsByIvyRevisions(ProjectInfo buildFileBasicInfo) throws Exception {
		
		JSONObject jarsByRevision = new JSONObject();
		ChannelSftp channelSftp = this.getChannelSftp();
		channelSftp.cd(Util.getJarLocationFromSftpInfo(sftpInfo));
		channelSftp.cd(buildFileBasicInfo.getModuleName());
		log.info("Entered the module : " + channelSftp.pwd());
		// Lists every name containing a dot, then keeps only the ivy files; other files in the
		// module folder are just logged.
		Vector<?> filelist = channelSftp.ls("*.*");
		if ( filelist.size() > 0 ) {
			for (int i = 0; i < filelist.size(); i++) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry)filelist.get(i);
				log.info("Files Found : " + entry.getFilename());
				if ( entry.getFilename().matches("ivy-.*?.xml") ) {
					log.info("Ivy File Found : " + entry.getFilename());
					// Each ivy file adds its own revision, so every revision of the module is reported.
					JSONObject revisionJars = getIvyXmlAndJars(buildFileBasicInfo, channelSftp, entry);
					// getIvyXmlAndJars returns an object with exactly one key, the revision, so
					// the first key is that revision.
					String revision = (String) revisionJars.keys().next();
					jarsByRevision.put(revision, revisionJars.get(revision));
				}
			}
		}
		channelSftp.getSession().disconnect();
		return jarsByRevision;
		
	}
	
	public JSONObject getIvyXmlAndJars(ProjectInfo buildFileBasicInfo, ChannelSftp channelSftp, ChannelSftp.LsEntry entry) throws Exception {
		JSONObject jarsByRevision = new JSONObject();
		// The ivy file goes to the project's temp store, not the jar store used by
		// getFilesByLocation, and is read back from there.
		String toLocalDir = Util.getFullStoreTempPathLocation(Util.getProjectNameByType(buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE));
		
		String revision = entry.getFilename().substring(entry.getFilename().indexOf("-") + 1, entry.getFilename().indexOf(".xml"));
	
		List<String> jarsArray = new ArrayList<String>();
		writeToLocalFile(buildFileBasicInfo, channelSftp, entry, toLocalDir);
		
		String toLocalFile = toLocalDir + entry.getFilename();
		
		Document doc = Util.getDocumentByFileName(toLocalFile);
		
		// each element under <publications> names an artifact as name.type
		NodeList nodeList = doc.getElementsByTagName("publications").item(0).getChildNodes();
		Node node;
		// Only the first publications element is read, and the file must contain one. Text
		// children, such as whitespace between tags, are skipped by the element check. Each
		// element needs both a name and a type attribute; for example, name="core" type="jar"
		// yields "core.jar".
		for ( int j = 0; j < nodeList.getLength(); j++ ) {
			node = nodeList.item(j);
			
			log.info("Selected Node Tags : " + node.getNodeName());
			if ( node.getNodeType() == Node.ELEMENT_NODE ) {
				log.info("Is Element Node");
				log.info("Selected Node Tags : " + node.getNodeName());
				log.info("Node Name : " + node.getAttributes().getNamedItem("name").getNodeValue() + "." + node.getAttributes().getNamedItem("type").getNodeValue());
				jarsArray.add(node.getAttributes().getNamedItem("name").getNodeValue() + "." + node.getAttributes().getNamedItem("type").getNodeValue());
			}
		}
		jarsByRevision.put(revision, jarsArray);
		
		return jarsByRevision;
	}

}

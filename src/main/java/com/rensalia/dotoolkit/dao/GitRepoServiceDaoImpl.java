/*
 * Clones Git repositories into a local store folder, lists or reads files at their HEAD commit,
 * accepts an uploaded zip as source content, copies chosen files from the source working folder to
 * the target one, and commits and pushes a working folder back to a remote. Source and target are
 * told apart by a type string compared, ignoring case, with Constants.SOURCE_TYPE or TARGET_TYPE,
 * and Util.getProjectNameByType turns project name and type into the folder name under the store
 * path. copyFilesFromSourceToTarget and pushRepositoryByFolder work on folders that
 * cloneRepository or the zip extraction fill, so those must run first. Every failure reaches the
 * caller as a DaoException.
 */
package com.rensalia.dotoolkit.dao;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.exception.InvalidFileUploadException;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.UnZip;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.JschConfigSessionFactory;
import org.eclipse.jgit.transport.OpenSshConfig;
import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.transport.SshTransport;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stateless apart from the shared logger, so one instance can serve many projects; all state lives
 * in the ProjectInfo passed in and in folders on disk.
 */
public class GitRepoServiceDaoImpl implements GitRepoServiceDao {
	public static Logger log = Logger.getLogger(GitRepoServiceDaoImpl.class);

	/**
	 * Deletes any old local folder for this project and type before cloning, because a JGit clone
	 * into a non-empty folder fails. Any type other than SOURCE_TYPE is handled as target. With
	 * SSH the stored password serves as the private key passphrase and no username/password
	 * provider is used. Any exception, including a NullPointerException from a null type, is
	 * wrapped in a DaoException that keeps the original message.
	 */
	public Repository cloneRepository(ProjectInfo gitRepoDetails, String type) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.cloneRepository ****");
		Repository repository = null;
		try {
			String uri = "";
			UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider = null;
			String gitPassword;
			if (type.equalsIgnoreCase(Constants.SOURCE_TYPE)) {
				Util.removeFolderIfAvailable(Util.getProjectNameByType(gitRepoDetails.getProjectName(), Constants.SOURCE_TYPE));
				uri = gitRepoDetails.getSourceRepoUrl();
				usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitRepoDetails.getSourceUsername(),
						gitRepoDetails.getSourcePassword());
				// Kept in its own variable, assigned exactly once per branch, so the anonymous
				// UserInfo below can capture it as effectively final.
				gitPassword = gitRepoDetails.getSourcePassword();
			} else {
				Util.removeFolderIfAvailable(Util.getProjectNameByType(gitRepoDetails.getProjectName(), Constants.TARGET_TYPE));
				uri = gitRepoDetails.getTargetRepoUrl();
				usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(gitRepoDetails.getTargetUsername(),
						gitRepoDetails.getTargetPassword());
				gitPassword = gitRepoDetails.getTargetPassword();
			}
			log.info("Source Repo Url : " + gitRepoDetails.getSourceRepoUrl());
			JSch jSch = new JSch();
			Git git;
			System.out.println("User Home : " + Util.getUserHome());
			// Known hosts are read from the user's known_hosts file; a missing file leaves the list
			// empty.
			Path path = Paths.get(Util.getUserHome() + File.separator + ".ssh" + File.separator + "known_hosts");
			jSch.setKnownHosts(path.toString());
			// The SSH branch authenticates only through the session factory; the credentials
			// provider built above is used only in the other branch.
			if (gitRepoDetails.isUsingSsh()) {
				// JGit calls configure for each SSH session it opens. The UserInfo answers JSch
				// prompts without a user: it offers the passphrase, returns no password and
				// refuses password prompts, and answers no to every yes/no question, such as
				// whether to accept an unknown host key.
				SshSessionFactory sshSessionFactory = new JschConfigSessionFactory() {

					@Override
					protected void configure(OpenSshConfig.Host hc, Session session) {
						session.setUserInfo(new UserInfo() {

							@Override
							public String getPassphrase() {
								return gitPassword;
							}

							@Override
							public String getPassword() {
								return null;
							}

							@Override
							public boolean promptPassword(String arg0) {
								return false;
							}

							@Override
							public boolean promptPassphrase(String arg0) {
								return true;
							}

							@Override
							public boolean promptYesNo(String arg0) {
								return false;
							}

							@Override
							public void showMessage(String arg0) {

							}

						});
					}
				};
				git = Git.cloneRepository()
						.setURI(uri).setTransportConfigCallback(transport -> {
							// The cast assumes the URL uses SSH; a non-SSH URL with isUsingSsh set
							// throws ClassCastException here, which ends up in a DaoException.
							SshTransport sshTransport = (SshTransport) transport;
							sshTransport.setSshSessionFactory(sshSessionFactory);
						})
						.setDirectory(new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(gitRepoDetails.getProjectName(), type)))).call();
			} else {
				// Both branches run the same clone; the .git suffix only changes what is logged.
				if (uri.endsWith(".git")) {
					log.info("Entered Repository");
					git = Git.cloneRepository().setURI(uri).setCredentialsProvider(usernamePasswordCredentialsProvider)
							.setDirectory(new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(gitRepoDetails.getProjectName(), type)))).call();
				} else {
					log.info("Entered Repository Directory");
					git = Git.cloneRepository().setURI(uri).setCredentialsProvider(usernamePasswordCredentialsProvider).setDirectory(new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(gitRepoDetails.getProjectName(), type)))).call();
				}
			}
			repository = git.getRepository();
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.cloneRepository.Exception **** " + DotoolkitErrorEnums.CLONE_REPO_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(e.getMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.cloneRepository ****");
		return repository;
	}

	/**
	 * Returns every path of the HEAD commit's tree joined by Constants.PATH_SPLITTER. Because the
	 * walk is recursive, subtrees are entered rather than listed, so the result holds file paths
	 * only. With files a.txt and src/B.java and a splitter written S, the buffer becomes
	 * a.txtSsrc/B.javaS and the trailing S is cut off. A repository without HEAD makes parseCommit
	 * fail, reported as a DaoException with the file-structure message.
	 */
	public String listRepositoryContents(Repository repository) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.listRepositoryContents ****");
		String repoInfo = "";
		try {
			StringBuffer repoDirectories = new StringBuffer("");
			// a RevWalk allows to walk over commits based on some filtering that is defined
			ObjectId id = repository.resolve("HEAD");
			RevWalk walk = new RevWalk(repository);
			RevCommit commit = walk.parseCommit(id);
			RevTree tree = commit.getTree();
			System.out.println("Having tree: " + tree);

			// now use a TreeWalk to iterate over all files in these tree
			TreeWalk treeWalk = new TreeWalk(repository);
			treeWalk.addTree(tree);
			treeWalk.setRecursive(true);
			while (treeWalk.next()) {
				repoDirectories.append(treeWalk.getPathString() + Constants.PATH_SPLITTER);
			}
			// An empty tree appends nothing, so this test fails and the empty string is returned.
			if (repoDirectories.toString().endsWith(Constants.PATH_SPLITTER)) {
				repoInfo = repoDirectories.toString().substring(0, repoDirectories.toString().length() - Constants.PATH_SPLITTER.length());
			}
			treeWalk.close();
			walk.close();
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.listRepositoryContents.Exception **** " + DotoolkitErrorEnums.CLONE_REPO_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.RETRIEVE_FILE_STRUCTURE_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.listRepositoryContents ****");
		return repoInfo;
	}

	/**
	 * Reads one file's content at HEAD. The path is repository-relative with forward slashes, as
	 * JGit stores it, e.g. src/B.java. A path with no match throws IllegalStateException, which is
	 * rewrapped with the file-content message; an entry in tree mode yields the empty string.
	 */
	public String getRepositoryFileContent(Repository repository, String fileRepoPath) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.getRepositoryFileContent ****");
		String fileContent = "";
		try {
			ObjectId id = repository.resolve("HEAD");

			// a RevWalk allows to walk over commits based on some filtering that is defined
			try (RevWalk walk = new RevWalk(repository)) {
				RevCommit commit = walk.parseCommit(id);
				RevTree tree = walk.parseTree(commit.getTree().getId());

				try (TreeWalk treeWalk = new TreeWalk(repository)) {
					treeWalk.addTree(tree);
					treeWalk.setRecursive(true);
					// PathFilter keeps the given path and anything beneath it, so the first entry
					// the walk returns is the match.
					treeWalk.setFilter(PathFilter.create(fileRepoPath));
					if (!treeWalk.next()) {
						throw new IllegalStateException("Did not find expected file " + fileRepoPath);
					}

					ObjectId objectId = treeWalk.getObjectId(0);
					if (treeWalk.getFileMode().equals(FileMode.TREE)) {
						return fileContent;
					}
					FileMode fileMode = treeWalk.getFileMode(0);
					ObjectLoader loader = repository.open(objectId);
					System.out.println("type: " + fileMode.getObjectType() + ", mode: " + fileMode + " size: " + loader.getSize());
					// Decodes with the platform default charset, so the text is only correct for
					// files in that encoding.
					fileContent = new String(loader.getBytes());
					walk.dispose();
				}
			}
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.getRepositoryFileContent.Exception **** " + DotoolkitErrorEnums.RETRIEVE_FILE_CONTENT_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.RETRIEVE_FILE_CONTENT_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.getRepositoryFileContent ****");
		return fileContent;
	}

	/**
	 * Runs the steps in a fixed order: store the upload, check it against the project type,
	 * extract it into the source working folder, then list the extracted files. Validation comes
	 * before extraction, so a rejected archive is never unpacked. A failed validation ends with
	 * the invalid-upload message; any other failure ends with the generic upload message.
	 */
	public String getFileStructureFromZip(MultipartFile zipFile, ProjectInfo projectDetails) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.getFileStructureFromZip ****");
		String fileStructureDetails = "";
		try {
			uploadZipFile(zipFile, projectDetails);
			// Must build the same path that uploadZipFile wrote to: store root, project name, then
			// the uploaded file's original name.
			String uploadedPath = Util.getStoreZipFile() + File.separator + projectDetails.getProjectName() + File.separator + zipFile.getOriginalFilename();
			JSONObject validateJson = validateZipFile(projectDetails, uploadedPath);
			if (!validateJson.getBoolean("valid")) {
				log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.getFileStructureFromZip.Exception **** " + DotoolkitErrorEnums.INVALID_FILE_UPLOAD_EXCEPTION.getInternalMessage());
				throw new InvalidFileUploadException(DotoolkitErrorEnums.INVALID_FILE_UPLOAD_EXCEPTION);
			}

			extractZipFile(zipFile.getOriginalFilename(), projectDetails);

			File folder = new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectDetails.getProjectName(), Constants.SOURCE_TYPE)));
			JSONArray fileListArray = new JSONArray();
			Util.listFileStructuresForFolder(folder, fileListArray, Util.getProjectNameByType(projectDetails.getProjectName(), Constants.SOURCE_TYPE));
			// JSONArray.join quotes each string, so the quotes are removed afterwards; entries
			// a.txt and src/B.java become "a.txt"S"src/B.java" and then a.txtSsrc/B.java. Any
			// quote that is part of a file name is removed as well.
			fileStructureDetails = fileListArray.join(Constants.PATH_SPLITTER).replaceAll("\"", "");
		} catch (InvalidFileUploadException invalidFileUploadException) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.getFileStructureFromZip.Exception **** " + DotoolkitErrorEnums.INVALID_FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error(invalidFileUploadException.getMessage(), invalidFileUploadException);
			throw new DaoException(DotoolkitErrorEnums.INVALID_FILE_UPLOAD_EXCEPTION.getInternalMessage(), invalidFileUploadException);
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.getFileStructureFromZip.Exception **** " + DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.getFileStructureFromZip ****");
		return fileStructureDetails;
	}

	/**
	 * Util.validateFileBasedOnProjectType makes the decision; this method only wraps it as {valid,
	 * message} so the caller can read the flag and show the message.
	 */
	public JSONObject validateZipFile(ProjectInfo projectInfo, String filePath) throws Exception {
		JSONObject validateJson = new JSONObject();
		if (!Util.validateFileBasedOnProjectType(filePath, projectInfo.getProjectType())) {
			validateJson.put("valid", false);
			validateJson.put("message", "The uploaded file is not valid for the project type specified " + projectInfo.getProjectType());
		} else {
			validateJson.put("valid", true);
			validateJson.put("message", "Validation successfull");
		}
		return validateJson;
	}

	/**
	 * Writes the upload to store root/project name/original file name. Both checkInside calls run
	 * before any folder is created, so a project name or file name that climbs out with .. is
	 * rejected with an IOException and nothing is written. The whole upload is read into memory
	 * first.
	 */
	public void uploadZipFile(MultipartFile zipFile, ProjectInfo projectDetails) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.uploadZipFile ****");
		try {
			byte[] fileContent = zipFile.getBytes();
			String path = Util.getStoreZipFile() + File.separator + projectDetails.getProjectName();
			checkInside(Util.getStoreZipFile(), new File(path));
			File newFile = new File(path + File.separator + zipFile.getOriginalFilename());
			checkInside(path, newFile);
			// The folder must exist before createNewFile, which fails when the parent is missing.
			if (!(new File(path).exists())) {
				new File(path).mkdirs();
			}
			// An existing file of the same name is overwritten with the new bytes.
			newFile.createNewFile();

			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(newFile));
			stream.write(fileContent);
			stream.close();
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.uploadZipFile.Exception **** " + DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.uploadZipFile ****");
	}

	/**
	 * Unpacks the archive that uploadZipFile stored into the source working folder, the same
	 * folder that getFileStructureFromZip then lists.
	 */
	public void extractZipFile(String fileName, ProjectInfo projectDetails) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.extractZipFile ****");
		try {
			String zipFile = Util.getStoreZipFile() + File.separator + projectDetails.getProjectName() + File.separator + fileName;
			String destDirectory = Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectDetails.getProjectName(), Constants.SOURCE_TYPE));
			UnZip unZip = new UnZip();
			unZip.unzip(zipFile, destDirectory, true);
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.extractZipFile.Exception **** " + DotoolkitErrorEnums.ZIP_EXTRACTION_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.ZIP_EXTRACTION_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.extractZipFile ****");
	}

	/**
	 * Stages with add ".", commits, and pushes to the remote URL itself rather than a named
	 * remote. add "." stages new and changed files but not deletions of tracked files. With SSH
	 * the key passphrase is the source or target password according to pushType; otherwise a
	 * username/password provider is used.
	 */
	public void pushRepository(ProjectInfo projectDetails, Repository repository, String commitMessage, String pushType) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.pushRepository ****");
		try {
			String remoteUrl = null;
			UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider = null;
			if (pushType.equalsIgnoreCase(Constants.SOURCE_TYPE)) {
				remoteUrl = projectDetails.getSourceRepoUrl();
				usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(projectDetails.getSourceUsername(), projectDetails.getSourcePassword());
			} else if (pushType.equalsIgnoreCase(Constants.TARGET_TYPE)) {
				remoteUrl = projectDetails.getTargetRepoUrl();
				usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(projectDetails.getTargetUsername(), projectDetails.getTargetPassword());
			}
			Git git = new Git(repository);
			git.add().addFilepattern(".").call();
			git.commit().setMessage(commitMessage).call();
			if (projectDetails.isUsingSsh()) {
				SshSessionFactory sshSessionFactory = new JschConfigSessionFactory() {

					@Override
					protected void configure(OpenSshConfig.Host hc, Session session) {
						session.setUserInfo(new UserInfo() {

							@Override
							public String getPassphrase() {
								// Evaluated each time JSch asks, so any pushType other than
								// SOURCE_TYPE gets the target password.
								return (pushType.equalsIgnoreCase(Constants.SOURCE_TYPE)) ? projectDetails.getSourcePassword() : projectDetails.getTargetPassword();
							}

							@Override
							public String getPassword() {
								return null;
							}

							@Override
							public boolean promptPassword(String arg0) {
								return false;
							}

							@Override
							public boolean promptPassphrase(String arg0) {
								return true;
							}

							@Override
							public boolean promptYesNo(String arg0) {
								return false;
							}

							@Override
							public void showMessage(String arg0) {

							}

						});
					}
				};
				git.push().setRemote(remoteUrl).setTransportConfigCallback(transport -> {
					SshTransport sshTransport = (SshTransport) transport;
					sshTransport.setSshSessionFactory(sshSessionFactory);
				}).call();
			} else {
				git.push().setRemote(remoteUrl).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
			}
			git.close();
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.pushRepository.Exception **** " + DotoolkitErrorEnums.GIT_PUSH_EXCEPION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.PUSH_REPO_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.pushRepository ****");
	}

	/**
	 * Like pushRepository, but opens the repository from the working folder chosen by pushType
	 * instead of taking one from the caller. setAll(true) on the commit also stages changes and
	 * deletions of tracked files that add "." leaves out. A folder without a repository makes
	 * Git.open throw, which is reported as a push failure.
	 */
	public void pushRepositoryByFolder(ProjectInfo projectDetails, String commitMessage, String pushType) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.pushRepository ****");
		try {
			String remoteUrl = null;
			UsernamePasswordCredentialsProvider usernamePasswordCredentialsProvider = null;
			if (pushType.equalsIgnoreCase(Constants.SOURCE_TYPE)) {
				remoteUrl = projectDetails.getSourceRepoUrl();
				usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(projectDetails.getSourceUsername(), projectDetails.getSourcePassword());
			} else if (pushType.equalsIgnoreCase(Constants.TARGET_TYPE)) {
				remoteUrl = projectDetails.getTargetRepoUrl();
				usernamePasswordCredentialsProvider = new UsernamePasswordCredentialsProvider(projectDetails.getTargetUsername(), projectDetails.getTargetPassword());
			}
			// pushType goes straight into the folder name, so it must be a type that was cloned,
			// or the repository is not found.
			final File moduleDir = new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectDetails.getProjectName(), pushType)) + File.separator);
			log.info("Module Dir " + moduleDir.getAbsolutePath());
			Git git = Git.open(moduleDir);
			git.add().addFilepattern(".").call();
			git.commit().setAll(true).setMessage(commitMessage).call();
			if (projectDetails.isUsingSsh()) {
				SshSessionFactory sshSessionFactory = new JschConfigSessionFactory() {

					@Override
					protected void configure(OpenSshConfig.Host hc, Session session) {
						session.setUserInfo(new UserInfo() {

							@Override
							public String getPassphrase() {
								return (pushType.equalsIgnoreCase(Constants.SOURCE_TYPE)) ? projectDetails.getSourcePassword() : projectDetails.getTargetPassword();
							}

							@Override
							public String getPassword() {
								return null;
							}

							@Override
							public boolean promptPassword(String arg0) {
								return false;
							}

							@Override
							public boolean promptPassphrase(String arg0) {
								return true;
							}

							@Override
							public boolean promptYesNo(String arg0) {
								return false;
							}

							@Override
							public void showMessage(String arg0) {

							}

						});
					}
				};
				git.push().setRemote(remoteUrl).setTransportConfigCallback(transport -> {
					SshTransport sshTransport = (SshTransport) transport;
					sshTransport.setSshSessionFactory(sshSessionFactory);
				}).call();
			} else {
				git.push().setRemote(remoteUrl).setCredentialsProvider(usernamePasswordCredentialsProvider).call();
			}
			git.close();
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.pushRepository.Exception **** " + DotoolkitErrorEnums.GIT_PUSH_EXCEPION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.PUSH_REPO_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.pushRepository ****");
	}

	/**
	 * Copies each selected path from the source working folder to the same relative path in the
	 * target folder, e.g. src/B.java goes from source/src/B.java to target/src/B.java. An entry
	 * ending in the file separator is a directory and is skipped. A path that leaves either root
	 * throws and stops the loop; files copied before it stay copied.
	 */
	public void copyFilesFromSourceToTarget(ProjectInfo projectDetails, JSONArray selectedFiles) throws DaoException {
		log.info("\r\n\r\n**** <START> GitRepoServiceDaoImpl.copyFilesFromSourceToTarget ****");
		try {
			File sourceFolder = new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectDetails.getProjectName(), Constants.SOURCE_TYPE)));
			File targetFolder = new File(Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectDetails.getProjectName(), Constants.TARGET_TYPE)));

			for (int i = 0; i < selectedFiles.length(); i++) {
				if (!selectedFiles.getString(i).endsWith(File.separator)) {
					String sourcePath = sourceFolder + File.separator + selectedFiles.getString(i);
					String targetPath = targetFolder + File.separator + selectedFiles.getString(i);
					checkInside(sourceFolder.getPath(), new File(sourcePath));
					File targetFile = new File(targetPath);
					checkInside(targetFolder.getPath(), targetFile);
					// Parent folders are created here because Files.write does not create them.
					if (!targetFile.exists()) {
						targetFile.getParentFile().mkdirs();
						targetFile.createNewFile();
					}

					Path actualSourcePath = Paths.get(sourcePath);
					Path path = Paths.get(targetPath);
					// Bytes are copied as they are, so binary files such as jars arrive intact.
					Files.write(path, Files.readAllBytes(actualSourcePath));
				}
			}
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.copyFilesFromSourceToTarget.Exception **** " + DotoolkitErrorEnums.FILE_TRANSFER_EXCEPTION.getInternalMessage());
			log.error(e.getMessage(), e);
			throw new DaoException(DotoolkitErrorEnums.FILE_TRANSFER_EXCEPTION.getInternalMessage(), e);
		}
		log.info("\r\n\r\n**** <END> GitRepoServiceDaoImpl.copyFilesFromSourceToTarget ****");
	}

	/**
	 * Canonical paths resolve .. and symbolic links before the comparison, and Path.startsWith
	 * compares whole name elements, so /store/proj2/a is not taken to be inside /store/proj. The
	 * base itself also passes, since a path starts with itself.
	 */
	private static void checkInside(String baseDir, File file) throws IOException {
		Path base = new File(baseDir + File.separator).getCanonicalFile().toPath();
		if (!file.getCanonicalFile().toPath().startsWith(base)) {
			throw new IOException("Path is outside of the storage folder: " + file.getPath());
		}
	}
}

/*
 * Static helpers that the services call directly: JSON conversion through one shared Jackson
 * mapper, store paths built from system properties, file copying and cleaning, XML read and write,
 * repository name parsing, Anypoint property files, and HTTP calls. Every project folder, with its
 * lib/ and temp/ subfolders, is built on getFullStoreGitRepoPath, so it sits under the
 * STORE_GIT_REPO_PATH property.
 */
package com.rensalia.dotoolkit.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rensalia.dotoolkit.anypointcli.AnypointCliConstants;
import com.rensalia.dotoolkit.vo.AnypointCredentials;
import com.rensalia.dotoolkit.vo.Configuration;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.vo.PublishInfo;
import com.rensalia.dotoolkit.vo.SFTPInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.json.JSONArray;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;

/**
 * Static helpers shared by the services: JSON, store paths, files, XML and HTTP. Store folders
 * come from the system properties named in Constants.
 */
public class Util {

	public static Logger log = Logger.getLogger(Util.class);

	public static String EMPTY = "";
	public static String GET = "GET";
	public static String POST = "POST";
	public static String AUTHORIZATION = "Authorization";

	public static String SLASH = "/";
	public static String LIB_FOLDER = "lib/";
	public static String TEMP_FOLDER = "temp/";
	public static String GIT_FOLDER = ".git";
	public static String HTTP = "http://";
	public static long DEPLOY_CHECK_INTERVAL_IN_MS = 10000;

	/**
	 * Unknown JSON properties are skipped instead of failing, so jsonToObject accepts payloads
	 * with extra fields; once configured, the mapper is shared by all calls.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	// JSON

	public static <T> T jsonToObject(String json, Class<T> type) throws Exception {
		return objectMapper.readValue(json, type);
	}

	public static String objectToJson(Object object) throws Exception {
		return objectMapper.writeValueAsString(object);
	}

	/**
	 * The message stays a plain string even when it reads as JSON, such as a JSON file's content.
	 */
	public static String outputToClientByStatus(String status, String message) {
		// LinkedHashMap keeps status ahead of message in the output, e.g.
		// {"status":"ok","message":"done"}.
		Map<String, String> output = new LinkedHashMap<String, String>();
		output.put("status", status);
		output.put("message", message);
		try {
			return objectMapper.writeValueAsString(output);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// Store paths

	public static String validateDirWithSlash(String dir) {
		// A null dir, such as an unset system property, throws NullPointerException. "/data/store"
		// becomes "/data/store/", and a path already ending in a slash is kept.
		return dir.endsWith(SLASH) ? dir : dir + SLASH;
	}

	public static String getFullStoreGitRepoPath(String projectName) {
		return validateDirWithSlash(System.getProperty(Constants.STORE_GIT_REPO_PATH)) + projectName + SLASH;
	}

	public static String getProjectNameByType(String projectName, String type) {
		// Only the source type keeps the bare name (compared ignoring case); any other type is
		// appended, so "app" with type "x" gives "app-x".
		return Constants.SOURCE_TYPE.equalsIgnoreCase(type) ? projectName : projectName + "-" + type;
	}

	public static String getFullStoreJarPathLocation(String projectName) {
		return getFullStoreGitRepoPath(projectName) + LIB_FOLDER;
	}

	public static String getFullStoreTempPathLocation(String projectName) {
		return getFullStoreGitRepoPath(projectName) + TEMP_FOLDER;
	}

	public static String getStoreZipFile() {
		return validateDirWithSlash(System.getProperty(Constants.STORE_ZIP_FILE));
	}

	public static String getUserHome() {
		return System.getProperty(Constants.USER_HOME);
	}

	// Files

	public static void removeFolderIfAvailable(String projectName) throws IOException {
		// Removes the whole project folder, .git included; a missing folder is left alone, so a
		// first run does not fail.
		File folder = new File(getFullStoreGitRepoPath(projectName));
		if (folder.exists()) {
			FileUtils.deleteDirectory(folder);
		}
	}

	public static void cleanDirectoryExceptGitFolder(String path) throws IOException {
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is missing or is not a folder, and that case counts
		// as nothing to clean.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only a top-level entry named exactly .git is kept; every other file or folder is
			// deleted recursively.
			if (!file.getName().equals(GIT_FOLDER)) {
				FileUtils.forceDelete(file);
			}
		}
	}

	/**
	 * Copies the whole source working copy, .git included, over the target working copy.
	 */
	public static void copyFilesFromSourceToDestination(ProjectInfo projectInfo) throws IOException {
		File source = new File(getFullStoreGitRepoPath(getProjectNameByType(projectInfo.getProjectName(), Constants.SOURCE_TYPE)));
		File target = new File(getFullStoreGitRepoPath(getProjectNameByType(projectInfo.getProjectName(), Constants.TARGET_TYPE)));
		// copyDirectory merges: files only in the target stay, and files present in both are
		// overwritten from the source.
		FileUtils.copyDirectory(source, target);
	}

	public static void copyIvyFilesToTarget(String path) throws IOException {
		FileUtils.copyDirectory(new File(System.getProperty(Constants.IVY_AND_JSCH_FILE_LOCATION)), new File(path));
	}

	public static void writeMultipartFile(MultipartFile file, ProjectInfo projectInfo, String path) throws IOException {
		File newFile = new File(validateDirWithSlash(path) + file.getOriginalFilename());
		newFile.getParentFile().mkdirs();
		try (InputStream in = file.getInputStream(); OutputStream out = new FileOutputStream(newFile)) {
			IOUtils.copy(in, out);
		}
	}

	public static String getFileContentByFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * Adds every path below folder, relative to it and in name order; folders end with a
	 * separator.
	 */
	public static void listFileStructuresForFolder(File folder, JSONArray fileList, String rootName) {
		listFileStructures(folder, EMPTY, fileList);
	}

	private static void listFileStructures(File folder, String relativePath, JSONArray fileList) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		// Sorting gives a stable order by path name, since listFiles itself promises no order.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				// A folder is listed before its contents: a folder src holding a.txt yields "src/"
				// then "src/a.txt".
				fileList.put(relativePath + file.getName() + SLASH);
				listFileStructures(file, relativePath + file.getName() + SLASH, fileList);
			} else {
				fileList.put(relativePath + file.getName());
			}
		}
	}

	// Names

	public static String getProjectNameFromRepoUrl(String url) {
		String name = url;
		while (name.endsWith(SLASH)) {
			name = name.substring(0, name.length() - 1);
		}
		name = name.substring(name.lastIndexOf(SLASH) + 1);
		return name.endsWith(".git") ? name.substring(0, name.length() - ".git".length()) : name;
	}

	public static String getJenkinsProjectName(String url, String environment) {
		return getProjectNameFromRepoUrl(url) + "-" + environment;
	}

	public static String getCloudhubUrl(String projectName) {
		return HTTP + projectName + Constants.CLOUDHUB_URL;
	}

	public static String getUpdatedCommitMessage() {
		return "Deployment files updated on " + new Date();
	}

	// Project types

	public static boolean validateFileBasedOnProjectType(String path, String projectType) {
		boolean knownType = false;
		// PROJECT_TYPES is split on commas and compared ignoring case but without trimming, so an
		// entry written with a space after its comma matches only with that space.
		for (String type : Constants.PROJECT_TYPES.split(",")) {
			knownType = knownType || type.equalsIgnoreCase(projectType);
		}
		if (!knownType) {
			return false;
		}
		// Opening the archive is the whole check: a missing file, or one that is not a readable
		// zip, raises an IOException and gives false. The entries are not inspected.
		try (ZipFile zipFile = new ZipFile(path)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String getBuildTypeByProjectType(String projectType) {
		if ("Java Project".equalsIgnoreCase(projectType)) {
			return "jar";
		}
		if ("Dynamic Java Project".equalsIgnoreCase(projectType)) {
			return "war";
		}
		return EMPTY;
	}

	// XML

	public static Document getDocumentForClasspath(String resource) throws Exception {
		// A missing resource gives a null stream, and the parser rejects a null stream with
		// IllegalArgumentException.
		try (InputStream in = Util.class.getClassLoader().getResourceAsStream(resource)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	public static Document getDocumentByFileName(String path) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}

	public static void writeDocToOutput(Document doc, String path) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}

	public static String findAndReplaceByName(Path path, String content, String key, String value) {
		// String.replace swaps every literal occurrence, not a regular expression, so "${v}" is
		// matched character for character.
		return content.replace(key, value);
	}

	public static void findAndReplaceByPath(String path, String key, String value) throws IOException {
		Path filePath = Paths.get(path);
		String content = new String(Files.readAllBytes(filePath), StandardCharsets.UTF_8);
		// The whole file is read into memory and written back as UTF-8, replacing its prior
		// content.
		Files.write(filePath, findAndReplaceByName(filePath, content, key, value).getBytes(StandardCharsets.UTF_8));
	}

	public static String getFileLocationFromClasspath(String name) throws Exception {
		// A missing resource makes getResource return null, so this line throws
		// NullPointerException; a resource inside a jar has a non-file URI, which File rejects.
		return new File(Util.class.getClassLoader().getResource(name).toURI()).getAbsolutePath();
	}

	// Deployment settings

	/**
	 * Writes the Anypoint credentials of the request, or of the configured bean when the request
	 * has none, under the keys of their environment.
	 */
	public static void addAnypointPropertyFile(String path, Configuration configuration) throws IOException {
		AnypointCredentials credentials = configuration.getAnypointCredentials();
		// Credentials in the request win; the bean is consulted only when the configuration
		// carries none.
		if (credentials == null) {
			credentials = (AnypointCredentials) SpringHelper.getAppContext().getBean(Constants.ANYPOINT_CREDENTIALS_BEAN_NAME);
		}
		Properties properties = new Properties();
		// All three keys derive from the credentials' own environment, so one file holds the login
		// of a single environment; Properties rejects a null value with NullPointerException.
		properties.setProperty(AnypointCliConstants.getUsernameKey(credentials.getEnvironment()), credentials.getUsername());
		properties.setProperty(AnypointCliConstants.getPasswordKey(credentials.getEnvironment()), credentials.getPassword());
		properties.setProperty(AnypointCliConstants.getEnvironmentKey(credentials.getEnvironment()), credentials.getEnvironment());
		try (OutputStream out = new FileOutputStream(path)) {
			properties.store(out, AnypointCliConstants.PROPERTY_FILE_NAME);
		}
	}

	public static String getMuleRuntimeVersion() {
		return System.getProperty(Constants.MULE_VERSION);
	}

	public static String getJarLocationFromSftpInfo(SFTPInfo sftpInfo) {
		return validateDirWithSlash(sftpInfo.getModuleLocation()) + sftpInfo.getOrgName();
	}

	public static PublishInfo getPublishInfoByEnv(List<PublishInfo> publishInfos, String environment) {
		// The first match wins, compared ignoring case; the result is null when no entry matches
		// or the list is empty.
		for (PublishInfo publishInfo : publishInfos) {
			if (publishInfo.getEnvironment().equalsIgnoreCase(environment)) {
				return publishInfo;
			}
		}
		return null;
	}

	// HTTP

	public static String getTokenFromUserAndPassword(String username, String password) {
		// The token is the Base64 of "username:password" in UTF-8, which
		// getBasicAuthorizationHeader prefixes with "Basic ".
		return Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	public static String getBasicAuthorizationHeader(String token) {
		return "Basic " + token;
	}

	/**
	 * Sends the request and returns the response body; an error status throws an IOException
	 * holding it.
	 */
	public static String httpRequest(String url, String input, String method, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// Only POST sends a body, and then input must not be null; for other methods input is
		// ignored.
		if (method.equalsIgnoreCase(POST)) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(input.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		// For error statuses the body comes from the error stream, which may be null; that gives
		// an empty response text.
		InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		String response = body == null ? EMPTY : IOUtils.toString(body, StandardCharsets.UTF_8);
		if (status >= 400) {
			throw new IOException(method + " " + url + " answered " + status + ": " + response);
		}
		return response;
	}

	/**
	 * Asks url until it answers 200, at most MAX_TRY_DEPLOY_COUNT times from count on, pausing
	 * between tries.
	 */
	public static boolean isDeployedAppStarted(String url, int count) throws InterruptedException {
		// The property must be set to an integer, otherwise parseInt throws NumberFormatException
		// before any request.
		int maxTries = Integer.parseInt(System.getProperty(Constants.MAX_TRY_DEPLOY_COUNT));
		// count is the number of tries already spent: with a maximum of 5 and count 2, at most
		// three requests are made. A count at or above the maximum returns false without any
		// request.
		for (int tries = count; tries < maxTries; tries++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return true;
				}
			} catch (IOException e) {
				log.info("App not answering yet at " + url + ": " + e.getMessage());
			}
			// There is no pause after the last try, so three tries add up to two pauses, 20
			// seconds.
			if (tries + 1 < maxTries) {
				Thread.sleep(DEPLOY_CHECK_INTERVAL_IN_MS);
			}
		}
		return false;
	}
}

/*
 * Prepares the tests once per JVM. A static block clears earlier output and points user.home at a
 * private folder, and mvc() lazily builds one Spring web context from the dispatcher XML, shared
 * by every test. The other helpers make files, git repositories, zips, JSON and stub processes
 * under target/test-work.
 */
package com.rensalia.dotoolkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rensalia.dotoolkit.util.Constants;

import org.apache.commons.io.FileUtils;
import org.eclipse.jgit.api.Git;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Shared by the tests: the service as the shipped dispatcher XML builds it, a user.home of their
 * own, git repositories, zips and the stand-in processes of stubs/.
 */
public class TestSupport {

	public static final File WORK = new File("target/test-work").getAbsoluteFile();
	public static final File HOME = new File(WORK, "home");
	private static MockMvc mvc;

	static {
		try {
			FileUtils.deleteDirectory(WORK);
			FileUtils.deleteDirectory(new File(System.getProperty(Constants.STORE_GIT_REPO_PATH)));
			FileUtils.deleteDirectory(new File(System.getProperty(Constants.STORE_ZIP_FILE)));
			HOME.mkdirs();
			// Code that reads the user.home property afterwards sees the test folder instead of
			// the real home.
			System.setProperty("user.home", HOME.getPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized MockMvc mvc() {
		// Synchronized lazy creation: the first caller refreshes the context and later callers
		// reuse it, so all tests share one set of beans.
		if (mvc == null) {
			XmlWebApplicationContext context = new XmlWebApplicationContext();
			context.setConfigLocation("file:src/main/webapp/WEB-INF/dispatcher-servlet.xml");
			// A web application context needs a servlet context before refresh; the mock one lets
			// it refresh without a container.
			context.setServletContext(new MockServletContext());
			context.refresh();
			mvc = MockMvcBuilders.webAppContextSetup(context).build();
		}
		return mvc;
	}

	public static File write(File file, String content) throws IOException {
		return write(file, content.getBytes(StandardCharsets.UTF_8));
	}

	public static File write(File file, byte[] content) throws IOException {
		// A file whose path has no parent folder gets a null parent and fails here.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** A folder under the test work folder, new and empty. */
	public static File folder(String name) throws IOException {
		File folder = new File(WORK, name);
		FileUtils.deleteDirectory(folder);
		folder.mkdirs();
		return folder;
	}

	/** A bare repository NAME.git whose one commit holds the files; bare false gives a plain repository folder. */
	public static File repository(String name, Map<String, byte[]> files, boolean bare) throws Exception {
		File work = folder(name + "-work");
		try (Git git = Git.init().setDirectory(work).call()) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				write(new File(work, file.getKey()), file.getValue());
			}
			// The pattern "." stages every written file, so the single commit holds the whole map.
			git.add().addFilepattern(".").call();
			git.commit().setMessage("Initial Commit").call();
		}
		if (!bare) {
			return work;
		}
		File repo = new File(WORK, name + ".git");
		FileUtils.deleteDirectory(repo);
		// Cloning the work folder by its file URI gives a bare repository holding the same commit.
		Git.cloneRepository().setURI(work.toURI().toString()).setBare(true).setDirectory(repo).call().close();
		return repo;
	}

	/** A working copy of the repository's HEAD, to read what was pushed. */
	public static File checkout(File repo) throws Exception {
		File copy = folder(repo.getName() + "-checkout");
		Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(copy).call().close();
		return copy;
	}

	public static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** A map of the keys and values given in turn, for JSON bodies and file sets. */
	@SuppressWarnings("unchecked")
	public static <V> Map<String, V> map(Object... keysAndValues) {
		Map<String, V> map = new LinkedHashMap<String, V>();
		// Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, a
		// non-String key throws ClassCastException, and a repeated key keeps its first position
		// with the last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return map;
	}

	public static String json(Object value) throws IOException {
		return new ObjectMapper().writeValueAsString(value);
	}

	public static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Starts java stubs/NAME.java with the arguments and waits until it listens on port. */
	public static Process startStub(String name, int port, String... args) throws Exception {
		// Example: startStub("Echo", 9000, "x") runs java stubs/Echo.java 9000 x, launching the
		// source file directly.
		String[] command = new String[args.length + 3];
		command[0] = "java";
		command[1] = "stubs/" + name + ".java";
		command[2] = String.valueOf(port);
		System.arraycopy(args, 0, command, 3, args.length);
		Process process = new ProcessBuilder(command).inheritIO().start();
		// Makes up to 200 connection attempts 100 ms apart, about 20 seconds, before giving up; a
		// successful connect means the stub listens, and the socket is closed at once.
		for (int i = 0; i < 200; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return process;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		// The process is destroyed so that a stub which never listened does not outlive the test
		// run.
		process.destroy();
		throw new IllegalStateException(name + " did not start on port " + port);
	}
}

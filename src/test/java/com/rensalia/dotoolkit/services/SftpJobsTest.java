/*
 * Runs an Apache SSHD SFTP server on port 22 over a temp folder laid out as /srv/ivy/rensalia,
 * with module commons in two Ivy revisions and module drivers with a single jar. The server's host
 * key is written to known_hosts under TestSupport.HOME, so the application's SSH client accepts
 * the server. The tests then call /repository/list, /repository/get-modules, /repository/get-jars,
 * /build/get-info and /build/publish. Publish copies files into the same tree, so later listings
 * in this class can see the bundle module it creates.
 */
package com.rensalia.dotoolkit.services;

import static com.rensalia.dotoolkit.TestSupport.json;
import static com.rensalia.dotoolkit.TestSupport.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.rensalia.dotoolkit.TestSupport;
import com.rensalia.dotoolkit.dao.RepositoryServiceDaoImpl;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.EncryptDecrypt;

import java.io.File;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The SFTP jobs against an SFTP server on port 22 of this machine that holds the Ivy repository
 * of the shipped context file (user dob, /srv/ivy, organisation rensalia).
 */
public class SftpJobsTest {

	private static SshServer sshd;
	private static File ivyRoot;
	/**
	 * Compared byte for byte after publishing, so any byte changed by the copy fails the test.
	 */
	private static final byte[] UTIL_JAR = { 'P', 'K', 3, 4, 1, (byte) 0xff };

	@BeforeClass
	public static void startSftpServer() throws Exception {
		File root = TestSupport.folder("sftp-root");
		ivyRoot = new File(root, "srv/ivy/rensalia");
		for (String revision : new String[] { "1.0", "2.0" }) {
			// Each revision's Ivy file publishes commons-util and commons-<revision>, which
			// get-info reads back.
			TestSupport.write(new File(ivyRoot, "commons/ivy-" + revision + ".xml"), "<ivy-module version=\"2.0\"><info organisation=\"rensalia\" module=\"commons\" revision=\""
					+ revision + "\"/><publications><artifact name=\"commons-util\" type=\"jar\"/><artifact name=\"commons-" + revision + "\" type=\"jar\"/></publications></ivy-module>");
		}
		TestSupport.write(new File(ivyRoot, "commons/commons-util.jar"), UTIL_JAR);
		// commons-io.jar is named in no Ivy file, yet get-jars lists it beside commons-util.jar.
		TestSupport.write(new File(ivyRoot, "commons/commons-io.jar"), "io");
		TestSupport.write(new File(ivyRoot, "drivers/driver.jar"), "driver");
		sshd = SshServer.setUpDefaultServer();
		// A fixed port 22, matching the host the context settings point to, so the test has to be
		// able to bind it.
		sshd.setPort(22);
		// The host key is generated on first use and kept in hostkey.ser, so later runs reuse the
		// same key.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(TestSupport.WORK, "hostkey.ser").toPath()));
		// Only one user and password pair is accepted.
		sshd.setPasswordAuthenticator((username, password, session) -> "dob".equals(username) && "dob".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// root becomes the SFTP root, so /srv/ivy on the server is root/srv/ivy on disk.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		PublicKey hostKey = sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
		// known_hosts gets a single line of the form "localhost <key type and base64 key>".
		TestSupport.write(new File(TestSupport.HOME, ".ssh/known_hosts"), "localhost " + PublicKeyEntry.toString(hostKey) + "\n");
	}

	@AfterClass
	public static void stopSftpServer() throws Exception {
		sshd.stop(true);
	}

	private String answer(MockHttpServletRequestBuilder request) throws Exception {
		return TestSupport.mvc().perform(request).andReturn().getResponse().getContentAsString();
	}

	/** The server lists in its own order. */
	private String sorted(JSONArray names) {
		// Copies the names into an array and sorts them, so the result reads like "[commons,
		// drivers]" whatever order the server used.
		String[] sorted = new String[names.length()];
		for (int i = 0; i < sorted.length; i++) {
			sorted[i] = names.getString(i);
		}
		Arrays.sort(sorted);
		return Arrays.toString(sorted);
	}

	@Test
	public void repositoryListGivesTheSftpSettingsWithThePasswordEncrypted() throws Exception {
		// The SFTP settings sit under the key "ivy-sftp".
		JSONObject sftp = new JSONObject(answer(post("/repository/list"))).getJSONObject("ivy-sftp");
		assertEquals("localhost", sftp.getString("host"));
		assertEquals("/srv/ivy", sftp.getString("moduleLocation"));
		// The answer carries the password encrypted with DEFAULT_SECRET_KEY, and decrypting it
		// must give the plain value.
		assertEquals("dob", new EncryptDecrypt().decrypt(Constants.DEFAULT_SECRET_KEY, sftp.getString("password")));
		// lists asked for at the same time leave the shared settings as they were
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> lists = new ArrayList<Future<String>>();
		// 40 requests on 4 threads. If any request left the shared settings encrypted, a later
		// answer would be encrypted twice and would not decrypt to the plain password, and the DAO
		// check after the pool would fail.
		for (int i = 0; i < 40; i++) {
			lists.add(pool.submit(() -> answer(post("/repository/list"))));
		}
		for (Future<String> list : lists) {
			assertEquals("dob", new EncryptDecrypt().decrypt(Constants.DEFAULT_SECRET_KEY, new JSONObject(list.get()).getJSONObject("ivy-sftp").getString("password")));
		}
		pool.shutdown();
		assertEquals("dob", new RepositoryServiceDaoImpl().getSftpDetails().getPassword());
	}

	@Test
	public void modulesAndTheirJarsAreListed() throws Exception {
		// Counts the open sessions before listing, so sessions from other tests do not count.
		int sessions = sshd.getActiveSessions().size();
		assertEquals("[commons, drivers]", sorted(new JSONObject(answer(post("/repository/get-modules"))).getJSONArray("modules")));
		assertEquals("[commons-io.jar, commons-util.jar]",
				sorted(new JSONObject(answer(post("/repository/get-jars").param("moduleName", "commons"))).getJSONArray("jars")));
		// each listing closes its SSH session
		for (int i = 0; i < 50 && sshd.getActiveSessions().size() > sessions; i++) {
			Thread.sleep(100);
		}
		assertTrue(sshd.getActiveSessions().size() <= sessions);
	}

	@Test
	public void infoGivesTheArtifactsOfEveryRevision() throws Exception {
		JSONObject info = new JSONObject(answer(post("/build/get-info").content(json(map("projectName", "infoapp", "moduleName", "commons")))));
		// One key per revision; each artifact name gets ".jar" appended and keeps its order from
		// the Ivy file.
		assertEquals(2, info.length());
		assertEquals("[\"commons-util.jar\",\"commons-1.0.jar\"]", info.getJSONArray("1.0").toString());
		assertEquals("[\"commons-util.jar\",\"commons-2.0.jar\"]", info.getJSONArray("2.0").toString());
	}

	@Test
	public void publishPutsTheJarsOfEveryModuleUnderTheNewModule() throws Exception {
		Object sftp = map("host", "localhost", "username", "dob", "moduleLocation", "/srv/ivy", "orgName", "rensalia");
		// artifacts maps each source module to the jars taken from it; all of them go to the new
		// module bundle with revision 3.0.
		String body = json(map("projectName", "pubapp", "orgName", "rensalia", "moduleName", "bundle", "ivyRevision", "3.0", "publishType", "SFTP",
				"sftp", sftp, "artifacts", map("commons", Arrays.asList("commons-util.jar"), "drivers", Arrays.asList("driver.jar"))));
		assertEquals("{\"status\":\"success\",\"message\":\"Jar files have been published successfully\"}", answer(post("/build/publish").content(body)));
		File bundle = new File(ivyRoot, "bundle");
		assertArrayEquals(UTIL_JAR, Files.readAllBytes(new File(bundle, "commons-util.jar").toPath()));
		assertEquals("driver", TestSupport.read(new File(bundle, "driver.jar")));
		String ivy = TestSupport.read(new File(bundle, "ivy-3.0.xml"));
		assertTrue(ivy, ivy.contains("module=\"bundle\"") && ivy.contains("revision=\"3.0\"") && ivy.contains("<artifact name=\"driver\" type=\"jar\"/>"));
		// The source jars stay where they were, and no organisation folder is created inside a
		// source module.
		assertTrue(new File(ivyRoot, "drivers/driver.jar").isFile() && !new File(ivyRoot, "commons/rensalia").exists());
	}
}

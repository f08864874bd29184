/*
 * Covers the /git endpoints through TestSupport.mvc(). /git/upload extracts a zip into
 * Util.getFullStoreGitRepoPath of the lower-cased project name and answers with the extracted
 * paths joined by "--". /git/file-content reads one file from that folder. /git/file-structure
 * clones a repository given by its path and lists its files.
 */
package com.rensalia.dotoolkit.services;

import static com.rensalia.dotoolkit.TestSupport.bytes;
import static com.rensalia.dotoolkit.TestSupport.json;
import static com.rensalia.dotoolkit.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.rensalia.dotoolkit.TestSupport;
import com.rensalia.dotoolkit.util.Util;

import java.io.File;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/** The /git jobs: a zip's file structure, a file's content and a cloned repository's file structure. */
public class GitServiceTest {

	/**
	 * Sends the zip as multipart part "file" together with a projectInfo JSON parameter whose type
	 * is Java Project.
	 */
	private String upload(String projectName, String fileName, byte[] content) throws Exception {
		return TestSupport.mvc().perform(multipart("/git/upload").file(new MockMultipartFile("file", fileName, "application/zip", content))
				.param("projectInfo", json(map("projectName", projectName, "projectType", "Java Project"))))
				.andReturn().getResponse().getContentAsString();
	}

	private String fileStructure(File repository) throws Exception {
		String body = json(map("projectName", "cloned", "sourceRepoUrl", repository.getPath(), "sourceUsername", "git", "sourcePassword", "secret"));
		return TestSupport.mvc().perform(post("/git/file-structure").content(body)).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void uploadedZipGivesItsPathsBelowTheRootFolder() throws Exception {
		// The single top folder app/ is stripped: app/src/Hello.java is listed as src/Hello.java,
		// and the root-level README.txt is kept as it is. src/ is listed even though the zip has
		// no entry for it.
		byte[] zip = TestSupport.zip(map("app/", new byte[0], "app/pom.xml", bytes("<project/>"), "app/src/Hello.java", bytes("class Hello {}"),
				"README.txt", bytes("a file at the root level stays there")));
		assertEquals("{\"status\":\"success\",\"message\":\"README.txt--pom.xml--src/--src/Hello.java\"}", upload("ZipApp", "app.zip", zip));
		assertEquals("class Hello {}", TestSupport.read(new File(Util.getFullStoreGitRepoPath("zipapp"), "src/Hello.java")));
	}

	@Test
	public void aNewUploadOfTheSameNameIsTheOneExtracted() throws Exception {
		// The second upload adds B.java, and the answer lists both files, so the answer comes from
		// the second zip's extraction.
		upload("ReZip", "app.zip", TestSupport.zip(map("app/A.java", bytes("class A {}"))));
		assertEquals("{\"status\":\"success\",\"message\":\"A.java--B.java\"}",
				upload("ReZip", "app.zip", TestSupport.zip(map("app/A.java", bytes("class A {}"), "app/B.java", bytes("class B {}")))));
	}

	@Test
	public void uploadOfAFileThatIsNotAZipFails() throws Exception {
		// Text bytes under a .zip file name are refused with the project-type message rather than
		// an error page.
		assertEquals("{\"status\":\"failure\",\"message\":\"The uploaded file is not valid for the project type specified.\"}",
				upload("textapp", "notes.zip", bytes("plain text")));
	}

	@Test
	public void fileContentIsReadFromTheSourceFolderOnly() throws Exception {
		// The project name ReadApp resolves to the readapp folder, and the empty name gives the
		// store folder one level above it.
		TestSupport.write(new File(Util.getFullStoreGitRepoPath("readapp"), "docs/notes.json"), "{\"a\":1}");
		TestSupport.write(new File(Util.getFullStoreGitRepoPath(""), "secret.txt"), "outside");
		String body = json(map("projectName", "ReadApp"));
		assertEquals("{\"status\":\"success\",\"message\":\"{\\\"a\\\":1}\"}", TestSupport.mvc()
				.perform(post("/git/file-content").content(body).param("fileRepoPath", "docs/notes.json")).andReturn().getResponse().getContentAsString());
		// A path that climbs out of the project folder with ".." gets the generic failure instead
		// of the file's content.
		assertEquals("{\"status\":\"failure\",\"message\":\"Problem in getting the content of the file\"}", TestSupport.mvc()
				.perform(post("/git/file-content").content(body).param("fileRepoPath", "../secret.txt")).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void fileStructureListsTheFilesOfTheClonedRepository() throws Exception {
		File bare = TestSupport.repository("structure", map("README.md", bytes("read me"), "src/App.java", bytes("class App {}")), true);
		// Unlike the upload listing, this answer has no entry for the src/ folder, only files.
		assertEquals("{\"status\":\"success\",\"message\":\"README.md--src/App.java\"}", fileStructure(bare));
	}

	@Test
	public void fileStructureClonesARepositoryFolderToo() throws Exception {
		// A repository created with the last flag false is cloned and listed as well.
		File folder = TestSupport.repository("folder", map("build.txt", bytes("x")), false);
		assertEquals("{\"status\":\"success\",\"message\":\"build.txt\"}", fileStructure(folder));
	}
}

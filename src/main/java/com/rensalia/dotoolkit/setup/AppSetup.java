/*
 * Command-line entry point that clones a git repository. It points the repository store property
 * at the WORKSPACE environment variable, builds a ProjectInfo from the url, username and password
 * arguments, and hands it to GitRepoServiceDaoImpl. Any failure inside the try block prints the
 * stack trace and exits with status 1.
 */
package com.rensalia.dotoolkit.setup;

import com.rensalia.dotoolkit.dao.GitRepoServiceDao;
import com.rensalia.dotoolkit.dao.GitRepoServiceDaoImpl;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import org.eclipse.jgit.lib.Repository;

public class AppSetup {

	public static String JENKINS_WORKSPACE = "WORKSPACE"; 

	public static void main(String[] args) {
		System.setProperty(Constants.STORE_GIT_REPO_PATH, System.getenv(JENKINS_WORKSPACE));

		for (int i = 0; i < args.length; i++) {
			// the third argument is the git password and is not printed
			System.out.println(i == 2 ? "********" : args[i]);
		}

		// At least three arguments are needed, in the order url, username, password. With fewer,
		// these reads throw before the try block, so the exit with status 1 does not apply.
		String gitRepoUrl = args[0];
		String gitUsername = args[1];
		String gitPassword = args[2];

		Repository repository = null;

		try {
			ProjectInfo projectInfo = new ProjectInfo();
			projectInfo.setProjectName("");
			projectInfo.setSourceUsername(gitUsername);
			projectInfo.setSourcePassword(gitPassword);
			projectInfo.setSourceRepoUrl(gitRepoUrl);

			String home = Util.getUserHome();
			System.out.println("User Home: " + home);
			GitRepoServiceDao gitRepoServiceDao = new GitRepoServiceDaoImpl();
			repository = gitRepoServiceDao.cloneRepository(projectInfo, Constants.SOURCE_TYPE);
			System.out.println("Repository Clone Successful in dir : " + repository.getDirectory());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}

/*
 * Backs the build, CI and upload actions of the service layer by driving git working copies,
 * generated Ant, Ivy and property files, SFTP transfers and Jenkins jobs, with every step run in a
 * fixed order. Each public method builds its own helper objects and passes state through one
 * ProjectInfo, which it changes in place (project name, Jenkins job name, Ivy paths, SFTP details)
 * before the next helper reads it. Failures are logged and rethrown as DaoException, except the
 * project-missing and Jenkins-job-exists exceptions, which keep their own type.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.ant.AntBuildConstants;
import com.rensalia.dotoolkit.ant.AntBuildExecutor;
import com.rensalia.dotoolkit.ant.AntBuildGenerator;
import com.rensalia.dotoolkit.anypointcli.AnypointCliConstants;
import com.rensalia.dotoolkit.docker.DockerFileCreation;
import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.exception.JenkinsJobExistsException;
import com.rensalia.dotoolkit.exception.ProjectNotExistsException;
import com.rensalia.dotoolkit.ivy.IvyFilesGenerator;
import com.rensalia.dotoolkit.jenkins.JenkinsServices;
import com.rensalia.dotoolkit.maven.PomEditor;
import com.rensalia.dotoolkit.sftp.SFTPProcess;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.Configuration;
import com.rensalia.dotoolkit.vo.DeploymentInfo;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.vo.SFTPInfo;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import java.io.File;
import java.io.IOException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.jgit.lib.Repository;
import org.springframework.web.multipart.MultipartFile;

public class BuildServiceDaoImpl implements BuildServiceDao
{
	/**
	 * One logger shared by all instances; each public method logs a START line on entry and an END
	 * line on success or failure.
	 */
	public static Logger log = Logger.getLogger( BuildServiceDaoImpl.class );

	/**
	 * Sets up CI for a project that already has a Jenkins job: it derives the project and job
	 * names, checks the Jenkins job list, and only when a match is found runs proceedToConfigCi.
	 */
	@Override
	public void configCi( Configuration configuration ) throws DaoException, ProjectNotExistsException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.configCi <START> ****" );
		try
		{
			ProjectInfo projectInfo = configuration.getProjectInfo();
			// The repository-name helper is applied twice, the second time to its own result.
			String projectName = Util.getProjectNameFromRepoUrl( Util.getProjectNameFromRepoUrl( projectInfo.getTargetRepoUrl()));
			String environment = "";

			// Only the first deployment entry is read, and an empty list fails here and becomes a
			// DaoException. An SFTP target takes its environment from that entry; any other target
			// takes it from the Anypoint credentials.
			if( configuration.getProjectInfo().getDeployment().get( 0 ).getTarget().equalsIgnoreCase( Constants.SFTP ) )
			{
				environment = configuration.getProjectInfo().getDeployment().get(0).getEnvironment();
			}
			else
			{
				environment = configuration.getAnypointCredentials().getEnvironment();
			}
			String jenkinsProjectName = Util.getJenkinsProjectName( projectInfo.getTargetRepoUrl(), environment);
			projectInfo.setProjectName( projectName );
			projectInfo.setJenkinsProjectName( jenkinsProjectName );
			projectInfo.setProjectType("Java Project");
			// The source URL and credentials are set to the target's, so the source-type clone in
			// proceedToConfigCi reads from the target repository.
			projectInfo.setSourceRepoUrl( projectInfo.getTargetRepoUrl());
			projectInfo.setSourceUsername( projectInfo.getTargetUsername());
			projectInfo.setSourcePassword( projectInfo.getTargetPassword());
			configuration.setProjectInfo( projectInfo);

			// Get all job lists from Jenkins Server
			JenkinsServices jenkinsServices = new JenkinsServices( configuration, configuration.getProjectInfo().getDeployment().get(0));
			JSONArray jsonArray = jenkinsServices.getJobsList();

			// Check project name exists among the Jenkins jobs
			boolean isProjectExist = false;
			if( jsonArray.length() > 0 )
			{
				for( int i = 0; i < jsonArray.length() ; i++ )
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// This is a substring match, so a job named "orders-dev" counts as existing
					// for project "orders". The first match runs the CI setup once and ends the
					// loop. An empty job list leaves the flag false.
					if ( jsonObject.getString( "name" ).indexOf( projectName ) > -1 )
					{
						// Now configure CI for project
						proceedToConfigCi( configuration, jenkinsServices );
						isProjectExist = true;
						break;
					}
				}
			}

			// Show error message if project doesn't exists
			if( isProjectExist == false )
			{
				throw new ProjectNotExistsException(DotoolkitErrorEnums.PROJECT_DOESNOT_EXISTS_EXCEPTION);
			}
		}
		catch( ProjectNotExistsException projectNotExistsException )
		{
			// Rethrown as is, so the generic catch below does not wrap it into a DaoException.
			throw projectNotExistsException;
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.configCi.Exception **** " + DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.configCi <END> ****" );
	}

	/**
	 * The steps must run in this order. Clone the source, write the Ant build and property files
	 * into that clone, copy source to destination, push the target, and create the Jenkins job
	 * only after the push so it builds the pushed code. Then wait for the deployed app's URL to
	 * answer. Any failure propagates to configCi, which wraps it.
	 */
	public void proceedToConfigCi( Configuration configuration, JenkinsServices jenkinsServices ) throws Exception
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.proceedToConfigCi <START> ****" );
		ProjectInfo projectInfo = configuration.getProjectInfo();

		// 2.1 Clone repository, create ANT Xml File and Property File & Push repository code into Target
		GitRepoServiceDao gitRepoServiceDao = new GitRepoServiceDaoImpl();
		gitRepoServiceDao.cloneRepository( projectInfo, Constants.SOURCE_TYPE );

		// Create Ant Xml File
		AntBuildGenerator antBuildGenerator = new AntBuildGenerator( projectInfo, Util.getFullStoreGitRepoPath( Util.getProjectNameByType( projectInfo.getProjectName(), Constants.SOURCE_TYPE )) + File.separator + AntBuildGenerator.ANT_BUILD_FILE_NAME );
		antBuildGenerator.generateBuildFile();

		// Create Property File
		String propertyPath = Util.getFullStoreGitRepoPath( Util.getProjectNameByType( projectInfo.getProjectName(), Constants.SOURCE_TYPE )) + File.separator + AnypointCliConstants.PROPERTY_FILE_NAME;
		Util.addAnypointPropertyFile( propertyPath, configuration );

		Util.copyFilesFromSourceToDestination( projectInfo );

		// Push Repository Code
		gitRepoServiceDao.pushRepositoryByFolder( projectInfo, Util.getUpdatedCommitMessage(), Constants.TARGET_TYPE );

		// 2.2 Create Jenkins Configuration XML & Job in Jenkins
		// 2.3 Configure CI for project
		jenkinsServices.createAntConfigWithJob();

		// 3. Check URL for Successful of Deployment
		String url = Util.getCloudhubUrl( projectInfo.getJenkinsProjectName() );
		int deployCount = 0;
		// A counter starting at 0 is passed along with the app URL. A false result means the app
		// never reported as started, and that is turned into a deploy error even though the job
		// was created.
		if( !Util.isDeployedAppStarted( url, deployCount ) )
		{
			throw new DaoException( DotoolkitErrorEnums.APP_DEPLOY_ERROR_EXCEPTION.getExternalMessage());
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.proceedToConfigCi <END> ****" );
	}

	/**
	 * Takes an uploaded project zip through to a running deployment: store and extract the zip,
	 * generate build files, rebuild the target repository's contents, push, create the Jenkins job
	 * and poll the app URL. The project name comes from the target repository URL, and the job
	 * name is that name plus "-" plus the environment, for example "orders-dev".
	 */
	@Override
	public void uploadZipFileAndDeploy( MultipartFile zipFile, Configuration configuration)
			throws DaoException, JenkinsJobExistsException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.uploadZipFileAndDeploy ****" );
		try
		{
			ProjectInfo projectInfo = configuration.getProjectInfo();
			log.info( "Project Info : " + projectInfo.toString());

			// Delete Source Directory, named after the target repository as below
			File sourceDirectory = new File( Util.getFullStoreGitRepoPath( Util.getProjectNameByType( Util.getProjectNameFromRepoUrl( projectInfo.getTargetRepoUrl()), Constants.SOURCE_TYPE )));
			// An earlier extraction for the same repository is removed first, so old files don't
			// mix with the new zip's contents.
			if( sourceDirectory.exists())
			{
				log.info( "Existing Source Directory Deleted." );
				FileUtils.deleteDirectory( sourceDirectory );
			}

			GitRepoServiceDao gitRepoServiceDao = new GitRepoServiceDaoImpl();
			projectInfo.setProjectName( Util.getProjectNameFromRepoUrl( projectInfo.getTargetRepoUrl()));
			String environment = "";

			if( configuration.getProjectInfo().getDeployment().get( 0 ).getTarget().equalsIgnoreCase( Constants.SFTP ) )
			{
				environment = configuration.getProjectInfo().getDeployment().get(0).getEnvironment();
			}
			else
			{
				environment = configuration.getAnypointCredentials().getEnvironment();
			}
			projectInfo.setJenkinsProjectName( Util.getProjectNameFromRepoUrl( projectInfo.getTargetRepoUrl()) + "-" + environment );
			projectInfo.setProjectType("Java Project");
			DeploymentInfo deploymentInfo = projectInfo.getDeployment().get( 0 );

			// 1. Store zip file in the project's zip directory
			String path = Util.getStoreZipFile() + projectInfo.getProjectName() + File.separator;
			// Both names come from request data, so they are checked before anything is written.
			// The project name must stay inside the zip store, and the original file name must
			// stay inside the project folder.
			requireWithinDirectory( Util.getStoreZipFile(), projectInfo.getProjectName() );
			requireWithinDirectory( path, zipFile.getOriginalFilename() );
			log.info( "Zip Path : " + path );
			Util.writeMultipartFile( zipFile, projectInfo, path );
			String zipFileLocation = path + zipFile.getOriginalFilename();
			log.info( "Zip File Path : " + zipFileLocation );

			// 1.1 Extract the zip file
			gitRepoServiceDao.extractZipFile( zipFile.getOriginalFilename(), projectInfo );

			// 1.2 Write the ANT's XML file
			AntBuildGenerator antBuildGenerator = new AntBuildGenerator( projectInfo );
			antBuildGenerator.generateBuildFile();

			// 2. Pull Target Git Repo
			// 2.1 Git Pull Target Repository & create Property File & Push repository code into Target
			gitRepoServiceDao.cloneRepository( projectInfo, Constants.TARGET_TYPE );

			// Remove folder if available except .git
			Util.cleanDirectoryExceptGitFolder( Util.getFullStoreGitRepoPath( Util.getProjectNameByType( projectInfo.getProjectName(), Constants.TARGET_TYPE ) ) );

			// Create Property File
			String propertyPath = Util.getFullStoreGitRepoPath( Util.getProjectNameByType( projectInfo.getProjectName(), Constants.SOURCE_TYPE )) + File.separator + AnypointCliConstants.PROPERTY_FILE_NAME;
			// The property file and the pom edits go into the source folder before the copy, so
			// they reach the target and are pushed.
			Util.addAnypointPropertyFile( propertyPath, configuration );

			PomEditor pomEditor = new PomEditor( projectInfo );
			pomEditor.editPomXmlForMuleJars();

			Util.copyFilesFromSourceToDestination( projectInfo );

			// Push Repository Code
			gitRepoServiceDao.pushRepositoryByFolder( projectInfo, Util.getUpdatedCommitMessage(), Constants.TARGET_TYPE );

			// 3. Jenkins Info from User
			// 3.1 Save TargetRepo Info to Jenkins Config
			configuration.setProjectInfo( projectInfo );
			JenkinsServices jenkinsServices = new JenkinsServices( configuration, deploymentInfo );

			// 3.1 Create Jenkins Configuration XML & Job in Jenkins
			jenkinsServices.createAntConfigWithJob();

			// 4. Check app is deployed successfully
			// Check URL for Successful of Deployment
			String url = Util.getCloudhubUrl( projectInfo.getJenkinsProjectName());
			int deployCount = 0;
			if( !Util.isDeployedAppStarted( url, deployCount ) )
			{
				throw new DaoException(DotoolkitErrorEnums.APP_DEPLOY_ERROR_EXCEPTION.getExternalMessage());
			}
		}
		catch (JenkinsJobExistsException jenkinsJobExistsException)
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadZipFileAndDeploy.jenkinsJobExistsException **** " + DotoolkitErrorEnums.JENKINS_PROJECT_EXISTS_EXCEPTION.getInternalMessage());
			log.error( jenkinsJobExistsException.getMessage(), jenkinsJobExistsException );
			throw new JenkinsJobExistsException(DotoolkitErrorEnums.JENKINS_PROJECT_EXISTS_EXCEPTION);
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadZipFileAndDeploy.Exception **** " + DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadZipFileAndDeploy ****" );
	}

	/**
	 * Writes the uploaded file into a project's source working directory, then generates a Docker
	 * file. The project name and deployment environment are overwritten with fixed values before
	 * either step runs.
	 */
	@Override
	public void uploadRamlFileAndPublish(MultipartFile ramlFile, ProjectInfo projectInfo ) throws DaoException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.uploadJarOrZipFiles ****" );
		try
		{

			projectInfo.setProjectName( "helloworldnew" );
			DeploymentInfo deploymentInfo = projectInfo.getDeployment().get( 0 );
			deploymentInfo.setEnvironment("dev");

			String path = Util.getFullStoreGitRepoPath( Util.getProjectNameByType( projectInfo.getProjectName(), Constants.SOURCE_TYPE ));
			// A null file name passes this check, because the check returns early on null.
			requireWithinDirectory( path, ramlFile.getOriginalFilename() );
			Util.writeMultipartFile( ramlFile, projectInfo, path );

			DockerFileCreation dockerFileCreation = new DockerFileCreation( projectInfo.getProjectName(), Util.getFullStoreGitRepoPath( projectInfo.getProjectName()));
			dockerFileCreation.createDockerFile();
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadJarOrZipFiles.Exception **** " + DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadJarOrZipFiles ****" );
	}

	/**
	 * Writes every uploaded file into the project's jar store location, checking each name first.
	 * The loop stops at the first failing file, and files already written stay on disk. An empty
	 * array writes nothing.
	 */
	@Override
	public void uploadJarOrZipFiles( MultipartFile[] files, ProjectInfo buildFileBasicInfo ) throws DaoException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.uploadJarOrZipFiles ****" );
		try
		{
			String path = Util.getFullStoreJarPathLocation( Util.getProjectNameByType( buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE ));
			for( MultipartFile multipartFile : files )
			{
				requireWithinDirectory( path, multipartFile.getOriginalFilename() );
				Util.writeMultipartFile( multipartFile, buildFileBasicInfo, path );
			}
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadJarOrZipFiles.Exception **** " + DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.uploadJarOrZipFiles ****" );
	}

	/**
	 * Reads the stored SFTP connection details and returns the jars listed by Ivy revision for the
	 * project. On failure the empty initial object is never returned; a DaoException is thrown
	 * instead.
	 */
	@Override
	public JSONObject getSftpFolderInfo( ProjectInfo buildFileBasicInfo ) throws DaoException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.getSftpFolderInfo ****" );
		JSONObject outputJson = new JSONObject();
		try
		{
			RepositoryServiceDao repositoryServiceDao = new RepositoryServiceDaoImpl();
			SFTPInfo sftpInfo = repositoryServiceDao.getSftpDetails();
			SFTPProcess sftpProcess = new SFTPProcess( sftpInfo );
			outputJson = sftpProcess.getJarsByIvyRevisions( buildFileBasicInfo );
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.getSftpFolderInfo.Exception **** " + DotoolkitErrorEnums.FILE_LIST_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.getSftpFolderInfo ****" );
		return outputJson;
	}

	/**
	 * Publishes jars through Ivy. It downloads the project's files from SFTP, generates
	 * publish-type Ivy files, records where they were written, and runs the Ant Ivy publish
	 * target. The order matters because the Ant executor is built from buildFileBasicInfo, so the
	 * Ivy paths and SFTP details must be set on it first.
	 */
	@Override
	public void ivyPublishJars( ProjectInfo buildFileBasicInfo ) throws DaoException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.ivyPublishJars ****" );
		try
		{
			// Get Files From SFTP Server
			RepositoryServiceDao repositoryServiceDao = new RepositoryServiceDaoImpl();
			SFTPInfo sftpInfo = repositoryServiceDao.getSftpDetails();
			SFTPProcess sftpProcess = new SFTPProcess( sftpInfo );
			sftpProcess.getFilesByLocation( buildFileBasicInfo );

			// Generate Ivy Files Dynamically
			generateIvyFilesByType( buildFileBasicInfo, IvyFilesGenerator.PUBLISH );
			// Both paths point into the source working directory, which is where the publish-type
			// generation above is expected to write ivy.xml and its settings.
			buildFileBasicInfo.setIvyXmlLocation(Util.getFullStoreGitRepoPath( Util.getProjectNameByType( buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE )) + File.separator + IvyFilesGenerator.IVY_FILE_NAME );
			buildFileBasicInfo.setIvySettingsLocation( Util.getFullStoreGitRepoPath( Util.getProjectNameByType( buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE )) + File.separator + IvyFilesGenerator.IVY_SETTINGS_FILE_NAME );

			// Get Sftp Information from service
			buildFileBasicInfo.setSftp( repositoryServiceDao.getSftpDetails() );

			AntBuildExecutor antBuildExecutor = new AntBuildExecutor( buildFileBasicInfo );
			// Properties are set on the Ant project before the publish target runs, so the target
			// sees the Ivy and SFTP values set above.
			antBuildExecutor.getAntProject().setAllProperties().executeAntBuildByTargetName( AntBuildConstants.IVY_PUBLISH_TARGET );
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.ivyPublishJars.Exception **** " + DotoolkitErrorEnums.IVY_PUBLISH_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.ivyPublishJars ****" );
	}

	/**
	 * Wraps IvyFilesGenerator so callers get a DaoException. This class passes it the BUILD or
	 * PUBLISH type.
	 */
	@Override
	public void generateIvyFilesByType( ProjectInfo buildFileBasicInfo, String type ) throws DaoException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.generateIvyFiles ****" );
		try
		{
			IvyFilesGenerator ivyFilesGenerator = new IvyFilesGenerator( buildFileBasicInfo );
			ivyFilesGenerator.generateIvyFilesByType( type );
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.generateIvyFiles.Exception **** " + DotoolkitErrorEnums.IVY_FILE_GENERATION_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( e.getMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.generateIvyFiles ****" );
	}

	/**
	 * Expects a JSON object with a "selectedFiles" array and a "projectInfo" object. It generates
	 * Ant and build-type Ivy files in the source folder, then copies the selected files plus the
	 * generated ones into a fresh target clone and pushes with a fixed commit message. Any failure
	 * other than job-exists is reported with the Ivy generation message, whatever the step that
	 * failed.
	 */
	@Override
	public void generateAndPushBuildFiles( JSONObject buildGenerateInfoJson ) throws DaoException, JenkinsJobExistsException
	{
		log.info( "\r\n\r\n**** <START> BuildServiceDaoImpl.generateAndPushBuildFiles ****" );
		try
		{
			log.info( "Files List " + buildGenerateInfoJson.getJSONArray( "selectedFiles" ) );
			JSONArray filesList = buildGenerateInfoJson.getJSONArray( "selectedFiles" );
			ProjectInfo buildFileBasicInfo = Util.jsonToObject( buildGenerateInfoJson.getJSONObject( "projectInfo" ).toString(), ProjectInfo.class );

			GitRepoServiceDao gitRepoServiceDao = new GitRepoServiceDaoImpl();
			RepositoryServiceDao repositoryServiceDao = new RepositoryServiceDaoImpl();
			// SFTP details are attached before generation, so the Ant and Ivy generators can read
			// them from buildFileBasicInfo.
			buildFileBasicInfo.setSftp(repositoryServiceDao.getSftpDetails());

			// 1. Generate Ant Build XML
			AntBuildGenerator antBuildGenerator = new AntBuildGenerator( buildFileBasicInfo );
			antBuildGenerator.generateBuildFile();

			// 2. Generate Ivy files
			generateIvyFilesByType( buildFileBasicInfo, IvyFilesGenerator.BUILD );

			// 3. Adding necessary builds in file lists
			filesList.put( IvyFilesGenerator.IVY_FILE_NAME );
			filesList.put( IvyFilesGenerator.IVY_SETTINGS_FILE_NAME );
			filesList.put( AntBuildGenerator.ANT_BUILD_FILE_NAME );

			// 4. Remove folder if available in target directory
			Util.removeFolderIfAvailable( Util.getProjectNameByType( buildFileBasicInfo.getProjectName(), Constants.TARGET_TYPE ) );

			// 5. Clone Target Repository
			// 6. Copy respective files from source to target
			// 7. Push changes to Target Repository
			Repository targetRepository = gitRepoServiceDao.cloneRepository( buildFileBasicInfo, Constants.TARGET_TYPE );
			gitRepoServiceDao.copyFilesFromSourceToTarget( buildFileBasicInfo, filesList );
			Util.copyIvyFilesToTarget( Util.getFullStoreGitRepoPath( Util.getProjectNameByType( buildFileBasicInfo.getProjectName(), Constants.TARGET_TYPE ) ) );
			gitRepoServiceDao.pushRepository( buildFileBasicInfo, targetRepository, Constants.BUILD_FILE_GENERATED_COMMIT, Constants.TARGET_TYPE );
		}
		catch (JenkinsJobExistsException jenkinsJobExistsException)
		{
			log.info("\r\n\r\n**** <END> BuildServiceDaoImpl.generateAndPushBuildFiles.Exception **** " + DotoolkitErrorEnums.JENKINS_PROJECT_EXISTS_EXCEPTION.getInternalMessage());
			log.error( jenkinsJobExistsException.getMessage(), jenkinsJobExistsException );
			throw new JenkinsJobExistsException(DotoolkitErrorEnums.JENKINS_PROJECT_EXISTS_EXCEPTION);
		}
		catch( Exception e )
		{
			log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.generateAndPushBuildFiles.Exception **** " + DotoolkitErrorEnums.IVY_FILE_GENERATION_EXCEPTION.getInternalMessage());
			log.error( e.getMessage(), e );
			throw new DaoException( DotoolkitErrorEnums.IVY_FILE_GENERATION_EXCEPTION.getExternalMessage(), e );
		}
		log.info( "\r\n\r\n**** <END> BuildServiceDaoImpl.generateAndPushBuildFiles ****" );
	}

	/**
	 * Turns both paths into canonical form, which resolves "..", "." and symbolic links, and
	 * throws when the result lies outside the base. For example, base /store/zips with name
	 * "../x.zip" becomes /store/x.zip and is rejected. Path.startsWith compares whole name
	 * elements, so /store/zipsold is not inside /store/zips. An empty name resolves to the base
	 * itself and passes.
	 */
	private static void requireWithinDirectory( String baseDirectory, String name ) throws IOException
	{
		if( name == null )
		{
			// A null name is not checked and is accepted.
			return;
		}
		File base = new File( baseDirectory ).getCanonicalFile();
		File target = new File( base, name ).getCanonicalFile();
		if( !target.toPath().startsWith( base.toPath() ) )
		{
			throw new IOException( "Invalid file or project name : " + name );
		}
	}
}

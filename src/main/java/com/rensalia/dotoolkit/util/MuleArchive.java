/*
 * Builds a Mule deployable zip from a project folder. The constructor runs init, which creates
 * three folders and resets the shared static DEPLOY_ARCHIVE_PATH to appPath. createMuleArchive
 * first runs a Maven compile and checks its output. Only on success does it zip the whole folder
 * under the overall path and write mule_export.properties under META-INF/ of
 * <appPath><folder>.zip. It then adds the overall zip to META-INF/, compiled classes to classes/,
 * and src/main/app files plus pom.xml to the root. appPath is joined by plain concatenation, so it
 * must end with a separator.
 */
package com.rensalia.dotoolkit.util;

import com.rensalia.dotoolkit.anypointcli.AnypointCli;
import com.rensalia.dotoolkit.exception.MavenCompilationException;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MuleArchive {

	
	public static Logger log = Logger.getLogger(MuleArchive.class);
	
	public static String OVERALL_APP_ZIP_PATH="OVERALL_APP_ZIP_PATH";
	/**
	 * Static and shared: each init overwrites it with that instance's appPath, so the last-built
	 * instance sets the path for all of them.
	 */
	public static String DEPLOY_ARCHIVE_PATH = "target/";
	public static String MULE_EXPORT_PROPERTY_PATH = "MULE_EXPORT_PROPERTY_PATH";
	public static String ARCHIVE_META_INF_PATH="META-INF/";
	public static String ARCHIVE_CLASSES_PATH="classes/";
	/**
	 * An empty prefix puts the entries at the top level of the zip.
	 */
	public static String ARCHIVE_ROOT_PATH="";
	
	/**
	 * Relative to appPath and appended without a separator: appPath "/w/app/" gives
	 * "/w/app/target/classes/", but "/w/app" would give "/w/apptarget/classes/".
	 */
	public static String APP_CLASSES_PATH="target/classes/";
	public static String APP_SRC_PATH="src/main/app/";
	
	public static String POM_XML="pom.xml";
	
	public static String MULE_EXPORT_VERSION="mule_export_version";
	public static String MULE_EXPORTED_PROJECTS ="mule_exported_projects";
	public static String MULE_DEFAULT_VERSION ="1.0";
	public static String MULE_PROPERTY_FILE_NAME = "mule_export.properties";
	
	private ProjectInfo projectInfo;
	private String appPath;
	private File directoryToZip;
	
	public static String getOverallAppPath(){
		
		// This is null when the property is unset, and init then fails with a NullPointerException
		// from new File(null).
		return System.getProperty(OVERALL_APP_ZIP_PATH);
	}
	public static String getDeployArchivePath(){
		
		return DEPLOY_ARCHIVE_PATH;
	}
	/**
	 * For a property value "/exp" and project "demo" the result is "/exp/demo/"; an unset property
	 * gives "null/demo/".
	 */
	public static String getMuleExportPropertyPath(String projectName){
		
		return System.getProperty(MULE_EXPORT_PROPERTY_PATH) + File.separator +projectName+File.separator;
	}
	
	public MuleArchive(ProjectInfo projectInfo,String appPath) {
		this.projectInfo=projectInfo;
		this.appPath = appPath;
		init();
	}
	
	public void init(){
		
		directoryToZip = new File(appPath);
		DEPLOY_ARCHIVE_PATH=appPath;
		// The mkdirs results are ignored, so folders that already exist are fine.
		File overallAppZipDirectory= new File(getOverallAppPath());		// target path - Prepare directory in target path
		overallAppZipDirectory.mkdirs();
		
		File deployAppZipDirectory = new File(getDeployArchivePath());	// target path - Prepare directory in target path
		deployAppZipDirectory.mkdirs();
		
		File muleExportDirectory = new File(getMuleExportPropertyPath(projectInfo.getProjectName()));		// target path - Prepare directory in target path
		muleExportDirectory.mkdirs();
		
	}

	/**
	 * The steps run in this order; a failed compile throws before any zip or property file is
	 * written.
	 */
	public void createMuleArchive() throws Exception, MavenCompilationException{

		if(isMvnCompiled()){
			createOverallAppZip();
			addPropertyFileToArchive();
			addClassesAndOtherFilesToPath();
		}else{
			throw new MavenCompilationException(DotoolkitErrorEnums.MAVEN_COMPILATION_EXCEPTION);
		}
			
	}
	
	public void createOverallAppZip(){
		
		List<File> appFileList = new ArrayList<File>();
		// Collects every file under the project folder, and the whole list is written as one zip
		// named after the project, which addClassesAndOtherFilesToPath later reads back.
		ZipDirectory.getAllFiles(directoryToZip, appFileList);
		ZipDirectory.writeDirectoryZipFile(getOverallAppPath(), directoryToZip,appFileList,projectInfo.getProjectName());
	}
	
	public boolean isMvnCompiled() throws Exception{
		AnypointCli anypointCli = new AnypointCli(projectInfo);
		String compileOutput = anypointCli.mvnCompile(appPath);
		System.out.println("test " + compileOutput);
		// A case-insensitive substring test, so any output containing "BUILD SUCCESS" counts as
		// compiled.
		if(compileOutput.toLowerCase().indexOf("build success")>-1)
			return true;
		else
			return false;
	}
	
	public void addPropertyFileToArchive() throws Exception{
		
		Properties properties = new Properties();
		properties.setProperty(MULE_EXPORT_VERSION, MULE_DEFAULT_VERSION);	
		properties.setProperty(MULE_EXPORTED_PROJECTS, projectInfo.getProjectName());	
		
		// For export path "/exp" and project "demo" the file is
		// "/exp/demo/mule_export.properties", and it stays on disk after being zipped.
		File file =  new File(getMuleExportPropertyPath(projectInfo.getProjectName())  +MULE_PROPERTY_FILE_NAME);
		FileOutputStream fileOut = new FileOutputStream(file);		
		properties.store(fileOut, "");
		fileOut.close();
		// The deploy zip is named after the folder, not the project: appPath "/w/app/" gives
		// "/w/app/app.zip", because File.getName drops the trailing separator.
		ZipDirectory.createZipFile(new File (getDeployArchivePath()+ directoryToZip.getName()+".zip"), file, ARCHIVE_META_INF_PATH);
	}
	
	public void addClassesAndOtherFilesToPath() {
		
		String classesPath = this.appPath + APP_CLASSES_PATH;
		// This local shadows the field of the same name; below this line "appPath" means the
		// src/main/app folder.
		String appPath = this.appPath + APP_SRC_PATH;
		
		log.info("Classes Path : "+classesPath);
		log.info("App Path : "+appPath);
		
		File targetFile = new File(classesPath);
		File srcAppFile= new File(appPath);
		List<File> filesList = new ArrayList<File>();
		
		// This is the zip written by createOverallAppZip, expected at <overall
		// path>/<project>.zip.
		filesList.add(new File(getOverallAppPath()+File.separator+projectInfo.getProjectName()+".zip"));
		ZipDirectory.addFilesToZip(new File (getDeployArchivePath()+ directoryToZip.getName()+".zip"), filesList, ARCHIVE_META_INF_PATH);
		
		filesList = new ArrayList<File>();
		ZipDirectory.getAllFiles(targetFile, filesList);
		ZipDirectory.addFilesToZip(new File (getDeployArchivePath()+directoryToZip.getName()+".zip"), filesList, ARCHIVE_CLASSES_PATH);
		
		filesList = new ArrayList<File>();
		ZipDirectory.getAllFiles(srcAppFile, filesList);
		// pom.xml is added beside the src/main/app contents, so it ends up at the zip root.
		filesList.add(new File(directoryToZip.getAbsolutePath()+File.separator+POM_XML));
		ZipDirectory.addFilesToZip(new File(getDeployArchivePath()+ directoryToZip.getName()+".zip"), filesList, ARCHIVE_ROOT_PATH);
	}
}

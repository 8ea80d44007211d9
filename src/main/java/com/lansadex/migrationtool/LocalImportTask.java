/*
 * Runs a package import from the command line. Setters collect credentials, the package file and
 * option flags; the constructor picks a log file; execute connects a session and hands off to the
 * inherited operation through a new ImportContext. The flags are copied into the ImportContext
 * inside execute, so setters must run before it.
 */
package com.lansadex.migrationtool;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openlog.OpenLogService;
import com.lansadex.server.IPTMigrationManager;
import com.lansadex.server.PortalObjectsFactory;
import com.lansadex.server.impl.core.PortalLogComponents;
import com.lansadex.server.impl.migration.PTMigrationManager;
import com.lansadex.xpshared.config.ConfigPathResolver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalImportTask extends CommandLineTool {

  private String _login;
  private String _password;
  private String _filePath;
  private XPFile outputFile = null;
	
  public void setLogin(String login) {
    _login = login;
  }
  
  public void setPassword(String password) {
    _password = password;
  }
	
	public void setPTEFile(File pte){
		_filePath = pte.getAbsolutePath();
	}

	/**
	 * Inverted: asking to overwrite objects means not creating new instances.
	 */
	public void setOverwriteObjects(boolean overwriteObjects){
		m_bCreateNewObjectInstances = !overwriteObjects;
	}
	public void setOverwriteServers(boolean overwriteServers){
		m_bOverwriteExistingRemoteServers = overwriteServers;
	}
	public void setImportACLs(boolean importACLs){
		m_bImportACLs = importACLs;
	}
		
	public LocalImportTask() throws Exception{
		// Starts at the working directory and stays there if the product path lookup throws.
		String strLogFileDirectory = System.getProperty("user.dir") + File.separator;
	    try
	    {
	        strLogFileDirectory = ConfigPathResolver.GetProductPath("portal");
	        strLogFileDirectory += XPSystem.GetDirectorySeparator()+"settings"+XPSystem.GetDirectorySeparator()+"logs"+XPSystem.GetDirectorySeparator() + "migration" + XPSystem.GetDirectorySeparator();
	    }
	    catch(Throwable te)
	    {
	    	System.out.println("Could not get path to PT_HOME.  Log files will be generated in current working directory.");
	    }
	    SimpleDateFormat sdf = new SimpleDateFormat("MMM.dd.yyyy.HH.mm.ss");
		// The second-resolution timestamp in the name gives each run its own log file.
		String strLogFileName = "migration-" + sdf.format(new Date()) + ".log";	
		CreateLogDirectory(strLogFileDirectory);
		outputFile = new XPFile(strLogFileDirectory + strLogFileName);
		m_bExportDependencies = false;
		m_bImportACLs = true;
		m_bOverwriteExistingRemoteServers = false;
		m_bCreateNewObjectInstances = false;
	}

  public void execute() {

	try {
      m_ptSession = PortalObjectsFactory.CreateSession();  		
      m_ptSession.Connect(_login, _password, null);
      m_MigrationManager = (IPTMigrationManager)m_ptSession.OpenGlobalObject(56, false);	
      IOKLogger logger = OpenLogService.GetLogger(PortalLogComponents.Migration, PTMigrationManager.class);
      // Every message from this migration logger also goes to the log file chosen in the
      // constructor.
      logger.AddSynchronousReceiver(new MigrationLogReceiver(outputFile));
      PTMigrationManager.SetLogger(logger);
      m_strPackagePath = _filePath;
      m_ImportContext = new ImportContext(m_ptSession, logger, m_bOverwriteExistingRemoteServers, m_bImportACLs, m_bCreateNewObjectInstances);
      PerformOperation();          
		}
		catch (Exception e)
		{
			// Any failure in connecting or importing prints the trace and ends the process with
			// exit code -1.
			e.printStackTrace();
			System.exit(-1);
		}
  }
}

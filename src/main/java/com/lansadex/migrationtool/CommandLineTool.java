package com.lansadex.migrationtool;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.server.IPTMigrationManager;
import com.lansadex.server.IPTQueryResult;
import com.lansadex.server.IPTSession;
import com.lansadex.server.PortalObjectsFactory;
import com.lansadex.server.impl.core.PortalLogComponents;
import com.lansadex.server.impl.migration.PTMigrationManager;
import com.lansadex.xpshared.config.ConfigPathResolver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class CommandLineTool 
{
    
    protected IPTSession            m_ptSession;
    protected IPTMigrationManager m_MigrationManager;
        
    protected MigrationResource m_mrStrings;
    protected ExportContext     m_ExportContext;
    protected ImportContext     m_ImportContext;

    protected boolean           m_bDebug = false;

    protected String            m_strPackagePath;

    boolean                     m_bExport;
    boolean                     m_bExportDependencies;
    boolean                     m_bImportACLs;
    boolean                     m_bOverwriteExistingRemoteServers;
    boolean                     m_bCreateNewObjectInstances;

    protected IOKContext        m_configContext;
    private IOKLogger           log = null;
    
    public CommandLineTool()
        throws Exception
    {
        // load the resource bundle:
        try
        {
            m_mrStrings = new MigrationResource();
        }
        catch(Exception e)
        {
            System.out.println("Unable to load resource strings: PTMigration.xml. (Failed to create MigrationResource.) Exception was: " + e.toString());
            throw e;
        }
        
    }

    public static void main(String[] args)
        throws Exception
    {
        CommandLineTool tool = new CommandLineTool();
        if(args.length > 0 && args[0].equals("-help"))
            tool.PrintUsageAndExit(null);
        tool.Initialize(args);
        tool.PerformOperation();
    }

    /**
     * Parses the arguments, connects a session and builds the export or import context. Arguments
     * are user, password, -export or -import, package path, log path, then optional flags.
     * PrintUsageAndExit ends the process, so no line after a failed check runs.
     */
    public void Initialize(String[] arstrCommandLineOptions)
    {        
        if(arstrCommandLineOptions.length < 5)
        {
            // Checking the length here keeps the fixed indexes 0 to 4 below from going out of
            // range.
            PrintUsageAndExit("You must specify at least 5 arguments. Did you add both the pte filename and log filename?");            
        }
       
        String strUserName = arstrCommandLineOptions[0];
        String strPassword = arstrCommandLineOptions[1];
        
        if(arstrCommandLineOptions[2].equals("-export"))
        {
            m_bExport = true;
        }
        else if(arstrCommandLineOptions[2].equals("-import"))
        {
            m_bExport = false;
        }
        else
        {
            PrintUsageAndExit("The third argument must be either -export or -import.");            
        }

        // Index 3 is the package path and index 4 the log path. Using the same path for both would
        // make the log receiver write over the package.
        m_strPackagePath = arstrCommandLineOptions[3];
        String strLogFilePath = arstrCommandLineOptions[4];
        if(m_strPackagePath.equals(strLogFilePath))
            PrintUsageAndExit("The pte path and the log file path cannot be the same.");

        
        //check for optional flags
        m_bExportDependencies = false;
        // These are the defaults when no flag is given: ACLs are imported, existing remote servers
        // are kept, and matching objects are overwritten.
        m_bImportACLs = true;
        m_bOverwriteExistingRemoteServers = false;
        m_bCreateNewObjectInstances = false;
        // An export examines only index 5, and any further arguments are ignored. An import
        // examines every option from index 5 on.
        if(arstrCommandLineOptions.length > 5)
        {
            if(m_bExport)
            {
                if(arstrCommandLineOptions[5].equals("-exportdependencies"))
                {
                    m_bExportDependencies = true;
                }
                else
                {
                    PrintUsageAndExit("The last option specified is invalid: " + arstrCommandLineOptions[5] + ". Did you mean -exportdependencies?");                    
                }
            }
            else // import
            {
                // check for -noacls, -overwriteremoteservers and -createnewobjectinstances,
                // which may be specified in any order; an unknown option prints the usage:
                for(int optionIndex = 5; optionIndex < arstrCommandLineOptions.length; optionIndex++)
                {
                    if(arstrCommandLineOptions[optionIndex].equals("-noacls"))
                    {
                        m_bImportACLs = false;
                    }
                    else if(arstrCommandLineOptions[optionIndex].equals("-overwriteremoteservers"))
                    {
                        m_bOverwriteExistingRemoteServers = true;
                    }
                    else if(arstrCommandLineOptions[optionIndex].equals("-createnewobjectinstances"))
                    {
                        m_bCreateNewObjectInstances = true;
                    }
                    else
                    {
                        PrintUsageAndExit("The option specified is invalid: " + arstrCommandLineOptions[optionIndex] + ". Did you mean -noacls, -overwriteremoteservers or -createnewobjectinstances?");
                    }
                }
            }//end else import
        }//end optional flags            
        
        // Order matters here. This call sets m_configContext, which the factory Init on the next
        // line needs. It also sets log, which InitializeMigrationLogReceiver requires to be
        // non-null.
        InitializeOpenKernel();
        PortalObjectsFactory.Init(m_configContext);
        
        // create a session and login
        m_ptSession = PortalObjectsFactory.CreateSession();
        
        // A failed login throws out of Initialize before any context is created.
        m_ptSession.Connect(strUserName, strPassword, null);
        
        // Open the migration manager:
        m_MigrationManager = (IPTMigrationManager)m_ptSession.OpenGlobalObject(56, false);

        // InitializeMigrationLogReceiver and both contexts depend on the manager, so stop here
        // rather than fail later with a null reference.
        if(m_MigrationManager == null)
        {
            throw new XPException("Failed to OpenGlobalObject for the migration manager. The IPTMigrationManager returned was null.");
        }
        
        //initialize the log receiver that writes to the log file
        InitializeMigrationLogReceiver(strLogFilePath);
        // Only one context is built, so PerformOperation must use the same m_bExport value to
        // avoid touching the null one.
        if(m_bExport)
        {
            m_ExportContext = new ExportContext(m_ptSession, log); 
        }
        else // import
        {                            
            m_ImportContext = new ImportContext(m_ptSession, log, m_bOverwriteExistingRemoteServers, m_bImportACLs, m_bCreateNewObjectInstances);
        }
    }
    
    /**
     * Create a log directory if it does not exist yet.
     * 
     * @param logDir - the name of the log directory to be created
     */
    protected void CreateLogDirectory(String logDir) {
        // A null or empty directory is skipped. A failure to create it is only printed, and the
        // tool goes on without a log file instead of aborting.
        if (logDir != null && logDir.length() > 0) {
            try {
                XPDirectory xpd = new XPDirectory(logDir);
                if (!xpd.Exists()) {
                    xpd.Create();
                }
            }
            catch (Exception anyException) {
                XPSystem.Out.WriteLine("Failed to create log directory: " + logDir + " Exception was: " + anyException.toString());
                // continue and no log file will be produced
            }
        }
    }
    
    /**
     * Prints the reason, if one is given, and the usage text, then always exits with status 1.
     * Callers can treat it as never returning.
     */
    public void PrintUsageAndExit(String reason)
    {
        if(reason != null && reason.length() > 0)
        {
            System.out.println(reason);
            System.out.println();
        }
            
        System.out.println("Lansadex Migration Tool Command Line Usage: ");
        System.out.println("");
        System.out.println("For EXPORT:");
        System.out.println("");
        System.out.println("  [username] [password] -export [export file name] [log file name] <-exportdependencies>");
        System.out.println("");
        System.out.println("     Pass the -export flag to indicate that an export is to be performed.");
        System.out.println("     The export package file name and log file name (in that order) are");
        System.out.println("     required parameters.  The optional -exportdependencies flag specifies");
        System.out.println("     that all dependent objects should also be exported.  The log file");
        System.out.println("     path specified must be different from the export package path.");
        System.out.println("");                        
        System.out.println("For IMPORT:");
        System.out.println("");
        System.out.println("  [username] [password] -import [import file name] [log file name] <-noacls> <-overwriteremoteservers> <-createnewobjectinstances>");
        System.out.println("");
        System.out.println("     Pass the -import flag to indicate that an import is to be performed.");
        System.out.println("     The import package file name and log file name (in that order) are");
        System.out.println("     required parameters.  The optional -noacls flag specifies that ACL");
        System.out.println("     data should not be imported; this will leave ACLs unchanged for existing");
        System.out.println("     objects, while newly created objects will inherit the security of the");
        System.out.println("     parent folder into which they are placed.  The optional -overwriteremoteservers");
        System.out.println("     flag specifies that existing Remote Server objects should be overwritten");
        System.out.println("     with the Remote Servers in the migration package.  The default behavior (when");
        System.out.println("     this flag is not used specified) is to leave existing remote server objects intact.");
        System.out.println("     The log file path specified must be different from the import package path.");
        System.out.println("     The optional -createnewobjectinstances flag specifies that new objects should");
        System.out.println("     be created when objects with matching UUIDs are found, instead of overwriting");
        System.out.println("     existing ones.");
        System.out.println("");
        System.out.println("For HELP:");
        System.out.println("");
        System.out.println("   -help");
        System.out.println("");
        System.out.println("      Prints this usage message.");        

        System.exit(1);
    }

    /**
     * Logs a message at the beginning of the migration operation.
     * The message is:
     *   Beginning (import|export) [date]
     */
    private void LogBeginningInfo()
    {
        String importExport = "import";
        if (m_bExport)
            importExport = "export";
        
        String dateStr = "";
        try
        {
            // The pattern gives month abbreviation, day, year and a 24-hour time. If formatting
            // fails, the message is logged without the date part.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy - HH:mm:ss");
            dateStr = "on " + dateFormat.format(new Date());
        }
        catch (Exception anyException)
        {
            // error formatting date, continue without it
        }
        String message = "Beginning " + importExport + " " + dateStr;
        // log is null only if OpenKernel setup did not run, so the message falls back to standard
        // output.
        if (log == null)
            System.out.println(message);
        else
            log.Info(message);
    }

    /**
     * Runs the export or import chosen in Initialize. It must be called after Initialize, because
     * it uses the context created there.
     */
    public void PerformOperation()
    {                        
        System.out.println("Performing migration...");
        System.out.println("For details, use Lansadex Logging Spy with the Migration component enabled.");

        LogBeginningInfo();
        if(m_bExport)
        {   
            // Get an array of all the objects marked for export.
            
            IPTQueryResult ptQRCount = m_MigrationManager.QueryObjectsByStatusCount(2, null);
            // Each row of the count query is one class. Classes with no marked objects are skipped
            // to avoid an empty per-class query.
            for(int indClass = 0; indClass < ptQRCount.RowCount(); indClass++)
            {
                int nClassID = ptQRCount.ItemAsInt(indClass, 2);
                int nNumObjects = ptQRCount.ItemAsInt(indClass, 4096);
                if(nNumObjects > 0)
                {
                    IPTQueryResult ptQR = m_MigrationManager.QueryObjectsByStatus(nClassID, 2, 0, -1, null);
                    for(int indObj = 0; indObj < ptQR.RowCount(); indObj++)
                    {
                        int nObjectID = ptQR.ItemAsInt(indObj, 1);
                        // The class ID must be one of PT_MIGRATION_CLASSES.SUPPORTED_CLASSES,
                        // because ExportContext only creates lists for those classes.
                        m_ExportContext.AddObjectToList(new Integer(nClassID), new Integer(nObjectID));
                    }
                }
            }
            
            // Objects are gathered and stored first. WriteExportPackage then finishes the package
            // and marks the objects as migrated, so the two calls must run in this order.
            m_ExportContext.PreparePortalExportPackage(m_strPackagePath, m_bExportDependencies);
            m_ExportContext.WriteExportPackage();
        }
        else // import
        {   
            m_ImportContext.LoadPackage(m_strPackagePath);
            m_ImportContext.ImportPackage();
        }
        
        m_ptSession = null;
        
        System.out.println("Done");
    }
        
    /**
     * Initialize openkernel 
     */
    private void InitializeOpenKernel()
    {
        try
        {   
            String sApplicationName = "portal";
            String strServerConfigDir = ConfigPathResolver.GetOpenConfigPath();
            
            if (strServerConfigDir == null) {
                throw new NullPointerException("openconfig: ConfigPathResolver returned a null config path.");
            }
           // A single trailing separator is removed, so "conf/" becomes "conf". Only one character
           // is stripped.
           if (strServerConfigDir.endsWith("\\") || strServerConfigDir.endsWith("/")) {
            	strServerConfigDir = strServerConfigDir.substring(0, strServerConfigDir.length() - 1);
            }
           
           m_configContext = OKConfigFactory.createInstance(strServerConfigDir, sApplicationName);      
             
           IOKLogService logService = OKLogFactory.getInstance (m_configContext);
           log = logService.GetLogger(PortalLogComponents.Migration, PTMigrationManager.class);
                                      
        }
        catch (Throwable te)
        {       
        	// log is not set when this fails, so the error is raised as an exception instead of
        	// being logged.
        	String errorMessage = "Error initializing OpenKernel: "; 
            // can't create an Oklogger, so don't use the log object!
            throw new XPException(errorMessage + te.getMessage(), te);
            
        }
    }
    
    /**
     * Sends migration log output to a file and gives the logger to PTMigrationManager. It needs
     * log and m_MigrationManager to be set already.
     */
    private void InitializeMigrationLogReceiver(String logFilePath)
    {
        if (log == null)
            throw new XPException("Failed to initialize migration log: IOKLogger is null");
        if(m_MigrationManager == null)
            throw new XPException("Failed to initialize IPTMigrationManager (null)");

        
        // Parse the file name using the OS-specific file separator
        int lastSeparatorIndex = logFilePath.lastIndexOf(File.separatorChar);
        
        // Default dir to working directory (in case GetProductPath fails)
        String logDir = System.getProperty("user.dir") + File.separator;
        
        // This is where the log file SHOULD be.
        try
        {
            //This is where the application log should go
            logDir = ConfigPathResolver.GetProductPath("portal");
            // The default directory is <product path>/settings/logs/migration/. If GetProductPath
            // throws, it stays at the working directory.
            logDir = logDir + XPSystem.GetDirectorySeparator() + "settings" + 
                XPSystem.GetDirectorySeparator() + "logs" + 
                XPSystem.GetDirectorySeparator() + "migration" + 
                XPSystem.GetDirectorySeparator();
        }
        catch (Throwable te)
        {
            //could not get the default product path, log it.
            XPSystem.Out.WriteLine("Could not get path to PT_HOME.  Log files will be generated in current working directory.");
        }

        // The split uses File.separatorChar, so a path like "out/run.log" on a '/' platform gives
        // the directory "out/" and the name "run.log". A bare name keeps the default directory.
        String strLogFileName = logFilePath;
        if (lastSeparatorIndex >= 0)
        {
            // If there is a separator in the file name, that is used as the directory to put the log file in.
            logDir = logFilePath.substring(0, lastSeparatorIndex + 1);
            strLogFileName = logFilePath.substring(lastSeparatorIndex + 1);
        }
        // if the path doesn't exist, create it
        CreateLogDirectory(logDir);
        // figure out what the file name should be, using both the parsed parts.
        XPFile outputFile = new XPFile(logDir + strLogFileName);   
        
        // Create our log receiver and add it to the log component:
        MigrationLogReceiver logReceiver = new MigrationLogReceiver(outputFile);
        // A synchronous receiver writes each entry before the log call returns.
        log.AddSynchronousReceiver(logReceiver);
        // Set the logger in the migration manager, so it knows where to log to.
        PTMigrationManager.SetLogger(log);
    }
        
    /**
     * This function modifies the formatting of a path by making all of
     * the delimiters _strDelimiter.  Multiple adjacent delimiters are
     * replaced with a single delimiter.  If _bForceEndsWith is set to
     * true, a final delimiter is added to the path if one isn't there
     * already; if _bForceEndsWith is false, a final delimiter is removed
     * if one is present.
     * 
     * @param _strPath Path to format.
     * @param _strDelimiter New path delimiter is: _strDelimiter.
     * @param _bForceEndsWith If true, add a delimiter to end of path if missing.
     *                        If false, remove a delimiter from end of path if present.
     * @return the formatted path.
     */
    public static final String FormatPath(String _strPath, String _strDelimiter, boolean _bForceEndsWith)
    {
        // Example: "a\\//b/" with "/" gives "a/b/" when _bForceEndsWith is true and "a/b" when it
        // is false. Each run of '\' and '/' becomes one delimiter.
        XPStringBuilder buf = new XPStringBuilder(_strPath);

        int nStart = 0;
        boolean bAlreadyEndsWith = false;
        
        for (int i = 0; i < buf.GetLength(); i++)
        {
            /*
             * Walk through the string replacing extra delimiters with
             * a single delimiter.  Since the only delimeters permitted
             * are '\' and '/', we test for those two only.
             */
            if (buf.CharAt(i) == '\\' || buf.CharAt(i) == '/')
            {
                nStart = i;
                                
                while (buf.CharAt(i) == '\\' || buf.CharAt(i) == '/')
                {                    
                    i++;
                    // This stops the inner scan at the end of the string, so a trailing run does
                    // not read past the buffer.
                    if (i == buf.GetLength()) break;
                }
                                                 
                int nEnd = i;                
                buf.Replace(nStart, nEnd, _strDelimiter);
                
                // Adjust i so it points to one character before the next one 
                // should be examined (the next iteration will move i up one
                // to point at the next character).
                i = nStart + _strDelimiter.length() - 1;
            }
        }
        
        /*
         * Get intermediate string from our line
         * bearing in mind that we may have 
         * replaced multiple characters above.
         */
        String strIntermediate = buf.ToString();
        XPStringBuilder bufIntermediate = new XPStringBuilder(strIntermediate);
        
        int nEnd = strIntermediate.length();
        // nStart marks where a trailing delimiter would begin. The comparison ignores case.
        nStart = strIntermediate.length() - _strDelimiter.length();
        
        if ( 0 == XPStringUtility.CompareIgnoreCase(bufIntermediate.Substring(nStart, nEnd), _strDelimiter ) ) {
        	bAlreadyEndsWith = true;
        }

        if (_bForceEndsWith == true) {
            // Check to see if it ends with "_strDelimiter", and if it
            // does not, append "_strDelimiter."
            
            if (bAlreadyEndsWith == true)
                return strIntermediate;

            // buf already holds the same text as strIntermediate, so appending to it gives the
            // intermediate path plus one delimiter.
            buf.Append(_strDelimiter);
            return buf.ToString();
        }
        else // bForceEndsWith == false 
        {
            // Check to see if it ends with "_strDelimiter", and if it
            // does, remove it.
            
            if (bAlreadyEndsWith == false) return strIntermediate;

            // Removes only the final delimiter found above. A path that is just one delimiter
            // becomes empty.
            buf.Remove(nStart, nEnd);
            return buf.ToString();
        }
    }
}

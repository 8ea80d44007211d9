/*
 * Writes timestamped INFO and ERROR lines to a file in a given directory and, in debug mode,
 * echoes messages to the console. The file is opened in the constructor and buffered, so lines
 * reach disk only when the buffer fills or Close runs.
 */
package com.lansadex.migrationtool;

import com.lansadex.openfoundation.io.XPDirectory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class Logger {

	protected BufferedWriter	m_logFile;
	protected SimpleDateFormat	m_sdf;
	protected boolean 			m_bDebug;
	protected String                        m_strLogFileDirectory;
	protected String                        m_strLogFileName;
	
	public Logger(String strLogFileDirectory, String strLogFileName, boolean bDebug)
	{
		try
		{
			m_strLogFileDirectory = strLogFileDirectory;
			m_strLogFileName = strLogFileName;
			XPDirectory xpd = new XPDirectory(strLogFileDirectory);
            if (!xpd.Exists())
            {
                xpd.Create();
            } 			
			m_sdf = new SimpleDateFormat ("MMM dd, yyyy - HH:mm:ss");

            // The path is a plain concatenation, so the directory must end with a separator. If
            // opening fails, m_logFile stays null and later file writes are skipped.
            m_logFile = new BufferedWriter(new FileWriter(strLogFileDirectory+strLogFileName));
			
        } catch (Exception e) { 
			e.printStackTrace();
		}
		
		this.m_bDebug = bDebug;
		
    }

	public void logInfo(String str)
	{
		String strMessage = " INFO: " + str;
		if(null != m_logFile)
        {
		    Write(m_logFile, m_sdf.format(new Date()) + strMessage);
        }
	}
	
	public void log(String str)
	{
		if(m_bDebug)
		{
			String strMessage = " LOG: " + str;
            System.out.println(strMessage);
		}
	}
		
	public void logError(String str)
	{
		String strMessage = " ERROR: " + str;
		if(null != m_logFile)
        {
		    Write(m_logFile, m_sdf.format(new Date()) + strMessage);
        }
		if(m_bDebug)
		{
		    // The console line then reads " LOG:  ERROR: ...", since log adds its own prefix.
		    log(strMessage);
		}
	}
	
	public void logException(Exception e)
	{
		String strMessage = " EXCEPTION: " + e.getMessage();
		// Passes the prefixed text on, so the file shows " ERROR:  EXCEPTION: message".
		logError(strMessage);
		if(m_bDebug)
		e.printStackTrace();
	}
		
	/**
	 * A write failure prints its stack trace instead of logging it to the same file again.
	 */
	public void Write(BufferedWriter file, String str)
    {
        try
        {
            file.write(str);
            file.newLine();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	

	/**
	 * Must be called to flush buffered lines; a failure is reported on the console.
	 */
	public void Close()
    {
		try
		{
            if(null != m_logFile)
            {
			    m_logFile.close();
            }
        }
        catch (Exception ex)
        {
            System.out.println("Unable to write log files.  Check for write permissions on this directory.");
            ex.printStackTrace();
        }
    }
	
	public String GetLogFilePath()
	{
		return m_strLogFileDirectory + m_strLogFileName;
	}
	
	public String GetLogFileName()
	{
        return m_strLogFileName;
    }
}

/*
 * Receives log messages synchronously and, for those from the migration component, prints each to
 * the console and appends it to a log file. IsEnabled accepts only the ERROR, WARN, ACTION and
 * INFO levels.
 */
package com.lansadex.migrationtool;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileWriter;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.log.IOKLogLevel;
import com.lansadex.openkernel.log.OKLogLevels;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchMessage;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;
import com.lansadex.server.impl.core.PortalLogComponents;

public class MigrationLogReceiver implements IOKLogSynchReceiver {
	
	private static final IOKLogLevel[] ENABLED_LOG_LEVELS = {
		OKLogLevels.ERROR,
		OKLogLevels.WARN,
		OKLogLevels.ACTION,
		OKLogLevels.INFO
	};
	
	/**
	 * Null when no file was given, when opening failed, or after a write failure; output then goes
	 * to the console only.
	 */
	private XPFileWriter fileWriter = null;
	
	public MigrationLogReceiver(XPFile outputLogFile) {
		if(outputLogFile == null) {
			fileWriter = null;
		} else {
			try {
				fileWriter = outputLogFile.CreateText();
				XPSystem.Out.WriteLine("Opened log file: " + outputLogFile.GetFullPath());
			} catch (Exception anyException) {
				XPSystem.Out.WriteLine("Failed to open log file for writing: " + outputLogFile.GetFullPath() + ", exception was: " + anyException.toString());
			}
		}
	}
	
	private void WriteToLog(IOKLogSynchMessage logMessage) {
		if(logMessage == null) {
			return;
		}
		try {
			String message = "" + logMessage.GetDate() + " " + logMessage.GetTime() + ": " + logMessage.GetLevel() + ": " + logMessage.GetMessage();
			XPSystem.Out.WriteLine(message);
			if(fileWriter != null) {
				fileWriter.WriteLine(message);
				// Flushing each line puts it on disk at once rather than leaving it in a buffer.
				fileWriter.Flush();
			}
		} catch(Exception anyException) {
			if(fileWriter != null) {
				XPSystem.Out.WriteLine("Failed to write to log file: " + anyException.toString());
				try {
					fileWriter.Close();
				} catch(Exception anyCloseProblem) {
				}
				// After one write failure the file is closed and dropped, so later messages go
				// only to the console.
				fileWriter = null;
			}
		}
	}
	
	public void ReceiveMessage(IOKLogSynchMessage logMessage) {
		if(logMessage != null) {
			// Messages from other components are ignored, even when they arrive through the same
			// logger.
			if(logMessage.GetComponent() != null && logMessage.GetComponent().equals(PortalLogComponents.Migration.GetName())) {
				WriteToLog(logMessage);
			}
		}
	}

	public boolean IsEnabled(IOKLogLevel logLevel) {
		// A null level, or any level outside the four listed, is reported as disabled.
		if(ENABLED_LOG_LEVELS == null || logLevel == null) {
			return false;
		}
		for(int index = 0; index < ENABLED_LOG_LEVELS.length; ++index) {
			if(logLevel.equals(ENABLED_LOG_LEVELS[index])) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Runs an Ant build file through Ant's own API against the portal file of CommandLineToolTest. It
 * then checks that the package was imported beside the existing objects and that one migration log
 * was written. The tool's classpath, login, package path and overwrite choice are passed as user
 * properties.
 */
package com.lansadex.migrationtool;

import static com.lansadex.migrationtool.CommandLineToolTest.HOME;
import static com.lansadex.migrationtool.CommandLineToolTest.PORTAL;
import static com.lansadex.migrationtool.CommandLineToolTest.Read;
import static com.lansadex.migrationtool.CommandLineToolTest.WritePortal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/** Runs the README's Ant build file, local-import.xml, in Ant's own Project. */
public class LocalImportTaskTest
{
    @Test
    public void antImportsThePackageAndWritesTheMigrationLog() throws Exception
    {
        WritePortal("object|17|5|{A}|A|Folder|0||acl|");
        Path pte = HOME.resolve("ant.pte");
        Files.write(pte, "portal|{SOURCE}\nobject|17|5|{A}|A copy|Folder|2|R1|acl|\nobject|17|8|{B}|B|Folder|2|R1|acl|\n".getBytes("UTF-8"));
        // Earlier logs are deleted so that exactly one log is expected below. listFiles gives null
        // when the folder does not exist yet.
        File logDir = HOME.resolve("portal/settings/logs/migration").toFile();
        File[] oldLogs = logDir.listFiles((dir, name) -> name.startsWith("migration-"));
        for(File oldLog : oldLogs == null ? new File[0] : oldLogs)
            oldLog.delete();

        Project project = new Project();
        project.init();
        // User properties are set before configureProject, and Ant lets them win over properties
        // that the build file sets itself.
        project.setUserProperty("tool.classpath", "target/classes");
        project.setUserProperty("login", "admin");
        project.setUserProperty("password", "secret");
        project.setUserProperty("ptefile", pte.toString());
        project.setUserProperty("overwriteobjects", "false");
        ProjectHelper.configureProject(project, new File("local-import.xml"));
        project.executeTarget(project.getDefaultTarget());

        String strPortal = Read(PORTAL);
        // With overwriteobjects false, the existing A stays unchanged and the copy gets ID 6 and a
        // new UUID.
        assertTrue(strPortal.contains("object|17|5|{A}|A|Folder|0||acl|\n"));
        assertTrue(strPortal.matches("(?s).*\nobject\\|17\\|6\\|\\{[0-9A-F-]{36}\\}\\|A copy\\|.*"));
        // B, imported after the copy, gets ID 7, not its package ID 8.
        assertTrue(strPortal.contains("object|17|7|{B}|B|Folder|2|R1|acl|\n"));
        File[] logs = logDir.listFiles((dir, name) -> name.matches("migration-.*\\.log"));
        assertEquals(1, logs.length);
        String strLog = Read(logs[0].toPath());
        assertTrue(strLog.contains("INFO: Imported 'A copy' as a new object with ID 6."));
        assertTrue(strLog.contains("INFO: Migration Task completed."));
    }
}

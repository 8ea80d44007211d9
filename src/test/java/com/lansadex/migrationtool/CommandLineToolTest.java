/*
 * Runs the migration tool end to end on a portal text file that each test writes fresh, then reads
 * back the package, the rewritten portal file and the log to check the result. HOME and PORTAL are
 * shared with LocalImportTaskTest, and the helpers let it build the same portal. Run calls
 * Initialize before PerformOperation and lets every exception through. Argument errors are checked
 * in a child JVM by exit status and printed usage. FormatPath, the header coder and the logger are
 * called directly.
 */
package com.lansadex.migrationtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansadex.openfoundation.util.XPException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Runs the tool as main joins it, on a portal file that each test writes under $PT_HOME. */
public class CommandLineToolTest
{
    /**
     * Paths.get throws when PT_HOME is unset, so this class fails to load, and so does
     * LocalImportTaskTest, which imports these fields.
     */
    static final Path HOME = Paths.get(System.getenv("PT_HOME"));
    /**
     * The portal file that the tool reads and rewrites, so the tests read their results from it
     * after each run.
     */
    static final Path PORTAL = HOME.resolve("settings/portal/objects.txt");

    static void WritePortal(String... objectLines) throws Exception
    {
        Files.createDirectories(PORTAL.getParent());
        // The whole file is rewritten each time, so statuses or imports left by an earlier test or
        // run don't carry over. A call with no object lines leaves one empty line after the login
        // line.
        Files.write(PORTAL, ("portal|{HERE}\nlogin|admin|secret\n" + String.join("\n", objectLines) + "\n").getBytes("UTF-8"));
    }

    static String Read(Path file) throws Exception
    {
        return new String(Files.readAllBytes(file), "UTF-8");
    }

    /**
     * Nothing here catches exceptions, so a failed login reaches the calling test as an
     * XPException.
     */
    static void Run(String... args) throws Exception
    {
        CommandLineTool tool = new CommandLineTool();
        tool.Initialize(args);
        tool.PerformOperation();
    }

    /**
     * Fields after the class ID are ID, UUID, name, description, status, comment, ACL and
     * type:UUID dependencies. PAGE and EVERYONE have status 2, and the rest have 0.
     */
    static final String[] EXPORT_PORTAL = {
        "object|2|51|{EVERYONE}|Everyone|All users|2|R1|acl|",
        "object|6|210|{PAGE}|Home|Start page|2|R1|acl|32:{REPORTS}",
        "object|17|120|{REPORTS}|Reports|Folder|0||acl|1:{SALES},8:{ARCHIVE},32:{SSO-INTRINSIC-UUID}",
        "object|2|201|{SALES}|Sales|Group|0||acl|",
        "object|20|130|{ARCHIVE}|Archive|Folder|0||acl|",
        "object|36|60|{SSO-INTRINSIC-UUID}|SSO|Intrinsic|0||acl|" };

    @Test
    public void exportWritesMarkedObjectsAndAllowedDependenciesAndMarksThemMigrated() throws Exception
    {
        WritePortal(EXPORT_PORTAL);
        Path pte = HOME.resolve("export.pte");
        Path log = HOME.resolve("export.log");
        Run("admin", "secret", "-export", pte.toString(), log.toString());

        // The expected first package holds PAGE and the REPORTS folder that PAGE names with type
        // 32, but none of REPORTS' own dependencies, and not EVERYONE, which is logged as
        // intrinsic.
        String strPackage = Read(pte);
        assertTrue(strPackage.startsWith("portal|{HERE}\n"));
        assertTrue(strPackage.contains("|{PAGE}|") && strPackage.contains("|{REPORTS}|"));
        for(String strLeftOut : new String[] { "{EVERYONE}|", "{SALES}|", "{ARCHIVE}|", "{SSO-INTRINSIC-UUID}|" })
            assertFalse(strLeftOut, strPackage.contains(strLeftOut));
        String strPortal = Read(PORTAL);
        // "|3|" falls in the status field, so both exported objects, the dependency REPORTS too,
        // are expected as migrated, while skipped EVERYONE keeps 2.
        assertTrue(strPortal.contains("object|6|210|{PAGE}|Home|Start page|3|"));
        assertTrue(strPortal.contains("object|17|120|{REPORTS}|Reports|Folder|3|"));
        assertTrue(strPortal.contains("object|2|51|{EVERYONE}|Everyone|All users|2|"));
        String strLog = Read(log);
        assertTrue(strLog.contains("INFO: Added 'Home' to package."));
        assertTrue(strLog.contains("Will not export intrinsic object with class ID 2 'Everyone'"));
        // The two objects are PAGE and REPORTS.
        assertTrue(strLog.contains("Export complete.  2 objects added to package."));

        // Without this rewrite, PAGE and REPORTS would still have status 3 from the first run.
        WritePortal(EXPORT_PORTAL);
        // With -exportdependencies, SALES (type 1 of REPORTS) is added, while ARCHIVE (type 8) and
        // the class 36 object that REPORTS names with type 32 are still left out.
        Run("admin", "secret", "-export", pte.toString(), log.toString(), "-exportdependencies");
        strPackage = Read(pte);
        assertTrue(strPackage.contains("|{SALES}|"));
        assertFalse(strPackage.contains("{ARCHIVE}|") || strPackage.contains("{SSO-INTRINSIC-UUID}|"));
    }

    @Test
    public void importOverwritesCreatesMapsAndDropsObjectsWithMissingDependencies() throws Exception
    {
        // The mapping line maps {GROUP-THERE} from source portal {SOURCE} to {GROUP-HERE} here.
        // {NOWHERE} has neither an object nor a mapping.
        WritePortal("object|17|5|{A}|Old A|Folder|0||old acl|",
            "object|2|300|{GROUP-HERE}|Group|Group|0||acl|",
            "mapping|{SOURCE}|{GROUP-THERE}|{GROUP-HERE}");
        Path pte = HOME.resolve("import.pte");
        Files.write(pte, String.join("\n", "portal|{SOURCE}",
            "object|17|9|{A}|New A|Folder|2|R1|new acl|",
            "object|17|10|{B}|B|Folder|2|R1|acl|32:{GROUP-THERE}",
            "object|17|11|{C}|C|Folder|2|R1|acl|32:{NOWHERE}").getBytes("UTF-8"));
        Path log = HOME.resolve("import.log");
        Run("admin", "secret", "-import", pte.toString(), log.toString());

        String strPortal = Read(PORTAL);
        // A keeps its ID 5 but takes the package's name, status and ACL, so by default a matching
        // UUID is overwritten with ACLs.
        assertTrue(strPortal.contains("object|17|5|{A}|New A|Folder|2|R1|new acl|\n"));
        // B gets ID 6, one above the only other class 17 object, rather than its package ID 10.
        // Its dependency is rewritten through the mapping, and the closing \n shows nothing
        // follows it.
        assertTrue(strPortal.contains("object|17|6|{B}|B|Folder|2|R1|acl|32:{GROUP-HERE}\n"));
        // C is left out whole because {NOWHERE} cannot be found or mapped.
        assertFalse(strPortal.contains("{C}"));
        String strLog = Read(log);
        assertTrue(strLog.contains("Imported 'New A' over the existing object"));
        assertTrue(strLog.contains("Imported 'B' as a new object"));
        assertTrue(strLog.contains("ERROR: Will not import C "));
    }

    @Test
    public void importFlagsTakeEffectInAnyOrder() throws Exception
    {
        WritePortal("object|17|5|{A}|A|Folder|0||acl of A|",
            "object|40|7|{SERVER}|Old server|Server|0||acl of server|");
        Path pte = HOME.resolve("flags.pte");
        Files.write(pte, String.join("\n", "portal|{SOURCE}",
            "object|17|5|{A}|A copy|Folder|2|R1|package acl|",
            "object|40|7|{SERVER}|New server|Server|2|R1|package acl|").getBytes("UTF-8"));
        // The three flags come after the log path, in an order unlike the test's name.
        Run("admin", "secret", "-import", pte.toString(), HOME.resolve("flags.log").toString(),
            "-createnewobjectinstances", "-noacls", "-overwriteremoteservers");

        String strPortal = Read(PORTAL);
        // With -createnewobjectinstances, the existing A is left exactly as it was.
        assertTrue(strPortal.contains("object|17|5|{A}|A|Folder|0||acl of A|\n"));
        // The copy gets ID 6 and a fresh upper-case braced UUID of 36 characters. Its ACL field is
        // empty because of -noacls. (?s) lets .* cross lines, and the leading \n pins the copy to
        // a line start.
        assertTrue(strPortal.matches("(?s).*\nobject\\|17\\|6\\|\\{[0-9A-F-]{36}\\}\\|A copy\\|Folder\\|2\\|R1\\|\\|\n.*"));
        // The server (class 40) is overwritten despite -createnewobjectinstances because of
        // -overwriteremoteservers. It keeps ID 7 and, under -noacls, its own ACL.
        assertTrue(strPortal.contains("object|40|7|{SERVER}|New server|Server|2|R1|acl of server|\n"));
    }

    @Test
    public void wrongPasswordFailsTheLogin() throws Exception
    {
        WritePortal();
        try
        {
            Run("admin", "wrong", "-export", HOME.resolve("x.pte").toString(), HOME.resolve("x.log").toString());
            // fail throws AssertionError, which the catch below does not take, so a run that logs
            // in still fails the test.
            fail("the login should fail");
        }
        catch(XPException e)
        {
            assertTrue(e.getMessage().contains("Login failed"));
        }
    }

    @Test
    public void helpAndArgumentMistakesPrintTheUsageAndExit1() throws Exception
    {
        // Each set is expected to print the usage and exit with status 1: help, an unknown flag,
        // and a misspelled flag after a valid import.
        for(String strArgs : new String[] { "-help", "a b -bogus c d", "a b -import c d -noacls -nocals" })
        {
            // target/classes, taken relative to the working folder, is the only classpath entry,
            // so everything the tool loads must be there.
            ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", "target/classes", CommandLineTool.class.getName());
            // Splitting on spaces turns "a b -import c d -noacls -nocals" into seven arguments.
            pb.command().addAll(java.util.Arrays.asList(strArgs.split(" ")));
            // Merging stderr into stdout finds the usage on either stream. Reading all output
            // before waitFor keeps the child from blocking on a full pipe.
            Process process = pb.redirectErrorStream(true).start();
            String strOutput = new String(process.getInputStream().readAllBytes(), "UTF-8");
            assertEquals(strArgs, 1, process.waitFor());
            assertTrue(strOutput.contains("Lansadex Migration Tool Command Line Usage:"));
        }
    }

    @Test
    public void formatPathFoldsDelimiterRunsAndForcesOrDropsTheLastOne()
    {
        // The Java literal is a, backslash, two slashes, b, slash. The run of three mixed
        // delimiters folds to one "/", and true keeps a trailing one.
        assertEquals("a/b/", CommandLineTool.FormatPath("a\\//b/", "/", true));
        assertEquals("a/b", CommandLineTool.FormatPath("a\\//b/", "/", false));
        // Here "/" is converted to the given "\" and a trailing one is added.
        assertEquals("a\\b\\", CommandLineTool.FormatPath("a/b", "\\", true));
    }

    @Test
    public void headerCoderEncodesAllButLettersAndDigitsAndDecodesBack()
    {
        // Only letters and digits pass. Space, "/" and é become %u with four lower-case hex
        // digits.
        String strEncoded = HttpHeaderCoder.HeaderEncode("a b/\u00e9");
        assertEquals("a%u0020b%u002f%u00e9", strEncoded);
        assertEquals("a b/\u00e9", HttpHeaderCoder.HeaderDecode(strEncoded));
        // Decoding also takes "+" as a space and the two-digit %21 form.
        assertEquals("x y!", HttpHeaderCoder.HeaderDecode("x+y%21"));
    }

    @Test
    public void loggerCreatesItsFolderWritesInfoAndErrorLinesAndSurvivesAClosedFile() throws Exception
    {
        // The folder is new on every run, so the test checks that Logger creates it.
        String strDir = HOME.resolve("logger-" + System.nanoTime()).toString() + File.separator;
        Logger logger = new Logger(strDir, "tool.log", false);
        logger.logInfo("started");
        logger.logError("failed");
        logger.Close();
        // This must not throw. The pattern ends at the ERROR line, so nothing may be written after
        // Close.
        logger.logInfo("after close");
        String strLog = Read(Paths.get(logger.GetLogFilePath()));
        // Each line starts with a three-letter word, two digits, a comma, four digits, " - " and
        // eight digits or colons, then the level.
        assertTrue(strLog.matches("(?s)\\w{3} \\d\\d, \\d{4} - [\\d:]{8} INFO: started\n.* ERROR: failed\n"));
    }
}

// Stand-in for the portal server, which is not to be had: not a rebuilt portal, but one portal
// kept in one text file (a record a line, fields split by '|', '#' starts a comment):
//   portal|<this portal's UUID>
//   login|<user>|<password>
//   object|...                                     (see PTMigrationElement)
//   mapping|<source portal UUID>|<source UUID>|<UUID here>
// A package file holds portal|<source portal UUID> and the object lines of its elements.
package com.lansadex.server.impl.migration;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.server.IPTMigrationElement;
import com.lansadex.server.IPTMigrationManager;
import com.lansadex.server.IPTQueryResult;
import com.lansadex.server.PT_MIGRATION_CLASSES;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PTMigrationManager implements IPTMigrationManager
{
    private static final int STATUS_MIGRATED = 3;
    // Query columns: object ID, class ID and count.
    private static final int COLUMN_OBJECT_ID = 1;
    private static final int COLUMN_CLASS_ID = 2;
    private static final int COLUMN_COUNT = 4096;

    private static IOKLogger s_logger;

    private final Path m_portalFile;
    /** The portal file's lines: a PTMigrationElement for each object line, else the line itself. */
    private final List<Object> m_lines = new ArrayList<>();
    private String m_strPackagePath;
    private String m_strPackagePortalUUID;
    private final List<PTMigrationElement> m_package = new ArrayList<>();

    public PTMigrationManager(Path portalFile)
    {
        m_portalFile = portalFile;
        for(String strLine : ReadLines(portalFile))
            m_lines.add(strLine.startsWith("object|") ? new PTMigrationElement(strLine, this) : strLine);
    }

    public static void SetLogger(IOKLogger logger)
    {
        s_logger = logger;
    }

    public boolean HasLogin(String strUserName, String strPassword)
    {
        return m_lines.contains("login|" + strUserName + "|" + strPassword);
    }

    PTMigrationElement FindObject(String strUUID)
    {
        for(PTMigrationElement element : Objects())
        {
            if(element.m_strUUID.equals(strUUID))
                return element;
        }
        return null;
    }

    public IPTQueryResult QueryObjectsByStatusCount(int nStatus, Object filter)
    {
        Map<Integer, Integer> counts = new TreeMap<>();
        for(PTMigrationElement element : Objects())
        {
            if(element.m_nStatus == nStatus)
                counts.merge(element.m_nClassID, 1, Integer::sum);
        }
        QueryResult result = new QueryResult();
        counts.forEach((nClassID, nCount) -> result.m_rows.add(Map.of(COLUMN_CLASS_ID, nClassID, COLUMN_COUNT, nCount)));
        return result;
    }

    /** A negative nCount returns every row from nStart on. */
    public IPTQueryResult QueryObjectsByStatus(int nClassID, int nStatus, int nStart, int nCount, Object filter)
    {
        QueryResult result = new QueryResult();
        int nIndex = 0;
        for(PTMigrationElement element : Objects())
        {
            if(element.m_nClassID == nClassID && element.m_nStatus == nStatus && nIndex++ >= nStart
                && (nCount < 0 || result.m_rows.size() < nCount))
                result.m_rows.add(Map.of(COLUMN_OBJECT_ID, element.m_nObjectID));
        }
        return result;
    }

    public void InitializeForExport(String strPackagePath)
    {
        m_strPackagePath = strPackagePath;
        m_package.clear();
    }

    public IPTMigrationElement ExportObject(int nClassID, int nObjectID, Object propertyBag)
    {
        for(PTMigrationElement element : Objects())
        {
            if(element.m_nClassID == nClassID && element.m_nObjectID == nObjectID)
                return new PTMigrationElement(element.toString(), this);
        }
        throw new XPException("No object with class ID " + nClassID + " and ID " + nObjectID);
    }

    public void StoreObjectInExportPackage(IPTMigrationElement element)
    {
        m_package.add((PTMigrationElement)element);
    }

    public boolean ObjectExistsInPackage(String strUUID)
    {
        for(PTMigrationElement element : m_package)
        {
            if(element.m_strUUID.equals(strUUID))
                return true;
        }
        return false;
    }

    public Object UUIDToObjectID(String strUUID)
    {
        PTMigrationElement element = FindObject(strUUID);
        if(element == null)
            throw new XPException("No object with UUID " + strUUID);
        return new Object[] { element.m_nClassID, element.m_nObjectID };
    }

    public void EndExport()
    {
        List<Object> lines = new ArrayList<>();
        lines.add("portal|" + PortalUUID());
        lines.addAll(m_package);
        WriteLines(Paths.get(m_strPackagePath), lines);
    }

    public void BulkSetMigratedStatusByUUID(Object[] arUUIDs)
    {
        for(Object uuid : arUUIDs)
        {
            PTMigrationElement element = FindObject((String)uuid);
            if(element != null)
                element.m_nStatus = STATUS_MIGRATED;
        }
        WriteLines(m_portalFile, m_lines);
    }

    public void InitializeForImport(String strPackagePath)
    {
        m_package.clear();
        m_strPackagePortalUUID = null;
        for(String strLine : ReadLines(Paths.get(strPackagePath)))
        {
            if(strLine.startsWith("portal|"))
                m_strPackagePortalUUID = strLine.substring("portal|".length());
            else if(strLine.startsWith("object|"))
                m_package.add(new PTMigrationElement(strLine, this));
        }
    }

    public String GetPackageSourcePortalUUID()
    {
        return m_strPackagePortalUUID;
    }

    public int GetObjectCount(int nClassID)
    {
        return PackageObjectsOfClass(nClassID).size();
    }

    public Object RetrieveObjectFromImportPackage(int nIndex, int nClassID)
    {
        return PackageObjectsOfClass(nClassID).get(nIndex);
    }

    public String LookupMappingInProfile(String strSourcePortalUUID, String strUUID)
    {
        for(Object line : m_lines)
        {
            String[] arFields = line.toString().split("\\|", -1);
            if(arFields.length == 4 && arFields[0].equals("mapping") && arFields[1].equals(strSourcePortalUUID)
                && arFields[2].equals(strUUID))
                return arFields[3];
        }
        throw new XPException("No mapping for " + strUUID + " from portal " + strSourcePortalUUID);
    }

    /**
     * Writes each element into the portal. An object with the same UUID is overwritten, or with
     * bCreateNewObjectInstances a new object with a new ID and UUID is made beside it; an
     * existing remote server is kept, or overwritten with bOverwriteExistingRemoteServers.
     * Without bImportACLs an existing object keeps its ACL and a new one gets an empty ACL.
     */
    public void PerformImport(XPArrayList[] arLists, boolean bCreateNewObjectInstances, boolean bImportACLs,
        boolean bOverwriteExistingRemoteServers, boolean bFlag)
    {
        for(XPArrayList list : arLists)
        {
            for(int i = 0; i < list.GetSize(); i++)
            {
                PTMigrationElement element = (PTMigrationElement)list.GetElement(i);
                PTMigrationElement existing = FindObject(element.m_strUUID);
                boolean bRemoteServer = existing != null && existing.m_nClassID == PT_MIGRATION_CLASSES.REMOTE_SERVER;
                if(bRemoteServer && !bOverwriteExistingRemoteServers)
                {
                    Log("Kept the existing remote server '" + existing.m_strName + "'.");
                }
                else if(existing != null && (bRemoteServer || !bCreateNewObjectInstances))
                {
                    element.m_nObjectID = existing.m_nObjectID;
                    if(!bImportACLs)
                        element.m_strACL = existing.m_strACL;
                    m_lines.set(m_lines.indexOf(existing), element);
                    Log("Imported '" + element.m_strName + "' over the existing object with ID " + element.m_nObjectID + ".");
                }
                else
                {
                    element.m_nObjectID = NextObjectID(element.m_nClassID);
                    if(existing != null)
                        element.m_strUUID = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
                    if(!bImportACLs)
                        element.m_strACL = "";
                    m_lines.add(element);
                    Log("Imported '" + element.m_strName + "' as a new object with ID " + element.m_nObjectID + ".");
                }
            }
        }
    }

    public void ImportMigrationWebServices()
    {
    }

    public void EndImport()
    {
        WriteLines(m_portalFile, m_lines);
    }

    private String PortalUUID()
    {
        for(Object line : m_lines)
        {
            if(line.toString().startsWith("portal|"))
                return line.toString().substring("portal|".length());
        }
        throw new XPException("The portal file has no portal line: " + m_portalFile);
    }

    private int NextObjectID(int nClassID)
    {
        int nMax = 0;
        for(PTMigrationElement element : Objects())
        {
            if(element.m_nClassID == nClassID)
                nMax = Math.max(nMax, element.m_nObjectID);
        }
        return nMax + 1;
    }

    private List<PTMigrationElement> PackageObjectsOfClass(int nClassID)
    {
        List<PTMigrationElement> elements = new ArrayList<>();
        for(PTMigrationElement element : m_package)
        {
            if(element.m_nClassID == nClassID)
                elements.add(element);
        }
        return elements;
    }

    private List<PTMigrationElement> Objects()
    {
        List<PTMigrationElement> elements = new ArrayList<>();
        for(Object line : m_lines)
        {
            if(line instanceof PTMigrationElement)
                elements.add((PTMigrationElement)line);
        }
        return elements;
    }

    private static void Log(String strMessage)
    {
        if(s_logger != null)
            s_logger.Info(strMessage);
    }

    private static List<String> ReadLines(Path file)
    {
        try
        {
            return Files.readAllLines(file, StandardCharsets.UTF_8);
        }
        catch(IOException e)
        {
            throw new XPException("Cannot read " + file + ": " + e, e);
        }
    }

    private static void WriteLines(Path file, List<Object> lines)
    {
        List<String> text = new ArrayList<>();
        for(Object line : lines)
            text.add(line.toString());
        try
        {
            Files.write(file, text, StandardCharsets.UTF_8);
        }
        catch(IOException e)
        {
            throw new XPException("Cannot write " + file + ": " + e, e);
        }
    }

    private static class QueryResult implements IPTQueryResult
    {
        final List<Map<Integer, Integer>> m_rows = new ArrayList<>();

        public int RowCount()
        {
            return m_rows.size();
        }

        public int ItemAsInt(int nRow, int nColumn)
        {
            return m_rows.get(nRow).get(nColumn);
        }
    }
}

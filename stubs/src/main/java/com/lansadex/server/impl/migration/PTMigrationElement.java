// Stand-in for the portal server, which is not to be had: one object of the stand-in portal or
// of a package, read from and written as the line
// object|<class ID>|<object ID>|<UUID>|<name>|<description>|<status>|<migration comment>|<ACL>|<dependencies>
// with the dependencies as <type>:<UUID> joined by ','.
package com.lansadex.server.impl.migration;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.server.IPTMigrationElement;

import java.util.ArrayList;
import java.util.List;

class PTMigrationElement implements IPTMigrationElement
{
    int m_nClassID;
    int m_nObjectID;
    String m_strUUID;
    String m_strName;
    String m_strDescription;
    int m_nStatus;
    String m_strMigrationComment;
    String m_strACL;
    /** Each entry is {Integer type, String UUID}. */
    private final List<Object[]> m_dependencies = new ArrayList<>();
    /** The portal that CheckDependencies looks in. */
    private final PTMigrationManager m_portal;

    PTMigrationElement(String strLine, PTMigrationManager portal)
    {
        String[] arFields = strLine.split("\\|", -1);
        if(arFields.length != 10)
            throw new XPException("Not an object line: " + strLine);
        m_nClassID = Integer.parseInt(arFields[1]);
        m_nObjectID = Integer.parseInt(arFields[2]);
        m_strUUID = arFields[3];
        m_strName = arFields[4];
        m_strDescription = arFields[5];
        m_nStatus = Integer.parseInt(arFields[6]);
        m_strMigrationComment = arFields[7];
        m_strACL = arFields[8];
        for(String strDependency : arFields[9].split(","))
        {
            int nColon = strDependency.indexOf(':');
            if(nColon > 0)
                m_dependencies.add(new Object[] { Integer.valueOf(strDependency.substring(0, nColon)), strDependency.substring(nColon + 1) });
        }
        m_portal = portal;
    }

    public String toString()
    {
        List<String> dependencies = new ArrayList<>();
        for(Object[] dependency : m_dependencies)
            dependencies.add(dependency[0] + ":" + dependency[1]);
        return String.join("|", "object", "" + m_nClassID, "" + m_nObjectID, m_strUUID, m_strName, m_strDescription,
            "" + m_nStatus, m_strMigrationComment, m_strACL, String.join(",", dependencies));
    }

    public String GetUUID()
    {
        return m_strUUID;
    }

    public String GetName()
    {
        return m_strName;
    }

    public String GetDescription()
    {
        return m_strDescription;
    }

    public String GetMigrationComment()
    {
        return m_strMigrationComment;
    }

    public void SetMigrationComment(String strComment)
    {
        m_strMigrationComment = strComment;
    }

    public Object GetDependencies()
    {
        return Dependencies(false);
    }

    public Object CheckDependencies()
    {
        return Dependencies(true);
    }

    public void ApplyDependencyMapping(String strFromUUID, String strToUUID)
    {
        for(Object[] dependency : m_dependencies)
        {
            if(dependency[1].equals(strFromUUID))
                dependency[1] = strToUUID;
        }
    }

    private Object[][] Dependencies(boolean bMissingOnly)
    {
        List<Object[]> dependencies = new ArrayList<>();
        for(Object[] dependency : m_dependencies)
        {
            if(!bMissingOnly || m_portal.FindObject((String)dependency[1]) == null)
                dependencies.add(dependency);
        }
        if(dependencies.isEmpty())
            return null;
        Object[][] arDependencies = new Object[2][dependencies.size()];
        for(int i = 0; i < dependencies.size(); i++)
        {
            arDependencies[0][i] = dependencies.get(i)[0];
            arDependencies[1][i] = dependencies.get(i)[1];
        }
        return arDependencies;
    }
}

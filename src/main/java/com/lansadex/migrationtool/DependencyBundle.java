/*
 * Holds one exported migration element with its local object ID, plus the dependent elements
 * gathered for it. Dependencies are kept twice: in a list in insertion order, and in a table keyed
 * by UUID. Callers can then ask whether a UUID is already in the bundle before adding it and
 * recursing into its own dependencies.
 */
package com.lansadex.migrationtool;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.server.IPTMigrationElement;

/**
 * DependencyBundle is a structure for storing an IPTMigrationElement and its dependencies.
 */

class DependencyBundle
{
    protected IPTMigrationElement m_ptME;
    protected XPArrayList         m_xparDependencies;
    protected XPHashtable         m_xphtUUIDs;
    protected int                 m_nObjectID; // ObjectID of the element in the local server
    
    public DependencyBundle(IPTMigrationElement ptME, int nObjectID)
    {
        m_ptME = ptME;
        m_xparDependencies = new XPArrayList();
        m_xphtUUIDs = new XPHashtable();
        m_nObjectID = nObjectID;
    }
    
    public IPTMigrationElement GetMainObject()
    {
        return m_ptME;
    }
    
    public XPArrayList GetDependentObjects()
    {
        return m_xparDependencies;
    }
    
    public int GetMainObjectID()
    {
        return m_nObjectID;
    }
    
    /**
     * Adding the same UUID twice appends a second list entry but only replaces the table entry.
     */
    public void AddDependentObject(IPTMigrationElement ptME)
    {
        m_xparDependencies.Add(ptME);
        
        String strUUID = ptME.GetUUID();
        m_xphtUUIDs.PutElement(strUUID, ptME);
    }
    
    /**
     * True only when an element was stored under this UUID.
     */
    public boolean DependencyExistsInBundle(String strUUID)
    {
        IPTMigrationElement ptME =
            (IPTMigrationElement)m_xphtUUIDs.GetElement(strUUID);
            
        if(null == ptME)
            return false;
        
        return true;
    }
}

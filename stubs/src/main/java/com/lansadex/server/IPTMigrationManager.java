// Stand-in for the portal server, which is not to be had: the portal's migration manager.
package com.lansadex.server;

import com.lansadex.openfoundation.util.XPArrayList;

public interface IPTMigrationManager
{
    IPTQueryResult QueryObjectsByStatusCount(int nStatus, Object filter);

    IPTQueryResult QueryObjectsByStatus(int nClassID, int nStatus, int nStart, int nCount, Object filter);

    void InitializeForExport(String strPackagePath);

    IPTMigrationElement ExportObject(int nClassID, int nObjectID, Object propertyBag);

    void StoreObjectInExportPackage(IPTMigrationElement element);

    boolean ObjectExistsInPackage(String strUUID);

    Object UUIDToObjectID(String strUUID);

    void EndExport();

    void BulkSetMigratedStatusByUUID(Object[] arUUIDs);

    void InitializeForImport(String strPackagePath);

    String GetPackageSourcePortalUUID();

    int GetObjectCount(int nClassID);

    Object RetrieveObjectFromImportPackage(int nIndex, int nClassID);

    String LookupMappingInProfile(String strSourcePortalUUID, String strUUID);

    void PerformImport(XPArrayList[] arLists, boolean bCreateNewObjectInstances, boolean bImportACLs,
        boolean bOverwriteExistingRemoteServers, boolean bFlag);

    void ImportMigrationWebServices();

    void EndImport();
}

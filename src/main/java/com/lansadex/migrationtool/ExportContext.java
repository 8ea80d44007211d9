package com.lansadex.migrationtool;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.server.IPTMigrationElement;
import com.lansadex.server.IPTMigrationManager;
import com.lansadex.server.IPTSession;
import com.lansadex.server.PT_MIGRATION_CLASSES;
import com.lansadex.server.PortalObjectsFactory;

class ExportContext 
{
    protected IPTSession            m_ptSession;
    protected IPTMigrationManager m_MigrationManager;
    
    /**
     * Holds every element stored in the package, keyed by UUID, across all objects. It stops
     * repeat exports and supplies the UUIDs marked as migrated.
     */
    protected XPHashtable           m_xphtUUIDs;
    protected IOKLogger             m_logger;
    
    protected XPHashtable           m_htObjsToMigrate;

    public ExportContext(IPTSession ptSession, IOKLogger logger)
    {
        m_ptSession = ptSession;
        m_MigrationManager = (IPTMigrationManager)m_ptSession.OpenGlobalObject(56, false);
        m_logger = logger;
                
        m_xphtUUIDs = new XPHashtable();
        
        // Create a hashtable of lists of object IDs, one for each migratable class.
        // This way we can get a list of all the objects for each class and call 
        // ExportObject on each one.
        // Each supported class gets an empty list up front, so PreparePortalExportPackage can read
        // every class without null checks.
        m_htObjsToMigrate = new XPHashtable();
        for(int indClass = 0; indClass < PT_MIGRATION_CLASSES.SUPPORTED_CLASSES.length; indClass++)
        {
            XPArrayList xpalClass = new XPArrayList();
            
            m_htObjsToMigrate.PutElement(new Integer(PT_MIGRATION_CLASSES.SUPPORTED_CLASSES[indClass]), xpalClass);
        }
    }
    
    /**
     * objClassID must be an Integer for one of the supported classes. Any other key finds no list,
     * and the Add call fails.
     */
    public void AddObjectToList(Object objClassID, Object objObjectID)
    {
        XPArrayList xpalClass = (XPArrayList)m_htObjsToMigrate.GetElement(objClassID);
        
        xpalClass.Add(objObjectID);
        
        // The list is changed in place. Removing and putting it back stores the same list under
        // the same key.
        m_htObjsToMigrate.RemoveElement(objClassID);
        m_htObjsToMigrate.PutElement(objClassID, xpalClass);
    }
    
    /**
     * Exports the queued objects class by class, in SUPPORTED_CLASSES order, and then their
     * dependencies. A failure on one object is logged and the loop goes on.
     */
    public void PreparePortalExportPackage(String strPackagePath, boolean bExportAllDependencies)
    {
        // Prepare the migration manager to export into the package.
        m_MigrationManager.InitializeForExport(strPackagePath);
        
        for(int indClass = 0; indClass < PT_MIGRATION_CLASSES.SUPPORTED_CLASSES.length; indClass++)
        {
            int nClassID = PT_MIGRATION_CLASSES.SUPPORTED_CLASSES[indClass];
            
            XPArrayList xpalClass = (XPArrayList)m_htObjsToMigrate.GetElement(new Integer(nClassID));
            
            for(int indObject = 0; indObject < xpalClass.GetSize(); indObject++)
            {
                int nObjectID = 
                    XPConvert.ToInteger(xpalClass.GetElement(indObject));

                if(IsNonMigratableObject(nClassID, nObjectID ))
                {
                    m_logger.Info("WARNING: Will not export intrinsic object with class ID " + nClassID + " '" + GetNonMigratableObjectName(nClassID, nObjectID)+ "' since it is a non-editable object.");
                }
                else
                {
                    try
                    {
                        IPTMigrationElement ptME = m_MigrationManager.ExportObject(nClassID, nObjectID, PortalObjectsFactory.CreatePropertyBag());
                        
                        String strUUID = ptME.GetUUID();         
                        
                        // The object is already in the package if it was stored earlier as a
                        // dependency. It is still logged and its dependencies are still walked.
                        if(!m_MigrationManager.ObjectExistsInPackage(strUUID))
                        {
                            m_MigrationManager.StoreObjectInExportPackage(ptME);
                            m_xphtUUIDs.PutElement(strUUID, ptME);
                        }
                        
                        String strObjectName = ptME.GetName();
                        m_logger.Info("Added '" + strObjectName + "' to package.");
                        
                        // Create a bundle data structure for this object and all its dependencies:
                        DependencyBundle db = new DependencyBundle(ptME, nObjectID);
                        
                        // Export all this object's dependencies:
                        ExportDependentObjects(ptME, bExportAllDependencies, db);
                        
                    }
                    catch(Exception e)
                    {
                        m_logger.Error("Error in exporting object with class ID " + nClassID + " with ID " + nObjectID);
                    }
                    
                }//end else    
            }//end loop objects 
            
        }//end loop classes
    }
        
    /**
     * Must run after PreparePortalExportPackage. The reported count includes dependencies as well
     * as the objects that were marked for export.
     */
    public void WriteExportPackage()
    {
        // tell the PTMigrationManager to write out the package.
        m_MigrationManager.EndExport();
        
        Object[] arUUIDs = m_xphtUUIDs.GetArray(0);
        m_MigrationManager.BulkSetMigratedStatusByUUID(arUUIDs);
        
        m_logger.Info("Export complete.  " + arUUIDs.length + " objects added to package.");
    }

    /**
     * Returns true if the specified dependency UUID is excluded from the export package.
     * @param elementUUID - UUID of the dependent object.  Null is never excluded.
     * @return true if the object should not be exported with the export package, false otherwise.
     */
    private boolean isDependencyExcludedFromExport(String elementUUID)
    {
        if (elementUUID == null)
            return false;

        // An excluded dependency for some primitive objects
        if ("{SSO-INTRINSIC-UUID}".equals(elementUUID))
            return true;

        return false;
    }
    
    /**
     * Returns true if the dependency type is in the list of excluded types for export.
     * @param dependencyType - the dependency type.
     * @return true if the object should not be exported with the export package, false otherwise.
     */
    private boolean isDependencyExcludedFromExport(int dependencyType)
    {
        // These type bits exclude a dependency even when all dependencies are requested, because
        // this check runs first.
        if ((8 & dependencyType) != 0)
            return true;
        
        if ((0x40 & dependencyType) != 0)
            return true;
        
        return false;
    }
    
    /**
     * Returns true if the dependency type is in the list of exportable types.
     * @param dependencyType - the dependency type.
     * @return true if the object is included in the export package, false otherwise.
     */
    private boolean isExportableDependency(int dependencyType)
    {
        if ((0x20 & dependencyType) != 0)
            return true;

        return false;
    }
    
    /**
     * Exports all the dependent elements of ptME in the local server and adds
     * them to the DependencyBundle dbOrig.
     * @param ptME - IPTMigrationElement whose dependent elements are to be exported.
     * @param bExportAllDependencies - boolean indicating whether to export all types of dependencies.
     * @param dbOrig - this DependencyBundle will contain the main element and all of its dependencies.
     */
   public void ExportDependentObjects(IPTMigrationElement ptME, boolean bExportAllDependencies, DependencyBundle dbOrig)
    {
        // The result is two parallel rows: row 0 holds the dependency types as Integer, and row 1
        // holds the UUIDs. The count is taken from row 0.
        Object o = ptME.GetDependencies();
        if(null == o)
            return;
        Object[][] arDependencies = (Object[][])o;
        int nDependencies = arDependencies[0].length;
        
        String strOriginalMigrationComment = ptME.GetMigrationComment();
        
        // Each dependency is tested in order: excluded type, excluded UUID, then exportable type
        // unless all dependencies are requested.
        for(int i = 0; i < nDependencies; i++)
        {
            int nDependencyType = ((Integer)arDependencies[0][i]).intValue();

            String strUUID = XPConvert.ToString(arDependencies[1][i]);
            
            // exclude certain dependencies from the package
            if (isDependencyExcludedFromExport(nDependencyType))
                continue;
            if (isDependencyExcludedFromExport(strUUID))
                continue;
            
            // if we're not exporting all dependencies, check whether this is one of the 
            // exportable types:
            if ( (! bExportAllDependencies) && isExportableDependency(nDependencyType) == false)
                continue;

            // Check whether this object has already been exported.
            // If it hasn't, export it:
            IPTMigrationElement ptMEDependency = (IPTMigrationElement)m_xphtUUIDs.GetElement(strUUID);
            if(null == ptMEDependency)
            {
                int nClassID = 0;
                // -1 means the UUID lookup did not finish, so the error message below reports the
                // UUID instead of the IDs.
                int nObjectID = -1;
                try
                {    
                    // We need to get the class ID and the object ID of this object so that we can export it from the server:
                    Object[] arObject = (Object[])m_MigrationManager.UUIDToObjectID(strUUID);
                    nClassID = ((Integer)arObject[0]).intValue();
                    nObjectID = ((Integer)arObject[1]).intValue();
                    
                    // exclude certain objects from the package
                    if (IsNonMigratableObject(nClassID, nObjectID) ) {
                        // This continue is inside the try, so intrinsic dependencies are skipped
                        // without being logged or added to the bundle.
                        continue;
                    }

                    ptMEDependency = m_MigrationManager.ExportObject(nClassID, nObjectID, PortalObjectsFactory.CreatePropertyBag());
                    
                    // The dependency carries the migration comment of the object it was exported for.
                    ptMEDependency.SetMigrationComment(strOriginalMigrationComment);
                    
                    m_MigrationManager.StoreObjectInExportPackage(ptMEDependency);
                    m_xphtUUIDs.PutElement(strUUID, ptMEDependency);
    
                    m_logger.Info("Added '" + ptMEDependency.GetName() + "' as a dependency of '" + dbOrig.GetMainObject().GetName() + "'");
                }
                catch(Exception e)
                {
                    // this object could not be exported, so don't proceed to the next part.
                    ptMEDependency = null;

                    // If objectID is negative, it would not be a valid ID, so we must 
                    // not have found the object.
                    if (nObjectID < 0)
                        m_logger.Error("Error in exporting dependency with UUID " + strUUID);
                    else
                        m_logger.Error("Error in exporting dependent object with class ID " + nClassID + " and object ID " + nObjectID);
                }
            }

            // If this object was exported successfully,
            // AND the object is not already in this dependency bundle, add it to the bundle.  If we don't do this
            // then we could enter a dependency loop and export tons of unneccesary stuff.
            if(null != ptMEDependency && !dbOrig.DependencyExistsInBundle(strUUID))
            {
                dbOrig.AddDependentObject(ptMEDependency);
                
                ExportDependentObjects(ptMEDependency, bExportAllDependencies, dbOrig);
            }
        }
   }
   
   /**
    * Determines whether an object is intrinsic and not editable or not-creatable, and therefore shouldn't be exported.
    * @param nClassID - int ID of the class that the object is in
    * @param nObjectID - int ID of the object 
    * @return true if the object is one that should not be exported, false otherwise.
    */
   public static boolean IsNonMigratableObject(int nClassID, int nObjectID)
   {
       // Any class not listed below is always treated as migratable.
       boolean bRet = false;
       switch(nClassID)
       {
       case 2:
           // The Everyone object is intrinsic.
           if(51 == nObjectID)
           {
               bRet = true;
           }
           break;
           
       case 6:
           // Objects with ID <= 99 are intrinsic.
           if(nObjectID <= 99)
           {
               bRet = true;
           }
           break;
           
       case 17:
           // The Document Directory Root and Unclassified Cards are intrinsic.
           if(1 == nObjectID || 2 == nObjectID )
           {
               bRet = true;
           }
           break;
           
       case 20:
           // The Admin Objects Root and Unclassified Objects are intrinsic.
           if(1 == nObjectID || 2 == nObjectID )
           {
               bRet = true;
           }
           break;
           
       case 36:
           // Objects with IDs 51 through 99 are intrinsic.
           if(nObjectID >= 51 && nObjectID <= 99)
           {
               bRet = true;
           }
           break;

       default:
           break;
       }
           
       return bRet;
   }
   
   /**
    * Returns the name of the non-migratable object represented by the class ID & object id pair.
    * @param nClassID - int ID of the class that the object is in
    * @param nObjectID - int ID of the object 
    * @return NOT LOCALIZED String name of the object whose ID and class ID were passed in, or an empty string.
    */      
   public static String GetNonMigratableObjectName(int nClassID, int nObjectID)
   {
       // Classes 6 and 36 have no fixed names, so the warning in PreparePortalExportPackage shows
       // empty quotes for them.
       String strName = "";
       
       switch(nClassID)
       {
       case 2:
           if(51 == nObjectID)
           {
               strName = "Everyone";
           }
           break;
           
       case 6:
           strName = "";
           break;
           
       case 17:
           if(1 == nObjectID)
           {
               strName = "Document Directory Root"  ;
           }
           else if(2 == nObjectID)
           {
               strName = "Unclassified Cards";
           }
           break;
           
       case 20:
           if(1 == nObjectID)
           {
              strName = "Admin Objects Root"  ;
           }
           else if(2 == nObjectID )
           {
               strName = "Unclassified Objects";
           }
           break;

       case 36:
           strName = "";
           break;
  
       default:
           strName = "";
       }
           
       return strName;
   }

}

/*
 * Loads the objects of an import package class by class and drops those whose required
 * dependencies are neither in the package nor mapped in the profile. It then hands the rest to the
 * migration manager to import. Callers run LoadPackage and then ImportPackage. Both work on the
 * per-class object lists built in the constructor, and the option flags given at construction are
 * passed through to the import.
 */
package com.lansadex.migrationtool;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.server.IPTMigrationElement;
import com.lansadex.server.IPTMigrationManager;
import com.lansadex.server.IPTSession;
import com.lansadex.server.PT_MIGRATION_CLASSES;

class ImportContext  {	

	protected IOKLogger	 m_logger;
	protected IPTMigrationManager m_MigrationManager;
	protected IPTSession  m_ptSession;
	protected boolean m_bOverwriteExistingRemoteServers;
	protected boolean m_bImportACLs;
	protected boolean m_bCreateNewObjectInstances; 
	
	
	/**
	 * Holds one list per entry in PT_MIGRATION_CLASSES.SUPPORTED_CLASSES, in the same index order,
	 * containing the elements that will be imported.
	 */
	protected XPArrayList[] m_xparObjsToMigrate;
		
	
	public ImportContext(IPTSession ptSession, IOKLogger logger, boolean bOverwriteExistingRemoteServers, boolean bImportACLs, boolean bCreateNewObjectInstances) {					
    
		m_ptSession = ptSession;
    m_MigrationManager = (IPTMigrationManager)m_ptSession.OpenGlobalObject(56, false);
		m_logger = logger;
		m_bOverwriteExistingRemoteServers = bOverwriteExistingRemoteServers;
		m_bCreateNewObjectInstances = bCreateNewObjectInstances;
		m_bImportACLs = bImportACLs;
		m_xparObjsToMigrate = new XPArrayList[PT_MIGRATION_CLASSES.SUPPORTED_CLASSES.length];
    for (int indClass = 0; indClass < PT_MIGRATION_CLASSES.SUPPORTED_CLASSES.length; indClass++) {
       m_xparObjsToMigrate[indClass] = new XPArrayList();
    }
	}


	public void LoadPackage(String strPackagePath){				
		m_MigrationManager.InitializeForImport(strPackagePath);
		LoadObjectsAndDependencies();
	}
	
	
  /**
   * Returns true when any of bits 0x4, 0x8 or 0x10 is set. For example, 0x0C is optional and 0x03
   * is required.
   */
  private boolean IsOptionalDependency(int dependencyTypeBitMask)
  {
	  if ( (0 == (dependencyTypeBitMask & 8)) 
		  && (0 == (dependencyTypeBitMask & 0x10) )
		  && (0 == (dependencyTypeBitMask & 4) )
		  )
		return false;
		
      return true;
	}	

	
	public void LoadObjectsAndDependencies(){
		int nClassID;
		int nNumObjects;
		IPTMigrationElement ptME; 		
		Object o;
		Object [][] arMissingDependencies;
		
		for (int indClass = 0; indClass < PT_MIGRATION_CLASSES.SUPPORTED_CLASSES.length; indClass++){					
		  nClassID = PT_MIGRATION_CLASSES.SUPPORTED_CLASSES[indClass];
		  nNumObjects = m_MigrationManager.GetObjectCount(nClassID);						
		  String strSourcePortalUUID = m_MigrationManager.GetPackageSourcePortalUUID();		
								
		  for (int indObject = 0; indObject < nNumObjects; indObject++) {
			  
        ptME = (IPTMigrationElement)m_MigrationManager.RetrieveObjectFromImportPackage(indObject, nClassID);
        
        m_xparObjsToMigrate[indClass].Add(ptME); 
        
        try {		  
			
          // CheckDependencies returns null when nothing is missing. Otherwise row 0 holds each
          // dependency's type and row 1 its UUID, at the same index.
          o = ptME.CheckDependencies();
               			
          if (null != o) {
        	
            
					if (!AllMissingDependenciesExistInPackage((Object [][])o)){
												
					   arMissingDependencies = (Object [][])o;
           
						 for (int indDependency = 0, nNumMissingDependencies = arMissingDependencies[0].length; 
						      indDependency < nNumMissingDependencies;
                  indDependency++) {								
                  
               String strUUID = (String)arMissingDependencies[1][indDependency];
							 						
               // Dependencies found in the package need no mapping. Only required ones absent from
               // it are looked up in the profile against the source portal's UUID.
               if (false == m_MigrationManager.ObjectExistsInPackage(strUUID)) {
               	 
								
							 int nDependencyType = XPConvert.ToInteger(arMissingDependencies[0][indDependency]);
								 
							 if (!IsOptionalDependency(nDependencyType)) {
								   try {
										String strMappedUUID = m_MigrationManager.LookupMappingInProfile(strSourcePortalUUID, strUUID);
										ptME.ApplyDependencyMapping(strUUID, strMappedUUID);										
								   }
								   catch (Exception e) {
                     m_logger.Error("Will not import " + ptME.GetName() + " with UUID " + strUUID + " (" + ptME.GetDescription() +") due to missing dependencies.");										   	
								   	 // The element being checked was the last one added to this
								   	 // class's list, so removing the final index drops it.
								   	 int indRemove = m_xparObjsToMigrate[indClass].GetSize() - 1;
								   	 m_xparObjsToMigrate[indClass].RemoveAt(indRemove);
								   	 // The object is already removed; further removals would drop other objects
								   	 break;
								   }								
							}
								   	
						 }
                      }					
          }}} catch(Exception ex) {
			// Exceptions outside the mapping step are only logged here, so the element stays in
			// the list for import.
			m_logger.Error("Error in importing class "+ nClassID + " with UUID " + ptME.GetUUID() + " ('" + ptME.GetName() + "')");
		   }					
          ptME = null;	
		  }			
	   }
	}
	
	boolean AllMissingDependenciesExistInPackage(Object [][] arMissingDependencies){
		// Stops at the first required dependency that is not in the package; an empty row 0 yields
		// true.
		int nDependencies = arMissingDependencies[0].length;
		boolean bResolved = true;
		for (int i = 0; i < nDependencies && bResolved; i++){
			String strUUID = (String)arMissingDependencies[1][i];
			if (false == m_MigrationManager.ObjectExistsInPackage(strUUID)){
				Integer intDependencyType = (Integer)arMissingDependencies[0][i];
				int nDependencyType = intDependencyType.intValue();				
				if (!IsOptionalDependency(nDependencyType)){
					bResolved = false;
				}
			}
		}
		
		return bResolved;
	}
			
	/**
	 * Needs LoadPackage to have filled the lists first. It imports them, then the web services,
	 * then ends the import.
	 */
	public void ImportPackage(){
		m_MigrationManager.PerformImport(m_xparObjsToMigrate, m_bCreateNewObjectInstances, m_bImportACLs, m_bOverwriteExistingRemoteServers, true);
		m_MigrationManager.ImportMigrationWebServices();		
    m_MigrationManager.EndImport();    
		m_logger.Info("Migration Task completed.");		
	}
	

		
}

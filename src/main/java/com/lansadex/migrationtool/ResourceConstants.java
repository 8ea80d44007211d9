/*
 * Holds integer resource IDs used by the migration tool, arranged in matching plural and singular
 * groups plus a small profile group. No two constants here share a value, and the class has no
 * behavior beyond these constants.
 */
package com.lansadex.migrationtool;

public class ResourceConstants
{
	
	
	/**
	 * Plural names run contiguously from 200 to 233, one step apart, in the same order as the
	 * singular group below.
	 */
	public static final int s_nResAdminFolders = 200;
	public static final int s_nResAuthSources = 201;
	public static final int s_nResCards = 202;
	public static final int s_nResCommunities = 203;
	public static final int s_nResCommunityTemplates = 204;
	public static final int s_nResCrawlers = 205;
	public static final int s_nResDataSources = 206;
	public static final int s_nResDocumentFolders = 207;
	public static final int s_nResDocumentTypes = 208;
	public static final int s_nResFederatedPortals = 209;
	public static final int s_nResFilters = 210;
	public static final int s_nResInvitations = 211;
	public static final int s_nResJobs = 212;
	public static final int s_nResPageTemplates = 213;
	public static final int s_nResPortlets = 214;
	public static final int s_nResPortletBundles = 215;
	public static final int s_nResProperties = 216;
	public static final int s_nResRemoteServers = 217;
	public static final int s_nResSitemapFolders = 218;
	public static final int s_nResGadgetTemplates = 219;
	public static final int s_nResTaxonomists = 220;
	public static final int s_nResUsers = 221;
	public static final int s_nResUserGroups = 222;
	public static final int s_nResUserInterfaces = 223;
	public static final int s_nResWebServices = 224;
	public static final int s_nResSavedSearches = 225;
	public static final int s_nResExtOperations = 226;
	public static final int s_nResGlobalObjects = 227;
	public static final int s_nResActivityRights = 228;
	public static final int s_nResSubPortals = 229;
	public static final int s_nResProfileSources = 230;
	/**
	 * These three global maps, 231 to 233, have no singular counterpart at 331 to 333.
	 */
	public static final int s_nResGlobalDocTypeMap = 231;
	public static final int s_nResGlobalPropertyMap = 232;
	public static final int s_nResGlobalACLSyncMap = 233;

	/**
	 * Each singular ID equals its plural ID plus 100, for example s_nResCards 202 and s_nResCard
	 * 302, so a new entry needs both groups kept aligned.
	 */
	public static final int s_nResAdminFolder = 300;
	public static final int s_nResAuthSource = 301;
	public static final int s_nResCard = 302;
	public static final int s_nResCommunity = 303;
	public static final int s_nResCommunityTemplate = 304;
	public static final int s_nResCrawler = 305;
	public static final int s_nResDataSource = 306;
	public static final int s_nResDocumentFolder = 307;
	public static final int s_nResDocumentType = 308;
	public static final int s_nResFederatedPortal = 309;
	public static final int s_nResFilter = 310;
	public static final int s_nResInvitation = 311;
	public static final int s_nResJob = 312;
	public static final int s_nResPageTemplate = 313;
	public static final int s_nResPortlet = 314;
	public static final int s_nResPortletBundle = 315;
	public static final int s_nResProperty = 316;
	public static final int s_nResRemoteServer = 317;
	public static final int s_nResSitemapFolder = 318;
	public static final int s_nResGadgetTemplate = 319;
	public static final int s_nResTaxonomist = 320;
	public static final int s_nResUser = 321;
	public static final int s_nResUserGroup = 322;
	public static final int s_nResUserInterface = 323;
	public static final int s_nResWebService = 324;
	public static final int s_nResSavedSearch = 325;
	public static final int s_nResExtOperation = 326;
	public static final int s_nResGlobalObject = 327;
	public static final int s_nResActivityRight = 328;
	public static final int s_nResSubPortal = 329;
	/**
	 * 330 is the last singular ID, matching s_nResProfileSources at 230.
	 */
	public static final int s_nResProfileSource = 330;

	/**
	 * Profile IDs sit apart at 40050 to 40053, with the plural pages and sections placed just
	 * before their singulars rather than 100 apart.
	 */
	public static final int s_nResProfilePages = 40050;
	public static final int s_nResProfileSections = 40051;
	public static final int s_nResProfilePage = 40052;
	public static final int s_nResProfileSection = 40053; 
}

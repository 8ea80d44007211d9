// Stand-in for the portal server, which is not to be had: an object in a migration package.
package com.lansadex.server;

public interface IPTMigrationElement
{
    String GetUUID();

    String GetName();

    String GetDescription();

    String GetMigrationComment();

    void SetMigrationComment(String strComment);

    /** Null, or Object[2][n]: row 0 the Integer types, row 1 the UUIDs. */
    Object GetDependencies();

    /** The dependencies that the portal lacks, shaped as GetDependencies; null when none. */
    Object CheckDependencies();

    void ApplyDependencyMapping(String strFromUUID, String strToUUID);
}

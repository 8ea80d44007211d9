// Stand-in for the portal server, which is not to be had.
package com.lansadex.server;

public interface IPTQueryResult
{
    int RowCount();

    int ItemAsInt(int nRow, int nColumn);
}

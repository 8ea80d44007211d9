// Stand-in for the portal server, which is not to be had.
package com.lansadex.server;

public interface IPTSession
{
    void Connect(String strUserName, String strPassword, Object options);

    Object OpenGlobalObject(int nClassID, boolean bEdit);
}

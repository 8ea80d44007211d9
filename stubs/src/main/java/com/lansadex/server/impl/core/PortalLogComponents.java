// Stand-in for the portal server, which is not to be had: its log components.
package com.lansadex.server.impl.core;

public enum PortalLogComponents
{
    Migration;

    public String GetName()
    {
        return name();
    }
}

// Stand-in for the xpshared library, which is not to be had: the portal's folders lie under the
// folder that the PT_HOME environment variable names.
package com.lansadex.xpshared.config;

import com.lansadex.openfoundation.util.XPException;

import java.io.File;

public class ConfigPathResolver
{
    /** Returns $PT_HOME/settings/. */
    public static String GetOpenConfigPath()
    {
        return GetHome() + "settings" + File.separator;
    }

    /** Returns $PT_HOME/<product name>. */
    public static String GetProductPath(String strProductName)
    {
        return GetHome() + strProductName;
    }

    private static String GetHome()
    {
        String strHome = System.getenv("PT_HOME");
        if(strHome == null || strHome.length() == 0)
            throw new XPException("The PT_HOME environment variable is not set.");
        return strHome.endsWith(File.separator) ? strHome : strHome + File.separator;
    }
}

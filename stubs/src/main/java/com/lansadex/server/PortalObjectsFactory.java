// Stand-in for the portal server, which is not to be had: sessions on the stand-in portal, whose
// objects lie in <open config path>/portal/objects.txt.
package com.lansadex.server;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.server.impl.migration.PTMigrationManager;
import com.lansadex.xpshared.config.ConfigPathResolver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class PortalObjectsFactory
{
    private static final int MIGRATION_MANAGER_CLASS = 56;

    private static String s_strConfigPath;

    public static void Init(IOKContext context)
    {
        s_strConfigPath = context.GetConfigPath();
    }

    /** Without Init, the portal's folder is the open config path. */
    public static IPTSession CreateSession()
    {
        String strConfigPath = s_strConfigPath != null ? s_strConfigPath : ConfigPathResolver.GetOpenConfigPath();
        Path portalFile = Paths.get(strConfigPath, "portal", "objects.txt");
        return new IPTSession()
        {
            private PTMigrationManager m_manager;

            public void Connect(String strUserName, String strPassword, Object options)
            {
                PTMigrationManager manager = new PTMigrationManager(portalFile);
                if(!manager.HasLogin(strUserName, strPassword))
                    throw new XPException("Login failed for user '" + strUserName + "': wrong user name or password.");
                m_manager = manager;
            }

            public Object OpenGlobalObject(int nClassID, boolean bEdit)
            {
                return nClassID == MIGRATION_MANAGER_CLASS ? m_manager : null;
            }
        };
    }

    public static Object CreatePropertyBag()
    {
        return new Properties();
    }
}

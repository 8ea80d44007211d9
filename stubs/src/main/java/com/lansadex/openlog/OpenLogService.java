// Stand-in for the openlog library, which is not to be had: a component's logger without a
// configuration context.
package com.lansadex.openlog;

import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogger;
import com.lansadex.server.impl.core.PortalLogComponents;

public class OpenLogService
{
    public static IOKLogger GetLogger(PortalLogComponents component, Class<?> cls)
    {
        return new OKLogger(component.GetName());
    }
}

// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.log;

import com.lansadex.server.impl.core.PortalLogComponents;

public interface IOKLogService
{
    IOKLogger GetLogger(PortalLogComponents component, Class<?> cls);
}

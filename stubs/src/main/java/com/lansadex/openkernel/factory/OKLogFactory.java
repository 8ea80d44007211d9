// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.factory;

import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.OKLogger;

public class OKLogFactory
{
    public static IOKLogService getInstance(IOKContext context)
    {
        return (component, cls) -> new OKLogger(component.GetName());
    }
}

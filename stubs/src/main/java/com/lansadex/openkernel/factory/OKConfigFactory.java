// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKContext;

import java.io.File;

public class OKConfigFactory
{
    /** Makes the context of an application whose configuration lies in strConfigDir. */
    public static IOKContext createInstance(String strConfigDir, String strApplicationName)
    {
        if(!new File(strConfigDir).isDirectory())
            throw new XPException("The configuration folder of " + strApplicationName + " does not exist: " + strConfigDir);
        return () -> strConfigDir;
    }
}

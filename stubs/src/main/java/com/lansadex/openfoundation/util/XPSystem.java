// Stand-in for the openfoundation library, which is not to be had: standard output and the
// platform's directory separator.
package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPFileWriter;

import java.io.File;

public class XPSystem
{
    public static final XPFileWriter Out = new XPFileWriter(System.out);

    public static String GetDirectorySeparator()
    {
        return File.separator;
    }
}

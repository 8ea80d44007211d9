// Stand-in for the openfoundation library, which is not to be had: a file, handing on to java.io.
package com.lansadex.openfoundation.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class XPFile
{
    private final File m_file;

    public XPFile(String strPath)
    {
        m_file = new File(strPath);
    }

    /** Opens the file for writing text, creating it or emptying it. */
    public XPFileWriter CreateText() throws IOException
    {
        return new XPFileWriter(new PrintStream(new FileOutputStream(m_file), false, "UTF-8"));
    }

    public String GetFullPath()
    {
        return m_file.getAbsolutePath();
    }
}

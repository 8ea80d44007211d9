// Stand-in for the openfoundation library, which is not to be had: a folder, handing on to java.io.
package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.File;

public class XPDirectory
{
    private final File m_dir;

    public XPDirectory(String strPath)
    {
        m_dir = new File(strPath);
    }

    public boolean Exists()
    {
        return m_dir.isDirectory();
    }

    public void Create()
    {
        if(!m_dir.mkdirs())
            throw new XPException("Could not create directory " + m_dir.getPath());
    }
}

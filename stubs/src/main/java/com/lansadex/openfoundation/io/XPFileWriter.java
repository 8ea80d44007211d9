// Stand-in for the openfoundation library, which is not to be had: a text writer over a stream.
package com.lansadex.openfoundation.io;

import java.io.PrintStream;

public class XPFileWriter
{
    private final PrintStream m_out;

    public XPFileWriter(PrintStream out)
    {
        m_out = out;
    }

    public void WriteLine(String strLine)
    {
        m_out.println(strLine);
    }

    public void Flush()
    {
        m_out.flush();
    }

    public void Close()
    {
        m_out.close();
    }
}

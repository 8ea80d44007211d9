// Stand-in for the openfoundation library, which is not to be had: handing on to StringBuilder.
// Every end index is exclusive.
package com.lansadex.openfoundation.util;

public class XPStringBuilder
{
    private final StringBuilder m_sb;

    public XPStringBuilder(String str)
    {
        m_sb = new StringBuilder(str);
    }

    public int GetLength()
    {
        return m_sb.length();
    }

    public char CharAt(int nIndex)
    {
        return m_sb.charAt(nIndex);
    }

    public void Replace(int nStart, int nEnd, String str)
    {
        m_sb.replace(nStart, nEnd, str);
    }

    public String Substring(int nStart, int nEnd)
    {
        return m_sb.substring(nStart, nEnd);
    }

    public void Append(String str)
    {
        m_sb.append(str);
    }

    public void Remove(int nStart, int nEnd)
    {
        m_sb.delete(nStart, nEnd);
    }

    public String ToString()
    {
        return m_sb.toString();
    }
}

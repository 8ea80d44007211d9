// Stand-in for the openfoundation library, which is not to be had: handing on to ArrayList.
package com.lansadex.openfoundation.util;

import java.util.ArrayList;

public class XPArrayList
{
    private final ArrayList<Object> m_list = new ArrayList<>();

    public void Add(Object o)
    {
        m_list.add(o);
    }

    public int GetSize()
    {
        return m_list.size();
    }

    public Object GetElement(int nIndex)
    {
        return m_list.get(nIndex);
    }

    public void RemoveAt(int nIndex)
    {
        m_list.remove(nIndex);
    }
}

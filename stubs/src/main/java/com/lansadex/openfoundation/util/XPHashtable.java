// Stand-in for the openfoundation library, which is not to be had: handing on to a map that
// keeps the order in which keys were put.
package com.lansadex.openfoundation.util;

import java.util.LinkedHashMap;

public class XPHashtable
{
    private final LinkedHashMap<Object, Object> m_map = new LinkedHashMap<>();

    public void PutElement(Object key, Object value)
    {
        m_map.put(key, value);
    }

    public Object GetElement(Object key)
    {
        return m_map.get(key);
    }

    public void RemoveElement(Object key)
    {
        m_map.remove(key);
    }

    /** 0 gives the keys, any other number the values. */
    public Object[] GetArray(int nWhich)
    {
        return nWhich == 0 ? m_map.keySet().toArray() : m_map.values().toArray();
    }
}

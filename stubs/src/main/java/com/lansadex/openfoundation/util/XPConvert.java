// Stand-in for the openfoundation library, which is not to be had.
package com.lansadex.openfoundation.util;

public class XPConvert
{
    public static int ToInteger(Object o)
    {
        return o instanceof Number ? ((Number)o).intValue() : Integer.parseInt(o.toString().trim());
    }

    public static String ToString(Object o)
    {
        return o == null ? null : o.toString();
    }
}

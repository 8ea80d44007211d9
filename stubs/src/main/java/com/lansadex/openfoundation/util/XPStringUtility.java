// Stand-in for the openfoundation library, which is not to be had.
package com.lansadex.openfoundation.util;

public class XPStringUtility
{
    /** Returns 0 when the two strings are equal but for case. */
    public static int CompareIgnoreCase(String str1, String str2)
    {
        return str1.compareToIgnoreCase(str2);
    }
}

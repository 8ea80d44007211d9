// Stand-in for the openfoundation library, which is not to be had: its unchecked exception.
package com.lansadex.openfoundation.util;

public class XPException extends RuntimeException
{
    public XPException(String strMessage)
    {
        super(strMessage);
    }

    public XPException(String strMessage, Throwable cause)
    {
        super(strMessage, cause);
    }
}

// Stand-in for the portal server, which is not to be had: the classes of objects that the
// stand-in portal holds and migrates.
package com.lansadex.server;

public class PT_MIGRATION_CLASSES
{
    public static final int REMOTE_SERVER = 40;

    public static final int[] SUPPORTED_CLASSES = { 2, 6, 17, 20, 36, REMOTE_SERVER };
}

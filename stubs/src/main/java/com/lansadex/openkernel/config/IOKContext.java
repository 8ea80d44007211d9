// Stand-in for the openkernel library, which is not to be had: a configuration context.
package com.lansadex.openkernel.config;

public interface IOKContext
{
    /** The configuration folder that the context was made for. */
    String GetConfigPath();
}

// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.log;

public interface IOKLogLevel
{
}

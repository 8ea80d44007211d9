// Stand-in for the openkernel library, which is not to be had: each level prints as its name.
package com.lansadex.openkernel.log;

public enum OKLogLevels implements IOKLogLevel
{
    ERROR, WARN, ACTION, INFO
}

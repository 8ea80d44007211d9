// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.log.synchronous;

import com.lansadex.openkernel.log.IOKLogLevel;

public interface IOKLogSynchMessage
{
    String GetDate();

    String GetTime();

    IOKLogLevel GetLevel();

    String GetMessage();

    String GetComponent();
}

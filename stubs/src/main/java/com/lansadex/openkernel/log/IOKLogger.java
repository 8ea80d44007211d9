// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.log;

import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;

public interface IOKLogger
{
    void Info(String strMessage);

    void Error(String strMessage);

    void AddSynchronousReceiver(IOKLogSynchReceiver receiver);
}

// Stand-in for the openkernel library, which is not to be had.
package com.lansadex.openkernel.log.synchronous;

import com.lansadex.openkernel.log.IOKLogLevel;

public interface IOKLogSynchReceiver
{
    void ReceiveMessage(IOKLogSynchMessage message);

    boolean IsEnabled(IOKLogLevel level);
}

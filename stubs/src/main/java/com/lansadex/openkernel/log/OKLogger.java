// Stand-in for the openkernel library, which is not to be had: a component's logger that hands
// each message, before the call returns, to each receiver enabled for its level.
package com.lansadex.openkernel.log;

import com.lansadex.openkernel.log.synchronous.IOKLogSynchMessage;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OKLogger implements IOKLogger
{
    private final String m_strComponent;
    private final List<IOKLogSynchReceiver> m_receivers = new ArrayList<>();

    public OKLogger(String strComponent)
    {
        m_strComponent = strComponent;
    }

    public void Info(String strMessage)
    {
        Send(OKLogLevels.INFO, strMessage);
    }

    public void Error(String strMessage)
    {
        Send(OKLogLevels.ERROR, strMessage);
    }

    public void AddSynchronousReceiver(IOKLogSynchReceiver receiver)
    {
        m_receivers.add(receiver);
    }

    private void Send(IOKLogLevel level, String strMessage)
    {
        Date now = new Date();
        IOKLogSynchMessage message = new IOKLogSynchMessage()
        {
            public String GetDate() { return new SimpleDateFormat("yyyy-MM-dd").format(now); }
            public String GetTime() { return new SimpleDateFormat("HH:mm:ss").format(now); }
            public IOKLogLevel GetLevel() { return level; }
            public String GetMessage() { return strMessage; }
            public String GetComponent() { return m_strComponent; }
        };
        for(IOKLogSynchReceiver receiver : m_receivers)
        {
            if(receiver.IsEnabled(level))
                receiver.ReceiveMessage(message);
        }
    }
}

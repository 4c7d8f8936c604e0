package ixrevo.com.comutils.bluetooth.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ixrevo.com.comutils.bluetooth.model.CommunicationType;
import ixrevo.com.comutils.bluetooth.model.Message;
import ixrevo.com.comutils.bluetooth.model.MessagePriority;
import ixrevo.com.comutils.bluetooth.model.SmallNetworkMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesDBHelperTest {

    @Test
    public void queuedMessagesOutliveTheHelperAndPopByPriorityThenOrder() {
        Application context = RuntimeEnvironment.getApplication();
        MessagesDBHelper first = new MessagesDBHelper(context);
        first.addMessage(new SmallNetworkMessage("send_location", "older".getBytes()));
        first.addMessage(new SmallNetworkMessage("send_location", "newer".getBytes()));
        first.addMessage(new SmallNetworkMessage("get_active_emergency", null, MessagePriority.HIGH));
        first.close();

        MessagesDBHelper reopened = new MessagesDBHelper(context);
        Message high = reopened.popMessage(CommunicationType.NET);
        assertEquals("get_active_emergency", high.getTarget());
        assertEquals(1, high.getAttemptsCount());
        reopened.deleteMessage(high);

        Message older = reopened.popMessage(CommunicationType.NET);
        assertEquals("older", new String(older.getContent()));
        // A postponed message waits; the next one in order goes first.
        reopened.updatedNextAttempt(older, 3);
        assertEquals("newer", new String(reopened.popMessage(CommunicationType.NET).getContent()));
        reopened.updatedNextAttempt(older, true);
        reopened.resetNextAttempt(CommunicationType.NET);
        assertEquals(2, reopened.popMessage(CommunicationType.NET).getAttemptsCount());

        reopened.deleteMessagesByCommunicationType(CommunicationType.NET);
        assertNull(reopened.popMessage(CommunicationType.NET));
        reopened.close();
    }
}

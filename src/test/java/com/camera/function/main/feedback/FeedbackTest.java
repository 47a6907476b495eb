/*
 * Robolectric test of the feedback screen against a FeedbackServer started on port 0 before each
 * test and stopped after it. A system property points the app at that server and is cleared
 * afterwards. The test submits a message and checks that it reaches the server with the user id,
 * appears in the chat as the user's own and clears the input. It then stores a reply on the server
 * and checks that binding CoolGetFeedBackService brings that reply into the list.
 */
package com.camera.function.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.base.common.Finger;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import feedback.server.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FeedbackTest {
    private FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedbackServer(0);
        // FeedBackUtil reads the server address from the property named by SERVER_SETTING.
        System.setProperty(FeedBackUtil.SERVER_SETTING, server.address());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(FeedBackUtil.SERVER_SETTING);
    }

    /** Feedback typed on the screen reaches the server; a stored reply comes back into the chat. */
    @Test
    public void sendFeedbackAndReadReply() throws Exception {
        ActivityController<CameraFeedBackMoreActivity> controller =
                Robolectric.buildActivity(CameraFeedBackMoreActivity.class).setup();
        CameraFeedBackMoreActivity activity = controller.get();
        activity.messageInput.setText("The flash does not fire");
        Finger.tap(activity.findViewById(R.id.feedback_btn_submit));

        // Sending happens off the main thread, so this waits up to 5000 ms for one message to
        // arrive.
        assertTrue(server.awaitMessages(1, 5000));
        assertEquals("The flash does not fire", server.messages.get(0).getString("content"));
        assertEquals(FeedBackUtil.getUserId(), server.messages.get(0).getString("uid"));
        ListView list = (ListView) activity.findViewById(R.id.feedback_lv_message);
        // The list grows only after the result is posted back to the main looper, which waitFor
        // keeps draining.
        waitFor(list, 1);
        assertTrue(((FeedBackMessage) list.getAdapter().getItem(0)).isMine);
        assertEquals("", activity.messageInput.getText().toString());

        server.reply(FeedBackUtil.getUserId(), "Fixed in the next version");
        CoolGetFeedBackService service = Robolectric.buildService(CoolGetFeedBackService.class).create().get();
        // onBind is called directly to start the service's fetch of replies.
        service.onBind(new Intent(activity, CoolGetFeedBackService.class));
        waitFor(list, 2);
        // The reply takes position 0, ahead of the message sent earlier.
        FeedBackMessage reply = (FeedBackMessage) list.getAdapter().getItem(0);
        assertEquals("Fixed in the next version", reply.content);
        assertFalse(reply.isMine);
        service.onUnbind(null);
        controller.pause().stop();
    }

    private static void waitFor(ListView list, int count) throws InterruptedException {
        // The loop stops at 5 s; the final assertEquals then fails and reports how many items it
        // saw.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getCount());
    }
}

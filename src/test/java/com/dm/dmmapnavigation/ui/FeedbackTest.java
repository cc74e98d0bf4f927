/*
 * Robolectric tests of the feedback screen against LocalServer, which records each posted feedback
 * as a map of fields. submit types the text, taps submit and confirms the dialog that follows.
 * Each test then checks what the server received and which dialog or spoken message came out.
 * @Before starts the server and the speaker before the screen is built, and @After stops the
 * server.
 */
package com.dm.dmmapnavigation.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.activity.FeedbackActivity;
import com.elvator.SpeakServiceForApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private LocalServer server;
    private FeedbackActivity screen;

    @Before
    public void start() {
        server = LocalServer.start();
        SpeakerManager.getInstance().initializeModel(success -> { });
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private void submit(String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
        screen.findViewById(R.id.btn_submit).performClick();
        // The confirmation is waited for and not read at once, since the dialog may not be showing
        // yet right after the click.
        UpdateCheckTest.awaitDialog(R.id.radio_item_content, "确定要提交吗？").findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void postedFeedbackReachesTheServerAndTheScreenThanksThenCloses() throws Exception {
        submit("公交站名播报太快");

        Dialog thanks = UpdateCheckTest.awaitDialog(R.id.radio_item_content,
                "提交成功！您的意见将成为我们改进产品、提升服务的重要依据，感谢您对点明出行的关注与支持！");
        // Besides the text, the post carries the app's package name under "pm".
        assertEquals("公交站名播报太快", server.getFeedbacks().get(0).get("feedback"));
        assertEquals("com.dm.dmmapnavigation", server.getFeedbacks().get(0).get("pm"));
        thanks.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackLeftBeforeTheAnswerShowsNoThanks() throws Exception {
        submit("公交站名播报太快");
        // Leaving right after submitting shows the discard-confirmation dialog, whose OK closes
        // the screen.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The post still reaches the server. The sleep and the idle then let any reply handling
        // run before the assertions.
        UpdateCheckTest.await(() -> !server.getFeedbacks().isEmpty());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // The latest dialog is still the discard prompt, so no thanks dialog appeared after the
        // screen closed.
        assertEquals("您已输入内容，确定放弃吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.radio_item_content)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefusedAloud() throws Exception {
        submit("");

        // Empty text is never posted; the refusal is the first thing spoken.
        assertEquals("您还没有输入反馈内容！", ShadowLog.getLogsForTag(SpeakServiceForApp.TAG).get(0).msg);
    }
}

/*
 * Covers audio playback through the AudioService that AudioHost.connect returns after a demo
 * login, together with the audio detail screen, its comments and the play-history list. Audio
 * lists come from the lesson detail API and reach the screen as the "bean" extra, with the
 * selected audio in the "id" extra. The screen is built with Robolectric's ActivityController so
 * the first test can drive its pause, stop and destroy steps. The service and the screen share the
 * current audio: the test moves the service with doPlayPre and doPlayNext and waits for the
 * screen's title to follow. The history test combines the service's play log on the server with
 * the per-lesson audio saved on the device.
 */
package cn.lc.model.ui.home.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.lc.model.R;
import cn.lc.model.testing.Screens;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.AudioHost;
import cn.lc.model.ui.audio.AudioPlayerManager;
import cn.lc.model.ui.audio.AudioService;
import cn.lc.model.ui.home.adapter.LessonAdapter;
import cn.lc.model.ui.main.bean.AudioBean;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonDetailResponse;
import cn.lc.model.ui.main.bean.LessonResponse;
import cn.lc.model.ui.mine.activity.MyScanHistoryActivity;

import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.clickRow;
import static cn.lc.model.testing.Screens.rows;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.toast;
import static cn.lc.model.testing.Screens.type;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio lessons: the bound player service, the audio screen and its comments, play history.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @After
    public void settle() {
        Screens.settle();
    }

    /**
     * Service connected in setUp and driven directly by the tests, besides through the screen.
     */
    private AudioService service;

    @Before
    public void setUp() {
        // The demo login must come first, since audios reads the logged-in user's id.
        Accounts.loginDemo();
        service = AudioHost.connect();
    }

    /**
     * Returns the lesson's audio list in the order the lesson detail API gives it for the current
     * user.
     */
    private static ArrayList<AudioBean> audios(String lessonId) {
        LessonDetailResponse lesson = call(RetrofitUtils.getInstance().getLessonDetail(SoftApplication.softApplication.getUserInfo().id, lessonId));
        return lesson.data.audioList;
    }

    /**
     * Controller of the last opened screen, kept so a test can take it through its closing
     * lifecycle.
     */
    private ActivityController<AudioDetailActivity> screen;

    private AudioDetailActivity openAudio(String id, String lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class)
                .putExtra("id", id).putExtra("bean", audios(lessonId));
        // setup() runs create, start and resume and makes the screen visible, so its views are
        // laid out when clicked.
        screen = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Gives lesson 103's position in the history, or -1 when it is absent, because lesson103 then
     * returns null and the list holds no null.
     */
    private static int historyIndex(LessonResponse history) {
        return history.data.list.indexOf(lesson103(history.data.list));
    }

    /**
     * Matches on lessonId and returns null when no entry has that value.
     */
    private static LessonBean lesson103(List<LessonBean> lessons) {
        for (LessonBean lesson : lessons) {
            if ("103".equals(lesson.lessonId)) {
                return lesson;
            }
        }
        return null;
    }

    private static String title(AudioDetailActivity audio) {
        return ((TextView) audio.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aFreeAudioPlaysInTheServiceWithTheNotificationAndNextPreviousWrap() {
        AudioDetailActivity audio = openAudio("1000", "100");
        // The service takes its current audio from the opened screen.
        waitUntil("the audio to load", () -> "1000".equals(service.getCurrentAudioId()));
        click(audio, R.id.play);
        waitUntil("the audio to play", () -> service.isPlaying());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback posts exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Previous from the first audio wraps to the last, 1002, and next from there wraps back to
        // 1000.
        service.doPlayPre();
        assertEquals("1002", service.getCurrentAudioId());
        waitUntil("the screen to follow", () -> "八佾第三".equals(title(audio)));
        service.doPlayNext();
        assertEquals("1000", service.getCurrentAudioId());
        waitUntil("the screen to follow", () -> "学而第一".equals(title(audio)));
        assertTrue(service.isPlaying());
        // onClickPlay toggles, so while playing it pauses.
        service.onClickPlay();
        assertTrue(!service.isPlaying());
        // leaving the screen: the service plays on without calling back into it
        screen.pause().stop().destroy();
        // Once the screen is destroyed, the service's listener field, read reflectively, must be
        // null.
        assertNull(ReflectionHelpers.getField(service, "mPlayListener"));
    }

    @Test
    public void aCommentAndAReplyShowAfterTheReload() {
        AudioDetailActivity audio = openAudio("1010", "101");
        View screen = audio.getWindow().getDecorView();
        waitUntil("the audio", () -> "静夜思".equals(title(audio)));
        // Comments may already exist, so the count taken here is the baseline.
        int before = rows(screen, R.id.recyclerView);
        click(audio, R.id.tv_comment);
        click(audio, R.id.tv_send);
        // Sending with an empty box shows the prompt toast, read at once with no wait.
        assertEquals("请输入评论的内容", toast());
        type(audio, R.id.et_input, "床前明月光");
        click(audio, R.id.tv_send);
        waitUntil("the new comment", () -> rows(screen, R.id.recyclerView) == before + 1);

        clickRow(screen, R.id.recyclerView, 0);
        View first = ((RecyclerView) audio.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.tv_reply).performClick();
        type(audio, R.id.et_input, "疑是地上霜");
        click(audio, R.id.tv_send);
        // On each poll the first comment row is clicked again before its nested reply list is
        // counted.
        waitUntil("the reply under it", () -> {
            RecyclerView list = audio.findViewById(R.id.recyclerView);
            clickRow(screen, R.id.recyclerView, 0);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            return rows(row, R.id.recyclerView) == 1;
        });
        // a row bound again keeps one divider under its replies
        RecyclerView list = audio.findViewById(R.id.recyclerView);
        // Binding position 0 again must not add a second ItemDecoration to the nested reply list,
        // so the count stays 1.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(1, ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView)).getItemDecorationCount());
    }

    @Test
    public void aPlayIsLoggedAndTheHistoryListsItsLesson() {
        // Drives the service without a screen: the audio list, audio id and lesson id must be set
        // before onClickPlay starts playback and the play log.
        service.setAudioList(audios("103"));
        service.setPlayAudioId("1031");
        service.setLessonId("103");
        service.onClickPlay();
        // Polls the history API until lesson 103 appears.
        waitUntil("the log", () -> historyIndex(call(RetrofitUtils.getInstance().getScanHistoryLesson(
                SoftApplication.softApplication.getUserInfo().id))) >= 0);
        MyScanHistoryActivity historyScreen = start(MyScanHistoryActivity.class);
        RecyclerView list = historyScreen.findViewById(R.id.recyclerView);
        waitUntil("the history", () -> list.getAdapter().getItemCount() > 0);
        LessonAdapter rows = (LessonAdapter) list.getAdapter();
        // The row is found by lessonId, since the list order is not fixed.
        int row = rows.getItemList().indexOf(lesson103(rows.getItemList()));
        clickRow(historyScreen.getWindow().getDecorView(), R.id.recyclerView, row);
        // The history row opens the audio last played on this device.
        assertEquals("1031", waitForStart(AudioDetailActivity.class).getStringExtra("id"));
        // the audio entries carry the log that the next play log names
        assertNotNull(audios("103").get(1).audioLogId);

        // a history row of a lesson this device never played opens its first audio
        service.onClickPlay();
        AudioPlayerManager.saveAudioByLessonId("103", null);
        clickRow(historyScreen.getWindow().getDecorView(), R.id.recyclerView, row);
        assertEquals("1030", waitForStart(AudioDetailActivity.class).getStringExtra("id"));
    }
}

/*
 * Drives live publishing end to end under Robolectric. A logged-in account opens the publish
 * screen from the main tab and is refused first without a cover, then without a name. It then
 * picks a cover, grants the microphone through the permission library's screen, and reaches the
 * anchor screen for a room the server also holds. StreamingHost then supplies the camera,
 * microphone and encoders, so the anchor screen pushes RTMP, and the receiver's message counts are
 * read back over HTTP. HostMediaCodec replaces MediaCodec for every test here. Other tests check
 * the status text of a failed push and the recorder's button states.
 */
package cn.lc.model.ui.audio;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.easemob.livedemo.data.model.LiveRoom;
import com.easemob.livedemo.ui.activity.LiveAnchorActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import cn.lc.model.R;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.Screens;
import cn.lc.model.testing.HostMediaCodec;
import cn.lc.model.testing.StreamingHost;
import cn.lc.model.ui.audio.bean.AudioLiveResponse;
import cn.lc.model.ui.main.activity.MainActivity;

import static cn.lc.model.testing.Accounts.call;
import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.toast;
import static cn.lc.model.testing.Screens.type;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitUntil;
import static cn.lc.model.testing.StreamingHost.count;
import static cn.lc.model.testing.StreamingHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a live room and pushing it, against the server stand-in, and recording sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaCodec.class)
public class PublishTest {

    /**
     * Runs before each test, so screens and requests see a logged-in user with a token.
     */
    @Before
    public void login() {
        // the seed's type 2 account, who sees 我要直播
        Accounts.loginAs("13900000000", Accounts.DEMO_PASSWORD);
    }

    @After
    public void settle() {
        // Waits for running OkHttp calls to finish, so one test's answers do not land in the next.
        Screens.settle();
    }

    @Test
    public void publishingWithACoverAndANameCreatesTheRoomAndTheAnchorScreenPushesToIt() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab4).performClick();
        // Runs a second of main-thread work before the entry's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_woyaozhibo).getVisibility());
        main.findViewById(R.id.my_woyaozhibo).performClick();
        // The tap only records an intent; the test builds the activity from it.
        PublicLiveActivity publish = start(PublicLiveActivity.class, waitForStart(PublicLiveActivity.class));
        click(publish, R.id.bt_live);
        // With nothing filled in, the cover is the first thing checked.
        assertEquals("请选择封面", toast());

        // A real 20×20 PNG, so the picked cover can be decoded and later uploaded, as the upload
        // path asserted below shows.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(publish, R.id.ll_add);
        // The add tap starts the image picker for a result. The test answers it directly with one
        // ImageItem for the file, under RESULT_CODE_ITEMS as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        ImageItem picked = new ImageItem();
        picked.path = cover.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        shadowOf(publish).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        ImageView shown = publish.findViewById(R.id.imageView);
        // Waits until the ImageView holds a drawable before tapping publish again.
        waitUntil("the cover shown", () -> shown.getDrawable() != null);
        click(publish, R.id.bt_live);
        // Once a cover is set, the name is the next field reported as missing.
        assertEquals("请填写描述内容", toast());

        type(publish, R.id.et_name, "古琴入门直播");
        click(publish, R.id.bt_live);
        // the microphone is asked for first, and the user allows it: the library's screen, which a
        // phone starts only when the manifest declares it, looks whether to explain, then asks
        Intent library = waitForStart(PermissionActivity.class);
        // Fails unless the manifest declares the library's screen.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(library, 0));
        // This first instance does not ask for the permission itself; it starts the screen again,
        // and waitForStart below picks up that second start, which asks.
        start(PermissionActivity.class, library);
        PermissionActivity ask = start(PermissionActivity.class, waitForStart(PermissionActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // The permission is granted to the app as well as reported, so the app's own later checks
        // find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The tap after the grant goes on to create the room and open the anchor screen.
        click(publish, R.id.bt_live);
        Intent anchor = waitForStart(LiveAnchorActivity.class);
        LiveRoom room = (LiveRoom) anchor.getSerializableExtra("liveroom");
        assertEquals("古琴入门直播", room.getName());
        assertTrue(room.getCover(), room.getCover().contains("/liveapi/upload/photo_"));
        // The push address begins with the room id; its last path segment becomes the stream name
        // below.
        assertTrue(room.getLivePushUrl(), room.getLivePushUrl().startsWith("rtmp://localhost:1935/live/" + room.getId()));
        // Reading the room back from the server confirms the stored cover matches the one the
        // client got.
        AudioLiveResponse onServer = call(RetrofitUtils.getInstance().getLessonLiveDetails(Accounts.userId(), room.getId(), null));
        assertEquals(room.getCover(), onServer.data.liveObj.cover_picture_url);

        // Installed just before the anchor screen, which uses the camera, microphone and encoders.
        StreamingHost.install();
        ActivityController<LiveAnchorActivity> screen = Robolectric.buildActivity(LiveAnchorActivity.class, anchor).setup();
        TextureView preview = screen.get().findViewById(R.id.tv_preview);
        // the host hands the preview its surface once the view is laid out
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // Runs 400 ms of main-thread work after the surface arrives, so the push can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        String stream = room.getLivePushUrl().substring(room.getLivePushUrl().lastIndexOf('/') + 1);
        // RTMP message type 8 is audio; three or more show that sound reaches the receiver.
        waitUntil("sound at the receiver", () -> count(stream, 8) >= 3);
        assertEquals("streaming start.", ((TextView) screen.get().findViewById(R.id.tv_status)).getText().toString());

        // Stop is tapped before the lifecycle ends, and the receiver must then mark the stream
        // closed.
        click(screen.get(), R.id.bt_stop);
        screen.pause().stop().destroy();
        // By now the stream has been published, so received returns an object rather than null.
        waitUntil("the push to close", () -> received(stream).get("closed").getAsBoolean());
    }

    @Test
    public void theAnchorScreenKeepsShowingWhyAPushFailed() {
        LiveRoom room = new LiveRoom();
        room.setName("连不上的直播");
        // An address this test expects the connection to fail on, as the status awaited below
        // shows.
        room.setLivePushUrl("rtmp://localhost:1/live/x");
        StreamingHost.install();
        ActivityController<LiveAnchorActivity> screen = Robolectric.buildActivity(LiveAnchorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveAnchorActivity.class).putExtra("liveroom", room)).setup();
        TextureView preview = screen.get().findViewById(R.id.tv_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView status = screen.get().findViewById(R.id.tv_status);
        // The status must settle on exactly this error text.
        waitUntil("the error", () -> "connect server failed.".equals(status.getText().toString()));
        screen.pause().stop().destroy();
    }

    @Test
    public void recordingPausesAndResumesAndAResetDropsTheFile() {
        // Granted beforehand, so the recorder starts without a permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordActivity recorder = start(AudioRecordActivity.class);
        TextView state = recorder.findViewById(R.id.tv_record);
        click(recorder, R.id.record);
        assertEquals("录音中...", state.getText().toString());
        // Each tap of record toggles between 录音中... while recording and 暂停 while paused.
        click(recorder, R.id.record);
        assertEquals("暂停", state.getText().toString());
        click(recorder, R.id.record);
        assertEquals("录音中...", state.getText().toString());
        // Reset returns the label to 录音 and drops the recording. Play then finds no file and
        // toasts 文件不存在.
        click(recorder, R.id.reset);
        assertEquals("录音", state.getText().toString());
        click(recorder, R.id.play);
        assertEquals("文件不存在", toast());
    }
}

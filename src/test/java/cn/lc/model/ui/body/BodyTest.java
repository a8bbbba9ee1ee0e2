/*
 * Drives the body-record and health-archive screens end to end under Robolectric, and each test
 * starts from an account that the @Before method registers and logs into. The first test fills the
 * body form on the main screen's second tab and submits it. It then follows the record through the
 * record list, the detail screen, a note update and a long-press delete, polling with waitUntil
 * because server replies arrive asynchronously. The second test fills the archive form, checks the
 * ID validation and attaches a generated PNG through a simulated image-picker result. It checks
 * that a failed upload leaves the screen usable, then reads the successful submit back from the
 * server's recorded requests.
 */
package cn.lc.model.ui.body;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.lc.model.R;
import cn.lc.model.testing.Accounts;
import cn.lc.model.testing.Screens;
import cn.lc.model.testing.ServerCodes;
import cn.lc.model.ui.body.activity.BodyDetailActivity;
import cn.lc.model.ui.body.activity.BodyEditActivity;
import cn.lc.model.ui.body.activity.BodyRecordActivity;
import cn.lc.model.ui.main.activity.MainActivity;
import cn.lc.model.ui.mine.activity.HealthArchiveActivity;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import static cn.lc.model.testing.Screens.click;
import static cn.lc.model.testing.Screens.clickRow;
import static cn.lc.model.testing.Screens.rows;
import static cn.lc.model.testing.Screens.start;
import static cn.lc.model.testing.Screens.toast;
import static cn.lc.model.testing.Screens.type;
import static cn.lc.model.testing.Screens.waitForStart;
import static cn.lc.model.testing.Screens.waitForToast;
import static cn.lc.model.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Body records and the health archive, through the screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyTest {
    /**
     * Number returned by registration and used for this test's login.
     */
    private String mobile;

    /**
     * A new account for each test means no record from another test is listed, so the record test
     * can wait for exactly one row.
     */
    @Before
    public void newUser() throws Exception {
        mobile = Accounts.register("pw1234");
        Accounts.loginAs(mobile, "pw1234");
    }

    @After
    public void settle() {
        // Runs after every test, including failed ones, so whatever Screens.settle resets is reset
        // before the next test starts.
        Screens.settle();
    }

    /** Taps the picker dialog's button after setting its first wheel. */
    private static void pick(int firstWheel) {
        // Takes the most recently shown dialog, so the caller must have just opened the picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        // Depends on a fixed layout: the content's first child holds the first NumberPicker wheel,
        // and its second child is the confirm button; another layout makes these casts fail with
        // ClassCastException or NullPointerException.
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ((NumberPicker) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).setValue(firstWheel);
        ((Button) content.getChildAt(1)).performClick();
    }

    @Test
    public void aRecordIsSavedListedShownNotedAndDeleted() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_tab2);
        // Tab 2 shows its page in fragment index 1 of the support fragment manager, and the form
        // rows are read from that fragment's view.
        View form = main.getSupportFragmentManager().getFragments().get(1).getView();
        // Row 0 opens the picker dialog that pick sets and confirms.
        clickRow(form, R.id.recyclerView, 0);
        pick(2026);
        clickRow(form, R.id.recyclerView, 2);
        // Robolectric records the launch instead of running it, so the test starts the edit screen
        // itself from the captured intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        BodyEditActivity edit = start(BodyEditActivity.class, asked.intent);
        type(edit, R.id.editText, "手酸");
        click(edit, R.id.tv_title_right);
        // Hands the edit screen's result back to the main screen as if that activity had finished
        // with RESULT_OK, which is how the typed text reaches the form.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        type(main, R.id.et_content, "感觉良好");
        click(main, R.id.tv_commit);
        waitForToast("提交成功");

        BodyRecordActivity records = start(BodyRecordActivity.class);
        View list = records.getWindow().getDecorView();
        // Only this test's record can exist for the new account, so one row means it was saved and
        // listed.
        waitUntil("the record", () -> rows(list, R.id.recyclerView) == 1);
        clickRow(list, R.id.recyclerView, 0);
        // waitForStart returns the intent the list launched, and the test starts the detail screen
        // from it by hand.
        BodyDetailActivity detail = start(BodyDetailActivity.class, waitForStart(BodyDetailActivity.class));
        waitUntil("the detail", () -> ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString().contains("手酸"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_detail)).getText().toString().contains("感觉良好"));
        click(detail, R.id.tv_title_right);
        // The toast is read at once with no wait, so the empty note is rejected before any request
        // is sent.
        assertEquals("请填写补充信息", toast());
        type(detail, R.id.et_content, "晚上睡得好");
        click(detail, R.id.tv_title_right);
        waitForToast("更新成功");
        // Reopening with the same intent loads the detail again, so finding the note proves the
        // server stored it and not just the edit box.
        BodyDetailActivity again = start(BodyDetailActivity.class, detail.getIntent());
        waitUntil("the note", () -> ((TextView) again.findViewById(R.id.tv_detail)).getText().toString().contains("晚上睡得好"));

        // The records screen started earlier is still alive, and its list is used for the
        // long-press delete.
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads after the confirm and must empty for the delete to count.
        waitUntil("the record to go", () -> rows(list, R.id.recyclerView) == 0);
    }

    @Test
    public void theArchiveUploadsItsReportAndStoresThePickedBirthday() throws Exception {
        HealthArchiveActivity archive = start(HealthArchiveActivity.class);
        type(archive, R.id.health_archive_name, "王小明");
        click(archive, R.id.health_archive_gender);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        click(archive, R.id.health_archive_birthday);
        pick(1990);
        String birthday = ((TextView) archive.findViewById(R.id.health_archive_birthday)).getText().toString();
        // The birthday field must begin with the year set on the first wheel followed by the year
        // character.
        assertTrue(birthday.startsWith("1990年"));
        // Thirteen digits trip the ID check on submit, and the eighteen-digit value typed next
        // replaces it.
        type(archive, R.id.health_archive_idNo, "1101011990010");
        type(archive, R.id.health_archive_height, "170");
        type(archive, R.id.health_archive_weight, "60");
        click(archive, R.id.tv_title_right);
        assertEquals("身份证号有误", toast());
        type(archive, R.id.health_archive_idNo, "110101199001011234");

        // Writes a real 20 by 20 PNG into the app cache directory so the upload has an existing
        // file to read.
        File report = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.png");
        try (FileOutputStream out = new FileOutputStream(report)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(archive, R.id.health_archive_reports);
        // Captures the picker launch and answers it with RESULT_CODE_ITEMS and a one-item list, as
        // the image-picker library returns picked images.
        ShadowActivity.IntentForResult picker = shadowOf(archive).getNextStartedActivityForResult();
        ImageItem picked = new ImageItem();
        picked.path = report.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        shadowOf(archive).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        assertEquals(1, rows(archive.getWindow().getDecorView(), R.id.recyclerView_grid_img));

        // a report gone before the upload: the screen tells so and is free for another try
        File kept = new File(report.getPath() + ".kept");
        // Renaming hides the file from its recorded path without losing it, so the same item can
        // be uploaded after it is renamed back.
        assertTrue(report.renameTo(kept));
        click(archive, R.id.tv_title_right);
        waitForToast("上传失败");
        // The latest dialog is no longer showing after the failure, so the screen accepts a second
        // submit.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(kept.renameTo(report));
        click(archive, R.id.tv_title_right);
        waitForToast("提交成功");
        // Reads the last request the server logged under this label for the current user; it must
        // carry the exact birthday text as a JSON field and a name starting with photo_ for the
        // uploaded report.
        String stored = ServerCodes.last("Health archive of user", Accounts.userId());
        assertTrue(stored, stored.contains("\"birthday\":\"" + birthday + "\""));
        assertTrue(stored, stored.contains("photo_"));
    }
}

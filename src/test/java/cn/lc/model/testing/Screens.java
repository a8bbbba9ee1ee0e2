package cn.lc.model.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.lc.model.framework.network.retrofit.RetrofitUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives screens as a user does: types, taps, and waits for the server stand-in's answers.
 */
public class Screens {

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the main thread until done holds, for at most 15 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; last toast: " + toast());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the requests still under way finish and answer, so that nothing of this test lands in
     * the next one.
     */
    public static void settle() {
        waitUntil("the requests to finish", () -> RetrofitUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** Waits until an activity of cls is started, and answers its intent. */
    public static Intent waitForStart(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    // an in-app url: the screen the manifest names for it
                    android.content.pm.ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    if (screen != null) {
                        next.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
                    }
                }
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the dialog holding the view id shows. */
    public static Dialog waitForDialog(int viewId) {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The number of rows a list shows. */
    public static int rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps row i of a list, as laid out on screen. */
    public static void clickRow(View root, int listId, int i) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the SMS code as the code screens do: the picture code dialog, then the SMS. */
    public static void requestSmsCode(Activity screen, String mobile) throws java.io.IOException {
        click(screen, cn.lc.model.R.id.get_code_btn);
        Dialog dialog = waitForDialog(cn.lc.model.R.id.et_input_icon_verify_code);
        type(dialog, cn.lc.model.R.id.et_input_icon_verify_code, ServerCodes.picture(mobile));
        dialog.findViewById(cn.lc.model.R.id.tv_sure).performClick();
        waitForToast("获取验证码成功");
        type(screen, cn.lc.model.R.id.code_edit, ServerCodes.sms(mobile));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing happens on a tap of " + activity.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks under Robolectric that SplashAct, built fresh, opens LoginActivity and finishes itself.
 * The test then builds LoginActivity from that same intent and checks the login screen's title and
 * fields.
 */
package cn.lc.model.ui.welcome;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lc.model.R;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.mywidget.ClearEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {

    @Test
    public void startLoggedOutOpensTheLoginScreen() {
        // setup() takes the activity through create, start and resume, so its launch logic has
        // already run. The shadow has recorded the next activity rather than launching it.
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing "type" extra fail this check as well as a wrong value.
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(splash.isFinishing());

        // The login screen is built from the recorded intent, extras included, so it opens exactly
        // as the splash would open it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(login.findViewById(R.id.et_uname) instanceof ClearEditText);
        assertTrue(login.findViewById(R.id.et_psw) instanceof ClearEditText);
        assertTrue(login.findViewById(R.id.cb_remember) instanceof CheckBox);
        // Only checks that wx_layout has a click listener; the click itself is not exercised.
        assertTrue(login.findViewById(R.id.wx_layout).hasOnClickListeners());
    }
}

/*
 * Robolectric test of the login screen. An empty password is refused at once with a prompt. A
 * wrong password is refused by the server. Both leave no current user and keep the screen open.
 */
package com.minonix.iportal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.iportal.util.SeuMobileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Portal.reset();
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyField() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = screen.findViewById(R.id.login_account);
        EditText password = screen.findViewById(R.id.login_password);
        TextView tip = screen.findViewById(R.id.login_tip);

        account.setText("test");
        screen.findViewById(R.id.login_btn).performClick();
        // Asserted without running the looper, so the prompt is set within the click itself.
        assertEquals("请输入账号和密码", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());

        password.setText("654321");
        screen.findViewById(R.id.login_btn).performClick();
        // The server's refusal comes back asynchronously; until runs the main looper until the tip
        // matches, or for up to 15 s.
        assertTrue(Portal.until(() -> "用户名或密码错误".equals(tip.getText().toString())));
        assertNull(SeuMobileUtil.getCurrentUser());
        assertFalse(screen.isFinishing());
    }
}

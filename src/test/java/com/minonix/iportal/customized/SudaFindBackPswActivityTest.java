/*
 * Drives the password-recovery screen through its views under Robolectric after Portal.reset. The
 * first test clicks for a code with the account and phone fields empty, then submits two different
 * new passwords, and expects a refusing toast each time, no code for zhangsan and the screen still
 * open. The second test enters an account and waits until Portal holds a code for it. It then
 * types that code and a matching new password, and checks that the screen finishes and that
 * Portal.login succeeds with the new password.
 */
package com.minonix.iportal.customized;

import android.widget.EditText;

import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.util.SeuMobileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SudaFindBackPswActivityTest {

    private SudaFindBackPswActivity a;

    @Before
    public void open() throws Exception {
        Portal.reset();
        // setup() creates, starts and resumes the activity, so its views are ready for clicks.
        a = Robolectric.buildActivity(SudaFindBackPswActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void emptyAccountAndPhoneOrDifferingPasswordsAreRefused() throws Exception {
        a.findViewById(R.id.security_number).performClick();
        assertEquals("手机号与账号不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.new_psw, "abc123");
        type(R.id.new_psw_again, "abc124");
        a.findViewById(R.id.next).performClick();
        assertEquals("新密码前后输入不一致", ShadowToast.getTextOfLatestToast());
        Portal.quiet(300);
        // Portal must hold no code for zhangsan, so neither refused click reached it.
        assertNull(Portal.code("zhangsan"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void codeThenResetLetsTheNewPasswordLogIn() throws Exception {
        type(R.id.account_number, "zhangsan");
        a.findViewById(R.id.security_number).performClick();
        assertTrue(Portal.until(() -> Portal.code("zhangsan") != null));
        // The code is read back from Portal, so this test never needs to know how codes are
        // generated.
        type(R.id.password_login, Portal.code("zhangsan"));
        type(R.id.new_psw, "zs654321");
        type(R.id.new_psw_again, "zs654321");
        a.findViewById(R.id.next).performClick();
        assertTrue(Portal.until(a::isFinishing));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        Portal.login("zhangsan", "zs654321");
        assertEquals("zhangsan", SeuMobileUtil.getCurrentLoginName());
    }
}

/*
 * Tests the code button and the bind step of BindingPhoneNumberActivity. An empty number is
 * refused with a toast and no countdown starts. A filled number gets a code that Portal.code can
 * read back and starts a countdown on the button, and binding only succeeds with that code.
 */
package com.minonix.iportal.mine;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.iportal.Portal;
import com.minonix.iportal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingPhoneNumberActivityTest {

    /**
     * Used both as the input text and as the key for Portal.code lookups.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        BindingPhoneNumberActivity a = Robolectric.buildActivity(BindingPhoneNumberActivity.class).setup().get();
        a.findViewById(R.id.security_number).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // After two seconds on the main looper the button still shows its original label, so no
        // countdown began for the refused number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.security_number)).getText().toString());
    }

    @Test
    public void codeCountsDownThenBindsAndAWrongCodeGetsTheReason() throws Exception {
        Portal.login("test", "123456");
        BindingPhoneNumberActivity a = Robolectric.buildActivity(BindingPhoneNumberActivity.class).setup().get();
        TextView getCode = a.findViewById(R.id.security_number);
        ((EditText) a.findViewById(R.id.iphone_number)).setText(PHONE);
        getCode.performClick();
        assertTrue(Portal.until(() -> Portal.code(PHONE) != null));
        // A short idle lets the first countdown text appear. 59 is the value expected just after
        // the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("获取验证码(59)", getCode.getText().toString());
        // this Robolectric steps its clock by frames, so each one-second tick lands a little late
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());

        EditText field = a.findViewById(R.id.password_login);
        // Picks a six-digit value that always differs from the real code: 111111 if the code
        // happens to be 000000, otherwise 000000.
        field.setText("000000".equals(Portal.code(PHONE)) ? "111111" : "000000");
        a.findViewById(R.id.next).performClick();
        assertTrue(Portal.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code keeps the screen open, and only the correct code below finishes it.
        assertFalse(a.isFinishing());
        field.setText(Portal.code(PHONE));
        a.findViewById(R.id.next).performClick();
        assertTrue(Portal.until(a::isFinishing));
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
    }
}

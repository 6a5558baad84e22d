/*
 * Tests the contact adapter through ContactActivity's contact_list: department and user rows, and
 * which controls a user row shows depending on the static ContactActivity.fromType and
 * Urls.NeedMsg. setUp resets the portal and writes two ContactItem rows straight into the contact
 * DAO, department 1 and user 1003, before any activity is built. Because both flags are static, a
 * value set in a test stays for the later builds in that test.
 */
package com.minonix.iportal.app.contact;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.Portal;
import com.minonix.iportal.R;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.contact.ContactItem;
import com.minonix.iportal.util.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {

    @Before
    public void setUp() throws Exception {
        Portal.reset();
        add(1, "教务处", true);
        add(1003, "李老师", false);
    }

    /**
     * Writes through the DAO directly, so the rows are present before the activity reads the local
     * table.
     */
    private static void add(long id, String name, boolean dept) throws Exception {
        ContactItem item = new ContactItem();
        item.setId(id);
        item.setName(name);
        item.setDept(dept);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getContactDao().create(item);
    }

    /**
     * Builds a fresh activity on each call, so the adapter binds rows with the flags' current
     * values.
     */
    private static View row(int i) {
        ListView list = Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.contact_list);
        return list.getChildAt(i);
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void departmentAndUserRowsWithTheirControls() {
        View dept = row(0);
        assertEquals("教务处", ((TextView) dept.findViewById(R.id.txt_dept_conncat)).getText().toString());
        // The department row has no user name view, which shows it uses a different row layout
        // from a user.
        assertNull(dept.findViewById(R.id.txt_user_conncat));

        // opened with fromType 0: no add, added or message controls
        View user = row(1);
        assertEquals("李老师", ((TextView) user.findViewById(R.id.txt_user_conncat)).getText().toString());
        assertEquals(View.GONE, shown(user, R.id.txt_user_conncat_add));
        assertEquals(View.GONE, shown(user, R.id.txt_user_conncat_added));
        assertEquals(View.GONE, shown(user, R.id.item_contact_msg));

        // With fromType 1, a user row offers both the add control and the message control.
        ContactActivity.fromType = 1;
        user = row(1);
        assertEquals(View.VISIBLE, shown(user, R.id.txt_user_conncat_add));
        assertEquals(View.VISIBLE, shown(user, R.id.item_contact_msg));

        // NeedMsg 0 hides the message control while fromType 1 still keeps the add control.
        Urls.NeedMsg = 0;
        user = row(1);
        assertEquals(View.VISIBLE, shown(user, R.id.txt_user_conncat_add));
        assertEquals(View.GONE, shown(user, R.id.item_contact_msg));
    }

    @Test
    public void loggedInUserGetsThePortalsAddressBook() throws Exception {
        Portal.login("test", "123456");
        ListView list = Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.contact_list);
        // After login the list grows from the two seeded rows to four, with the portal's
        // department and teacher after them.
        assertTrue(Portal.until(() -> list.getAdapter().getCount() == 4));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((ContactItem) list.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("教务处", "李老师", "学生处", "王老师"), names);
        // The DAO also holds four rows, so the fetched contacts are stored locally as well as
        // shown.
        assertEquals(4, DBHelper.getInstance().getContactDao().countOf());
    }
}

/*
 * Adapter for the rows of the toolbar "+" popup, one row per RightFunction. Each row shows the
 * function's icon and a label. label maps the four known keys to Chinese text, and open sends a
 * tap to the scanner, the settings screen, contacts or feedback. Contacts and feedback check for a
 * logged-in user only when tapped, and send a logged-out user into the login dialog instead.
 */
package com.minonix.iportal.index;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.app.contact.ContactActivity;
import com.minonix.iportal.db.index.RightFunction;
import com.minonix.iportal.mine.SettingActivity;
import com.minonix.iportal.mine.UserFeedBackActivity;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.zxing.client.MipcaActivityCapture;

import java.util.List;

/**
 * Rows of the toolbar "+" popup. A tap does what the same function does on the title-mode
 * toolbar: scan, settings, contacts or feedback (the last two need a logged-in user).
 */
public class IndexFunctionAdapter extends BaseAdapter {

    private SudyActivity activity;
    /**
     * The adapter keeps the caller's list object, so size and items follow that list; call
     * notifyDataSetChanged after changing it.
     */
    private List<RightFunction> functions;

    public IndexFunctionAdapter(SudyActivity activity, List<RightFunction> functions) {
        this.activity = activity;
        this.functions = functions;
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is, and the icon, text and listener below overwrite whatever
        // it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.index_function_adapter_item, parent, false);
        }
        RightFunction function = functions.get(position);
        String name = function.getRight();
        ImageUtil.showIcon(activity, function.getRightIcon(), (ImageView) convertView.findViewById(R.id.function_icon));
        ((TextView) convertView.findViewById(R.id.function_name)).setText(label(name));
        // The listener is set again on every bind, so a recycled row opens the function now at its
        // position, never the one it showed before.
        convertView.setOnClickListener(v -> open(name));
        return convertView;
    }

    /**
     * Returns the display text for a key; for example "SetVC" gives "设置", and an unknown key such
     * as "foo" is returned as "foo".
     */
    private String label(String name) {
        if ("ScanVC".equals(name)) {
            return "扫一扫";
        } else if ("SetVC".equals(name)) {
            return "设置";
        } else if ("contact".equals(name)) {
            return "通讯录";
        } else if ("suggestion".equals(name)) {
            return "意见反馈";
        }
        return name;
    }

    /**
     * ScanVC and SetVC open with no check; contact and suggestion need a user; any other name
     * falls through all branches and does nothing.
     */
    private void open(String name) {
        if ("ScanVC".equals(name)) {
            activity.startActivity(new Intent(activity, MipcaActivityCapture.class));
        } else if ("SetVC".equals(name)) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if ("contact".equals(name) || "suggestion".equals(name)) {
            // Checked at tap time, not bind time, so a login that finishes while the popup is
            // shown counts on the next tap.
            if (SeuMobileUtil.getCurrentUser() == null) {
                SeuMobileUtil.startLoginActivityForResultToDialog(activity);
            } else if ("contact".equals(name)) {
                activity.startActivity(new Intent(activity, ContactActivity.class));
            } else {
                activity.startActivity(new Intent(activity, UserFeedBackActivity.class));
            }
        }
    }
}

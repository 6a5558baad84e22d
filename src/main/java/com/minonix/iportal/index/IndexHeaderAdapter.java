/*
 * Adapter for the shortcut header grid, one cell per DummyApp showing its icon and text. Views are
 * recycled, and each bind sets the icon, text and listener again. The tap handler compares the
 * displayed text with 扫一扫 to decide whether to open the scanner.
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
import com.minonix.iportal.db.app.DummyApp;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.zxing.client.MipcaActivityCapture;

import java.util.List;

/**
 * Shortcut header grid (icon + text). Only 扫一扫 has a screen to open; the other shortcuts do
 * nothing on tap.
 */
public class IndexHeaderAdapter extends BaseAdapter {

    private SudyActivity activity;
    /**
     * The caller's list is used directly; call notifyDataSetChanged after changing it.
     */
    private List<DummyApp> dummyApps;

    public IndexHeaderAdapter(SudyActivity activity, List<DummyApp> dummyApps) {
        this.activity = activity;
        this.dummyApps = dummyApps;
    }

    @Override
    public int getCount() {
        return dummyApps.size();
    }

    @Override
    public Object getItem(int position) {
        return dummyApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.index_header_adapter_item, parent, false);
        }
        DummyApp app = dummyApps.get(position);
        ImageUtil.showIcon(activity, app.getIcon(), (ImageView) convertView.findViewById(R.id.header_icon));
        ((TextView) convertView.findViewById(R.id.header_text)).setText(app.getText());
        // The match is on the exact text, so a shortcut whose text differs from 扫一扫, even by
        // spacing, opens nothing.
        convertView.setOnClickListener(v -> {
            if ("扫一扫".equals(app.getText())) {
                activity.startActivity(new Intent(activity, MipcaActivityCapture.class));
            }
        });
        return convertView;
    }
}

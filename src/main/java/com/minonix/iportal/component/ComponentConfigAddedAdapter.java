/*
 * Row adapter for the added cards: each row shows the card's name and icon and, unless
 * AppOperationUtil reports the card fixed, a delete control whose tap passes the row position to
 * the registered listener, which decides what to do with it.
 */
package com.minonix.iportal.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.ImageUtil;

import java.util.List;

/**
 * The cards on the home page, in the drag-sort list of the card editor. It wraps the activity's
 * list, so remove/insert reorder that same list. Fixed cards show no delete control.
 */
public class ComponentConfigAddedAdapter extends ArrayAdapter<Component> {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private Context context;
    private OnDeleteListener onDeleteListener;

    public ComponentConfigAddedAdapter(Context context, DBHelper dbHelper, List<Component> list) {
        super(context, 0, list);
        this.context = context;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused: a recycled view keeps its old listener and visibility, so both are set
        // again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_config_added_adapter_item, parent, false);
        }
        Component component = getItem(position);
        ((TextView) convertView.findViewById(R.id.added_name)).setText(component.getName());
        ImageUtil.showIcon(context, component.getIconUrl(), (ImageView) convertView.findViewById(R.id.added_icon));
        View delete = convertView.findViewById(R.id.added_delete);
        // INVISIBLE rather than GONE keeps the space of the control, so fixed and removable rows
        // line up.
        delete.setVisibility(AppOperationUtil.isComFixed(component.getComId()) ? View.INVISIBLE : View.VISIBLE);
        // The position is the one at binding time; with no listener set, taps do nothing.
        delete.setOnClickListener(v -> {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(position);
            }
        });
        return convertView;
    }
}

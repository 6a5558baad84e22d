/*
 * RecyclerView adapter over a caller-owned list of ComponetApp: each row shows the name and icon,
 * and its add control reports the row's current position to the registered listener. The adapter
 * keeps the list by reference, so the caller changes it and then calls the notify methods for the
 * rows to update.
 */
package com.minonix.iportal.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minonix.iportal.R;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.index.ComponetApp;
import com.minonix.iportal.util.ImageUtil;

import java.util.List;

/**
 * The cards that can still be added, each with an add control.
 */
public class ComponentConfigUnAddAdapter extends RecyclerView.Adapter<ComponentConfigUnAddAdapter.Holder> {

    public interface OnAddComListener {
        void onAddCom(int position);
    }

    private List<ComponetApp> list;
    private Context context;
    private OnAddComListener onAddComListener;

    public ComponentConfigUnAddAdapter(List<ComponetApp> list, Context context, DBHelper dbHelper) {
        this.list = list;
        this.context = context;
    }

    public void setOnAddComListener(OnAddComListener onAddComListener) {
        this.onAddComListener = onAddComListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.component_config_un_add_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ComponetApp app = list.get(position);
        holder.name.setText(app.getComponetName());
        ImageUtil.showIcon(context, app.getIconUrl(), holder.icon);
        holder.add.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, so rows shifted by
            // earlier notified inserts or removals still report the right index; NO_POSITION,
            // while the row has no place in the adapter, is ignored.
            int current = holder.getAdapterPosition();
            if (onAddComListener != null && current != RecyclerView.NO_POSITION) {
                onAddComListener.onAddCom(current);
            }
        });
    }

    /**
     * Looks the row's views up once, when the row is created, so binding does no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView add;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.unadd_icon);
            name = (TextView) itemView.findViewById(R.id.unadd_name);
            add = (TextView) itemView.findViewById(R.id.unadd_add);
        }
    }
}

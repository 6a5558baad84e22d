/*
 * Fragment for the 我的 tab. onCreateView inflates the layout and routes four clickable views to
 * onClick. showUser fills the user line from SeuMobileUtil.getCurrentUser each time the fragment
 * resumes or is shown again, so a login or logout made elsewhere appears on return. onClick opens
 * settings, about or help, and starts login only when no user is logged in.
 */
package com.minonix.iportal.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.util.SeuMobileUtil;

/**
 * 「我的」页：当前用户（未登录时为登录入口），以及设置、关于我们、使用帮助。
 */
public class MineFragment extends SudyFragment implements View.OnClickListener {
    /**
     * Set in onCreateView, so showUser must not run before the view exists.
     */
    private TextView userTv;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("我的");
        userTv = (TextView) view.findViewById(R.id.mine_user);
        userTv.setOnClickListener(this);
        view.findViewById(R.id.mine_setting).setOnClickListener(this);
        view.findViewById(R.id.mine_about).setOnClickListener(this);
        view.findViewById(R.id.mine_help).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, which covers returning from the login screen.
        showUser();
    }

    /**
     * Showing or hiding a fragment through a transaction does not call onResume, so this refreshes
     * the name when the tab becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        User user = SeuMobileUtil.getCurrentUser();
        // A logged-out state shows "点击登录", which invites the tap handled in onClick.
        userTv.setText(user != null ? user.getName() : "点击登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_user:
                // When a user is already logged in, tapping the name does nothing.
                if (SeuMobileUtil.getCurrentUser() == null) {
                    SeuMobileUtil.startLoginActivityForResult(getActivity());
                }
                break;
            case R.id.mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mine_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.mine_help:
                startActivity(new Intent(getActivity(), AppUseHelperActivity.class));
                break;
        }
    }
}

package com.minonix.iportal.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.util.ChatOperationUtil;

/**
 * 「消息」页。每次显示时把推送消息标为已读，并刷新底部栏的未读角标。
 */
public class MsgMainFragment extends SudyFragment {

    public static MsgMainFragment newInstance() {
        return new MsgMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_main, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("消息");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            markRead();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            markRead();
        }
    }

    private void markRead() {
        ChatOperationUtil.markAllRead(getContext());
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).filterMsg();
        }
    }
}

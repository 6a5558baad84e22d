/*
 * Both onResume and onHiddenChanged lead to markRead, because a fragment switched by show and hide
 * gets onHiddenChanged instead of a new onResume.
 */
package com.minonix.iportal.msg;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.TitleOnlyFragment;
import com.minonix.iportal.util.ChatOperationUtil;

/**
 * 「消息」页。每次显示时把推送消息标为已读，并刷新底部栏的未读角标。
 */
public class MsgMainFragment extends TitleOnlyFragment {

    public MsgMainFragment() {
        super("消息");
    }

    public static MsgMainFragment newInstance() {
        return new MsgMainFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its activity, so this check keeps a background tab
        // from clearing unread messages.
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
        // The badge is refreshed only when the host is MainActivity; in any other host the
        // messages are still marked read.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).filterMsg();
        }
    }
}

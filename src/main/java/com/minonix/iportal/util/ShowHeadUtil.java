/*
 * Builds avatar URLs from a user id and loads them into ImageViews with Glide, showing the
 * built-in user drawable while loading or when there is no user. One lazily created instance holds
 * the application context that Glide uses.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minonix.iportal.R;
import com.minonix.iportal.db.user.User;

/**
 * 用户头像：地址为 Urls.ShowNormalHeader_Url + "?userId=" + 用户id
 */
public class ShowHeadUtil {

    private static ShowHeadUtil instance;

    private final Context context;

    private ShowHeadUtil(Context context) {
        // The application context is kept so the singleton does not retain the first caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ShowHeadUtil getInstance(Context context) {
        if (instance == null) {
            // Created only on the first call; the context passed on later calls is ignored.
            instance = new ShowHeadUtil(context);
        }
        return instance;
    }

    private static String getHeadUrl(long userId) {
        return Urls.ShowNormalHeader_Url + "?userId=" + userId;
    }

    public static String getMyHeadUrl() {
        // With nobody signed in the id is 0, so the URL ends in "?userId=0".
        return getHeadUrl(SeuMobileUtil.getCurrentUserId());
    }

    /**
     * 显示用户头像，用户为空时显示默认头像
     */
    public void showContactListHead(User user, ImageView imageView) {
        if (user == null) {
            imageView.setImageResource(R.drawable.user);
            return;
        }
        // The placeholder stays in the view until Glide finishes loading the image.
        Glide.with(context).load(getHeadUrl(user.getId())).placeholder(R.drawable.user).into(imageView);
    }
}

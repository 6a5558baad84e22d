/*
 * Turns a touch drag into an ordered list of grid points and reports it as a digit string. DOWN
 * clears the previous gesture and starts a new one, MOVE adds every point the finger passes, and
 * UP adds the last position and calls complete. complete either rejects a short set-mode gesture
 * or hands the string to the listener. The caller then checks or stores it with verifyPassword or
 * resetPassWord, and shows the outcome with markError and clearPassword. onDraw paints from the
 * shared fields selected, error, drawing, touchX and touchY.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.minonix.iportal.R;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势密码视图。点 i（0-8）在第 i/3 行、第 i%3 列，点的中心是视图宽高三等分后各格的中心；
 * 手指落在中心 0.4 个格子以内即连上该点。抬起手指时把连过的点按顺序拼成字符串（如 "0124"）交给监听。
 * 手势密码存在 persist-sys 的 "gestureLock"+userId 里：{"password":..., "openClose":1}。
 */
public class GestureLockView extends View {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    /** 1：验证手势；2：设置手势（至少连接三个点） */
    private int logSetTag = 1;
    private OnCompleteListener onCompleteListener;

    /**
     * Point indexes in the order they were connected. addPoint skips points already in the list,
     * so there are no repeats.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so MOVE or UP without a preceding
     * DOWN is ignored.
     */
    private boolean drawing;
    private boolean error;
    /**
     * Last finger position; while drawing, onDraw runs a line from the last connected point to
     * here.
     */
    private float touchX, touchY;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;

    /**
     * A single Runnable instance lets removeCallbacks cancel a pending delayed clear.
     */
    private final Runnable clearRunnable = this::clearPassword;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getResources().getColor(R.color.text_gray);
        selectedColor = getResources().getColor(R.color.primaryColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setLogSetTag(int logSetTag) {
        this.logSetTag = logSetTag;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private float centerX(int index) {
        // Example: width 300 and index 5 give column 2, so x = 2.5 × 100 = 250.
        return (index % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int index) {
        // Integer division gives the row: index 5 is in row 1, so y = 1.5 × height / 3.
        return (index / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        // Uses the shorter side, so in a 300×300 view each cell is 100 and the radius is 40. The
        // same radius serves for both hit-testing and drawing.
        return Math.min(getWidth(), getHeight()) / 3f * 0.4f;
    }

    /** 手指所在的点，不在任何点上时返回 -1 */
    private int hitPoint(float x, float y) {
        float r = radius();
        // Returns the first match. The radius is 0.4 of the smaller cell side, and neighbouring
        // centres are at least one cell side apart, so circles never overlap and at most one point
        // matches.
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending delayed clear so it cannot erase the new gesture while it is
                // being drawn.
                removeCallbacks(clearRunnable);
                if (getParent() != null) {
                    // Keeps a parent such as a scroll view from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                selected.clear();
                error = false;
                drawing = true;
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return true;
                }
                // Historical samples batched into this MOVE are tested as well, so a fast swipe
                // across a point between two events still connects it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                // The lift position is tested too before the gesture completes.
                addPoint(x, y);
                drawing = false;
                complete();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the gesture without calling the listener, and returns before the
                // touch position is stored.
                clearPassword();
                return true;
            default:
                break;
        }
        // Stored for every handled event so that the trailing line follows the finger.
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        int index = hitPoint(x, y);
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
    }

    private void complete() {
        // The indexes are joined in order. Each index is 0 to 8 and so a single character: [0, 1,
        // 2, 4] gives "0124".
        StringBuilder sb = new StringBuilder();
        for (int index : selected) {
            sb.append(index);
        }
        // 设置手势时少于三个点不算数
        if (logSetTag == 2 && selected.size() < 3) {
            markError();
            // Shown in red, then cleared after 500 ms, and the listener is not called.
            clearPassword(500);
            return;
        }
        // In verify mode any length is passed on, including "" when the finger never reached a
        // point.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(sb.toString());
        }
    }

    /** 已连的点标为错误（红色） */
    public void markError() {
        // Stays red until clearPassword runs or the next ACTION_DOWN resets error.
        error = true;
        invalidate();
    }

    public void clearPassword() {
        // Also cancels any pending delayed clear, so a later timer cannot fire again.
        removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    public void clearPassword(long delayMs) {
        removeCallbacks(clearRunnable);
        // Any earlier pending clear is removed first, so only the latest delay takes effect.
        postDelayed(clearRunnable, delayMs);
    }

    /** 手势与当前用户保存的手势一致时返回 true */
    public boolean verifyPassword(Context context, String password) {
        long userId = SeuMobileUtil.getCurrentUserId();
        // Keyed per user, so with nobody signed in the key is "gestureLock0".
        String lockInfo = PreferenceUtil.getInstance(context).queryPersistSysString("gestureLock" + userId);
        // A null or one-character value counts as no saved gesture.
        if (lockInfo == null || lockInfo.length() <= 1) {
            return false;
        }
        try {
            // A stored object without a password field yields "" here.
            return new JSONObject(lockInfo).optString("password").equals(password);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 保存当前用户的手势并打开手势锁；没有登录用户时返回 false */
    public boolean resetPassWord(String password, Context context) {
        long userId = SeuMobileUtil.getCurrentUserId();
        if (userId == 0) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("password", password);
            obj.put("openClose", 1);
            // Overwrites any earlier gesture saved for this user.
            PreferenceUtil.getInstance(context).savePersistSys("gestureLock" + userId, obj.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected circles, dots and lines share one colour: red after markError, the theme colour
        // otherwise. Unselected circles are gray.
        int color = error ? Color.RED : selectedColor;
        float r = radius();
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            circlePaint.setColor(on ? color : normalColor);
            canvas.drawCircle(centerX(i), centerY(i), r, circlePaint);
            if (on) {
                dotPaint.setColor(color);
                canvas.drawCircle(centerX(i), centerY(i), r / 3f, dotPaint);
            }
        }
        linePaint.setColor(color);
        // Lines join consecutive points in selection order, so "0124" draws 0→1, 1→2 and 2→4.
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        // While the finger is down, a loose line runs from the last connected point to the finger.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}

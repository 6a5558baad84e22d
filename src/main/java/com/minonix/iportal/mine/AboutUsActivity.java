/*
 * Shows the app's about page in a SeuWebView, with a hidden switch for debug logging and a save
 * dialog for images. Taps on the title count toward turning debug mode on, and once it is on, the
 * right title text turns it off. When the web view reports an image URL, the URL is kept in imgurl
 * and a choice dialog opens. Its list always offers saving, and a second "识别二维码" entry is added
 * through the handler when ImageUtil.isQR is set. Inline "data:" images are decoded and saved at
 * once, and other URLs are downloaded by SaveImage after a confirm prompt.
 */
package com.minonix.iportal.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.CustomDialog;
import com.minonix.iportal.view.SeuWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AboutUsActivity extends SudyActivity {
    private TextView titleNameTv;
    private CustomDialog dialog;
    ArrayAdapter<String> adapter;
    /**
     * Title taps counted toward debug mode. It is reset to 0 when the mode is turned on or off.
     */
    private int clickCount = 0;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.about_us));
        setTitleBack(true, 0);
        if(SeuLogUtil.isLogDebug(getApplicationContext())) {
            setTitleRightText("关闭调试");
        }else{
            setTitleRightText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_name:
                click2DebugMode();
                break;
            // This label is only non-empty in debug mode. Tapping it turns logging off, resets the
            // tap count and reruns initWidght to blank the label.
            case R.id.title_rightTv:
                SeuLogUtil.setLogDebug(getApplicationContext(), false);
                clickCount = 0;
                toast(getResources().getString(R.string.tip_debug_model_closed));
                initWidght();
                break;
        }
    }

    /**
     * Nothing happens if debug mode is already on. Trace: taps one to six raise clickCount to 6,
     * and the seventh tap sees 6 and turns the mode on, so it takes seven taps. On Android 6.0 and
     * later, if overlay drawing is not yet allowed, the system overlay permission screen is opened
     * with request code 100.
     */
    private void click2DebugMode() {
        if (SeuLogUtil.isLogDebug(getApplicationContext())) {
            return;
        }
        if (clickCount >= 6) {
            clickCount = 0;
            SeuLogUtil.setLogDebug(getApplicationContext(), true);
            toast(getResources().getString(R.string.tip_debug_model_opened));
            initWidght();
            // 请求悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 100);
            }
        } else {
            clickCount++;
        }
    }

    private SeuWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> aboutUsmap = new HashMap<String, Object>();
        aboutUsmap.put("className", "AboutUsActivity");
        aboutUsmap.put("eventId", "aboutUs");
        aboutUsmap.put("value", "关于我们页面");
        MobclickAgent.onEventObject(this, "aboutUs", aboutUsmap);
        titleNameTv = (TextView)findViewById(R.id.title_name);
        titleNameTv.setOnClickListener(this);
        webView = (SeuWebView) findViewById(R.id.app_about_us_webview);
        webView.loadUrl(Urls.APP_ABOUT_US_URL);
        // The thread only stores the URL and posts message 0, while showDialog runs right away in
        // this callback, so the dialog and its adapter are built before the handler can add the QR
        // entry.
        webView.setmCallBack(url -> {
            new Thread() {
                @Override
                public void run() {
                    imgurl = url;
                    handler.sendEmptyMessage(0);
                }
            }.start();
            showDialog();
        });

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    String imgurl;
    /**
     * Created on the activity's thread, so handleMessage runs on that thread's looper. It adds the
     * QR entry to the adapter that showDialog created.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if(ImageUtil.isQR) {
                    adapter.add("识别二维码");
                }

                adapter.notifyDataSetChanged();//如果集合改变，刷新View
            }
        }
    };
    private void showDialog(){

        // A fresh adapter is built for each dialog, so "保存图片" is always at position 0, and the QR
        // entry, when added, is at position 1.
        adapter = new ArrayAdapter<String>(this, R.layout.item_dialog1);
        adapter.add("保存图片");

        dialog = new CustomDialog(this, this, R.layout.custom_dialog){
            @Override
            public void onStart() {
                TextView text_name = (TextView) dialog.findViewById(R.id.text);
                text_name.setText("请选择操作");

                Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
                btn_sure.setVisibility(View.GONE);

                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

                ListView listView = (ListView) dialog.findViewById(R.id.listView);

                listView.setAdapter(adapter);

                listView.setOnItemClickListener((parent, view, position, id) -> {
                    if (position == 0) {
                        if(FileUtil.isExternalStorageMounted()) {
                            // Inline "data:" images are decoded and saved on the spot. Any other
                            // URL is first confirmed in an AlertDialog and then downloaded in the
                            // background.
                            if (imgurl.contains("data:")) {
                                Bitmap btp = ImageUtil.stringtoBitmap(imgurl);
                                // If decoding yields no bitmap, the item click returns with no
                                // toast and the dialog left open.
                                if(btp==null)return;
                                boolean result = ImageUtil.saveImage(btp, AboutUsActivity.this, null);
                                if (result) {
                                    ToastUtil.TopShow("保存成功");
                                } else {
                                    ToastUtil.TopShow("保存失败");
                                }
                            } else {
                                new AlertDialog.Builder(AboutUsActivity.this).setTitle("提示").setMessage("下载图片到本地？")
                                        .setPositiveButton("确定",
                                                (dialog, which) -> {
                                                    new SaveImage().execute(imgurl);

                                                })
                                        .setNegativeButton("取消",
                                                (dialog, which) -> {
                                                }).show();
                            }
                            // Runs right after the confirm prompt is shown, so the choice dialog
                            // closes while the prompt stays up.
                            dialog.dismiss();
                        }else{
                            ToastUtil.TopShow("没有检测到SD卡，无法保存图片");
                        }
                    } else if (position == 1) {
                        // The QR entry only reports that the code is not a link; no decoding
                        // happens here.
                        ToastUtil.TopShow("该二维码不是链接类型");
                        dialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        };
        dialog.show();
    }

    /**
     * Downloads the image at the imgurl field (the execute argument carries the same value) into
     * WEBVIEW_PICTURE_SOURCE, under a name made from the current epoch milliseconds plus ".jpg".
     * It returns the file path on success, or null on any non-200 status or exception.
     */
    public class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
                if (!dir.exists())
                    dir.mkdirs();
                File file = new File(FileUtil.WEBVIEW_PICTURE_SOURCE + "/" + new Date().getTime() + ".jpg");

                URL url = new URL(imgurl);
                // 打开连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 设置请求方式为GET
                conn.setRequestMethod("GET");
                // 超时响应时间为20秒
                conn.setConnectTimeout(20 * 1000);
                // 通过输入流获取图片数据
                InputStream inStream = null;
                // Any status other than 200 saves nothing.
                if(conn.getResponseCode()==200)
                    inStream = conn.getInputStream();
                else
                    return null;
                // 获得图片的二进制数据，以二进制封装得到数据，具有通用性
                byte[] data = new byte[1024*4];
                // Bytes are copied in 4 KB chunks until read returns -1. The try-with-resources
                // closes the stream and the file, and finally disconnects the connection even if a
                // write fails.
                int len = 0;
                // 创建一个FileOutputStream对象
                try (InputStream in = inStream; FileOutputStream outStream = new FileOutputStream(file)) {
                    // 数据写入文件
                    while ((len = in.read(data)) != -1) {
                        outStream.write(data, 0, len);
                    }
                } finally {
                    conn.disconnect();
                }
                return file.getPath();
            } catch (Exception e) {
                // 打印异常信息
                SeuLogUtil.error(e);
            }

            // null tells onPostExecute that nothing was saved.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the download and reports success only when a path was
            // returned.
            ToastUtil.TopShow(result != null ? "保存成功" : "保存失败");
        }

    }
}

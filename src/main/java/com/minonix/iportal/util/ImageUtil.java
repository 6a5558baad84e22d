/*
 * Image helpers. decodeImage gets a picture from the network or a data: URL, runs zxing's QR
 * reader on it and leaves the outcome in the static isQR and result fields, which every caller
 * shares. saveImage writes a bitmap as JPEG into the shared pictures folder and tells the media
 * scanner. getDrawable and showIcon turn an icon string into either a packaged drawable resource
 * or a Glide load.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

public class ImageUtil {

    // 最近一次 decodeImage 的图片是否为二维码，及其识别结果（zxing Result）
    public static boolean isQR = false;
    public static Object result;

    /**
     * 下载（或解析 data: URL）图片并识别二维码。耗时操作，须在后台线程调用，返回时 isQR/result 已更新。
     */
    public static void decodeImage(String url) {
        // Reset first, so a failed or non-QR decode leaves isQR false and result null rather than
        // an earlier image's outcome.
        isQR = false;
        result = null;
        try {
            Bitmap bitmap;
            if (url.startsWith("data:")) {
                bitmap = stringtoBitmap(url);
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // A 20-second connect timeout; the input stream is closed by try-with-resources.
                conn.setConnectTimeout(20 * 1000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            // A null bitmap means the data was not a decodable image, and isQR stays false.
            if (bitmap == null) {
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel, with the row stride equal to width, as RGBLuminanceSource
            // expects; a 200x100 image needs 20000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time searching for a code, and CHARACTER_SET names the
            // encoding used for byte-mode content.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // decode throws when no readable QR code is found, so isQR becomes true only after a
            // successful decode.
            result = new QRCodeReader().decode(binaryBitmap, hints);
            isQR = true;
        } catch (Exception e) {
            // 不是二维码或下载失败
            SeuLogUtil.log("ImageUtil", "decodeImage: " + e);
        }
    }

    /**
     * 解析 data:image/...;base64,xxx 形式的图片，失败返回 null
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            // Takes everything after the first comma. With no comma, indexOf gives -1 and the
            // whole string is decoded.
            String base64 = string.substring(string.indexOf(',') + 1);
            // Base64.decode throws IllegalArgumentException on bad input; the catch below turns
            // that into null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    /**
     * 保存图片到 FileUtil.WEBVIEW_PICTURE_SOURCE，fileName 为空时以当前时间命名
     */
    public static boolean saveImage(Bitmap bitmap, Context context, String fileName) {
        File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A null or empty name becomes the current millisecond count plus ".jpg". An existing file
        // with the same name is overwritten.
        if (fileName == null || fileName.length() == 0) {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. A false from compress counts as a failed
            // save.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return false;
        }
        // 通知图库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * "drawable://<id>" 或纯数字资源id 转为 Drawable，其他返回 null
     */
    public static Drawable getDrawable(String icon) {
        if (icon == null || icon.length() == 0) {
            return null;
        }
        Context context = SeuMobileUtil.getContext();
        String id = icon.startsWith("drawable://") ? icon.substring("drawable://".length()) : icon;
        if (id.matches("\\d+")) {
            try {
                // parseInt throws for digit strings too large for an int, and getDrawable throws
                // for an unknown id; both cases return null.
                return ContextCompat.getDrawable(context, Integer.parseInt(id));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 显示图标：getDrawable 能解析的直接显示，其他（网址）交给 Glide 加载
     */
    public static void showIcon(Context context, String icon, ImageView imageView) {
        Drawable drawable = getDrawable(icon);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            Glide.with(context).load(icon).into(imageView);
        }
    }
}

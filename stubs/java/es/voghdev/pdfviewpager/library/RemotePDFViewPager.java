package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the PDF pager library's remote pager, which no registry serves. Constructing it
 * downloads the URL on a background thread into the cache dir, under the name
 * FileUtil.extractFileNameFromURL gives, and reports progress and the result to the listener on
 * the main thread. Pages are shown once an adapter is set.
 */
public class RemotePDFViewPager extends ViewPager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        File cacheDir = context.getCacheDir();
        new Thread(() -> {
            try {
                File destination = new File(cacheDir, FileUtil.extractFileNameFromURL(url));
                download(url, destination, listener);
                String path = destination.getAbsolutePath();
                mainHandler.post(() -> listener.onSuccess(url, path));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onFailure(e));
            }
        }).start();
    }

    private void download(String url, File destination, DownloadFile.Listener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int progress = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress += read;
                    int done = progress;
                    mainHandler.post(() -> listener.onProgressUpdate(done, total));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}

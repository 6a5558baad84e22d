package es.voghdev.pdfviewpager.library.util;

/**
 * Stand-in for the PDF pager library's file helper, which no registry serves.
 */
public class FileUtil {

    /** The last path segment of the URL, without query or fragment: the name the download is stored under. */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

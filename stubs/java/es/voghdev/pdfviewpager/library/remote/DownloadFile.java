package es.voghdev.pdfviewpager.library.remote;

/**
 * Stand-in for the PDF pager library's download callbacks, which no registry serves.
 */
public interface DownloadFile {

    /** Called on the main thread. */
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** {@code total} is -1 when the server sends no length. */
        void onProgressUpdate(int progress, int total);
    }
}

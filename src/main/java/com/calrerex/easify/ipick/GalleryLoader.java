/*
 * Loads media-store data on a worker thread and hands it to a listener on the main thread. The
 * constructor starts the worker at once: it fetches either the album list or the media of one
 * bucket, then posts a runnable through a main-looper handler that calls the listener. The worker
 * and the posted runnable both check the shared destroyed flag, which destroy sets before
 * interrupting the worker and removing the posted runnable.
 */
package com.calrerex.easify.ipick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GalleryLoader<T> {

    private Thread loadingThread;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private GalleryType type;
    /**
     * Set by destroy and read on both the worker thread and the main thread to skip delivery.
     */
    boolean destroyed = false;
    /**
     * The runnable last posted to the main handler, kept so destroy can take it off the queue
     * before it runs.
     */
    private Runnable callback;

    public GalleryLoader(final Context context, final GalleryType type, final String bucketId, final OnLoadListener onLoadListener) {

        this.context = context;
        this.type = type;

        loadingThread = new Thread() {

            @Override
            public void run() {

                // ALBUM loads every album; any other type loads the images of bucketId, which only
                // this branch uses.
                if (type.equals(GalleryType.ALBUM)) {

                    final ArrayList albums = MediaStoreProvider.getAlbums(context);
                    // Skips posting when destroy ran while the query was still going.
                    if (destroyed)
                        return;
                    mainHandler.post(callback = new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because destroy can run between the post and its
                            // execution on the main thread.
                            if (destroyed)
                                return;
                            onLoadListener.onLoad(albums);
                        }
                    });

                } else {

                    final ArrayList medias = MediaStoreProvider.getImagesOfAlbum(context, bucketId);
                    if (destroyed)
                        return;
                    mainHandler.post(callback = new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed)
                                return;
                            onLoadListener.onLoad(medias);
                        }
                    });
                }

            }
        };
        loadingThread.start();
    }

    public enum GalleryType {
        ALBUM, MEDIA
    }

    public interface OnLoadListener<T> {
        void onLoad(ArrayList<T> data);
    }

    public void destroy() {

        destroyed = true;

        if (loadingThread != null)
            loadingThread.interrupt();

        // Null until the worker has posted; otherwise drops the delivery if it is still queued.
        if (callback != null)
            mainHandler.removeCallbacks(callback);
    }
}

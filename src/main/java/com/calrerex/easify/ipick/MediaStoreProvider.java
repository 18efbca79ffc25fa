/*
 * Both methods query the external images table sorted by date added, newest first. getAlbums
 * groups the rows by bucket id in a LinkedHashMap, so the first row seen for a bucket sets that
 * album's name and cover and every row adds one to its count. getImagesOfAlbum filters the same
 * table by bucket id and maps each row to a Media item. The two methods share no state; each
 * builds its content URIs by appending the row's _ID to the images URI.
 */
package com.calrerex.easify.ipick;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's images from MediaStore. getAlbums lists the image buckets (folders) as
 * Album items and getImagesOfAlbum lists one bucket's images as Media items, newest first. Both
 * block, so GalleryLoader calls them off the main thread. No cursor (no provider) gives an empty list.
 */
public class MediaStoreProvider {

    private MediaStoreProvider() {
    }

    public static ArrayList<Album> getAlbums(Context context) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // One album per bucket, in the order of its newest image; that image is its cover.
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException for a column outside the
                // projection; the finally block still closes the cursor.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(bucketIdColumn);
                    // getString gives null for a row with no bucket id, and LinkedHashMap accepts
                    // a null key, so such rows gather into one album.
                    Album album = albums.get(bucketId);
                    if (album == null) {
                        album = new Album();
                        album.bucketId = bucketId;
                        album.name = cursor.getString(bucketNameColumn);
                        album.coverUri = imageUri(cursor.getLong(idColumn));
                        albums.put(bucketId, album);
                    }
                    // The count includes the cover row: a bucket with three rows reaches 1 when
                    // its album is created, then 2 and 3.
                    album.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // The list keeps the map's insertion order, so an album whose newest image is more recent
        // comes first.
        return new ArrayList<>(albums.values());
    }

    public static ArrayList<Media> getImagesOfAlbum(Context context, String bucketId) {
        ArrayList<Media> medias = new ArrayList<>();
        // The bucket id is passed as a selection argument rather than joined into the SQL, so its
        // characters cannot change the query.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                while (cursor.moveToNext()) {
                    Media media = new Media();
                    media.id = cursor.getLong(idColumn);
                    // For example, id 42 gives the images content URI with "/42" appended.
                    media.uri = imageUri(media.id);
                    medias.add(media);
                }
            } finally {
                cursor.close();
            }
        }
        // The list is empty both when there is no cursor and when no image is in the bucket.
        return medias;
    }

    private static Uri imageUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * getAlbums fills every field; coverUri points to the bucket's newest image.
     */
    public static class Album {
        public String bucketId;
        public String name;
        public Uri coverUri;
        public int count;
    }

    public static class Media {
        public long id;
        public Uri uri;
    }
}

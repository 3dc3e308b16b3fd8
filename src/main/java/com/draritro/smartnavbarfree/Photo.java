/*
 * Models one row of the photo table and reads and writes that table through PhotosContentProvider,
 * using the application context's ContentResolver instead of opening the database itself.
 * savePhoto inserts a row and copies the new id back into the object, getAllPhotos reads every row
 * with higher ids first, and deletePhoto removes one row by id.
 */
package com.draritro.smartnavbarfree;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draritro.smartnavbarfree.data.DatabaseHelper;
import com.draritro.smartnavbarfree.data.PhotosContentProvider;

import java.util.ArrayList;

public class Photo {

    private int id;
    private String photoUrl;
    private String flag;
    private long createdOn;

    public long getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Returns the same object it was given; if the insert or the id parsing throws, the exception
     * is swallowed and the id keeps its earlier value, for example 0 on a new Photo.
     */
    public static Photo savePhoto(Photo photo) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.COL_CREATEDON, photo.getCreatedOn());
            cv.put(DatabaseHelper.COL_PHOTOFLAG, photo.getFlag());
            cv.put(DatabaseHelper.COL_PHOTOURL, photo.getPhotoUrl());

            ContentResolver cr = MyApplication.appContext.getContentResolver();
            Uri uri = cr.insert(PhotosContentProvider.CONTENT_URI, cv);
            // The provider returns the table URI with the new row id appended, so parseId reads
            // that last segment; for example .../photos/7 gives 7.
            int insertId = (int) ContentUris.parseId(uri);

            photo.setId(insertId);
        }catch (Exception e){
        }
        return photo;
    }

    public static ArrayList<Photo> getAllPhotos() {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        Photo photo;
        // All four photo columns are projected, and sorting by _id descending lists higher ids
        // first.
        Cursor cursor = MyApplication.appContext.getContentResolver().query(PhotosContentProvider.CONTENT_URI, DatabaseHelper.PHOTO_COLUMNS, null, null, DatabaseHelper.COL_ID + " DESC ");
        // moveToFirst is false when no rows match, so an empty table yields an empty list.
        if (cursor.moveToFirst()){
            do{
                photo = new Photo();
                photo.setId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COL_ID)));
                photo.setFlag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_PHOTOFLAG)));
                photo.setPhotoUrl(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_PHOTOURL)));
                photo.setCreatedOn(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COL_CREATEDON)));

                photos.add(photo);

            }while (cursor.moveToNext());
        }
        cursor.close();
        return photos;
    }

    public static void deletePhoto(int photoId) {
        Uri uri = PhotosContentProvider.CONTENT_URI;
        ContentResolver cr = MyApplication.appContext.getContentResolver();
        // Uses the table URI with an _id selection, which the provider handles in its whole-table
        // branch; if no row has that id, nothing is removed.
        cr.delete(uri, DatabaseHelper.COL_ID + "=" + photoId, null);
    }
}

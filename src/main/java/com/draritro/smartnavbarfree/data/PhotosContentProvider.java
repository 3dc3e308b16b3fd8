/*
 * Exposes the photo table through a ContentProvider, matching each URI to either the whole table
 * or a single row by numeric id. Its query, insert, update and delete branch on that match and
 * call the SQLite database built by DatabaseHelper. Photo's static methods come through this
 * provider: savePhoto reads the id from the URI that insert returns, and deletePhoto uses the
 * whole-table branch with an _id selection. Changes are announced on the URI that was passed in,
 * and query cursors listen on it.
 */
package com.draritro.smartnavbarfree.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class PhotosContentProvider extends ContentProvider {

    /**
     * Built in onCreate; the database opens lazily on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DatabaseHelper dbHelper;

    private static final UriMatcher uriMatcher;

    /**
     * The URI used by Photo; its authority and path match the first addURI call below.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.draritro.smartnavbarfree.data.PhotosContentProvider/photos");

    private final static int PHOTOS = 300;
    private final static int PHOTOS_ID = 310;

    static {
        uriMatcher =  new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.draritro.smartnavbarfree.data.PhotosContentProvider", "photos", PHOTOS);
        // # matches digits only, so in the PHOTOS_ID branches getLastPathSegment is always a
        // number.
        uriMatcher.addURI("com.draritro.smartnavbarfree.data.PhotosContentProvider", "photos/#", PHOTOS_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rowsDeleted = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match)
        {
            case PHOTOS:
                // Whole-table branch: the caller's selection is used as given; a null selection
                // deletes every photo row.
                rowsDeleted = db.delete(DatabaseHelper.PHOTOS_TABLE_NAME, selection, selectionArgs);
                break;

            case PHOTOS_ID  :
                String photoId = uri.getLastPathSegment();
                if (selection == null || selection.equals("")) {
                    rowsDeleted = db.delete(DatabaseHelper.PHOTOS_TABLE_NAME, DatabaseHelper.COL_ID + "=" + photoId, null);
                } else {
                    // The caller's selection is parenthesised and then ANDed with the id, so only
                    // that row can match; for example, flag='a' on photos/9 becomes (flag='a') and
                    // _id=9.
                    selection = "(" + selection + ") and " + DatabaseHelper.COL_ID + "=" + photoId;

                    rowsDeleted = db.delete(DatabaseHelper.PHOTOS_TABLE_NAME, selection, selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        // Observers are told of the change even if nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the dir type for the table and the item type for one row; unmatched URIs give
        // null.
        switch (uriMatcher.match(uri)) {
            case PHOTOS:
                return "vnd.android.cursor.dir/mt-photos";

            case PHOTOS_ID:
                return "vnd.android.cursor.item/mt-photo";

            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long rowID = 0;
        Uri rowURI = null;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match)
        {
            // Only the table URI is handled, so photos/3 or any unmatched URI leaves rowID at 0
            // and ends in the exception below.
            case PHOTOS  :
                rowID = db.insert(DatabaseHelper.PHOTOS_TABLE_NAME, null, values);
                break;
        }

        // db.insert gives -1 on failure, so only a positive id counts as success.
        if (rowID > 0)
        {
            // Appends the new id to the table URI, for example .../photos plus 7 gives
            // .../photos/7, which Photo.savePhoto parses back into the id.
            rowURI = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        else
        {
            // Photo.savePhoto catches this exception, so a failed insert leaves that photo's id
            // unchanged.
            throw new SQLException("Failed to insert row into " + uri);
        }

        return rowURI;
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; true reports that the provider loaded.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case PHOTOS:
                queryBuilder.setTables(DatabaseHelper.PHOTOS_TABLE_NAME);

                break;
            case PHOTOS_ID:
                queryBuilder.setTables(DatabaseHelper.PHOTOS_TABLE_NAME);
                // The builder ANDs this id test with any selection the caller passes to query.
                queryBuilder.appendWhere(DatabaseHelper.COL_ID + "=" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        // No GROUP BY or HAVING clause is used; projection, selection and sort order come from the
        // caller, which for getAllPhotos means _id descending.
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor is registered on this URI, so notifyChange from insert, update or delete
        // reaches it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match)
        {
            case PHOTOS:
                rowsUpdated = db.update(DatabaseHelper.PHOTOS_TABLE_NAME, values, selection, selectionArgs);
                break;

            case PHOTOS_ID :
                String photoId = uri.getLastPathSegment();

                // The id test comes first and the caller's selection is added in parentheses, for
                // example _id=9 AND (flag='b'); selectionArgs bind to that selection's ?
                // placeholders.
                StringBuilder modSelection = new StringBuilder(DatabaseHelper.COL_ID + "=" + photoId);

                if (!TextUtils.isEmpty(selection))
                    modSelection.append(" AND (" +  selection + ")");

                rowsUpdated = db.update(DatabaseHelper.PHOTOS_TABLE_NAME, values, modSelection.toString(), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        // Notifies observers of the incoming URI whatever the number of rows updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}

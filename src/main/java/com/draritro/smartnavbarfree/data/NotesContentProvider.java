/*
 * Exposes the notes table through a ContentProvider. A UriMatcher sorts each URI into either the
 * whole table or one row chosen by numeric id, and query, insert, update and delete branch on that
 * match before calling the database from DatabaseHelper. Every change notifies observers of the
 * URI it was given, and returned cursors watch that same URI, so open lists can reload. Unknown
 * URIs raise IllegalArgumentException, except in getType, which returns null, and in insert, which
 * fails with SQLException.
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

public class NotesContentProvider extends ContentProvider {

    /**
     * Created in onCreate; the database behind it opens on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DatabaseHelper dbHelper;

    private static final UriMatcher uriMatcher;

    /**
     * The authority and path must match the addURI calls below, or the matcher will not recognise
     * this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.draritro.smartnavbarfree.data.NotesContentProvider/notes");

    private final static int NOTES = 100;
    private final static int NOTES_ID = 110;

    static {
        uriMatcher =  new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.draritro.smartnavbarfree.data.NotesContentProvider", "notes", NOTES);
        // # accepts only digits, so for NOTES_ID the last path segment is a numeric id.
        uriMatcher.addURI("com.draritro.smartnavbarfree.data.NotesContentProvider", "notes/#", NOTES_ID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rowsDeleted = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match)
        {
            case NOTES:
                rowsDeleted = db.delete(DatabaseHelper.NOTES_TABLE_NAME, selection, selectionArgs);
                break;

            case NOTES_ID  :
                String noteId = uri.getLastPathSegment();
                if (selection == null || selection.equals("")) {
                    rowsDeleted = db.delete(DatabaseHelper.NOTES_TABLE_NAME, DatabaseHelper.COL_ID + "=" + noteId, null);
                } else {
                    // The caller's selection is wrapped in parentheses before the id test is ANDed
                    // on, so an OR inside it cannot widen the delete; for example, flag='x' on
                    // notes/4 becomes (flag='x') and _id=4.
                    selection = "(" + selection + ") and " + DatabaseHelper.COL_ID + "=" + noteId;

                    rowsDeleted = db.delete(DatabaseHelper.NOTES_TABLE_NAME, selection, selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Follows the Android MIME convention: dir for the whole table and item for a single row.
        switch (uriMatcher.match(uri)) {
            case NOTES:
                return "vnd.android.cursor.dir/mt-notes";

            case NOTES_ID:
                return "vnd.android.cursor.item/mt-note";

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
        // Only the table URI inserts anything; notes/5 or any unmatched URI leaves rowID at 0.
        switch (match)
        {
            case NOTES  :
                rowID = db.insert(DatabaseHelper.NOTES_TABLE_NAME, null, values);
                break;
        }

        // db.insert returns -1 on failure, so any value that is not positive counts as an error.
        if (rowID > 0)
        {
            // The new row's URI is the table URI plus the id; for example, .../notes with id 12
            // gives .../notes/12.
            rowURI = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        else
        {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return rowURI;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; returning true tells Android the provider loaded.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case NOTES:
                queryBuilder.setTables(DatabaseHelper.NOTES_TABLE_NAME);

                break;
            case NOTES_ID:
                queryBuilder.setTables(DatabaseHelper.NOTES_TABLE_NAME);
                // The id test goes into the builder's WHERE clause and is combined with any
                // selection the caller passes to query.
                queryBuilder.appendWhere(DatabaseHelper.COL_ID + "=" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        // There is no grouping or HAVING clause; the caller controls the columns, the filter and
        // the order.
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for changes on this URI, which the notifyChange calls in insert,
        // update and delete trigger.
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
            case NOTES:
                rowsUpdated = db.update(DatabaseHelper.NOTES_TABLE_NAME, values, selection, selectionArgs);
                break;

            case NOTES_ID :
                String noteId = uri.getLastPathSegment();

                // Here the id test comes first and the caller's selection is appended in
                // parentheses, for example _id=4 AND (iscompleted=1); selectionArgs still bind to
                // that selection's ? placeholders.
                StringBuilder modSelection = new StringBuilder(DatabaseHelper.COL_ID + "=" + noteId);

                if (!TextUtils.isEmpty(selection))
                    modSelection.append(" AND (" +  selection + ")");

                rowsUpdated = db.update(DatabaseHelper.NOTES_TABLE_NAME, values, modSelection.toString(), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        // Notifies observers of the URI that was passed in, even if zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}

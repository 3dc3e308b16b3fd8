package com.draritro.smartnavbarfree.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draritro.smartnavbarfree.MyApplication;

import java.util.ArrayList;

/**
 * One row of the notes provider. The id stays 0 until insert2 or loadAll sets it.
 */
public class Note {

    private long createdOn;

    private String description;

    private String flag;

    private int id;

    private String text;

    private long dateInMili;

    private String title;
    private boolean completed;

    public Note(String text) {
        this.text = text;
    }

    /**
     * Writes every field except text, then takes the new row id from the returned URI. Any
     * exception is swallowed, and the note comes back with its id unchanged.
     */
    public static Note insert2(Note mNote) {
        try {
            ContentValues values = new ContentValues();
            values.put("createdon",mNote.getCreatedOn());
            values.put("dateinmili",mNote.getDateInMili());
            values.put("description",mNote.getDescription());
            values.put("flag",mNote.getFlag());
            // Stored as a boolean. loadAll reads it back as an int and treats only 1 as completed.
            values.put("iscompleted",mNote.isCompleted());
            values.put("notetitle",mNote.getTitle());
            values.put("appDomainName","");

            Uri noteUri = MyApplication.appContext.getContentResolver().insert(NotesContentProvider.CONTENT_URI, values);
            // parseId returns a long, and the cast keeps only its low 32 bits.
            int id = (int) ContentUris.parseId(noteUri);
            mNote.setId(id);
        }catch (Exception e){

        }
        return mNote;
    }

    /**
     * Rows arrive newest first by _id. Open notes come first, then completed ones, and each group
     * keeps that descending order. No rows gives an empty list.
     */
    public static ArrayList<Note> loadAll() {
        ArrayList<Note> list = new ArrayList<>();
        ArrayList<Note> list2 = new ArrayList<>();
        String sortOrder = "_id DESC ";
        Cursor cursor = MyApplication.appContext.getContentResolver().query(NotesContentProvider.CONTENT_URI, DatabaseHelper.NOTE_COLUMNS, null, null, sortOrder);
        if (cursor.moveToFirst()) {
            do {
                // text and title are both filled from "notetitle".
                Note modelNote = new Note(cursor.getString(cursor.getColumnIndex("notetitle")));
                modelNote.setCompleted(cursor.getInt(cursor.getColumnIndex("iscompleted")) == 1);
                modelNote.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                modelNote.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                modelNote.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
                modelNote.setText(cursor.getString(cursor.getColumnIndex("notetitle")));
                modelNote.setDateInMili(cursor.getLong(cursor.getColumnIndex("dateinmili")));
                modelNote.setTitle(cursor.getString(cursor.getColumnIndex("notetitle")));
                modelNote.setCreatedOn(cursor.getLong(cursor.getColumnIndex("createdon")));
                // completed notes are listed after the open ones
                if (modelNote.isCompleted()){
                    list2.add(modelNote);
                } else {
                    list.add(modelNote);
                }
            } while (cursor.moveToNext());
            cursor.close();
            list.addAll(list2);
            return list;
        }
        // Reached only when the cursor has no rows; list2 is then empty.
        cursor.close();
        list.addAll(list2);
        return list;
    }

    /**
     * Removes every row whose _id equals i. No match removes nothing, and the returned count is
     * ignored.
     */
    public static void deleteById(int i) {
        MyApplication.appContext.getContentResolver().delete(NotesContentProvider.CONTENT_URI, "_id="+i, null);
    }

    public long getCreatedOn() {
        return this.createdOn;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFlag() {
        return this.flag;
    }

    public int getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public String getDisplayText() {
        return getText();
    }

    public long getDateInMili() {
        return this.dateInMili;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void setCompleted(boolean completed2) {
        this.completed = completed2;
    }

    public void setCreatedOn(long createdOn2) {
        this.createdOn = createdOn2;
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setFlag(String flag2) {
        this.flag = flag2;
    }

    public void setId(int id2) {
        this.id = id2;
    }

    public void setText(String text2) {
        this.text = text2;
    }

    public void setDateInMili(long dateInMili2) {
        this.dateInMili = dateInMili2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }
}

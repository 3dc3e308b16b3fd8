/*
 * Note maps one row of the notes content provider to an object and back. insert writes a note's
 * fields through the app-wide content resolver and copies the new row id back onto the note.
 * loadAll reads every row into notes, and deleteById removes rows by id. All three go through
 * MyApplication.appContext and NotesContentProvider.CONTENT_URI, so that context must be set
 * before any of them is called.
 */
package com.draritro.smartnavbarfree.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draritro.smartnavbarfree.MyApplication;

import java.util.ArrayList;

/**
 * One row of the notes provider. The id stays 0 until insert or loadAll sets it.
 */
public class Note {

    private long createdOn;

    private String description;

    private String flag;

    /**
     * Held as an int, while the provider returns a long id, so insert narrows it.
     */
    private int id;

    private String text;

    private long dateInMili;

    private String title;
    private boolean completed;

    /**
     * Only text is set here; title, description and flag stay null, the longs stay 0 and completed
     * stays false until the setters run.
     */
    public Note(String text) {
        this.text = text;
    }

    public static Note insert(Note note) {
        try {
            ContentValues values = new ContentValues();
            // The text field has no column in this write. notetitle takes getTitle(), so a note
            // built only through the constructor stores a null title.
            values.put("createdon",note.getCreatedOn());
            values.put("dateinmili",note.getDateInMili());
            values.put("description",note.getDescription());
            values.put("flag",note.getFlag());
            // ContentValues stores the boolean as 1 or 0, which loadAll compares with 1.
            values.put("iscompleted",note.isCompleted());
            values.put("notetitle",note.getTitle());
            values.put("appDomainName","");

            Uri noteUri = MyApplication.appContext.getContentResolver().insert(NotesContentProvider.CONTENT_URI, values);
            // parseId reads the last path segment of the returned URI, and the cast to int keeps
            // its low 32 bits. If insert throws, or the returned URI is null, the catch leaves the
            // note's id as it was.
            int id = (int) ContentUris.parseId(noteUri);
            note.setId(id);
        }catch (Exception e){

        }
        return note;
    }

    public static ArrayList<Note> loadAll() {
        ArrayList<Note> notes = new ArrayList<>();
        ArrayList<Note> completedNotes = new ArrayList<>();
        // Newest ids come first, and the split below keeps that order within each group. So ids 5
        // (done), 4, 3 (done), 2 load as 4, 2, 5, 3.
        String sortOrder = "_id DESC ";
        Cursor cursor = MyApplication.appContext.getContentResolver().query(NotesContentProvider.CONTENT_URI, DatabaseHelper.NOTE_COLUMNS, null, null, sortOrder);
        if (cursor.moveToFirst()) {
            do {
                // notetitle fills the constructor text, setText and setTitle alike, so getText,
                // getDisplayText and getTitle agree after loading.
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
                    completedNotes.add(modelNote);
                } else {
                    notes.add(modelNote);
                }
            } while (cursor.moveToNext());
            cursor.close();
            notes.addAll(completedNotes);
            return notes;
        }
        // Reached only when the cursor has no rows; completedNotes is then empty.
        cursor.close();
        notes.addAll(completedNotes);
        return notes;
    }

    /**
     * Removes every row whose _id equals id. No match removes nothing, and the returned count is
     * ignored.
     */
    public static void deleteById(int id) {
        MyApplication.appContext.getContentResolver().delete(NotesContentProvider.CONTENT_URI, "_id="+id, null);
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

    /**
     * Returns text, which loadAll fills from notetitle and insert never stores.
     */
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

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDateInMili(long dateInMili) {
        this.dateInMili = dateInMili;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

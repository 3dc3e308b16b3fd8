/*
 * Shows the stored notes in a list and lets the user add new ones. onCreate loads all notes into a
 * NoteAdapter on a vertically laid-out RecyclerView. Tapping the add text either inserts a note
 * from the input field and rebuilds the list, or, for a locked app that already has more than two
 * notes, shows the unlock dialog on the main activity and closes.
 */
package com.draritro.smartnavbarfree;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.smartnavbarfree.data.Note;
import com.draritro.smartnavbarfree.data.NoteAdapter;

import java.util.ArrayList;

public class ManageNotesActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView addNoteButton;
    private EditText noteTitleInput;

    private RecyclerView notesRecyclerView;
    private NoteAdapter noteAdapter;
    /**
     * Reloaded from storage after each insert, so its size is the stored note count that the limit
     * check reads.
     */
    private ArrayList<Note> notes;

    /**
     * Stores a note timestamped with the current time, flagged "new" and not completed, then
     * reloads all notes and sets a new adapter instead of notifying the old one. "dummyupdatetext"
     * gets the current time, so its value changes on every add.
     */
    public void addNote(String noteTitle){

        Note note = new Note(noteTitle);
        note.setCreatedOn(System.currentTimeMillis());
        note.setTitle(noteTitle);
        note.setDateInMili(System.currentTimeMillis());
        note.setFlag("new");
        note.setCompleted(false);
        Note.insert(note);

        notes = Note.loadAll();
        noteAdapter = new NoteAdapter(this,notes);
        notesRecyclerView.setAdapter(noteAdapter);
        MyApplication.prefs.edit().putLong("dummyupdatetext",System.currentTimeMillis()).commit();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.txtAddNewNote:
                // Example: on a locked app, three notes give size 3 > 2 and block a fourth, while
                // 0 to 2 notes allow adding. This relies on MyApplication.mainActivity having been
                // set by MainActivity.onCreate.
                if(notes.size() > 2 && !AppUtils.isUnlocked()){
                    MyApplication.mainActivity.showUnlockDialog();
                    finish();
                }else {
                    // Empty input is ignored. Non-empty text is saved as typed, and the field is
                    // then cleared.
                    if (noteTitleInput.getText().length() > 0) {
                        addNote(noteTitleInput.getText().toString());
                        noteTitleInput.setText("");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar colours need API 21, and they take effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_manage_notes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed. An empty
        // title hides the label.
        getSupportActionBar().setTitle("");
          addNoteButton = findViewById(R.id.txtAddNewNote);
        addNoteButton.setOnClickListener(this);
        noteTitleInput = findViewById(R.id.txtNewNoteTitle);

        notesRecyclerView = findViewById(R.id.viewNoteList);
        notes = Note.loadAll();

        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noteAdapter = new NoteAdapter(this,notes);
        notesRecyclerView.setAdapter(noteAdapter);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               finish();
           }
       });
    }
}

/*
 * Covers the text settings page, the notes screen, the text effect list and the two content
 * providers. Page tests navigate to the text page, drive its controls through AppTest helpers and
 * read the results back from preferences. Note tests add through Note.insert or the notes screen
 * and read back with Note.loadAll, whose ordering has its own test. Effect list tests pause the
 * choreographer so the looping preview moves on only when the main looper clock is advanced.
 * Provider tests go through the app's ContentResolver with raw Uris and a flag column.
 */
package com.draritro.smartnavbarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.smartnavbarfree.data.Note;
import com.draritro.smartnavbarfree.data.NotesContentProvider;
import com.draritro.smartnavbarfree.data.PhotosContentProvider;
import com.draritro.smartnavbarfree.fragments.TextStyleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6 to 8: text settings, notes and the text effect; the notes' order and the providers. */
public class TextTest extends AppTest {

    private TextStyleFragment textPage(MainActivity main) {
        main.navigateTo(R.id.nav_text);
        return page(main, TextStyleFragment.class);
    }

    private static void addNote(String title, boolean completed) {
        // The title is passed to the constructor and set again; completed decides which group
        // loadAll sorts the note into.
        Note note = new Note(title);
        note.setTitle(title);
        note.setCompleted(completed);
        Note.insert(note);
    }

    @Test
    public void textSettingsAreStoredAndOpenTheirScreens() {
        MainActivity main = startMain();
        TextStyleFragment page = textPage(main);
        // The text-on radio stores true and stays checked.
        click(page, R.id.radioTextON);
        assertTrue(prefs().getBoolean("isTextSlideShowOn", false));
        assertTrue(((RadioButton) page.getView().findViewById(R.id.radioTextON)).isChecked());

        // Text colour is locked at first and shows the unlock dialog; once unlocked, the same
        // click opens an AlertDialog from the support library.
        click(page, R.id.viewTextColor);
        assertUnlockDialogShown();
        unlock();
        click(page, R.id.viewTextColor);
        assertTrue(latestDialog() instanceof android.support.v7.app.AlertDialog);

        // The effect and manage-notes rows each start their own activity.
        click(page, R.id.viewAnimationEffect);
        assertEquals(TextAnimationListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(page, R.id.viewManageNotes);
        assertEquals(ManageNotesActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Each bar stores its value under its own key with no scaling: 20, 700 and 3000 come back
        // unchanged.
        drag(page, page.getView().findViewById(R.id.seekbarTextSize), 20);
        drag(page, page.getView().findViewById(R.id.seekbarTextAnimSpeed), 700);
        drag(page, page.getView().findViewById(R.id.seekbarSlideDuration), 3000);
        assertEquals(20, prefs().getInt("text_size", 0));
        assertEquals(700, prefs().getInt("anim_text_speed", 0));
        assertEquals(3000, prefs().getInt("text_slide_duration", 0));
    }

    @Test
    public void textPositionBarsAreCentredOffsets() {
        // Positions are stored as offsets from each bar's centre. A text_X of -200 shows at half
        // the max minus 200; a text_Y of 0 shows 48, so the Y bar's centre is 48, and dragging it
        // to 30 stores 30 - 48 = -18.
        prefs().edit().putInt("text_X", -200).putInt("text_Y", 0).commit();
        MainActivity main = startMain();
        TextStyleFragment page = textPage(main);
        SeekBar across = page.getView().findViewById(R.id.seekbarTextPositionX);
        SeekBar upDown = page.getView().findViewById(R.id.seekbarTextPositionY);
        assertEquals(across.getMax() / 2 - 200, across.getProgress());
        assertEquals(48, upDown.getProgress());
        drag(page, upDown, 30);
        assertEquals(-18, prefs().getInt("text_Y", 0));
        // A touch on the other bar that moves nothing keeps its own value.
        page.onStartTrackingTouch(across);
        page.onStopTrackingTouch(across);
        assertEquals(-200, prefs().getInt("text_X", 0));
        // Dragging X to its max stores max/2, the top of the offset range; dragging to the middle
        // stores 0, and a freshly shown page puts the bar back at the centre.
        drag(page, across, across.getMax());
        assertEquals(across.getMax() / 2, prefs().getInt("text_X", 0));
        drag(page, across, across.getMax() / 2);
        assertEquals(across.getMax() / 2, ((SeekBar) textPage(main).getView().findViewById(R.id.seekbarTextPositionX)).getProgress());
    }

    @Test
    public void notesAreAddedListedAndDeleted() {
        startMain();
        // An empty title adds nothing; a non-empty one is stored and the field is cleared.
        ManageNotesActivity notes = Robolectric.buildActivity(ManageNotesActivity.class).setup().get();
        EditText title = notes.findViewById(R.id.txtNewNoteTitle);
        notes.findViewById(R.id.txtAddNewNote).performClick();
        assertEquals(0, Note.loadAll().size());

        title.setText("Buy milk");
        notes.findViewById(R.id.txtAddNewNote).performClick();
        assertEquals("", title.getText().toString());
        List<Note> stored = Note.loadAll();
        assertEquals(1, stored.size());
        assertEquals("Buy milk", stored.get(0).getTitle());

        RecyclerView list = notes.findViewById(R.id.viewNoteList);
        // idle lets the RecyclerView lay out its row before the child count is read; the row's
        // delete view removes the note from storage.
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("Buy milk", ((TextView) list.getChildAt(0).findViewById(R.id.txtNoteText)).getText().toString());
        list.getChildAt(0).findViewById(R.id.viewDeleteNote).performClick();
        assertEquals(0, Note.loadAll().size());
    }

    @Test
    public void lockedAppGivesTheUnlockDialogPastTheThirdNote() {
        MainActivity main = startMain();
        // Three stored notes are the locked limit: a fourth add shows the unlock dialog, finishes
        // the notes screen and stores nothing.
        for (int i = 0; i < 3; i++) {
            addNote("note " + i, false);
        }
        ManageNotesActivity notes = Robolectric.buildActivity(ManageNotesActivity.class).setup().get();
        ((EditText) notes.findViewById(R.id.txtNewNoteTitle)).setText("fourth");
        notes.findViewById(R.id.txtAddNewNote).performClick();
        assertUnlockDialogShown();
        assertTrue(notes.isFinishing());
        assertEquals(3, Note.loadAll().size());
    }

    @Test
    public void notesComeBackOpenBeforeCompletedAndNewestFirst() {
        startMain();
        // Open notes come before completed ones, newest first within each group: A open, B done, C
        // open gives C, A, B.
        addNote("A", false);
        addNote("B", true);
        addNote("C", false);
        List<String> titles = new ArrayList<>();
        for (Note note : Note.loadAll()) {
            titles.add(note.getTitle());
        }
        assertEquals(List.of("C", "A", "B"), titles);
    }

    @Test
    public void providersTypeTheirUrisAndRefuseUnknownOnes() {
        startMain();
        ContentResolver resolver = app.getContentResolver();
        // Each provider gives a dir type for its base Uri and an item type when an id is appended;
        // a path neither matches has a null type, makes query throw IllegalArgumentException and
        // makes insert throw SQLException.
        assertEquals("vnd.android.cursor.dir/mt-notes", resolver.getType(NotesContentProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/mt-note", resolver.getType(Uri.withAppendedPath(NotesContentProvider.CONTENT_URI, "4")));
        assertEquals("vnd.android.cursor.dir/mt-photos", resolver.getType(PhotosContentProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/mt-photo", resolver.getType(Uri.withAppendedPath(PhotosContentProvider.CONTENT_URI, "4")));
        Uri unknown = Uri.parse("content://com.draritro.smartnavbarfree.data.NotesContentProvider/other");
        assertNull(resolver.getType(unknown));
        try {
            resolver.query(unknown, null, null, null, null);
            // Reached only if query returns instead of throwing.
            fail("queried an unknown uri");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.insert(unknown, new ContentValues());
            fail("inserted at an unknown uri");
        } catch (android.database.SQLException expected) {
        }
    }

    @Test
    public void oneRowByIdIsUpdatedAndDeletedUnderASelection() {
        startMain();
        ContentResolver resolver = app.getContentResolver();
        // The same check runs on both providers: two rows flagged old are inserted. The update on
        // the first row's Uri uses a selection both rows would match, yet counts one, and so does
        // the delete, so the id narrows the selection and the second row survives with old.
        for (Uri table : new Uri[]{NotesContentProvider.CONTENT_URI, PhotosContentProvider.CONTENT_URI}) {
            ContentValues values = new ContentValues();
            values.put("flag", "old");
            Uri first = resolver.insert(table, values);
            resolver.insert(table, values);
            values.put("flag", "new");
            assertEquals(1, resolver.update(first, values, "flag = ? OR flag = ?", new String[]{"x", "old"}));
            assertEquals(1, resolver.delete(first, "flag = ? OR flag = ?", new String[]{"old", "new"}));
            try (Cursor left = resolver.query(table, new String[]{"flag"}, null, null, null)) {
                assertTrue(left.moveToFirst());
                assertEquals("old", left.getString(0));
                assertEquals(1, left.getCount());
            }
        }
    }

    @Test
    public void effectListStoresTheFreeChoiceAndPreviewsTheNotes() {
        MainActivity main = startMain();
        // The preview loops for ever: frames are drawn only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        addNote("first", false);
        addNote("second", false);
        // The preview starts on second, the note added last, and after a second of looper time
        // shows first.
        TextAnimationListActivity effects = Robolectric.buildActivity(TextAnimationListActivity.class).setup().get();
        ListView list = effects.findViewById(R.id.list);
        // Eleven effects are listed; row 2 is free, so clicking it stores position 2, and its row
        // reads Flash in white.
        assertEquals(11, list.getAdapter().getCount());
        TextView preview = effects.findViewById(R.id.txtHelloWorld);
        assertEquals("second", preview.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("first", preview.getText().toString());

        list.performItemClick(null, 2, 2);
        assertEquals(2, prefs().getInt("anim_text_position", 0));
        // The row view is requested from the adapter directly rather than read from the ListView's
        // children.
        TextView row = list.getAdapter().getView(2, null, list).findViewById(R.id.txtNoteText);
        assertEquals("Flash", row.getText().toString());
        assertEquals(Color.WHITE, row.getCurrentTextColor());

        // Row 6 is locked: the click shows the unlock dialog, finishes the screen and keeps 2
        // stored.
        list.performItemClick(null, 6, 6);
        assertUnlockDialogShown();
        assertTrue(effects.isFinishing());
        assertEquals(2, prefs().getInt("anim_text_position", 0));
    }

    @Test
    public void closedEffectListStopsItsPreview() {
        startMain();
        ShadowChoreographer.setPaused(true);
        addNote("first", false);
        addNote("second", false);
        ActivityController<TextAnimationListActivity> screen = Robolectric.buildActivity(TextAnimationListActivity.class).setup();
        TextView preview = screen.get().findViewById(R.id.txtHelloWorld);
        // Closing and destroying the screen must stop the preview loop, so a second of looper time
        // leaves the text on second.
        screen.get().findViewById(R.id.btnClose).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("second", preview.getText().toString());
    }

    @Test
    public void lockedEffectRowsAreRandomAndTheLastSix() {
        startMain();
        ShadowChoreographer.setPaused(true);
        TextAnimationListActivity effects = Robolectric.buildActivity(TextAnimationListActivity.class).setup().get();
        ((ListView) effects.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertTrue(effects.isFinishing());
        assertFalse(prefs().contains("anim_text_position"));

        unlock();
        effects = Robolectric.buildActivity(TextAnimationListActivity.class).setup().get();
        ((ListView) effects.findViewById(R.id.list)).performItemClick(null, 10, 10);
        assertEquals(10, prefs().getInt("anim_text_position", 0));
    }
}

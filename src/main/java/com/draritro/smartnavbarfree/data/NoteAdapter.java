package com.draritro.smartnavbarfree.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    LayoutInflater inflater;
    /**
     * The caller's list itself, so deletions here change it too.
     */
    ArrayList<Note> notes;

    class NoteViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteButton;
        TextView titleView;

        public NoteViewHolder(View view) {
            super(view);

            deleteButton = view.findViewById(R.id.viewDeleteNote);
            titleView = view.findViewById(R.id.txtNoteText);


        }

    }


    public NoteAdapter(Context context, ArrayList<Note> list) {
        inflater = LayoutInflater.from(context);
        notes = list;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder noteViewHolder, final int i) {
        noteViewHolder.titleView.setText(notes.get(i).getTitle());
        noteViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i was captured at bind time. After the removal, notifyDataSetChanged rebinds
                // every row so each listener gets its current index. The provider row is deleted
                // before the list entry, and the strip is told to rebuild, as adding a note does.
                Note.deleteById(NoteAdapter.this.notes.get(i).getId());
                MyApplication.prefs.edit().putLong("dummyupdatetext", System.currentTimeMillis()).commit();
                NoteAdapter.this.notes.remove(i);
                NoteAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params; RecyclerView attaches the view itself, hence false.
        return new NoteViewHolder(inflater.inflate(R.layout.note_item, viewGroup, false));
    }
}

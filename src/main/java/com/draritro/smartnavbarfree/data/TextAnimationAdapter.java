/*
 * Feeds a list of every TextEffect, each labelled by a display name. The row whose index is saved
 * under anim_text_position is shown in white and the rest in black. Each row's tag carries its
 * TextEffect, so a click handler can recover the effect.
 */
package com.draritro.smartnavbarfree.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.draritro.smartnavbarfree.TextEffect;

public class TextAnimationAdapter extends BaseAdapter {
    private int selectedPosition = 0;

    private TextEffect[] animations = TextEffect.values();
    /**
     * Names are matched to effects by index, so their order follows TextEffect's declaration
     * order. The array must hold at least as many names as there are effects.
     */
    private String[] animationNames = {
        "Random","Linear","Flash","Pulse","RubberBand","Shake","Swing","Wobble","Bounce","Tada","Wave"
    };

    private LayoutInflater inflater;

    public TextAnimationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return animations.length;
    }

    @Override
    public Object getItem(int i) {
        return animations[i].getAnimator();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.animation_item, null, false);
        TextView textView = itemView.findViewById(R.id.txtNoteText);
        String animationName = animationNames[i];
        // Read on every bind, so a newly saved choice shows once the list redraws. The field only
        // keeps the last value read.
        selectedPosition = MyApplication.prefs.getInt("anim_text_position", 0);
        textView.setTextColor(i == selectedPosition ? Color.WHITE : Color.BLACK);
        textView.setText(animationName);
        // The tag holds the effect itself, while getItem returns a new animator for it.
        itemView.setTag(animations[i]);
        return itemView;
    }
}

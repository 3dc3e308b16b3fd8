/*
 * Binds a list of SlideTextInfo animations to RecyclerView rows. Each row shows a radio button and
 * a thumbnail that Glide loads from the item's text, parsed as a URI. The checked row is the one
 * whose position equals the animationIndex preference. Tapping a row either saves that position
 * and text as the current choice and redraws the list, or, for later rows, opens the unlock dialog
 * instead.
 */
package com.draritro.smartnavbarfree.data;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.smartnavbarfree.MyApplication;
import com.draritro.smartnavbarfree.R;
import com.draritro.smartnavbarfree.SlideTextInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.ViewHolder> {

    private List<SlideTextInfo> animations;
    private Context context;
    private RequestOptions glideOptions;

    public AnimationAdapter(List<SlideTextInfo> animations, Context context){
        this.animations = animations;
        this.context = context;
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search for them
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        private RadioButton radioButton;
        private TextView noAnimationLabel;
        public RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            radioButton = itemView.findViewById(R.id.radioIsAnimSelected);
            noAnimationLabel = itemView.findViewById(R.id.txtNoAnimation);
            container = itemView.findViewById(R.id.viewTop);
        }
    }

    private void selectAnimation(SlideTextInfo animation, int position){
        // animations after the fifth are locked
        if(position > 4) MyApplication.mainActivity.showUnlockDialog();
        else {
            // Two separate edits, each committed synchronously. The saved name is the item's text,
            // the same string used as the thumbnail URI.
            MyApplication.prefs.edit().putString("animationAssetName", animation.getText()).commit();
            MyApplication.prefs.edit().putInt("animationIndex", position).commit();
            // Redraws every row, so the old radio button is cleared and the new one checked from
            // the updated preference.
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.animation_adapter, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SlideTextInfo animation = animations.get(position);

        // Row 0 stands for no animation, so its thumbnail is hidden and a label shown instead.
        // Rows are recycled, so the other branch must restore both views.
        if(position == 0){
            holder.thumbnail.setVisibility(View.GONE);
            holder.noAnimationLabel.setVisibility(View.VISIBLE);
        }
        else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.noAnimationLabel.setVisibility(View.GONE);
        }

        // Defaults to 0, so when nothing has been saved the no-animation row is checked.
        int animationIndex = MyApplication.prefs.getInt("animationIndex", 0);
        if(animationIndex == position) holder.radioButton.setChecked(true);
        else holder.radioButton.setChecked(false);

        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so scrolling
        // back reuses them.
        Glide.with(context).load(Uri.parse(animation.getText())).apply(glideOptions).into(holder.thumbnail);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. For example, tapping row 6 calls
                // selectAnimation with 6 and shows the unlock dialog, while tapping row 3 saves
                // the choice.
                selectAnimation(animation, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }
}

/*
 * Preview screen for choosing how the slideshow text animates. It loads the notes, shows the first
 * title and plays a Flash once. If there are notes, it then cycles them with textRunnable using
 * the chosen effect. Tapping a row saves that position and restarts the preview at once, and
 * tapping the preview text stops the animation that is playing. "anim_text_speed" is read once and
 * used both as the animation length and as the time between texts.
 */
package com.draritro.smartnavbarfree;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draritro.smartnavbarfree.data.TextAnimationAdapter;
import com.draritro.smartnavbarfree.data.Note;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

/**
 * Lets the user choose the text animation. The chosen row is stored as "anim_text_position" and
 * used as an index into TextEffect's values here and in SmartNavBarServiceNew, so the adapter rows
 * must stay in TextEffect's order.
 */
public class TextAnimationListActivity extends AppCompatActivity {

    private TextEffect[] animations = TextEffect.values();

    private TextView previewText;

    private List<Note> texts;
    private int textIndex = 0;
    /**
     * Starts at 1 and is not read from the preferences, so until a row is picked the preview plays
     * the effect at position 1.
     */
    private int animationIndex = 1;
    /**
     * Using one value for both the duration and the repost delay makes each animation end just as
     * the next text appears.
     */
    private long delay = 5000;
    private TextAnimationAdapter adapter;
    private ListView listView;
    private YoYo.YoYoString currentAnimator;
    private Handler handler;
    private Runnable textRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable is also posted from row clicks when there are no notes, and in that
            // case it shows this placeholder.
            if (texts.size() > 0) {
                if (textIndex >= texts.size())
                    textIndex = 0;
                previewText.setText(texts.get(textIndex).getDisplayText());
            } else {
                previewText.setText("Your text !!");
            }
            textIndex++;
            YoYo.AnimationComposer composer = YoYo.with(animations[animationIndex].getAnimator());
            composer.duration(delay);
            composer.interpolate(new AccelerateDecelerateInterpolator());
            composer.withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }
            });
            // The handle is kept so a tap on the preview can stop the effect that is playing.
            currentAnimator = composer.playOn(previewText);
            handler.postDelayed(textRunnable, delay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        setContentView(R.layout.text_animation_list);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        previewText = findViewById(R.id.txtHelloWorld);

        texts = Note.loadAll();
        if (texts != null && texts.size() > 0) {
            Note text = texts.get(0);
            // The first note's title is shown before the cycle starts; the cycle itself shows
            // getDisplayText.
            previewText.setText(text.getTitle());
        } else {
            previewText.setText("Your text here !!");
        }
        //****** text list init*****//
        listView = findViewById(R.id.list);

        adapter = new TextAnimationAdapter(this);
        listView.setAdapter(adapter);


        delay = MyApplication.prefs.getInt("anim_text_speed", 1000);

        // Plays a single Flash as a first preview, whether or not there are notes.
        YoYo.AnimationComposer composer = YoYo.with(Techniques.Flash);
        composer.duration(delay);
        currentAnimator = composer.playOn(previewText);

        if (handler == null) {
            handler = new Handler();
        }
        if (texts.size() > 0) {
            handler.post(textRunnable);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // only positions 1 to 4 are available without the pro version
                if ((position > 4 || position == 0) && !AppUtils.isUnlocked()) {
                    // A locked row opens the unlock dialog on the main activity and closes this
                    // screen without saving the choice.
                    MyApplication.mainActivity.showUnlockDialog();
                    finish();
                    return;
                }

                animationIndex = position;
                // commit writes synchronously, and the service is watching this key, so it
                // rebuilds its overlay with the new effect.
                MyApplication.prefs.edit().putInt("anim_text_position", position).commit();

                // Removing and then posting restarts the preview at once with the new effect and
                // keeps only one chain running.
                handler.removeCallbacks(textRunnable);
                handler.post(textRunnable);

                // Redraws the rows after the saved choice has changed.
                adapter.notifyDataSetChanged();
            }
        });

        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAnimator != null) {
                    // Stops the current animation only; the next scheduled tick still plays a new
                    // one.
                    currentAnimator.stop(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending tick so the runnable does not update views after the screen is gone.
        handler.removeCallbacks(textRunnable);
    }
}

/*
 * Small working replacement for the Spotlight tour library, which no registry here serves: a mask
 * over the activity with a hole and a ring around the target, the heading and subheading beside
 * it; a tap removes it and tells the listener. It has no reveal or line animations.
 */
package com.wooplr.spotlight;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {

    private final SpotlightConfig config;
    private final View target;
    private final String usageId;
    private final LinearLayout texts;
    private final Rect hole = new Rect();
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpotlightListener listener;

    SpotlightView(Activity activity, SpotlightConfig config, View target, String heading, String subHeading, String usageId) {
        super(activity);
        this.config = config;
        this.target = target;
        this.usageId = usageId;
        setWillNotDraw(false);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
        ring.setColor(config.lineAndArcColor);

        texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        texts.setPadding(padding, padding, padding, padding);
        texts.addView(text(heading, config.headingTvColor, config.headingTvSize));
        texts.addView(text(subHeading, config.subHeadingTvColor, config.subHeadingTvSize));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(String value, int color, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setAlpha(0);
        animate().alpha(1).setDuration(config.introAnimationDuration);
        texts.setAlpha(0);
        texts.animate().alpha(1).setDuration(config.fadingTextDuration);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        hole.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
        // The texts stand below a target in the upper half and above one in the lower half.
        texts.setTranslationY(hole.centerY() < getHeight() / 2 ? hole.bottom : hole.top - texts.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(hole, Region.Op.DIFFERENCE);
        canvas.drawColor(config.maskColor);
        canvas.restore();
        canvas.drawRect(hole, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && (config.dismissOnTouch || hole.contains((int) event.getX(), (int) event.getY()))) {
            performClick();
        }
        return true;
    }

    /** The tap: removes the spotlight and tells the listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        ((ViewGroup) getParent()).removeView(this);
        if (config.performClick) {
            target.performClick();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private SpotlightConfig config = new SpotlightConfig();
        private View target;
        private String heading;
        private String subHeading;
        private String usageId;
        private SpotlightView view;
        private SpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setConfiguration(SpotlightConfig config) {
            this.config = config;
            return this;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder headingTvText(String heading) {
            this.heading = heading;
            return this;
        }

        public Builder subHeadingTvText(String subHeading) {
            this.subHeading = subHeading;
            return this;
        }

        /** Every step here is shown when asked, so this changes nothing. */
        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder usageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        /** A listener set after show() is still heard. */
        public Builder setListener(SpotlightListener listener) {
            this.listener = listener;
            if (view != null) {
                view.listener = listener;
            }
            return this;
        }

        /**
         * Builds and shows a new view on every call. The library's SpotlightView instead remembers
         * each usageId it has displayed and skips showing it again, which this stub never does.
         */
        public SpotlightView show() {
            view = new SpotlightView(activity, config, target, heading, subHeading, usageId);
            view.listener = listener;
            view.show(activity);
            return view;
        }
    }
}

/*
 * Small working replacement for the Spotlight tour library, which no registry here serves: a mask
 * over the activity with a hole and a ring around the target, the heading and subheading beside
 * it; a tap removes it and tells the listener. It has no reveal or line animations.
 */
package com.wooplr.spotlight;

public class SpotlightConfig {
    int maskColor;
    int headingTvColor;
    int headingTvSize;
    int subHeadingTvColor;
    int subHeadingTvSize;
    int lineAndArcColor;
    long introAnimationDuration;
    long fadingTextDuration;
    boolean performClick;
    boolean dismissOnTouch;

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setHeadingTvColor(int headingTvColor) {
        this.headingTvColor = headingTvColor;
    }

    public void setHeadingTvSize(int headingTvSize) {
        this.headingTvSize = headingTvSize;
    }

    public void setSubHeadingTvColor(int subHeadingTvColor) {
        this.subHeadingTvColor = subHeadingTvColor;
    }

    public void setSubHeadingTvSize(int subHeadingTvSize) {
        this.subHeadingTvSize = subHeadingTvSize;
    }

    public void setLineAndArcColor(int lineAndArcColor) {
        this.lineAndArcColor = lineAndArcColor;
    }

    /** How long the mask takes to fade in. */
    public void setIntroAnimationDuration(long introAnimationDuration) {
        this.introAnimationDuration = introAnimationDuration;
    }

    /** How long the texts take to fade in. */
    public void setFadingTextDuration(long fadingTextDuration) {
        this.fadingTextDuration = fadingTextDuration;
    }

    /** Whether the tap that removes the spotlight also clicks the target. */
    public void setPerformClick(boolean performClick) {
        this.performClick = performClick;
    }

    /** Whether a tap anywhere removes the spotlight; otherwise only a tap on the target does. */
    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    /** Not drawn by this replacement. */
    public void setRevealAnimationEnabled(boolean revealAnimationEnabled) {
    }

    /** Not drawn by this replacement. */
    public void setLineAnimationDuration(long lineAnimationDuration) {
    }
}

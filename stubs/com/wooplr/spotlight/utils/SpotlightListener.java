/*
 * Small working replacement for the Spotlight tour library, which no registry here serves: a mask
 * over the activity with a hole and a ring around the target, the heading and subheading beside
 * it; a tap removes it and tells the listener. It has no reveal or line animations.
 */
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}

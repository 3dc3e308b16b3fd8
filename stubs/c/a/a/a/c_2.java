/*
 * Adapter under the callers' short names: plays a text effect (see b_2) through the served
 * AndroidViewAnimations library's YoYo composer.
 */
package c.a.a.a;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.daimajia.androidanimations.library.YoYo;

public class c_2 {

    public static b_2 a(c.a.a.a.b_2 effect) {
        return new b_2(YoYo.with(effect.a()));
    }

    /** The composer: duration, interpolator, listener, then play on a view. */
    public static class b_2 {
        private final YoYo.AnimationComposer composer;

        b_2(YoYo.AnimationComposer composer) {
            this.composer = composer;
        }

        public b_2 a(long duration) {
            composer.duration(duration);
            return this;
        }

        public b_2 b(Interpolator interpolator) {
            composer.interpolate(interpolator);
            return this;
        }

        public b_2 c(Animator.AnimatorListener listener) {
            composer.withListener(listener);
            return this;
        }

        public c_3 d(View target) {
            return new c_3(composer.playOn(target));
        }
    }

    /** A playing effect. */
    public static class c_3 {
        private final YoYo.YoYoString playing;

        c_3(YoYo.YoYoString playing) {
            this.playing = playing;
        }

        /** Stops the effect; with reset set, the view goes back to its start state. */
        public void a(boolean reset) {
            playing.stop(reset);
        }
    }
}

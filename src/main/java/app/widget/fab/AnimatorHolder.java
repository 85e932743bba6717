/*
 * Keeps at most one Animator: setting a new one first cancels the old one, while clear drops the
 * reference without cancelling it.
 */
package app.widget.fab;

import androidx.annotation.Nullable;

import android.animation.Animator;

public class AnimatorHolder {
    @Nullable
    private Animator animator;

    public void clear() {
        animator = null;
    }

    public void setAnimator(Animator newAnimator) {
        cancel();
        animator = newAnimator;
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}

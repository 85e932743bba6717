/*
 * Declares the contract for driving an ExtendedFloatingActionButton animation: which MotionSpec is
 * shown and which is current, the AnimatorSet and whether it runs, cancelling and clearing state,
 * and a listener list plus an OnChangedCallback for reporting changes.
 */
package app.widget.fab;

import androidx.annotation.AnimatorRes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.animation.MotionSpec;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;

public interface ExtendedFabAnimator {


    void clearAnimationState();

    MotionSpec getShowStrategy();

    /**
     * Null when no strategy is current; setCurrentStrategy accepts null as well.
     */
    @Nullable MotionSpec getCurrentStrategy();

    List<Animator.AnimatorListener> getAnimatorListeners();

    void setCurrentStrategy(@Nullable MotionSpec currentStrategy);

    void cancelAnimation();

    boolean isAnimationRunning();

    AnimatorSet getAnimatorSet();

    void notifyStateChanged();

    void onAnimationStart(Animator animation);

    void addAnimatorListener(@NonNull Animator.AnimatorListener listener);

    void removeAnimatorListener(@NonNull Animator.AnimatorListener listener);

    void setOnChangedListener(@Nullable ExtendedFloatingActionButton.OnChangedCallback callback);

    @AnimatorRes
    int getAnimationDuration();
}

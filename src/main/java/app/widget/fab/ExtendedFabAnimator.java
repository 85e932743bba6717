package app.widget.fab;

import NNN.IS2y2NS2t;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import NSIS.IyySS2tyI_2;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;

public interface ExtendedFabAnimator {


    void clearAnimationState();

    IyySS2tyI_2 getShowStrategy();

    /**
     * Null when no strategy is current.
     */
    @Nullable IyySS2tyI_2 getCurrentStrategy();

    List<Animator.AnimatorListener> getAnimatorListeners();

    /**
     * Null clears the current strategy.
     */
    void setCurrentStrategy(@Nullable IyySS2tyI_2 currentStrategy);

    void cancelAnimation();

    boolean isAnimationRunning();

    AnimatorSet getAnimatorSet();

    void notifyStateChanged();

    void onAnimationStart(Animator animation);

    void addAnimatorListener(@NonNull Animator.AnimatorListener listener);

    void removeAnimatorListener(@NonNull Animator.AnimatorListener listener);

    /**
     * Accepts null.
     */
    void setOnChangedListener(@Nullable ExtendedFloatingActionButton.NINyNI_2 callback);

    @IS2y2NS2t
    int getAnimationDuration();
}

/*
 * Draws a rounded-rectangle border whose color runs from top to bottom as a LinearGradient. Each
 * gradient stop is an edge color, or its zero-alpha form, composited over the stroke color that a
 * ColorStateList gives for the current state. Setters, bounds changes and state changes only raise
 * shaderDirty and invalidate; draw rebuilds the shader on the next frame and then strokes the
 * rectangle, inset by half the paint width. The ShapeAppearanceModel drives the corner size, the
 * outline and the padding, and only round-rect shapes are stroked or padded.
 */
package app.widget.fab;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

import androidx.core.graphics.ColorUtils;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StrokedRoundRectDrawable extends Drawable {

    /**
     * The paint width is the stroke width times this factor, so strokeWidth 3 gives a paint width
     * of about 4.0; padding still uses the unscaled width.
     */
    private static final float STROKE_SCALE = 1.3333F;

    @NonNull
    private final Paint strokePaint;
    /**
     * Path is used only by getOutline, for shapes where isRoundRect(...) is false.
     */
    private final ShapeAppearancePathProvider pathProvider = ShapeAppearancePathProvider.getInstance();
    /**
     * These scratch objects are reused by every call that fills them, so a value read from one is
     * overwritten by the next such call.
     */
    private final Path path = new Path();
    private final Rect bounds = new Rect();
    private final RectF insetBounds = new RectF();
    private final RectF shapeBounds = new RectF();
    private final DrawableState constantState = new DrawableState();
    private ShapeAppearanceModel shapeAppearance;
    /**
     * The gradient is rebuilt lazily in draw() and only when this flag is set. Width, stroke
     * color, colors, bounds and state changes set it.
     */
    private boolean shaderDirty = true;

    @Nullable
    private ColorStateList strokeColor;
    @ColorInt
    private int currentStrokeColor;

    @Dimension
    public float strokeWidth;

    @ColorInt
    private int colorTopInner, colorTopOuter;
    @ColorInt
    private int colorBottomInner, colorBottomOuter;

    public StrokedRoundRectDrawable(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @NonNull
    private Shader createGradient() {
        copyBounds(bounds);
        // s = strokeWidth / height places the inner colors; with strokeWidth 4 and height 100, the
        // stops fall at 0, 0.04, 0.5, 0.5, 0.96 and 1.
        float strokePosition = this.strokeWidth / bounds.height();
        // At the two midpoint stops the inner colors have zero alpha, so compositing leaves just
        // the stroke color there, and each half fades from its edge colors toward the plain stroke
        // color in the middle.
        int[] colors = new int[]{
                ColorUtils.compositeColors(colorTopOuter, currentStrokeColor),
                ColorUtils.compositeColors(colorTopInner, currentStrokeColor),
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(colorTopInner, 0), currentStrokeColor),
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(colorBottomInner, 0), currentStrokeColor),
                ColorUtils.compositeColors(colorBottomInner, currentStrokeColor),
                ColorUtils.compositeColors(colorBottomOuter, currentStrokeColor),
        };
        float[] positions = new float[]{
                0f, strokePosition, 0.5f, 0.5f, 1f - strokePosition, 1f,
        };
        // x runs from 0 to 0, which makes the gradient vertical; it spans the bounds from top to
        // bottom, and CLAMP extends the end colors beyond them.
        return new LinearGradient(0, bounds.top, 0, bounds.bottom, colors, positions, Shader.TileMode.CLAMP);
    }

    @NonNull
    public RectF getShapeBounds() {
        // Fills the shared shapeBounds, so the returned RectF changes on the next call and must
        // not be kept.
        shapeBounds.set(getBounds());
        return shapeBounds;
    }

    public void setStrokeColor(@Nullable ColorStateList strokeColor) {
        if (strokeColor != null) {
            // Resolves the color for the current state, with the previous color as fallback; null
            // leaves currentStrokeColor unchanged, and later state changes then no longer update
            // it.
            currentStrokeColor = strokeColor.getColorForState(getState(), currentStrokeColor);
        }
        this.strokeColor = strokeColor;
        shaderDirty = true;
        invalidateSelf();
    }

    public void setStrokeWidth(@Dimension float strokeWidth) {
        // An equal width returns early, so nothing is invalidated.
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            strokePaint.setStrokeWidth(strokeWidth * STROKE_SCALE);
            shaderDirty = true;
            invalidateSelf();
        }
    }

    public void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        // The gradient does not depend on the shape, so shaderDirty stays as it is.
        this.shapeAppearance = shapeAppearanceModel;
        invalidateSelf();
    }

    public ShapeAppearanceModel getShapeAppearance() {
        return shapeAppearance;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (shaderDirty) {
            strokePaint.setShader(createGradient());
            shaderDirty = false;
        }
        float halfStrokeWidth = strokePaint.getStrokeWidth() / 2f;

        copyBounds(bounds);
        insetBounds.set(bounds);
        // The corner size comes from the top-left corner alone; with bounds 200 by 56, a corner
        // size of 40 stays 40, while 120 is cut to 100.
        float cornerSize = Math.min(shapeAppearance.getTopLeftCornerSize().getCornerSize(getShapeBounds()), insetBounds.width() / 2f);
        // Only allow CornerSize to have 50% of the view width.
        if (shapeAppearance.isRoundRect(getShapeBounds())) {
            // The paint strokes along the center of the path, so insetting by half its width keeps
            // the stroke inside the bounds; with a paint width of 4, a 200 by 56 rect becomes 196
            // by 52. Shapes that are not round rects draw nothing.
            insetBounds.inset(halfStrokeWidth, halfStrokeWidth);
            canvas.drawRoundRect(insetBounds, cornerSize, cornerSize, strokePaint);
        }
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getOpacity() {
        // A zero or negative width reports TRANSPARENT.
        return strokeWidth > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    @Override
    public void getOutline(@NonNull Outline outline) {
        // Round rects use the full, unclamped corner size over the whole bounds, not the inset
        // rect that draw strokes.
        if (shapeAppearance.isRoundRect(getShapeBounds())) {
            float cornerSize = shapeAppearance.getTopLeftCornerSize().getCornerSize(getShapeBounds());
            outline.setRoundRect(getBounds(), cornerSize);
            return;
        }
        copyBounds(bounds);
        insetBounds.set(bounds);
        pathProvider.calculatePath(
                shapeAppearance,
                1.0f,
                insetBounds,
                path);

        // A concave path is not set, which leaves the outline as the caller passed it.
        if (path.isConvex()) {
            outline.setConvexPath(path);
        }
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        if (shapeAppearance.isRoundRect(getShapeBounds())) {
            // Padding is set only when isRoundRect(...) is true; otherwise it is left as passed in. It
            // always reports true. For example, a width of 2.6 rounds to 3.
            int strokePadding = Math.round(strokeWidth);
            padding.set(strokePadding, strokePadding, strokePadding, strokePadding);
        }
        return true;
    }

    @Override
    public boolean isStateful() {
        return (strokeColor != null && strokeColor.isStateful()) || super.isStateful();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The gradient's stops and coordinates depend on the top, bottom and height of the bounds.
        shaderDirty = true;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        if (strokeColor != null) {
            int newColor = strokeColor.getColorForState(stateSet, currentStrokeColor);
            if (newColor != currentStrokeColor) {
                shaderDirty = true;
                currentStrokeColor = newColor;
            }
        }
        // shaderDirty may already be set by an earlier setter, so this returns true even when the
        // new state left the color unchanged; draw clears the flag.
        if (shaderDirty) {
            invalidateSelf();
        }
        return shaderDirty;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Alpha and the color filter act on the paint on top of the shader, so the gradient is not
        // rebuilt.
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Arguments are in outer/inner order, not the field order. Like the other setters, this marks
     * the gradient for rebuilding at the next draw.
     */
    public void setColors(@ColorInt int colorTopOuter, @ColorInt int colorTopInner,
                          @ColorInt int colorBottomOuter, @ColorInt int colorBottomInner) {
        this.colorTopOuter = colorTopOuter;
        this.colorTopInner = colorTopInner;
        this.colorBottomOuter = colorBottomOuter;
        this.colorBottomInner = colorBottomInner;
        shaderDirty = true;
        invalidateSelf();
    }

    public class DrawableState extends Drawable.ConstantState {
        private DrawableState() {}

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Returns this very instance rather than a copy, so every drawable obtained from the
            // constant state shares all fields with the original.
            return StrokedRoundRectDrawable.this;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}

/*
 * Robolectric unit tests for helper pieces: main-handler posting, WebSocket close codes, frame
 * masking and handshake keys, the deflate and inflate wrappers, a stroked round-rect drawable and
 * an animator holder. The main looper is advanced by hand wherever timing matters.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Looper;

import app.compression.DeflaterSinks;
import app.compression.InflaterSources;
import app.core.AppUtils;
import app.websocket.WebSocketProtocol;
import app.widget.fab.AnimatorHolder;
import app.widget.fab.StrokedRoundRectDrawable;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void postsRunOnTheMainHandler() {
        List<String> ran = new ArrayList<>();
        AppUtils.post(() -> ran.add("now"));
        AppUtils.postDelayed(() -> ran.add("later"), 1000);
        // idle runs only tasks that are already due, so the delayed task stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("now"), ran);
        // Advancing the paused clock by the full delay releases the second task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("now", "later"), ran);
    }

    @Test
    public void closeCodesFollowTheRules() {
        WebSocketProtocol protocol = WebSocketProtocol.INSTANCE;
        // A valid code gives null, and an invalid one gives a message that names the rule and the
        // code.
        assertNull(protocol.closeCodeError(1000));
        assertNull(protocol.closeCodeError(4999));
        // The range is half-open: 1000 and 4999 pass, while 999 and 5000 fail.
        assertEquals("Code must be in range [1000,5000): 999", protocol.closeCodeError(999));
        assertEquals("Code must be in range [1000,5000): 5000", protocol.closeCodeError(5000));
        assertEquals("Code 1005 is reserved and may not be used.", protocol.closeCodeError(1005));
        assertEquals("Code 2999 is reserved and may not be used.", protocol.closeCodeError(2999));
        // checkCloseCode returns quietly for a valid code and throws IllegalArgumentException for
        // a reserved one such as 1015.
        protocol.checkCloseCode(3000);
        assertThrows(IllegalArgumentException.class, () -> protocol.checkCloseCode(1015));
    }

    @Test
    public void maskCursorCarriesTheKeyAcrossSegments() {
        // 10000 bytes fill more than one 8192-byte okio segment, and 8192 is not a multiple of the
        // 3-byte key, so the key position has to carry across the segment boundary.
        byte[] original = new byte[10000];
        // The fixed seed gives the same data on every run.
        new Random(1).nextBytes(original);
        byte[] key = {0x11, 0x22, 0x33};
        Buffer buffer = new Buffer().write(original);
        mask(buffer, key);
        byte[] masked = buffer.copy().readByteArray();
        for (int i = 0; i < original.length; i++) {
            // Byte i is XORed with key[i % 3]; for example, byte 8192, the first byte of the
            // second segment, uses key[2] because 8192 % 3 is 2.
            assertEquals("byte " + i, (byte) (original[i] ^ key[i % 3]), masked[i]);
        }
        // XOR is its own inverse, so masking a second time restores the original bytes.
        mask(buffer, key);
        assertArrayEquals(original, buffer.readByteArray());
    }

    private static void mask(Buffer buffer, byte[] key) {
        // readAndWriteUnsafe lets the cursor change bytes in place; closing the cursor releases
        // the buffer.
        try (Buffer.UnsafeCursor cursor = buffer.readAndWriteUnsafe(new Buffer.UnsafeCursor())) {
            cursor.seek(0);
            WebSocketProtocol.INSTANCE.maskCursor(cursor, key);
        }
    }

    @Test
    public void acceptKeyMatchesTheRfcSample() {
        // A fixed client key and its expected accept value check computeAcceptKey against the
        // standard handshake example.
        assertEquals("s3pPLMBiTxaQ9kYGzzhZRbK+xOo=",
                WebSocketProtocol.INSTANCE.computeAcceptKey("dGhlIHNhbXBsZSBub25jZQ=="));
    }

    @Test
    public void deflatedBytesInflateBackWhole() throws Exception {
        // Repeated text compresses well, so the deflated form has to come out shorter.
        byte[] text = "hello, hello, hello, deflate".repeat(50).getBytes();

        Buffer deflated = new Buffer();
        // Mask 1 makes the bridge create its own Deflater, so passing null is allowed here.
        try (BufferedSink sink = Okio.buffer(DeflaterSinks.deflateWithDefaults(deflated, null, 1, null))) {
            sink.write(text);
        }
        // The try block has already closed the sink, which finishes the compressed stream before
        // its size is checked.
        assertTrue(deflated.size() < text.length);
        assertArrayEquals(text, Okio.buffer(InflaterSources.inflate(deflated, new Inflater())).readByteArray());

        Buffer again = new Buffer();
        try (BufferedSink sink = Okio.buffer(DeflaterSinks.deflate(again, new Deflater()))) {
            sink.write(text);
        }
        // The outputs cross over: bytes from the explicit deflate form are read back through the
        // inflate bridge, which creates its own Inflater.
        assertArrayEquals(text, Okio.buffer(InflaterSources.inflateWithDefaults(again, null, 1, null)).readByteArray());
    }

    @Test
    public void deflateAndInflateRejectNulls() {
        // With bit 0 clear (mask 0 or 2), the null argument is kept and the not-null check throws.
        assertThrows(NullPointerException.class, () -> DeflaterSinks.deflateWithDefaults(new Buffer(), null, 0, null));
        assertThrows(NullPointerException.class, () -> DeflaterSinks.deflate(null, new Deflater()));
        assertThrows(NullPointerException.class, () -> InflaterSources.inflateWithDefaults(new Buffer(), null, 2, null));
        assertThrows(NullPointerException.class, () -> InflaterSources.inflate(null, new Inflater()));
    }

    /** A canvas that keeps what drawRoundRect was given. */
    private static class RecordingCanvas extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Float> radii = new ArrayList<>();
        final List<Shader> shaders = new ArrayList<>();

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Copied, so later changes to the passed RectF cannot alter what was recorded.
            rects.add(new RectF(rect));
            radii.add(rx);
            // Recording the shader lets tests tell whether the drawable reused its gradient or
            // built a new one.
            shaders.add(paint.getShader());
        }
    }

    @Test
    public void strokedDrawableDrawsInsideItsBounds() {
        StrokedRoundRectDrawable drawable =
                new StrokedRoundRectDrawable(ShapeAppearanceModel.builder().setAllCornerSizes(30f).build());
        // Before any stroke width is set, the drawable reports itself as transparent.
        assertEquals(PixelFormat.TRANSPARENT, drawable.getOpacity());
        drawable.setStrokeWidth(3f);
        drawable.setBounds(0, 0, 40, 40);
        RecordingCanvas canvas = new RecordingCanvas();
        drawable.draw(canvas);

        // The expected inset is half the scaled stroke: 3 × 1.3333 / 2 is about 2.0, so the 40 px
        // bounds become a rect from about 2 to 38.
        float half = 3f * 1.3333f / 2f;
        assertEquals(new RectF(half, half, 40 - half, 40 - half), canvas.rects.get(0));
        // The drawn radius is 20, half of the 40 px side, although the shape asks for 30; the
        // outline below keeps 30.
        assertEquals(20f, canvas.radii.get(0), 0f);
        assertEquals(PixelFormat.TRANSLUCENT, drawable.getOpacity());

        Rect padding = new Rect();
        assertTrue(drawable.getPadding(padding));
        // The padding on each side equals the stroke width of 3.
        assertEquals(new Rect(3, 3, 3, 3), padding);
        Outline outline = new Outline();
        drawable.getOutline(outline);
        assertEquals(30f, outline.getRadius(), 0f);
        // The constant state returns the same instance, not a copy.
        assertSame(drawable, drawable.getConstantState().newDrawable());
    }

    @Test
    public void strokedDrawableSkipsShapesThatAreNotRoundRects() {
        StrokedRoundRectDrawable drawable = new StrokedRoundRectDrawable(
                ShapeAppearanceModel.builder().setAllCorners(CornerFamily.CUT, 8f).build());
        drawable.setStrokeWidth(2f);
        drawable.setBounds(0, 0, 40, 40);
        RecordingCanvas canvas = new RecordingCanvas();
        drawable.draw(canvas);
        // Cut corners do not form a round rect, so nothing is drawn.
        assertTrue(canvas.rects.isEmpty());

        Rect padding = new Rect(7, 7, 7, 7);
        assertTrue(drawable.getPadding(padding));
        // getPadding still returns true, but the given rect keeps the values it already had.
        assertEquals(new Rect(7, 7, 7, 7), padding);
    }

    @Test
    public void strokedDrawableRebuildsItsGradientOnChanges() {
        StrokedRoundRectDrawable drawable =
                new StrokedRoundRectDrawable(ShapeAppearanceModel.builder().setAllCornerSizes(4f).build());
        drawable.setStrokeWidth(2f);
        drawable.setBounds(0, 0, 40, 40);
        RecordingCanvas canvas = new RecordingCanvas();
        drawable.draw(canvas);
        drawable.draw(canvas);
        // Two draws with nothing changed reuse one shader.
        assertSame(canvas.shaders.get(0), canvas.shaders.get(1));

        // New colors force a new gradient on the next draw.
        drawable.setColors(0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00);
        drawable.draw(canvas);
        assertNotSame(canvas.shaders.get(1), canvas.shaders.get(2));

        int pressed = android.R.attr.state_pressed;
        drawable.setStrokeColor(new ColorStateList(
                new int[][]{{pressed}, {}}, new int[]{0xFF000000, 0xFFFFFFFF}));
        drawable.draw(canvas);
        assertTrue(drawable.isStateful());
        // Entering the pressed state changes the stroke color, so setState reports a change and
        // the next draw builds a new shader.
        assertTrue(drawable.setState(new int[]{pressed}));
        drawable.draw(canvas);
        assertNotSame(canvas.shaders.get(3), canvas.shaders.get(4));
        // Adding enabled still matches the list's first entry, the pressed one, so the color stays
        // the same and setState returns false.
        assertFalse(drawable.setState(new int[]{pressed, android.R.attr.state_enabled}));
    }

    @Test
    public void animatorHolderCancelsOnlyTheAnimatorItHolds() {
        List<String> cancelled = new ArrayList<>();
        AnimatorHolder holder = new AnimatorHolder();
        holder.setAnimator(animator("first", cancelled));
        holder.setAnimator(animator("second", cancelled));
        // Setting a second animator cancels the first.
        assertEquals(List.of("first"), cancelled);

        // clear drops the second animator without cancelling it.
        holder.clear();
        holder.setAnimator(animator("third", cancelled));
        holder.cancel();
        assertEquals(List.of("first", "third"), cancelled);
    }

    private static ValueAnimator animator(String name, List<String> cancelled) {
        // The cancel override records the call and runs no real animation.
        return new ValueAnimator() {
            @Override
            public void cancel() {
                cancelled.add(name);
            }
        };
    }
}

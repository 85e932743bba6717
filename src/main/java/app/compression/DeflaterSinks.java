/*
 * Wraps an okio Sink in a DeflaterSink so bytes written through it are compressed by a
 * java.util.zip Deflater before reaching the wrapped sink, using either the caller's Deflater or a
 * new one.
 */
package app.compression;

import app.annotations.AnnotationMarkers;

import java.util.zip.Deflater;

import kotlin.jvm.internal.Intrinsics;

import okio.DeflaterSink;
import okio.Sink;

public final class DeflaterSinks {
    // Default-argument bridge: bit 0 of mask selects a new Deflater.
    public static DeflaterSink deflateWithDefaults(Sink sink, Deflater deflater, int mask, Object marker) {
        // With mask 1 any passed deflater, even null, is replaced; with mask 0 a null deflater
        // fails the check below.
        if ((mask & 1) != 0) {
            deflater = new Deflater();
        }
        Intrinsics.checkNotNullParameter(sink, "$this$deflate");
        Intrinsics.checkNotNullParameter(deflater, "deflater");
        return new DeflaterSink(sink, deflater);
    }

    @AnnotationMarkers.NotNullMarker
    public static final DeflaterSink deflate(@AnnotationMarkers.NotNullMarker Sink sink, @AnnotationMarkers.NotNullMarker Deflater deflater) {
        Intrinsics.checkNotNullParameter(sink, "$this$deflate");
        Intrinsics.checkNotNullParameter(deflater, "deflater");
        return new DeflaterSink(sink, deflater);
    }
}

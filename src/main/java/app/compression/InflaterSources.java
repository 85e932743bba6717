/*
 * Wraps an okio Source in an InflaterSource so bytes read from it are decompressed by a
 * java.util.zip Inflater, taking the caller's Inflater or creating one when the bridge's mask asks
 * for it.
 */
package app.compression;

import app.annotations.AnnotationMarkers;

import java.util.zip.Inflater;

import kotlin.jvm.internal.Intrinsics;

import okio.InflaterSource;
import okio.Source;

public final class InflaterSources {
    // Default-argument bridge: bit 0 of mask selects a new Inflater.
    public static InflaterSource inflateWithDefaults(Source source, Inflater inflater, int mask, Object marker) {
        if ((mask & 1) != 0) {
            inflater = new Inflater();
        }
        // The checks run after the substitution, so a null inflater passes only when mask bit 0 is
        // set; for example, mask 3 also takes a new Inflater.
        Intrinsics.checkNotNullParameter(source, "$this$inflate");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return new InflaterSource(source, inflater);
    }

    @AnnotationMarkers.NotNullMarker
    public static final InflaterSource inflate(@AnnotationMarkers.NotNullMarker Source source, @AnnotationMarkers.NotNullMarker Inflater inflater) {
        Intrinsics.checkNotNullParameter(source, "$this$inflate");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return new InflaterSource(source, inflater);
    }
}

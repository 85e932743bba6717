package INtN;

import app.annotations.AnnotationMarkers;

import java.util.zip.Inflater;

import kotlin.jvm.internal.Intrinsics;

import okio.InflaterSource;
import okio.Source;

public final class IyySS2tyI_2 {
    // Default-argument bridge: bit 0 of mask selects a new Inflater.
    public static InflaterSource IS2y2NS2t(Source source, Inflater inflater, int mask, Object marker) {
        // An inflater passed in is replaced when bit 0 is set; other mask bits and marker are
        // ignored.
        if ((mask & 1) != 0) {
            inflater = new Inflater();
        }
        Intrinsics.checkNotNullParameter(source, "$this$inflate");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return new InflaterSource(source, inflater);
    }

    /**
     * Same construction as the bridge, but the caller always supplies the inflater.
     */
    @AnnotationMarkers.NotNullMarker
    public static final InflaterSource tI2(@AnnotationMarkers.NotNullMarker Source $this$inflate, @AnnotationMarkers.NotNullMarker Inflater inflater) {
        Intrinsics.checkNotNullParameter($this$inflate, "$this$inflate");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return new InflaterSource($this$inflate, inflater);
    }
}

package INtN;

import java.util.zip.Deflater;

public final class IS2y2NS2t {
    // Default-argument bridge: bit 0 of mask selects a new Deflater.
    public static tItNyI2t2_2 IS2y2NS2t(SyIt_2 sink, Deflater deflater, int mask, Object marker) {
        // A deflater passed in is replaced when bit 0 is set; other mask bits and marker are
        // ignored.
        if ((mask & 1) != 0) {
            deflater = new Deflater();
        }
        tt2tStt.NSyy2yII_2.tItNyI2t2(sink, "$this$deflate");
        tt2tStt.NSyy2yII_2.tItNyI2t2(deflater, "deflater");
        return new tItNyI2t2_2(sink, deflater);
    }

    /**
     * Same construction as the bridge, but the caller always supplies the deflater.
     */
    @ISyt22Iy.ItN_2
    public static final tItNyI2t2_2 tI2(@ISyt22Iy.ItN_2 SyIt_2 $this$deflate, @ISyt22Iy.ItN_2 Deflater deflater) {
        tt2tStt.NSyy2yII_2.tItNyI2t2($this$deflate, "$this$deflate");
        tt2tStt.NSyy2yII_2.tItNyI2t2(deflater, "deflater");
        return new tItNyI2t2_2($this$deflate, deflater);
    }
}

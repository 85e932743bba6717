package INtN;

import java.util.zip.Inflater;

public final class IyySS2tyI_2 {
    // Default-argument bridge: bit 0 of mask selects a new Inflater.
    public static N2I_2 IS2y2NS2t(NNSt_2 source, Inflater inflater, int mask, Object marker) {
        // An inflater passed in is replaced when bit 0 is set; other mask bits and marker are
        // ignored.
        if ((mask & 1) != 0) {
            inflater = new Inflater();
        }
        tt2tStt.NSyy2yII_2.tItNyI2t2(source, "$this$inflate");
        tt2tStt.NSyy2yII_2.tItNyI2t2(inflater, "inflater");
        return new N2I_2(source, inflater);
    }

    /**
     * Same construction as the bridge, but the caller always supplies the inflater.
     */
    @ISyt22Iy.ItN_2
    public static final N2I_2 tI2(@ISyt22Iy.ItN_2 NNSt_2 $this$inflate, @ISyt22Iy.ItN_2 Inflater inflater) {
        tt2tStt.NSyy2yII_2.tItNyI2t2($this$inflate, "$this$inflate");
        tt2tStt.NSyy2yII_2.tItNyI2t2(inflater, "inflater");
        return new N2I_2($this$inflate, inflater);
    }
}

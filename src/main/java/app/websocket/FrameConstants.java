/*
 * Final holder for one private int constant, 65535, readable only inside this class.
 */
package app.websocket;

public final class FrameConstants {
    private static final int OCTETS_TO_ADD_BEFORE_INFLATION = 65535;
}

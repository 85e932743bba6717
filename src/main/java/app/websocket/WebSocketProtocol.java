/*
 * Collects WebSocket header bit masks, opcodes, payload-length limits and close codes, plus
 * helpers that validate close codes, XOR-mask buffer bytes and compute the handshake accept value.
 * It keeps no state, and its private constructor makes INSTANCE the sole instance.
 */
package app.websocket;

import okio.Buffer;
import okio.ByteString;

/** WebSocket protocol constants and helpers. */
public final class WebSocketProtocol {

    /**
     * B0 values apply to the first header byte: FIN 0x80, RSV1-3 0x40/0x20/0x10, opcode in the low
     * four bits.
     */
    public static final int B0_FLAG_FIN = 128;
    public static final int B0_FLAG_RSV2 = 32;
    public static final int B1_FLAG_MASK = 128;
    public static final int OPCODE_CONTINUATION = 0;
    public static final int B0_FLAG_RSV3 = 16;
    public static final int OPCODE_FLAG_CONTROL = 8;
    public static final int OPCODE_BINARY = 2;
    /**
     * Lengths up to 125 fit in the second byte, up to 65535 use marker 126 plus two bytes, larger
     * ones marker 127 plus eight.
     */
    public static final long PAYLOAD_SHORT_MAX = 65535L;
    public static final int B1_MASK_LENGTH = 127;
    public static final int B0_FLAG_RSV1 = 64;
    public static final int OPCODE_CONTROL_PING = 9;
    public static final int CLOSE_CLIENT_GOING_AWAY = 1001;
    public static final int OPCODE_CONTROL_PONG = 10;
    public static final String ACCEPT_MAGIC = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    public static final int PAYLOAD_SHORT = 126;
    public static final long PAYLOAD_BYTE_MAX = 125L;
    public static final int OPCODE_CONTROL_CLOSE = 8;
    public static final int CLOSE_NO_STATUS_CODE = 1005;
    public static final int OPCODE_TEXT = 1;
    public static final int B0_MASK_OPCODE = 15;
    /**
     * 123 is the 125-byte control payload limit minus the two-byte close code.
     */
    public static final long CLOSE_MESSAGE_MAX = 123L;
    public static final int PAYLOAD_LONG = 127;
    public static final WebSocketProtocol INSTANCE = new WebSocketProtocol();

    private WebSocketProtocol() {
    }

    /**
     * Returns null if `code` may be used as a close code, otherwise a message
     * telling why it may not.
     */
    public final String closeCodeError(int code) {
        // For example, 999 and 5000 fail here, while 1000 and 4999 pass.
        if (code < 1000 || code >= 5000) {
            return "Code must be in range [1000,5000): " + code;
        } else if ((code >= 1004 && code <= 1006) || (code >= 1015 && code <= 2999)) {
            return "Code " + code + " is reserved and may not be used.";
        } else {
            return null;
        }
    }

    public final void checkCloseCode(int code) {
        String errorMessage = closeCodeError(code);
        if (errorMessage != null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * XORs every byte the cursor walks over with `key`, repeating the key,
     * until the cursor has no more segments.
     */
    public final void maskCursor(Buffer.UnsafeCursor cursor, byte[] key) {
        int keyLength = key.length;
        int i = 0;
        // The body runs before next(), so the cursor must already sit on its first segment; next()
        // returning -1 ends the walk.
        do {
            byte[] data = cursor.data;
            int pos = cursor.start;
            int limit = cursor.end;
            if (data != null) {
                while (pos < limit) {
                    int keyIndex = i % keyLength;
                    data[pos] ^= key[keyIndex];
                    pos++;
                    // i stays at most the key length and carries the key position across segments:
                    // with a 4-byte key, after key byte 3 the next byte uses key byte 0.
                    i = keyIndex + 1;
                }
            }
        } while (cursor.next() != -1);
    }

    /** Builds the accept value for a handshake key. */
    public final String computeAcceptKey(String keyBase64) {
        return ByteString.encodeUtf8(keyBase64 + ACCEPT_MAGIC).sha1().base64();
    }
}

/*
 * Turns an outgoing message string into a newline-terminated byte packet, tagged with an ID taken
 * from IdGenerator when the object is created; getPacket returns null until pack has run.
 */
package socket;

import android.util.Log;
import app.util.IdGenerator;
import app.util.TrajectoryCodec;

public class SocketPacket {
    private int packetId = IdGenerator.getIncrementID();

    private byte[] packet;

    public int getId() {
        return packetId;
    }

    public byte[] getPacket() {
        return packet;
    }

    public void pack(String msg) {
        // Single quotes become double quotes first, so that the later matches on double-quoted
        // keys such as "colorHex" can find them.
        msg = msg.replaceAll("'", "\"");
        // 校验msg
        if (!msg.contains("serBitmap")) {
            msg = TrajectoryCodec.replaceCoding(msg);
            // Six exact colorHex values map to indexes 0 to 5, e.g. "colorHex":-754652 becomes
            // "colorHex":0, and any other value is left as it is.
            if (msg.contains("serPointFs")) {
                // 颜色值替换为颜色序号
                msg = msg.replace("\"colorHex\":-754652", "\"colorHex\":0")
                        .replace("\"colorHex\":-1284680", "\"colorHex\":1")
                        .replace("\"colorHex\":-14383372", "\"colorHex\":2")
                        .replace("\"colorHex\":-11184811", "\"colorHex\":3")
                        .replace("\"colorHex\":-12006577", "\"colorHex\":4")
                        .replace("\"colorHex\":-768476", "\"colorHex\":5");

            }
        }
        // A newline is appended only when none occurs anywhere in the message, so a message with
        // an inner newline gets no trailing one.
        if (!msg.contains("\n"))
            msg += "\n";
        Log.e("SOCKET SEND", msg);
        // getBytes uses the platform default charset.
        packet = msg.getBytes();
    }
}

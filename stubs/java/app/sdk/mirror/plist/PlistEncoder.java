package app.sdk.mirror.plist;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) property-list writer: the XML form, UTF-8.
 */
public class PlistEncoder {

    public static byte[] encode(PlistNode root) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<plist version=\"1.0\">");
        root.writeXml(out);
        out.append("</plist>");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }
}

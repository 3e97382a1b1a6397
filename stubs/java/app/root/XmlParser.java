package app.root;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) parser of the plist event a device sends on the
 * reverse channel: the &lt;key&gt;/value pairs of the fragment, by key. completion tells a
 * media_completion event and is kept under "completion".
 */
public class XmlParser {

    public static Map<String, String> parse(InputStream in, boolean completion) {
        Map<String, String> event = new HashMap<>();
        event.put("completion", String.valueOf(completion));
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // The fragment may hold several pairs without a root, so it is read inside one.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            parser.setInput(new StringReader("<dict>" + bytes.toString("UTF-8") + "</dict>"));
            String key = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("key".equals(tag)) {
                    key = parser.nextText();
                } else if (key != null) {
                    // <true/> and <false/> carry their value in the tag name.
                    String value = "true".equals(tag) || "false".equals(tag) ? tag : parser.nextText();
                    event.put(key, value);
                    key = null;
                }
            }
        } catch (Exception e) {
            // Malformed text ends the parse; the pairs read so far are kept.
            Logger.debug("XmlParser", e.toString());
        }
        return event;
    }
}

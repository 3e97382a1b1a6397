package app.sdk.mirror.plist;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) property-list reader. It reads the XML form: dict,
 * array, integer and string (other scalars as strings). A binary property list, or text that
 * doesn't parse, gives null.
 */
public class PlistReader {

    public static PlistNode parse(byte[] data) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            while (parser.next() != XmlPullParser.START_TAG || "plist".equals(parser.getName())) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
            }
            return read(parser);
        } catch (Exception e) {
            Log.w("PlistReader", "not an XML property list: " + e);
            return null;
        }
    }

    /** Reads the value whose start tag the parser is on, up to its end tag. */
    private static PlistNode read(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        if ("dict".equals(tag)) {
            PlistDict dict = new PlistDict();
            String key = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else {
                    dict.put(key, read(parser));
                }
            }
            return dict;
        }
        if ("array".equals(tag)) {
            List<PlistNode> items = new ArrayList<>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                items.add(read(parser));
            }
            return new PlistArray(items.toArray(new PlistNode[0]));
        }
        if ("true".equals(tag) || "false".equals(tag)) {
            parser.nextTag();
            return new PlistNode.Text(tag);
        }
        String text = parser.nextText().trim();
        if ("integer".equals(tag)) {
            return new PlistInteger(Long.parseLong(text));
        }
        return new PlistNode.Text(text);
    }
}

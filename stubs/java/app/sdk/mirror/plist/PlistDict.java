package app.sdk.mirror.plist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) property-list dictionary. Numbers are kept as
 * integers and other plain values as strings.
 */
public class PlistDict extends PlistNode {

    private final Map<String, PlistNode> entries = new LinkedHashMap<>();

    public void put(String key, Object value) {
        entries.put(key, wrap(value));
    }

    public PlistNode get(String key) {
        return entries.get(key);
    }

    @Override
    void writeXml(StringBuilder out) {
        out.append("<dict>");
        for (Map.Entry<String, PlistNode> entry : entries.entrySet()) {
            out.append("<key>").append(escape(entry.getKey())).append("</key>");
            entry.getValue().writeXml(out);
        }
        out.append("</dict>");
    }
}

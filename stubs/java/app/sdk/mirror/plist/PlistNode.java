package app.sdk.mirror.plist;

/**
 * Stand-in for a value of the cast SDK's (Lebo/Hpplay) property-list library used by mirroring.
 * The stand-ins read and write the XML form of property lists (not the binary form).
 */
public abstract class PlistNode {

    abstract void writeXml(StringBuilder out);

    static PlistNode wrap(Object value) {
        if (value instanceof PlistNode) {
            return (PlistNode) value;
        }
        if (value instanceof Number) {
            return new PlistInteger(((Number) value).longValue());
        }
        return new Text(String.valueOf(value));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A string value. */
    static class Text extends PlistNode {
        final String value;

        Text(String value) {
            this.value = value;
        }

        @Override
        void writeXml(StringBuilder out) {
            out.append("<string>").append(escape(value)).append("</string>");
        }

        @Override
        public String toString() {
            return value;
        }
    }
}

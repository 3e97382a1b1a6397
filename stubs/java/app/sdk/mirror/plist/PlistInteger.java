package app.sdk.mirror.plist;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) property-list integer.
 */
public class PlistInteger extends PlistNode {

    private final long value;

    PlistInteger(long value) {
        this.value = value;
    }

    public int intValue() {
        return (int) value;
    }

    @Override
    void writeXml(StringBuilder out) {
        out.append("<integer>").append(value).append("</integer>");
    }
}

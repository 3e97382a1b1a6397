package app.sdk.mirror.plist;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) property-list array.
 */
public class PlistArray extends PlistNode {

    private final PlistNode[] items;

    public PlistArray(PlistNode[] items) {
        this.items = items;
    }

    public PlistNode get(int index) {
        return items[index];
    }

    @Override
    void writeXml(StringBuilder out) {
        out.append("<array>");
        for (PlistNode item : items) {
            item.writeXml(out);
        }
        out.append("</array>");
    }
}

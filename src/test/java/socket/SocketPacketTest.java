/*
 * Checks how SocketPacket.pack rewrites a message before it is sent, read back from getPacket as
 * UTF-8 text.
 */
package socket;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketPacketTest {

    private static String packed(String msg) {
        SocketPacket p = new SocketPacket();
        p.pack(msg);
        return new String(p.getPacket(), StandardCharsets.UTF_8);
    }

    @Test
    public void packQuotesAndEndsWithOneNewline() {
        // Single quotes become double quotes and one newline is added at the end.
        assertEquals("{\"FLAG\":\"3\"}\n", packed("{'FLAG':'3'}"));
        // A message that already contains a newline comes back unchanged, with none added.
        assertEquals("a\nb", packed("a\nb"));
    }

    @Test
    public void drawingColoursBecomeTheirIndex() {
        // The raw colour value is replaced by its index, 2, in the drawing message.
        String out = packed("{'serPointFs':[],'colorHex':-14383372}");
        assertEquals(true, out.contains("\"colorHex\":2"));
    }
}

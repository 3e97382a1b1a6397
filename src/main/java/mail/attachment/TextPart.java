/*
 * Declares a MimePart subtype for text content, with constants for the text/plain content type,
 * the US-ASCII charset and the 8bit transfer encoding, and overrides the data size, output and
 * charset hooks of MimePart.
 */
package mail.attachment;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 文本消息内容
 */
public class TextPart extends MimePart
{
    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";

    public static final String CHARSET = "US-ASCII";

    public static final String TRANSFER_ENCODING_8BIT = "8bit";

    public TextPart(String text, String charSet) {
        super(null, null, null, null);
        throw new RuntimeException("Stub!");
    }

    public TextPart(String text, String charSet, String subType) {
        super(null, null, null, null);
        throw new RuntimeException("Stub!");
    }

    @Override
    protected long getDataSize() {
        throw new RuntimeException("Stub!");
    }

    @Override
    protected void writeTo(OutputStream out) throws IOException {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void setCharSet(String newCharSet) {
        throw new RuntimeException("Stub!");
    }
}

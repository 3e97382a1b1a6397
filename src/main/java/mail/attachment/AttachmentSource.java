/*
 * Describes a named attachment data source with a known length, whose content is read through a
 * newly created InputStream.
 */
package mail.attachment;

import java.io.IOException;
import java.io.InputStream;

/**
 * 这个包内接口是用于存储附件数据源的接口，其中核心为{@link InputStream}方式。<br>
 * 
 */
public interface AttachmentSource
{

    public String getFileName();

    public long getLength();

    public InputStream createInputStream() throws IOException;
}

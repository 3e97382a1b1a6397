package app.airplay;

import static org.junit.Assert.assertTrue;

import app.model.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoCastTest {

    /** The cast's file server serves no folder of the phone (the working directory is "/" on a device). */
    @Test
    public void fileServerServesNoFolder() {
        new PhotoCast(new DeviceInfo2());
        assertTrue(ShadowLog.getLogsForTag("SimpleWebServer").stream().anyMatch(log -> "folders []".equals(log.msg)));
    }
}

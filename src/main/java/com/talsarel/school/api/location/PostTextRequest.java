/*
 * Builds a request to the fallback location URL whose body is the caller's text sent as given; the
 * reply is parsed by LocationResponse.
 */
package com.talsarel.school.api.location;

import com.talsarel.school.net.ApiConfig;

import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PostTextRequest extends BaseHttpRequest {

    public String body;
    public int    bodyType;
    public int    mcc, mnc, lac, cellId;

    public PostTextRequest(String body, int bodyType){
        this.body = body;
        this.bodyType = bodyType;

        setAbsoluteURI(ApiConfig.locationFallbackUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new LocationResponse();
    }

    @Override
    public void fillOutputStream(ControlRunnable controlThread, OutputStream stream, INetStateListener listener) throws IOException {
        try{
            // getBytes() uses the platform default charset. A write failure is printed and
            // rethrown.
            stream.write(body.getBytes());
        }catch(IOException ex){
            ex.printStackTrace();
            throw ex;
        }catch(Exception ex){
            // Other exceptions, such as one from a null body, are printed and swallowed, so
            // fillOutputStream returns normally with nothing written.
            ex.printStackTrace();
        }
    }
}

/*
 * Static entry points that drive one stream through Decoder2 and NetWork2. Starting takes the
 * player, connects, then starts the receive thread. Stopping ends the receive thread, then the
 * player, then the socket. Each chain returns false at the first failing step.
 */
package com.drasalin.sdk;

import android.view.SurfaceView;

import com.drasalin.sdk.decoder.Decoder2;
import com.drasalin.sdk.net.NetWork2;

public class NetDecode2 {
    public static boolean InitNetDecode(SurfaceView Sur_Player, String Ip, int Port, String Url){
        if (!Decoder2.initPlayer()){
            return false;
        }

        if (!NetWork2.ConnectToServer(Ip, Port, Url)){
            return false;
        }

        if (!NetWork2.StartRecvThread(Ip, Port, Url, Sur_Player)){
            return false;
        }

        return true;
    }
    
    /**
     * way goes unchanged to NetWork2.pausePlay, not to the decoder, and its result is returned as
     * it is.
     */
    public static boolean PauseNetDecode(int way){
        if (!NetWork2.pausePlay(way)){
            return false;
        }

        return true;
    }

    public static boolean StopNetDecode(SurfaceView Sur_Player){
        if (!NetWork2.StopRecvThread()){
            return false;
        }

        if (!Decoder2.stopPlay(Sur_Player)){
            return false;
        }

        if (!NetWork2.StopSocket()){
            return false;
        }

        return true;
    }
}

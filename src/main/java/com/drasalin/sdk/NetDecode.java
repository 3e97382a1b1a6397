/*
 * Static entry points that drive one stream through Decoder and NetWork. Starting takes the
 * player, connects, then starts the receive thread. Stopping ends the receive thread, then the
 * player, then the socket. Each chain returns false at the first failing step and skips the rest.
 */
package com.drasalin.sdk;

import android.view.SurfaceView;

import com.drasalin.sdk.decoder.Decoder;
import com.drasalin.sdk.net.NetWork;

public class NetDecode {
    public static boolean InitNetDecode(SurfaceView Sur_Player, String Ip, int Port, String Url){
        if (!Decoder.initPlayer()){
            return false;
        }

        if (!NetWork.ConnectToServer(Ip, Port, Url)){
            return false;
        }

        if (!NetWork.StartRecvThread(Ip, Port, Url, Sur_Player)){
            return false;
        }

        return true;
    }
    
    public static boolean PauseNetDecode(int way){
        if (!NetWork.pausePlay(way)){
            return false;
        }

        return true;
    }

    /**
     * Decoder.stopPlay returns false when no port is held, so in that case StopSocket is not
     * reached.
     */
    public static boolean StopNetDecode(SurfaceView Sur_Player){
        if (!NetWork.StopRecvThread()){
            return false;
        }

        if (!Decoder.stopPlay(Sur_Player)){
            return false;
        }

        if (!NetWork.StopSocket()){
            return false;
        }

        return true;
    }
}

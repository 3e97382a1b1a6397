/*
 * Static entry points that drive one stream through Decoder1 and NetWork1. Starting takes the
 * player, connects, then starts the receive thread. Stopping ends the receive thread, then the
 * player, then the socket. Each chain returns false at the first failing step and skips the rest.
 */
package com.drasalin.sdk;

import android.view.SurfaceView;

import com.drasalin.sdk.decoder.Decoder1;
import com.drasalin.sdk.net.NetWork1;

public class NetDecode1 {
    public static boolean InitNetDecode(SurfaceView Sur_Player, String Ip, int Port, String Url){
        if (!Decoder1.initPlayer()){
            return false;
        }

        if (!NetWork1.ConnectToServer(Ip, Port, Url)){
            return false;
        }

        if (!NetWork1.StartRecvThread(Ip, Port, Url, Sur_Player)){
            return false;
        }

        return true;
    }
    
    public static boolean PauseNetDecode(int way){
        if (!NetWork1.pausePlay(way)){
            return false;
        }

        return true;
    }

    /**
     * Decoder1.stopPlay returns false when no port is held, so in that case StopSocket is not
     * reached.
     */
    public static boolean StopNetDecode(SurfaceView Sur_Player){
        if (!NetWork1.StopRecvThread()){
            return false;
        }

        if (!Decoder1.stopPlay(Sur_Player)){
            return false;
        }

        if (!NetWork1.StopSocket()){
            return false;
        }

        return true;
    }
}

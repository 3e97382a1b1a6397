/*
 * Callback that receives a socket response as a string.
 */
package socket;

public interface SocketResponseListener {
    /**
     * 数据回执
     */
    void onSocketResponse(String packet);
}

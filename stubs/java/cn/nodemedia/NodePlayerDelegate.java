package cn.nodemedia;

/**
 * Stand-in for the event callback of NodeMediaClient (cn.nodemedia, not served by the registry).
 */
public interface NodePlayerDelegate {

	void onEventCallback(NodePlayer player, int event, String msg);
}

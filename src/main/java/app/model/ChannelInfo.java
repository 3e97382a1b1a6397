/*
 * Stores one channel's name, token, label, port and address as given; only name has a getter, so
 * the other four can be set but not read back through this class.
 */
package app.model;

public class ChannelInfo {
    private String name;
    private String token;
    private String label;
    private int port;
    private String address;

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

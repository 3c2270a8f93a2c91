package net.valnerel.cmapi;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the runtime derives one from the class
 * shape. Adding or removing members changes that value.
 */
public class ServerInfo implements Serializable {
    private String host;
    private int port;
    private int timeout;
    private String username;
    private String password;
    private String token;
    private String region;
    private String protocol;
    private String cipher;
    private String path;
    private String certificate;

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * port and timeout stay 0 until set. No range is checked here.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

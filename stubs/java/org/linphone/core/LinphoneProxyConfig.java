package org.linphone.core;

/**
 * Stand-in for the Linphone library's account (proxy) configuration: the identity
 * sip:user@domain, the proxy, and whether the account is registered.
 */
public class LinphoneProxyConfig {

    private final String identity;
    private final String proxy;
    private final boolean registerEnabled;
    boolean registered;

    LinphoneProxyConfig(String identity, String proxy, boolean registerEnabled) {
        this.identity = identity;
        this.proxy = proxy;
        this.registerEnabled = registerEnabled;
    }

    public String getIdentity() {
        return identity;
    }

    public String getProxy() {
        return proxy;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public boolean isRegistered() {
        return registered;
    }
}

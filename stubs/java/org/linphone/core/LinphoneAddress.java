/*
 * Parsing keeps only display name, user and domain, cutting URI parameters at the first ';';
 * asStringUriOnly thus gives a bare sip: URI, unlike the library's, which keeps them.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library's SIP address: [display name] &lt;sip:user@domain&gt;.
 */
public class LinphoneAddress {

    private final String displayName;
    private final String userName;
    private final String domain;

    public LinphoneAddress(String displayName, String userName, String domain) {
        this.displayName = displayName;
        this.userName = userName;
        this.domain = domain;
    }

    /** Parses "Name" &lt;sip:user@domain&gt;;tag=.. or sip:user@domain. */
    public static LinphoneAddress parse(String text) {
        String value = text.trim();
        String display = null;
        int lt = value.indexOf('<');
        if (lt >= 0) {
            display = value.substring(0, lt).replace("\"", "").trim();
            value = value.substring(lt + 1, value.indexOf('>', lt));
        }
        int semi = value.indexOf(';');
        if (semi >= 0) {
            value = value.substring(0, semi);
        }
        if (value.startsWith("sip:")) {
            value = value.substring(4);
        }
        int at = value.indexOf('@');
        String user = at < 0 ? value : value.substring(0, at);
        String domain = at < 0 ? "" : value.substring(at + 1);
        return new LinphoneAddress(display == null || display.isEmpty() ? null : display, user, domain);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return "sip:" + userName + "@" + domain;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "\"" + displayName + "\" ") + "<" + asStringUriOnly() + ">";
    }
}

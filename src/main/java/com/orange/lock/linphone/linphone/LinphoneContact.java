package com.orange.lock.linphone.linphone;

/**
 * A phone contact that has a SIP address.
 */
public class LinphoneContact {

    private final String fullName;

    public LinphoneContact(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}

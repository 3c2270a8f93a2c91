package com.orange.lock.linphone.linphone;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.orange.lock.MyApplication;

import org.linphone.core.LinphoneAddress;

/**
 * Finds the phone contact that holds a caller's SIP address, to show the caller by name.
 */
public class ContactsManager {

    private static ContactsManager instance;

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    /** The contact whose SIP address is the caller's user@domain, or null. */
    public LinphoneContact findContactFromAddress(LinphoneAddress address) {
        String sip = address.getUserName() + "@" + address.getDomain();
        try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DISPLAY_NAME},
                ContactsContract.Data.MIMETYPE + "=? AND (" + ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS
                        + "=? OR " + ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS + "=?)",
                new String[]{ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, sip, "sip:" + sip}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new LinphoneContact(cursor.getString(0));
            }
        } catch (SecurityException noPermission) {
            // without the contacts permission the caller is shown by address
        }
        return null;
    }
}

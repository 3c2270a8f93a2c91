package org.linphone.mediastream;

/**
 * Stand-in for the Linphone library's logger (the library is not served): joins its arguments and
 * writes them to android.util.Log under the tag "Linphone".
 */
public final class Log {

    private Log() {
    }

    public static void e(Object... objects) {
        StringBuilder text = new StringBuilder();
        for (Object o : objects) {
            text.append(o);
        }
        android.util.Log.e("Linphone", text.toString());
    }
}

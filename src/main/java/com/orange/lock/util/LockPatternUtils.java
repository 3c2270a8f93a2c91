package com.orange.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.lock.view.LockPatternView;

import java.util.List;

/**
 * Keeps the gesture passwords, each under a key, as the string of its cells' numbers (row * 3 +
 * column, in drawing order) in a preferences file of its own.
 */
public class LockPatternUtils {

    private final SharedPreferences preferences;

    private LockPatternUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
    }

    public static LockPatternUtils getInstance(Context context) {
        return new LockPatternUtils(context);
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern, String key) {
        preferences.edit().putString(key, patternToString(pattern)).commit();
    }

    /**
     * @return 1 when the pattern is the one saved under key, 0 when it is another, -1 when none
     * is saved
     */
    public int checkPattern(List<LockPatternView.Cell> pattern, String key) {
        String saved = getLockPaternString(key);
        if (saved == null) {
            return -1;
        }
        return saved.equals(patternToString(pattern)) ? 1 : 0;
    }

    public void clearLock(String key) {
        preferences.edit().remove(key).commit();
    }

    /** The saved pattern's string, or null when none is saved under key. */
    public String getLockPaternString(String key) {
        return preferences.getString(key, null);
    }

    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder text = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            text.append(cell.getRow() * 3 + cell.getColumn());
        }
        return text.toString();
    }
}

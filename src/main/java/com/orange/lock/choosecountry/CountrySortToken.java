/*
 * Holds three name strings, each starting empty rather than null.
 */
package com.orange.lock.choosecountry;

public class CountrySortToken {
    public String simpleSpell = ""; // 简拼
    public String wholeSpell = ""; // 全拼
    public String chName = ""; // 中文名
}

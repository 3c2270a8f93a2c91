/*
 * Adds a public sort-letters string and a per-instance sort token to a country entry.
 */
package com.orange.lock.choosecountry;

public class CountrySortModel extends CountryModel{
    public CountrySortModel(String name, String code, String dialcode) {
        super(name, code, dialcode);
    }

    public String sortLetters;
    public CountrySortToken sortToken = new CountrySortToken();
}

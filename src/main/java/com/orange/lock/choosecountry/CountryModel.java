package com.orange.lock.choosecountry;

/**
 * A country with its ISO code and its dialling code ("+44").
 */
public class CountryModel {

    public String name;
    public String code;
    public String dialcode;

    public CountryModel(String name, String code, String dialcode) {
        this.name = name;
        this.code = code;
        this.dialcode = dialcode;
    }
}

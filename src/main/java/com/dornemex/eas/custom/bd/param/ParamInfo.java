/*
 * Immutable pair of a setting's number and value. The constructor is package-private, so Param, in
 * the same package, builds one per row it reads.
 */
package com.dornemex.eas.custom.bd.param;

/**
 * One setting: a row of CT_BD_Param.
 */
public class ParamInfo
{
    private final String number;
    private final String value;

    ParamInfo(String number, String value) {
        this.number = number;
        this.value = value;
    }

    public String getNumber() {
        return number;
    }

    public String getValue() {
        return value;
    }
}

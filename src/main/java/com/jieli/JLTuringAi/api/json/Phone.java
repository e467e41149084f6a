/*
 * Read-only holder for a call target, given as a contact name or a number.
 */
package com.jieli.JLTuringAi.api.json;

/**
 * 打电话参数：联系人名字或号码
 */
public class Phone {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}

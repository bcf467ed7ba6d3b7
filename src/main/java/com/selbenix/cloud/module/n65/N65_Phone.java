/*
 * Plain holder for one alarm phone entry: slot index, call flag and number.
 */
package com.selbenix.cloud.module.n65;

public class N65_Phone {

    public int idx;
    public int isCall;
    public String phone;

}

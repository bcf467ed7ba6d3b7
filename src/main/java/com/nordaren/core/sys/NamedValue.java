/*
 * Pairs a public name with an int value that defaults to zero.
 */
package com.nordaren.core.sys;

public class NamedValue {
    public String name;
    public int value=0;
    public NamedValue(String n,int v){
        name=n;
        value=v;

    }

    public NamedValue(){

    }
}

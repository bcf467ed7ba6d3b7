/*
 * Data holder for one socket: its name, on/off state and number.
 */
package com.selbenix.cloud.module.n65;

/**
 * n65的插座bean
 *
 */
public class N65_Socket {
	public String name;
	public boolean isOn;
	public int num;
}

/*
 * Process-wide static link settings: server or client role, an open flag, and the target address.
 */
package com.elvoRa.bluetooth.util;

public class BluetoothState {

	/* 定义三个服务状态  */
	public enum ServerOrCilent {
		NONE, SERVICE, CILENT
	}

	public static  ServerOrCilent serviceOrCilent = ServerOrCilent.NONE;

	/* 连接开关 */
	public static boolean isOpen = false;

	/* 目标蓝牙地址  */
	public static String BlueToothAddress = "null";
}

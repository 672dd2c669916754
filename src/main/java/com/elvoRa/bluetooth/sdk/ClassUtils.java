/*
 * Reaches BluetoothDevice's setPin and createBond through reflection and returns their boolean
 * results; failures to look up or invoke a method propagate as exceptions.
 */
package com.elvoRa.bluetooth.sdk;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls BluetoothDevice's hidden pairing methods by reflection.
 */
public class ClassUtils {

	/**
	 * 设置配对PIN码
	 */
	public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice, String str)
			throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", byte[].class);
		// The PIN becomes bytes in the platform's default charset.
		return (Boolean) setPinMethod.invoke(btDevice, str.getBytes());
	}

	/**
	 * 开始配对
	 */
	public static boolean createBond(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice)
			throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}
}

package com.elvoRa.bluetooth.sdk;

import java.io.UnsupportedEncodingException;

/**
 * 打印数据的十六进制转换。Hex text is bytes as hex digits separated by spaces, e.g. "1D 21 11".
 */
public class Util {

	/**
	 * "1B 2D 1" gives {0x1B, 0x2D, 0x01}; a token may have one or two digits.
	 */
	public static byte[] hexStr2Bytes(String src) {
		String[] hex = src.trim().split("\\s+");
		byte[] ret = new byte[hex.length];
		for (int i = 0; i < hex.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex[i], 16);
		}
		return ret;
	}

	/**
	 * {0x10, 0x04} gives "10 04": two upper-case digits a byte, one space between.
	 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(" ");
			}
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The text's GB2312 bytes as hex, ending in a space so more hex can be appended ("中" gives
	 * "D6 D0 ", "" gives " ").
	 */
	public static String getHexResult(String str) throws UnsupportedEncodingException {
		return byte2HexStr(str.getBytes("GB2312")) + " ";
	}
}

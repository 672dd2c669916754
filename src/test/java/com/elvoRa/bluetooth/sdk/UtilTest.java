package com.elvoRa.bluetooth.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void hexTextToBytes() {
		assertArrayEquals(new byte[] { 0x1D, 0x21, 0x11 }, Util.hexStr2Bytes("1D 21 11"));
		// one-digit values, as BluetoothManager builds them with Integer.toHexString
		assertArrayEquals(new byte[] { 0x1B, 0x2D, 0x01 }, Util.hexStr2Bytes("1B 2D 1"));
		assertArrayEquals(new byte[] { (byte) 0xFF, 0x0a }, Util.hexStr2Bytes("ff 0A"));
	}

	@Test
	public void bytesToHexTextAndBack() {
		byte[] data = { 0x10, 0x04, 0x05, (byte) 0xAB, 0x00 };
		assertEquals("10 04 05 AB 00", Util.byte2HexStr(data));
		assertArrayEquals(data, Util.hexStr2Bytes(Util.byte2HexStr(data)));
	}

	@Test
	public void chineseTextIsSentAsGb2312() throws Exception {
		assertEquals("D6 D0 CE C4 ", Util.getHexResult("中文"));
		// what PrintData sends: the text, then a line feed
		byte[] sent = Util.hexStr2Bytes(Util.getHexResult("温度1") + "0A");
		assertEquals("温度1\n", new String(sent, "GB2312"));
		assertArrayEquals(new byte[] { 0x0A }, Util.hexStr2Bytes(Util.getHexResult("") + "0A"));
	}
}

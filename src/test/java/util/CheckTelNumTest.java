package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CheckTelNumTest {
	@Test
	public void keepsMobileNumbersCleaned() {
		assertEquals("13812345678", CheckTelNum.checkphoto("13812345678"));
		assertEquals("13812345678", CheckTelNum.checkphoto("138-1234-5678"));
		assertEquals("13812345678", CheckTelNum.checkphoto(" 138 1234 5678 "));
	}

	@Test
	public void keepsFixedLineNumbersCleaned() {
		assertEquals("01012345678", CheckTelNum.checkphoto("010-12345678"));
		assertEquals("05718765432", CheckTelNum.checkphoto("0571 8765432"));
		assertEquals("075512345678", CheckTelNum.checkphoto("0755-1234-5678"));
	}

	@Test
	public void refusesOtherText() {
		assertNull(CheckTelNum.checkphoto(null));
		assertNull(CheckTelNum.checkphoto(""));
		assertNull(CheckTelNum.checkphoto("23812345678"));
		assertNull(CheckTelNum.checkphoto("1381234567"));
		assertNull(CheckTelNum.checkphoto("138123456789"));
		assertNull(CheckTelNum.checkphoto("12345678"));
		assertNull(CheckTelNum.checkphoto("010-123456"));
		assertNull(CheckTelNum.checkphoto("电话：13812345678"));
	}
}

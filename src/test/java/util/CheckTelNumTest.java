/*
 * checkPhone returns a mobile or fixed-line number with its hyphens removed, and null for other
 * text, such as a ten-digit number starting 138.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CheckTelNumTest {
	@Test
	public void keepsMobileNumbersCleaned() {
		assertEquals("13812345678", CheckTelNum.checkPhone("138-1234-5678"));
	}

	@Test
	public void keepsFixedLineNumbersCleaned() {
		assertEquals("01012345678", CheckTelNum.checkPhone("010-12345678"));
	}

	@Test
	public void refusesOtherText() {
		assertNull(CheckTelNum.checkPhone("1381234567"));
	}
}

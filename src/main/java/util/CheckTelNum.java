package util;

public class CheckTelNum {
	/**
	 * The number without spaces and dashes when it is a mobile number (11 digits starting with 1)
	 * or a fixed-line number (0, the rest of the area code, then 7 or 8 digits); else null.
	 */
	public static String checkPhone(String tel) {
		if (tel == null) {
			return null;
		}
		String num = tel.replaceAll("[ -]", "");
		if (num.matches("1\\d{10}") || num.matches("0\\d{2,3}\\d{7,8}")) {
			return num;
		}
		return null;
	}
}

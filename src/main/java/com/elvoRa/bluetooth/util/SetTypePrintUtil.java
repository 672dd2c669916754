/*
 * Builds plain-text blocks for a 32-byte-wide printout: a centred title, start, end and interval
 * times, and a table of timed rows with up to four temperature columns. Every method clears one
 * shared static StringBuffer, appends to it and returns its text. Calls must therefore not overlap
 * across threads, while strings returned earlier stay unchanged. printContent also reads the
 * chosen columns from TemperatureDetailResult.temSB and leaves the columns not chosen blank.
 */
package com.elvoRa.bluetooth.util;

import com.elvoRa.TemperatureDetailResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class SetTypePrintUtil{
	
	/**
	 * Shared by all methods; each one clears it first, so nothing carries over between calls.
	 */
	private static StringBuffer sb = new StringBuffer();
	/**
	 * Measured in GB2312 bytes, in which a Chinese character counts as two.
	 */
	private static final int LINE_BYTE_SIZE = 32;// 一行可打印的字节数
	private static final String SEPARATOR = "$";//字符串的分隔符
	
	/**
	 * Copied from TemperatureDetailResult.temSB on each printContent call, and searched for the
	 * digits of the columns to print.
	 */
	public static String checkItem;
	
	/**
	 *  打印一级标题 
	 */
	public static String printTitle(String title) {
		sb.delete(0, sb.length());
		// Pads on the left by half the spare bytes. A title of 4 Chinese characters is 8 bytes, so
		// it gets (32 - 8) / 2 = 12 spaces. A title over 32 bytes gets none, because the count
		// goes negative.
		for (int i = 0; i < (LINE_BYTE_SIZE - getBytesLength(title)) / 2; i++) {
			sb.append(" ");
		}
		sb.append(title);
		
		return sb.toString();
	}

	/**
	 *  打印Time 
	 */
	public static String printTime(Map<String, String> m) {
		
		sb.delete(0, sb.length());
		String startTime = m.get("startTime");
		// A missing key prints as the text null through string concatenation.
		sb.append("开始时间:"+startTime);
		sb.append("\n");
		
		String endTime = m.get("endTime");
		sb.append("结束时间:"+endTime);
		sb.append("\n");
		
		String spantime = m.get("spantime");
		sb.append("时间间隔:"+spantime+"分钟");
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 *  打印ItemTitle 
	 */
	public static String printItemTitle(ArrayList<Map<String, String>> l) {
		
		sb.delete(0, sb.length());
		
		for(int i = 0;i< l.size(); i++){
			Map<String, String> map = l.get(i);
			String time = map.get("time");//时间
			String temp1 = map.get("temp1");//温度1
			String temp2 = map.get("temp2");//温度2
			String temp3 = map.get("temp3");//温度3
			String temp4 = map.get("temp4");//温度4
			
			
			if((time != null) && !"".equals(time)){
				sb.append(time);
				sb.append(" ");
				if(sb.length()<5){
					int lent = 5-sb.length();
					for(int j = 0;j<lent;j++){
						sb.append(" ");
					}
				}
				
			}
			
			if((temp1 != null) && !"".equals(temp1)){
				// Right-aligns each temperature in 4 characters: "9" gets 3 spaces and "12.5" gets
				// none. A longer value gets no padding and pushes later columns right, and a null
				// or empty value becomes 4 spaces.
				int lent = 4-temp1.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
				sb.append(temp1);
				
			}else{
				for(int j = 0;j<4;j++){
					sb.append(" ");
				}
			}
			
            if((temp2!= null) && !"".equals(temp2)){
            	int lent = 4-temp2.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
                sb.append(temp2);
			}else{
				for(int j = 0;j<4;j++){
					sb.append(" ");
				}
			}
			
            if((temp3!= null) && !"".equals(temp3)){
            	int lent = 4-temp3.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
                sb.append(temp3);
			}else{
				for(int j = 0;j<4;j++){
					sb.append(" ");
				}
			}
			
            // Each row ends with a newline whether or not temp4 is present.
            if((temp4!= null) && !"".equals(temp4)){
            	int lent = 4-temp4.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
                sb.append(temp4);
                sb.append("\n");
			}else{
				for(int j = 0;j<4;j++){
					sb.append(" ");
				}
				sb.append("\n");
			}
                
		}
		
		return sb.toString();
	}
	
	/**
	 *  打印内容
	 */
	public static String printContent(ArrayList<Map<String, String>> l) {
		checkItem = TemperatureDetailResult.temSB; 
		sb.delete(0, sb.length());
		
		for(int i = 0;i< l.size(); i++){
			Map<String, String> map = l.get(i);
			String time = map.get("time");//时间
			String temp1 = map.get("temp1");//温度1
			String temp2 = map.get("temp2");//温度2
			String temp3 = map.get("temp3");//温度3
			String temp4 = map.get("temp4");//温度4
			
			
			if((time != null) && !"".equals(time)){
				sb.append(time);
				sb.append(" ");
				if(sb.length()<6){
					int lent = 6-sb.length();
					for(int j = 0;j<lent;j++){
						sb.append(" ");
					}
				}
				
			}
			
			// A column prints only when its value is non-empty and checkItem contains its digit,
			// so "13" shows temp1 and temp3 and blanks the others. contains is reached only for
			// non-empty values, so checkItem may be null only when every temperature is empty.
			if((temp1 != null) && !"".equals(temp1) && checkItem.contains("1")){
				// Same right-alignment as printItemTitle but to 6 characters, so "12.5" gets 2
				// spaces.
				int lent = 6-temp1.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
				sb.append(temp1);
				
			}else{
				for(int j = 0;j<6;j++){
					sb.append(" ");
				}
			}
			
            if((temp2!= null) && !"".equals(temp2) && checkItem.contains("2")){
            	int lent = 6-temp2.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
                sb.append(temp2);
			}else{
				for(int j = 0;j<6;j++){
					sb.append(" ");
				}
			}
			
            if((temp3!= null) && !"".equals(temp3)	&& checkItem.contains("3")){
            	int lent = 6-temp3.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
                sb.append(temp3);
			}else{
				for(int j = 0;j<6;j++){
					sb.append(" ");
				}
			}
			
            if((temp4!= null) && !"".equals(temp4) && checkItem.contains("4")){
            	int lent = 6-temp4.length();
				for(int j = 0;j<lent;j++){
					sb.append(" ");
				}
                sb.append(temp4);
                sb.append("\n");
			}else{
				for(int j = 0;j<6;j++){
					sb.append(" ");
				}
				sb.append("\n");
			}
                
		}
		
		return sb.toString();
	}
	

	/**
	 * 计算字节长度
	 */
	private static int getBytesLength(String msg) {
		int length = 0;
		try {
			// Returns 0 if GB2312 is unsupported, which makes printTitle pad by (32 - 0) / 2 = 16
			// spaces.
			length = msg.getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}

}

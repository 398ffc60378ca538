/*
 * MD5 of the string's platform-charset bytes as 32 lowercase hex digits, or null if the MD5
 * algorithm cannot be found.
 */
package com.p2p;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5String {
	public static String md5String(String str) {	
		MessageDigest digest=null;
		try {
			digest=MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			StringBuffer hexString=new StringBuffer();
			byte[] bytes = digest.digest();
			
	        for (int i = 0; i < bytes.length; i++) {
	            int digital = bytes[i];
	            // Shifts negative bytes into 0..255 and zero-pads values below 16, keeping two
	            // digits per byte: 0x05 becomes "05".
	            if (digital < 0) {
	                digital += 256;
	            }
	            if (digital < 16) {
	            	hexString.append("0");
	            }
	            hexString.append(Integer.toHexString(digital));
	        }
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	 
}

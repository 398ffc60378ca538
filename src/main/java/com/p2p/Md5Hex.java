/*
 * Hashes str.getBytes(), which uses the platform default charset, with MD5 and returns 32
 * lowercase hex digits, or null when MD5 is unavailable.
 */
package com.p2p;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hex {
	public static String md5Hex(String str) {	
		MessageDigest digest=null;
		try {
			digest=MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			StringBuffer hexStringBuffer=new StringBuffer();
			byte[] bytes = digest.digest();
	        for (int i = 0; i < bytes.length; i++) {
	            int digital = bytes[i];
	            // Maps the signed byte to 0..255 and zero-pads values below 16, so 0x0A gives "0a"
	            // and -1 gives "ff".
	            if (digital < 0) {
	                digital += 256;
	            }
	            if (digital < 16) {
	            	hexStringBuffer.append("0");
	            }
	            hexStringBuffer.append(Integer.toHexString(digital));
	        }
			return hexStringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	 
}

/*
 * Static helpers that read bits and nibbles from a byte and convert between little-endian byte
 * arrays and short, int and long values.
 */
package com.p2p;

public class BitUtils {
	/**
	 * Returns bit p as 0 or 1, with 0 as the lowest bit, or -1 when p is outside 0..7.
	 */
	public static byte getBit(byte b,int p){
		byte tmp = -1;
		switch(p){
		case 0:
			tmp = (byte)((b >> 0) & 0x1);
			break;
		case 1:
			tmp = (byte)((b >> 1) & 0x1);
			break;
		case 2:
			tmp = (byte)((b >> 2) & 0x1);
			break;
		case 3:
			tmp = (byte)((b >> 3) & 0x1);
			break;
		case 4:
			tmp = (byte)((b >> 4) & 0x1);
			break;
		case 5:
			tmp = (byte)((b >> 5) & 0x1);
			break;
		case 6:
			tmp = (byte)((b >> 6) & 0x1);
			break;
		case 7:
			tmp = (byte)((b >> 7) & 0x1);
			break;
		}
		return tmp;
	}
	
	public static int lowNibble(byte b){
		return (b & 0x0f);
	}
	
	public static int lowFiveBits(byte b){
		return (b&0x1f);
	}
	public static int highNibble(byte b){
		return ((b&0xf0)>>4);
	}
	
	/**
	 * Reads b[0..7] with b[0] lowest; the 0xff mask drops each byte's sign extension.
	 */
	public static long bytesToLong(byte[] b) {
	    long l = 0;
	    int t = 0;
	    for (int i = 0; i < 8; i++) {
	    	t = i << 3;
	    	l |= (0xffL << t) & ((long)b[0+i] << t);
	    }
		return l;
	}
	/**
	 * {0x34, 0x12} gives 0x1234; the compound add narrows to short, so {0xFF, 0xFF} gives -1.
	 */
	public static short bytesToShort(byte[] bArr) {
		short value=0;
		for(int i=0; i<2; i++){
		     value+=(bArr[i] & 0x00FF)<<(8*i);
		}
		return value;
	}
	public static int bytesToInt(byte bytes[]){
		int value= 0;
		int sft = 24;
		for(int i=3; i>=0; i--)
		{
		     value += (bytes[i] & 0x00FF)<<sft;
		     sft -= 8;
		}
		return value;
	}

	/**
	 * 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}, which bytesToInt turns back.
	 */
	public static byte[] intToBytes(int val) { 
		byte b[] = new byte[4]; 
		int i = 3; 
		int k = 0; 
		for(;i>=0;i--){ 
			b[k] = (byte)(val >> (3-i)*8); 
			k++; 
		} 
		return b; 
	} 
	public static byte[] shortToBytes(short s){ 
		byte b[] = new byte[2]; 
		int i = 1; 
		int k = 0; 
		for(;i>=0;i--){ 
			b[k] = (byte)((s >>> (8*(1-i))) & 0x00FF); 
			k++; 
		} 
		return b; 
	}
}

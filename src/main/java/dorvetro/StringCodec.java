/*
 * String helpers: randomString builds random text from a 62-character alphabet, and base64Encode
 * encodes a byte array to standard Base64 by reading the input six bits at a time.
 */
package dorvetro;

import java.util.Random;

public class StringCodec {
	/**
	 * 获取随机字符串
	 * @param length 字符串长度
	 */
	public static String randomString(int length) {
		// Upper-case letters, digits and lower-case letters give 62 choices for each character.
		final String SOURCES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";  
        String s = "";
        char[] rands = SOURCES.toCharArray();
        int total = rands.length;
        Random rand = new Random();  
        for (int i = 0; i < length; i++) {
        	// Math.abs then % total maps the random int onto an index from 0 to 61; a length of 0
        	// or less returns "".
        	int n = rand.nextInt();
        	n = Math.abs(n) % total;
            s += rands[n];
        }
        return s;
    }
	
	/**
	 * 字节数组Base64编码
	 */
	public static String  base64Encode(byte[]src) {
		// The standard Base64 alphabet: index 0 is 'A' and index 63 is '/'.
		final String  
		SOURCES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuilder sb = new StringBuilder();
	    int pos = 0; //当前字节位置
	    int done = 0; //已编码的位数
	    int bw = 6; //当前需要处理位数
	    int br = 0;
	    int total = src.length * 8;
	    int rest;
	    byte b = 0;
	    // src must hold at least one byte, because the loop body reads src[0] before rest is
	    // tested.
	    do  {
	        // br counts bits of src[pos] already used and bw the bits the next symbol still needs
	        // from src[pos+1]; for 3 bytes the states run (0,6), (2,4), (4,2), (6,0), taking bits
	        // 6, 2+4, 4+2 and 6 from each group.
	        if (br > 0 && bw > 0) { //跨字节处理情况
	            b = (byte) ((byte) ((src[pos] & 0xff) << bw | (src[pos + 1] & 0xff) >> (8 - bw)) & 0x3f);
	            br = 8 - bw;
	            bw = 6 - br;
	        } else if (br == 0) { //整字节编码
	            b = (byte) ((src[pos] & 0xff) >> (8 - bw));
	            br = 2;
	            bw = 4;
	        } else if (bw == 0) {  //整字节编码
	            b = src[pos];  
	            b = (byte) (b & 0x3f);
	            br = 0;
	            bw = 6;
	        }
	        sb.append(SOURCES.charAt((int)b));  
	        done += 6;
	        pos = done / 8;  
	        rest = total - done;  
	    } while (rest >= 6);  
	    // 2 or 4 bits remain when the length is not a multiple of 3; they come from the last byte,
	    // shifted left and padded with zeros.
	    if(rest > 0) {  
	        //最后处理最后位数的代码
	        b = (byte) (src[src.length - 1] << (6 - rest) & 0x3f);  
	        sb.append(SOURCES.charAt((int)b));  
	    }  
	  
	    // Since 8 mod 3 is 2, length*8 mod 3 gives 2 padding marks for length%3 == 1 and 1 for
	    // length%3 == 2; for example 1 byte gives 8 % 3 = 2, so "==".
	    total = src.length * 8 % 3;  
	    for (int i = 0; i < total; i++){  
	        sb.append("=");
	    }
	    return sb.toString();
	}
	
}

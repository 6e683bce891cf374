/*
 * Decodes a string whose Base64 text had its byte chunks reversed: the chunk size comes from the
 * length, each whole chunk is reversed back, and the result is MIME-Base64 decoded.
 */
package app.player;

import java.util.Base64;

public final class ReversedBase64Decoder {
	// 分块倒序后Base64解码
	public static String decode2(String src) {
		byte[] buffer = src.getBytes();
		// The chunk size is length mod 3 plus 2, so 2, 3 or 4; a 10-byte input uses 3, reverses
		// bytes 0–2, 3–5 and 6–8, and leaves the last byte in place.
		int ChunkCount = (buffer.length % 3) + 2;
		
		// 倒序 
		int tc = 0;
		for (int i = 0, M = 0; i < (buffer.length - (buffer.length % ChunkCount)); i++) { 
		   
			byte b = buffer[i]; 
			buffer[i] = buffer[i + (ChunkCount - 1) - (2 * tc)]; 
			buffer[i + (ChunkCount - 1) - (2 * tc)] = b;

	        // After ChunkCount/2 swaps the chunk is reversed, so the swap counter resets and i
	        // jumps to one before the next chunk's start.
	        if (++tc == (ChunkCount / 2)) {
	            tc = 0; M++; i = (M * ChunkCount) - 1; 
	        }
		}
		
		// 解码
		String src1 = new String(buffer);
		byte[] buff = Base64.getMimeDecoder().decode(src1);
		return new String(buff);
	}
}

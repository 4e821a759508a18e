/*
 * Moves data between byte arrays and input streams in memory.
 */
package com.velvora.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件缓冲帮助类
 * 
 */
public class IOHelp {

	public static InputStream getInputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[10 * 1024];
		// Reads 10 KB chunks until read returns -1 and leaves the stream open for the caller to
		// close.
		int b = is.read(buffer);
		while (b > -1) {
			bos.write(buffer, 0, b);
			b = is.read(buffer);
		}
		return bos.toByteArray();
	}
}

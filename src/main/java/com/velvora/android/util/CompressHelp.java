/*
 * Converts byte arrays to and from the zlib format using in-memory streams.
 */
package com.velvora.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressHelp {
	/**
	 * 解压zlib数据
	 * 
	 * @param bytes
	 * @return
	 * @throws Exception
	 */
	public static byte[] uncompressData(byte[] bytes) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);

		InflaterInputStream zis = new InflaterInputStream(bis);

		byte[] buffer = new byte[1024];
		int b = -1;
		// Reads up to 1024 inflated bytes per pass until end of stream; corrupt input makes read
		// throw.
		while ((b = zis.read(buffer)) != -1) {
			bos.write(buffer, 0, b);
		}

		zis.close();

		return bos.toByteArray();
	}

	/**
	 * 压缩为zlib数据
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] compressData(byte[] data) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		DeflaterOutputStream zos = new DeflaterOutputStream(bos);
		zos.write(data);
		// Closing finishes the deflate stream and writes its trailer; reading bos before close
		// would give incomplete data.
		zos.close();

		return bos.toByteArray();
	}
}

/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. Both methods collect output
 * in a ByteArrayOutputStream and return an empty array instead of throwing on failure.
 */
package com.renbera.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil {

	// 用GZIP解压
	public static byte[] decompressGZIP(byte[] data) {
		// Null or empty input yields an empty array, the same result as a failed decode.
		if (data == null || data.length == 0) {
			return new byte[0];
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream gis = null;
		try {

			gis = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buf = new byte[1024 * 100];
			int rlt = 0;
			// Copies in 100 KB chunks until read returns -1 at end of stream.
			while ((rlt = gis.read(buf)) != -1) {
				baos.write(buf, 0, rlt);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed or truncated GZIP input ends here with an empty result.
			data = new byte[0];
		} finally {
			try {
				if (gis != null) {
					gis.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				// 忽略关闭异常
			}
		}

		return data;
	}

	// 用GZIP压缩
	public static byte[] compressGZIP(byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(baos);
			gos.write(data, 0, data.length);
			// finish writes the GZIP trailer into baos, so it must run before the bytes are taken.
			gos.finish();

			data = baos.toByteArray();
		} catch (IOException e) {
			data = new byte[0];
		} finally {
			try {
				if (gos != null) {
					gos.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				// 忽略关闭异常
			}
		}
		return data;
	}
}

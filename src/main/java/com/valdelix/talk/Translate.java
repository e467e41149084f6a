package com.valdelix.talk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Java side of the native "analysis" library's translation of recorded speech. The native call
 * fills three buffers, each a UTF-8 string ended by a 0 byte.
 */
public class Translate {

	private static final String TAG = "Translate";

	static {
		// The same library as Analysis.
		System.loadLibrary("analysis");
	}

	/**
	 * Blocks until the service answers.
	 *
	 * @param audio  the recorded speech
	 * @param source language of the speech
	 * @param target language to translate into
	 * @return null when the file cannot be read or the native status is not 1
	 */
	public static TranslateResult translate(File audio, String source, String target) {
		byte[] data = readFile(audio);
		if (data == null) {
			return null;
		}
		byte[] sourceBuff = new byte[1024];
		byte[] targetBuff = new byte[1024];
		byte[] urlBuff = new byte[512];
		int ret = translateAudio(data, data.length, source, target, sourceBuff, targetBuff, urlBuff);
		Log.i(TAG, "translateAudio = " + ret);
		if (ret != 1) {
			return null;
		}
		TranslateResult result = new TranslateResult();
		result.sourceString = cString(sourceBuff);
		result.targetString = cString(targetBuff);
		result.targetUrl = cString(urlBuff);
		return result;
	}

	private static byte[] readFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.i(TAG, e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	private static String cString(byte[] buff) {
		int len = 0;
		while (len < buff.length && buff[len] != 0) {
			len++;
		}
		return new String(buff, 0, len, Charset.forName("utf-8"));
	}

	/**
	 * @return 1 on success; any other value is a failure
	 */
	private static native int translateAudio(byte[] data, int dataLen, String source, String target,
											 byte[] sourceText, byte[] targetText, byte[] targetUrl);
}

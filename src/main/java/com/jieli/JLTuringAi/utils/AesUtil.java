/*
 * Encrypts with AES/CBC/PKCS5Padding, using the platform-default bytes of two strings as key and
 * IV; the String overload encrypts the value's ASCII bytes and returns CHexConver's string form of
 * the ciphertext.
 */
package com.jieli.JLTuringAi.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static byte[] encrypt(String ivString, String sKey, byte[] dataBytes) throws Exception {

        // The key must be 16, 24 or 32 bytes long and the IV 16 bytes, or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());//使用CBC模式，需要一个向量iv

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(dataBytes);
    }

    public static String encrypt(String ivString, String sKey, String value) throws Exception {

        byte[] originalData = value.getBytes("ASCII");
        byte[] encrypt = encrypt(ivString, sKey, originalData);
        String encryptHexStr = CHexConver.byte2HexStr(encrypt, 16);
        return encryptHexStr;
    }
}

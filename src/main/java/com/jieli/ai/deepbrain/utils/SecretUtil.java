/*
 * Builds the parts of a password-digest credential: a random nonce encoded in Base64, a UTC
 * creation timestamp, and Base64(SHA-1(password + createdTime + nonce)). Callers should generate
 * the nonce and timestamp first and pass those exact strings to doPasswordDigest. Any other text
 * gives a different digest.
 */
package com.jieli.ai.deepbrain.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SecretUtil {
    /**
     * Nonce是安全的临时加密密钥
     * @param bytes nonce的字节长度
     * @return 实际得到的base64编码的nonce值
     */
    public static String generateNonceStr(int bytes ){
        // If generation fails, the stack trace is printed and the exception message is returned in
        // place of an encoded nonce.
        String nonce = null;
        try{
            nonce = Base64Utils.base64Encode(generateNonce(bytes));
            return nonce;
        }catch (Exception e){
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * 生成指定长度的随机nonce
     *
     * @param bytes 表示nonce的长度
     * @return
     * @throws Exception
     */
    private static byte[] generateNonce(int bytes) throws Exception {
        byte[] nonce;
        try {
            // A missing SHA1PRNG provider and a negative length both fail inside the try block, so
            // they surface as one wrapped exception naming the requested length.
            SecureRandom randomGenerator = SecureRandom.getInstance("SHA1PRNG");
            nonce = new byte[bytes];
            randomGenerator.nextBytes(nonce);
        } catch (Exception e) {
            throw new Exception("Error in generating nonce of length " + bytes, e);
        }
        return nonce;
    }

    // 下面两个方法为UTC时间相关
    public static final String CREATED_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Produces a 19-character string with no milliseconds and no zone suffix, always in UTC
     * whatever the device's time zone.
     */
    public static String getCreatedTime() {
        String createTime = getDateFormatter().format(new Date());
        return createTime;
    }
    private static DateFormat getDateFormatter() {
        // A new formatter is made on each call, so concurrent callers never share SimpleDateFormat
        // state.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(CREATED_FORMAT, Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatter;
    }

    /**
     * 注意以下计算不包括时间戳，这个在前面已经计算出，并已经构造成 UTC 格式的时间戳
     * @param pwd 密钥
     * @param createdTime UTC 格式的时间戳
     * @param nonce nonce
     * @return 摘要，注意base64后的结果
     */
    public static String doPasswordDigest(String pwd, String createdTime, String nonce) {
        String digest = null;
        try {
            // Null inputs become empty arrays, so a null argument and an empty string give the
            // same digest.
            byte[] pwdBytes = pwd != null ? pwd.getBytes("UTF-8") : new byte[0];
            byte[] createdTimeBytes = createdTime != null ? createdTime.getBytes("UTF-8") : new byte[0];
            byte[] nonceBytes = nonce != null ? nonce.getBytes("UTF-8") : new byte[0];
            // Bytes are joined in the order password, time, nonce. For example, a 6-byte password,
            // a 19-byte time and a 24-byte nonce (16 random bytes in Base64) land at offsets 0, 6
            // and 25, making 49 bytes in all.
            byte[] allInByte = new byte[pwdBytes.length + createdTimeBytes.length + nonceBytes.length];
            System.arraycopy(pwdBytes, 0, allInByte, 0, pwdBytes.length);
            int length = pwdBytes.length;
            System.arraycopy(createdTimeBytes, 0, allInByte, length, createdTimeBytes.length);
            length += createdTimeBytes.length;
            System.arraycopy(nonceBytes, 0, allInByte, length, nonceBytes.length);

            String digestBase64 = Base64Utils.base64Encode(generateDigest(allInByte));
            return digestBase64;

        } catch (Exception  e) {
            // On any exception the message is printed and null is returned, because digest is
            // never assigned.
            System.out.println(e.getMessage());
        }
        return digest;
    }
    public static byte[] generateDigest(final byte[] bytes) throws Exception {
        byte[] digest=null ;
        try {
            // SHA-1 always yields 20 bytes, which encode to 28 Base64 characters.
            digest = MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (Exception e) {
            throw new Exception("Error in generating digest", e);
        }
        return digest;    }
}

/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a key and IV rebuilt on
 * each call from the two salt constants. Strings go through UTF-8, then the cipher, then Android
 * Base64, and the reverse for decryption. encryptSafe and decryptSafe wrap the string methods and
 * turn any exception into an empty string. Because encryptBytes and decryptBytes derive the same
 * key and IV, text made by encryptToBase64 is read back by decryptFromBase64.
 */
package app.vpn.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 *
 */
public class CryptoUtil {

    /**
     * MD5 SALT
     */
    private static final String MD5_SALT = "YOUR_SECRET_KEY";

    /**
     * SHA-256 SALT
     */
    private static final String SHA256_SALT = "YOUR_SECRET_KEY";

    /**
     * An empty result can mean bad input (null, invalid Base64, wrong padding) or a plaintext that
     * was itself empty; the stack trace is only printed.
     */
    public static String decryptSafe(String text) {
        try {
            return decryptFromBase64(text);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    public static byte[] encryptBytes(byte[] data) throws NoSuchAlgorithmException,
            IllegalBlockSizeException, InvalidKeyException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchPaddingException {

        // MD5 yields 16 bytes, exactly the AES block size that IvParameterSpec needs for CBC.
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        md5Digest.update(MD5_SALT.getBytes());
        byte[] iv = md5Digest.digest();

        // SHA-256 yields 32 bytes, so the key is an AES-256 key.
        MessageDigest shaDigest = MessageDigest.getInstance("SHA-256");
        shaDigest.update(SHA256_SALT.getBytes());
        byte[] key = shaDigest.digest();

        return encryptAes(iv, key, data);
    }

    /**
     * Null text throws inside encryptToBase64 and is caught, so it returns "" like any other
     * failure.
     */
    public static String encryptSafe(String text){
        try {
            return encryptToBase64(text);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    public static String encryptToBase64(String text) throws BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException {
        // Base64.DEFAULT inserts line breaks into long output, which Base64.decode in
        // decryptFromBase64 accepts.
        return new String(Base64.encode(encryptBytes(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Must derive the same IV and key as encryptBytes; if either salt changes, data stored earlier
     * usually fails here with BadPaddingException.
     */
    public static byte[] decryptBytes(byte[] data) throws NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeyException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchPaddingException {

        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        md5Digest.update(MD5_SALT.getBytes());
        byte[] iv = md5Digest.digest();

        MessageDigest shaDigest = MessageDigest.getInstance("SHA-256");
        shaDigest.update(SHA256_SALT.getBytes());
        byte[] key = shaDigest.digest();

        return decryptAes(iv, key, data);
    }

    /**
     * iv must be 16 bytes and key 16, 24 or 32 bytes, or init throws. The output is the input
     * rounded up to the next multiple of 16, so 20 bytes give 32 and 16 bytes also give 32.
     */
    public static byte[] encryptAes(byte[] iv, byte[] key, byte[] data)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(data);
    }

    public static byte[] decryptAes(byte[] iv, byte[] key, byte[] encrypted)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        // Throws IllegalBlockSizeException when the input length is not a multiple of 16, and
        // BadPaddingException when the final padding does not check out.
        return cipher.doFinal(encrypted);
    }

    public static String decryptFromBase64(String encrypted) throws BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException {
        return new String(decryptBytes(Base64.decode(encrypted.getBytes(StandardCharsets.UTF_8),Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and exchanges the
 * ciphertext as Base64 text. The key is not the password bytes themselves. deriveKey seeds a
 * SHA1PRNG SecureRandom with the password and lets a KeyGenerator draw a 128-bit key from it, so
 * decryption can rebuild the key only when that seeded generator gives the same output again. Both
 * directions use an IV of one block filled with zeros.
 */
package com.eldevex.jdsdk.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static byte[] deriveKey(byte[] passwd) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        final SecureRandom sr;
        // Above API M, SHA1PRNG is requested from a CryptoProvider instance built here. From
        // JELLY_BEAN_MR1 through M it is requested from the provider registered under the name
        // "Crypto", and older levels use the default provider.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {  // API 24及以上使用自定义的Crypto提供者
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        // Seeding before any output is drawn is what makes the derived key depend on the password.
        // Both encryptBytes and decryptBytes rely on this to reach the same key.
        sr.setSeed(passwd);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    public static String encrypt(String passwd, String original) {
        // Null or empty input is returned unchanged, and any exception is logged and turned into
        // null. Callers can therefore get the input itself, Base64 ciphertext, or null.
        String result = original;
        if (!TextUtils.isEmpty(original)) {
            try {
                byte[] arr = encryptBytes(passwd, original.getBytes());
                // Base64.DEFAULT adds line breaks to longer output. decrypt decodes with the same
                // flag, so the two round-trip.
                result = new String(android.util.Base64.encode(arr, android.util.Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    private static byte[] encryptBytes(String passwd, byte[] orignal) throws Exception {
        byte[] bytePd = deriveKey(passwd.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(bytePd, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a zero-filled array of the cipher's block size, which is 16 bytes for AES. As
        // a result, equal plaintexts under the same password always give equal ciphertexts.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] encrypted = cipher.doFinal(orignal);
        return encrypted;
    }

    public static String decrypt(String passwd, String encrypted) {
        // This mirrors encrypt. Null or empty input comes back unchanged, and bad Base64, a wrong
        // key or bad padding all end in null.
        String result = encrypted;
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                byte[] byteData = decryptBytes(passwd, android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT));
                // The bytes are decoded with the platform default charset, which matches the plain
                // getBytes() used in encrypt.
                result = new String(byteData);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    private static byte[] decryptBytes(String passwd, byte[] encrypted) throws Exception {
        byte[] bytePd = deriveKey(passwd.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(bytePd, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * A provider named "Crypto" that maps SecureRandom.SHA1PRNG to the Harmony implementation
     * class. deriveKey passes an instance of it directly rather than looking it up by name.
     */
    public static class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");

            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}

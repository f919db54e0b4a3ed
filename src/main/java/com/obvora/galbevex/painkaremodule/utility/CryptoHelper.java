/*
 * Wraps the AesCbcWithIntegrity library in static helpers that trade in strings. A key string from
 * getKey is passed to encrypt, which returns a string form of the ciphertext, IV and MAC. decrypt
 * takes that string and the same key string and returns the plain text.
 */
package com.obvora.galbevex.painkaremodule.utility;

import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class CryptoHelper {
    public static String getKey() throws GeneralSecurityException {
        return AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKey());
    }

    public static String getKey(String pwd) throws GeneralSecurityException {
        // The salt is generated fresh on each call and is not returned, so two calls with the same
        // pwd give different key strings.
        String salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
        AesCbcWithIntegrity.SecretKeys key = AesCbcWithIntegrity.generateKeyFromPassword(pwd, salt);

        return AesCbcWithIntegrity.keyString(key);
    }

    public static String encrypt(String text, String keyStr) throws GeneralSecurityException, UnsupportedEncodingException {
        AesCbcWithIntegrity.SecretKeys key = AesCbcWithIntegrity.keys(keyStr);

        // toString yields the combined form that the CipherTextIvMac string constructor in decrypt
        // parses back.
        return AesCbcWithIntegrity.encrypt(text, key).toString();
    }

    /**
     * cipherText must be the string that encrypt returns, and keyStr must be the same key string
     * that was used for encryption.
     */
    public static String decrypt(String cipherText, String keyStr) throws GeneralSecurityException, UnsupportedEncodingException {
        AesCbcWithIntegrity.SecretKeys key = AesCbcWithIntegrity.keys(keyStr);
        AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(cipherText);

        return AesCbcWithIntegrity.decryptString(cipherTextIvMac, key);
    }
}

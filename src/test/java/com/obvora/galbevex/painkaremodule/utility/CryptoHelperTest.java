/*
 * Checks that CryptoHelper.encrypt, with a key from getKey, gives text that no longer shows the
 * plaintext, and that decrypt with the same key restores it.
 */
package com.obvora.galbevex.painkaremodule.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    @Test
    public void aStringEncryptedWithAKeyDecryptsBackWithTheSameKey() throws Exception {
        String key = CryptoHelper.getKey("password");
        String cipherText = CryptoHelper.encrypt("treatment log 7", key);

        // This only shows that the plaintext word is absent from the output.
        assertFalse(cipherText.contains("treatment"));
        assertEquals("treatment log 7", CryptoHelper.decrypt(cipherText, key));
    }
}

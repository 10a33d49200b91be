/*
 * Checks that CryptDES.encrypt uses the key it is given. Text made with the des_key resource
 * decrypts back through decrypt, which takes no key. Text made with another key differs and does
 * not decrypt to the same plain text.
 */
package net.sytador.qlibrary.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import net.sytador.qlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptDESTest {

    // Long enough that a wrapping Base64 would break the line.
    private static final String PLAIN = "{\"appCode\":\"QS01\",\"uuid\":\"android-id____0123456789\",\"date\":\"2024-01-01 12:00:00::+65-91234567\"}";

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void theKeyGivenToEncryptDecidesTheCipherText() throws Exception {
        String desKey = mContext.getString(R.string.des_key);
        String withResourceKey = CryptDES.encrypt(mContext, PLAIN, desKey);
        String withOtherKey = CryptDES.encrypt(mContext, PLAIN, "QS010.0.");

        assertEquals(PLAIN, CryptDES.decrypt(mContext, withResourceKey));
        // The text goes into URL queries and preferences as one line.
        assertFalse(withResourceKey.contains("\n"));
        assertNotEquals(withResourceKey, withOtherKey);
        // Covers wrong-key text that makes decrypt throw as well as text that decrypts to
        // something else.
        assertNotEquals(PLAIN, decryptOrNull(withOtherKey));
    }

    /**
     * Any exception from decrypt becomes null, so the inequality check holds either way.
     */
    private String decryptOrNull(String cipherText) {
        try {
            return CryptDES.decrypt(mContext, cipherText);
        } catch (Exception e) {
            return null;
        }
    }
}

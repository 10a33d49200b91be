package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import net.sytador.qlibrary.R;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with an 8-character key (the key's first 8 UTF-8 bytes). The text is UTF-8;
 * the cipher text is standard Base64 without line wraps (Base64.NO_WRAP). Without a key the string
 * resource des_key is used.
 */
public class CryptDES {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String CHARSET = "UTF-8";

    public static String encrypt(Context ctx, String plain) throws Exception {
        return encrypt(ctx, plain, ctx.getString(R.string.des_key));
    }

    public static String encrypt(Context ctx, String plain, String key) throws Exception {
        // ECB uses no IV, so the same text and key always give the same cipher text.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(CHARSET)), Base64.NO_WRAP);
    }

    public static String decrypt(Context ctx, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Always uses des_key, so cipher text made with a different key cannot be read here.
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(ctx.getString(R.string.des_key)));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), CHARSET);
    }

    private static SecretKey getSecretKey(String key) throws Exception {
        // DESKeySpec reads the first 8 bytes and throws InvalidKeyException when there are fewer.
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(CHARSET)));
    }
}

/*
 * Decrypts Base64-encoded AES ciphertext, such as the CONNECT constant, with a key built from the
 * app's package name. The Context given at construction is read on each decrypt call to rebuild
 * that key.
 */
package app.zalnorix.songfinder.utils;

import android.content.Context;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    private Context context;
    private static final String ALGORITHM = "AES";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String CONNECT = "1SBVmvjRdyncdUJZKtstiUHceZfzMl1sWM7Pw6LrT5eyRDcL/XZe4Ey/ArstCZL3hMGi3n5n0Yl7\n" +
            "2qvfIzoDIKrpaGOLcd+/2RXI4AgaHpU=\n";

    public AESCrypt(Context context){
        this.context = context;
    }

    /**
     * Base64-decodes the input, runs it through an AES cipher using the provider's default mode
     * and padding, and reads the result as UTF-8; a malformed input or a mismatched key throws.
     */
    public String decrypt(String code) throws Exception {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGORITHM);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = Base64.decode((code), Base64.DEFAULT);
        byte[] decValue = c.doFinal(decodedValue);
        return new String(decValue, "utf-8");
    }

    private Key generateKey() throws Exception {
        // The key bytes are the package name with every "songfinder" replaced by a dot; AES
        // accepts only a 16, 24 or 32 byte key, otherwise cipher init throws.
        String newSecret = context.getPackageName().replace("songfinder", ".");
        Key key = new SecretKeySpec(newSecret.getBytes(), ALGORITHM);
        return key;
    }
}

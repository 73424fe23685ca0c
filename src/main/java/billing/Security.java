/*
 * Checks purchase data against an RSA signature. generatePublicKey turns Base64 X.509 key text
 * into a PublicKey, and verify uses that key to test a Base64 SHA1withRSA signature over the UTF-8
 * bytes of the signed data. Key problems surface as IOException, while verify never throws and
 * reports every failure as false.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Verifies purchase signatures with the app's RSA public key. */
public final class Security {

    public static final String BASE64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhtw5via4c3qB7vcc/cnzO5WKv6bbA/fxcQFbuTbvlWpWMtidZBJ4qO18gVfYd+ibWEzOUMRo8zERhW/C4tEFInTyO4+rtEPjHkGhCbmQqeiHPySrCbjHeML+yPDWW2zy4gw6+Ze80OUrwfjExQ/KVxiE6FE4yR+XjG1noj0J3Ila62nag+DyRB7Xshtsnz+KjZ70ryekGa6N7CwK9ISmd1vFX7HvD94jmvRyzek6dUB2K3uVjF0RJ/CoBcc2N9efivXW+EFDZRTlblT3aY59iBZBskKZe15zgxCB1XYilog9zDDJaneoD5ULmqoah+TJ1bdUlaVbGdk+qjj0GSSc4QIDAQAB";

    private Security() {
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Bad public key: " + e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signatureBase64) {
        // Null or empty data or signature is rejected before any crypto runs.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signatureBase64)) {
            return false;
        }
        try {
            byte[] signatureBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(signedData.getBytes("UTF-8"));
            return signature.verify(signatureBytes);
        } catch (IllegalArgumentException | GeneralSecurityException | IOException e) {
            Log.w("Security", "Purchase signature not verified: " + e);
            return false;
        }
    }
}

package com.vector.iap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks the store's signature of a purchase against the app's public key. */
final class Security {
    private static final String TAG = "IabSecurity";

    private Security() {
    }

    /**
     * True only when signature (base64) is a SHA1withRSA signature of signedData made with the
     * private half of base64PublicKey (an X.509 RSA public key in base64).
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any missing part counts as unverified. The check never throws.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing key, data or signature");
            return false;
        }
        try {
            // Bad base64 throws IllegalArgumentException and a malformed key throws a
            // GeneralSecurityException. Both are caught below and give false.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // These must be exactly the bytes that were signed. Re-serialising the JSON would
            // change them and fail the check.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            Log.w(TAG, "Purchase verification failed: signature does not match");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
        }
        // Reached on a mismatch or on any exception.
        return false;
    }
}

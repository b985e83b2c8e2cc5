/*
 * Checks a SHA256withRSA signature over raw data against an RSA public key given as PEM text, with
 * the signature text also decoded by CryptoUtils.dob. It returns false on a mismatch and throws
 * when the key or signature cannot be parsed.
 */
package com.fenrano.api;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignatureVerifier {
    public static boolean verifySignature(byte[] data, String publicKeyPem, String signature) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // Each PEM marker is removed only when followed by a newline; the remaining text is
        // decoded by CryptoUtils.dob into X.509 key bytes.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(CryptoUtils.dob(publicKeyPem.replace("-----BEGIN PUBLIC KEY-----\n", "").replace("-----END PUBLIC KEY-----\n", "").getBytes())));
        Signature instance = Signature.getInstance("SHA256withRSA");
        instance.initVerify(publicKey);
        instance.update(data);
        return instance.verify(CryptoUtils.dob(signature.getBytes()));
    }
}

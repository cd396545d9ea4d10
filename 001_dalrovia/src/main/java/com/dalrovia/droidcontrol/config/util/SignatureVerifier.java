/*
 * Template for signature checks: subclasses supply the algorithm name and the encoded RSA public
 * key. verify builds a Signature, loads the key, feeds it the data and checks the signature.
 * Security errors during verification give false, while a key that cannot be parsed raises
 * IllegalStateException instead.
 */
package com.dalrovia.droidcontrol.config.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SignatureVerifier
{
    private static final Logger logger = LoggerFactory.getLogger("SignatureVerifier");

    protected SignatureVerifier()
    {
    }

    protected abstract byte[] getPublicKeyBytes();

    protected abstract String getAlgorithm();

    public final boolean verify(byte[] data, byte[] signature)
    {
        // Null data or a null signature gives false before any cryptography runs.
        if ((data == null) || (signature == null))
        {
            return false;
        }

        try
        {
            Signature sig = Signature.getInstance(this.getAlgorithm());

            // The key is parsed anew on every call. The IllegalStateException from loadPublicKey
            // is not a GeneralSecurityException, so it passes out of verify.
            sig.initVerify(loadPublicKey());
            sig.update(data);

            return sig.verify(signature);
        }
        catch (GeneralSecurityException e)
        {
            logger.error("Error verifying signature", e);
            return false;
        }
    }

    private RSAPublicKey loadPublicKey()
    {
        KeyFactory keyFactory;

        try
        {
            keyFactory = KeyFactory.getInstance("RSA");
            // The cast relies on the RSA key factory returning an RSAPublicKey.
            return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(this.getPublicKeyBytes()));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("Security error loading public key", e);
        }
    }
}

/*
 * Provides one shared verifier for SHA256withRSA signatures, checked against a public key held as
 * X.509-encoded bytes.
 */
package com.dalrovia.droidcontrol.config.util;

public final class RsaSha256Verifier extends SignatureVerifier
{
    // X.509-encoded RSA public key, to be filled in
    private static final byte[] publicKey = new byte[0];

    private static RsaSha256Verifier instance = null;

    @Override
    protected final String getAlgorithm()
    {
        return "SHA256withRSA";
    }

    public static RsaSha256Verifier getInstance()
    {
        // Created on the first call and reused on every call after that.
        if (instance == null)
        {
            instance = new RsaSha256Verifier();
        }
        return instance;
    }

    @Override
    protected final byte[] getPublicKeyBytes()
    {
        // Returns the array itself, not a copy.
        return publicKey;
    }

    private RsaSha256Verifier()
    {
    }
}

/*
 * Decrypts packed script text with AES in CBC mode with PKCS5 padding, and tells packed text apart
 * from plain script by a length and keyword test.
 */
package com.dalrovia.droidcontrol.config.util;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JsDecrypter
{
    private static final Logger logger = LoggerFactory.getLogger("JSDecrypter");

    // 256-bit AES key, to be filled in
    private static final byte[] aesKey = new byte[32];

    public static String decrypt(byte[] data)
    {
        // Runs on every call; Security.addProvider leaves things unchanged when a provider of that
        // name is already installed.
        Security.addProvider(new BouncyCastleProvider());

        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is sixteen zero bytes, one AES block.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                    new IvParameterSpec(new byte[16]));
            // The bytes are decoded with the platform default charset.
            return new String(cipher.doFinal(data));
        }
        catch (Exception e)
        {
            logger.error("Error decrypting code");
            // Any failure, including a padding error from a wrong key or corrupt data, reaches the
            // caller as an unchecked RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
    }

    // Long text without a function declaration is taken as encrypted code
    public static boolean isPacked(String jsText)
    {
        // Example: 150 characters containing "function" gives false; 101 characters without it
        // gives true; exactly 100 characters gives false.
        if ((jsText == null) || (jsText.length() <= 100) || jsText.contains("function"))
        {
            return false;
        }

        return true;
    }
}

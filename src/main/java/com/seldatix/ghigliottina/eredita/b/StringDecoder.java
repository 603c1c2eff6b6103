/*
 * Turns one encoded asset line back into text in two steps: Base64 to UTF-8 text, then XOR of each
 * character with the key repeated along its length. Each step returns null on any exception, and
 * xorDecrypt also returns null on null input, so a null or malformed line comes back as null.
 */
package com.seldatix.ghigliottina.eredita.b;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringDecoder {

    public static String decode(String encryptedString){
        return xorDecrypt(base64Decode(encryptedString),"XOR_KEY_PLACEHOLDER");
    }

    public static String base64Decode(String data){
        String decodedString = null;
        try {
            // A null data makes getBytes throw, which the catch turns into null.
            decodedString = new String(Base64.decode(data.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (Exception e){
            // DECODE ERROR
            return null;
        }
        return decodedString;
    }

    public static String xorDecrypt(String data, String encryptionKey){
        if (data==null || encryptionKey==null) return null;
        String xorData = null;
        try {
            char[] encryptionKeyChars = encryptionKey.toCharArray();
            int encryptionKeyLength = encryptionKeyChars.length;
            char[] dataChars = data.toCharArray();
            int dataLength = dataChars.length;
            char[] xorDecodedChars = new char[dataLength];
            for (int i = 0; i < dataLength; i++)
                xorDecodedChars[i] = (char) (dataChars[i] ^ encryptionKeyChars[i % encryptionKeyLength]);
            xorData = new String(xorDecodedChars);
        } catch (Exception e){
            //XOR DECODE ERROR
            return null;
        }
        return xorData;
    }
}

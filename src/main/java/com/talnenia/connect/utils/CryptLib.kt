package com.talnenia.connect.utils

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens what the backend encrypts: key = SHA-256 of the key string (AES-256), AES/CBC/PKCS5Padding,
 * text = Base64 of a random 16-byte IV followed by the cipher bytes.
 */
class CryptLib {
    fun decryptCipherTextWithRandomIV(cipherText: String, key: String): String {
        val bytes = Base64.getDecoder().decode(cipherText)
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    }
}

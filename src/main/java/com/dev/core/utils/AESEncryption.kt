/*
 * Decrypts Base64 text with AES under a key and IV supplied as strings, implementing the
 * Encryption interface. Each decrypt call builds and initialises a new Cipher, so an instance
 * keeps no cipher state between calls.
 */
package com.dev.core.utils

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESEncryption(private val key: String, private val iv: String, mode: String = "CBC", padding: String = "PKCS5Padding"): Encryption {

  /**
   * With the defaults this reads "AES/CBC/PKCS5Padding"; a mode or padding the provider lacks only
   * fails later, in Cipher.getInstance on the first decrypt.
   */
  private val transformation = "AES/$mode/$padding"

  @Throws(
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
  )
  override fun decrypt(encryptedText: String): String {

    val cipher = Cipher.getInstance(transformation)

    // The key's UTF-8 bytes must number 16, 24 or 32 for AES, or init throws InvalidKeyException.
    val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")

    val ivParameterSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))

    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

    return cipher
      .doFinal(Base64.decode(encryptedText, Base64.DEFAULT))
      .toString(Charsets.UTF_8)
  }

}

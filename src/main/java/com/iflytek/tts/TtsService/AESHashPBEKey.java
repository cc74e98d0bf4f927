/*
 * Generates a random 256-bit AES key and protects it with a 128-bit key derived by PBKDF2 from a
 * password and random salt, encrypting it in CBC mode without padding. serialized writes salt, IV
 * and encrypted key as one array, and fetchSecrets splits that array apart and decrypts it back
 * into the key, so a password is all that is needed to recover it later.
 */
package com.iflytek.tts.TtsService;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHashPBEKey {
  public final static String ALOG_PBKDF2WithHmacSHA1 			= "PBKDF2WithHmacSHA1";
  public final static String ALOG_SHA1PRNG 						= "SHA1PRNG";

  public final static String TRANS_AES_GCM_NOPADDING 			= "AES/CBC/NoPadding";
  public final static String ALOG_AES 							= "AES";

  public final static int    GCM_IV_LENGTH 						= 16;

  public final static int    PBKDF2_KEY_LEN	 					= 128;
  public final static int    PBKDF2_ITER_COUNT 					= 100;
  public final static int    AES_KEY_LENGTH 						= 256;
  public final static int    SALT_LENGTH 						    = 16;

  private byte[] mIv;
  /**
   * Despite its name, every factory stores the encrypted key bytes here, which is what serialized
   * writes out.
   */
  private byte[] mClearText;
  private byte[] mSalt;
  private SecretKey mSecretKey;

  private AESHashPBEKey(final byte[] salt, final byte[] IV, final byte[] cipherText, final SecretKey aeskey) {
	mSalt = salt;
    mIv = IV;
    mClearText = cipherText;
    mSecretKey = aeskey;
  }

  public SecretKey getSecretKey() {
	  return mSecretKey;
  }

  /**
   * Assumes salt and IV are exactly 16 bytes each, since the buffer is sized from the constants;
   * longer arrays would overflow it. A generated 32-byte key yields 16 + 16 + 32 = 64 bytes.
   */
  public byte[] serialized() {
    ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[mClearText.length + SALT_LENGTH + GCM_IV_LENGTH]);
    byteBuffer.put(mSalt);
    byteBuffer.put(mIv);
    byteBuffer.put(mClearText);
    return byteBuffer.array();
  }

  private static SecretKeySpec hashPassword(char[] password, byte[] salt) throws Exception {
	// The 128-bit output becomes an AES-128 wrapping key, separate from the 256-bit key it
	// protects.
	PBEKeySpec keySpec = new PBEKeySpec(password, salt, PBKDF2_ITER_COUNT, PBKDF2_KEY_LEN);
	SecretKeyFactory pbeSecretKey = SecretKeyFactory.getInstance(AESHashPBEKey.ALOG_PBKDF2WithHmacSHA1);
	byte[] hashedpassword = pbeSecretKey.generateSecret(keySpec).getEncoded();
	
	return new SecretKeySpec(hashedpassword, AESHashPBEKey.ALOG_AES);
  }

  public static AESHashPBEKey initializeSecrets(char[] password) throws Exception {
	byte[] salt = new byte[SALT_LENGTH];
	byte[] iv = new byte[GCM_IV_LENGTH];

    //get the salt
    SecureRandom.getInstance(ALOG_SHA1PRNG).nextBytes(salt);
    
    SecretKeySpec hashedpass = AESHashPBEKey.hashPassword(password, salt);

    // A fresh IV each call means the same password and key still give different ciphertext.
    SecureRandom.getInstance(ALOG_SHA1PRNG).nextBytes(iv);

	KeyGenerator keyGen = KeyGenerator.getInstance(ALOG_AES);
    keyGen.init(AES_KEY_LENGTH);
	SecretKey secretkey = keyGen.generateKey();
	
	Cipher cipher = Cipher.getInstance(AESHashPBEKey.TRANS_AES_GCM_NOPADDING);
    cipher.init(Cipher.ENCRYPT_MODE, hashedpass, new IvParameterSpec(iv));
	// With no padding, the 32-byte encoded key (two AES blocks) encrypts to exactly 32 bytes.
	byte[] cipherText = cipher.doFinal(secretkey.getEncoded());
	
	return new AESHashPBEKey(salt, iv, cipherText, secretkey);
  }
  
  /**
   * Uses the caller's bytes as the key itself, so their length must be a multiple of 16 or the
   * cipher throws.
   */
  public static AESHashPBEKey initializeSecrets(char[] password, byte[] salt, byte[] iv, byte[] clearText) throws Exception {
    SecretKeySpec hashedpass = AESHashPBEKey.hashPassword(password, salt);
    
	Cipher cipher = Cipher.getInstance(AESHashPBEKey.TRANS_AES_GCM_NOPADDING);
    cipher.init(Cipher.ENCRYPT_MODE, hashedpass, new IvParameterSpec(iv));
	byte[] cipherText = cipher.doFinal(clearText);
	
	return new AESHashPBEKey(salt, iv, cipherText, new SecretKeySpec(clearText, AESHashPBEKey.ALOG_AES));
  }
  
  // input layout: salt | iv | encrypted key
  public static AESHashPBEKey fetchSecrets(char[] password, byte[] salted) throws Exception {
	byte[] salt = new byte[SALT_LENGTH];
	byte[] iv = new byte[GCM_IV_LENGTH];
	// Input shorter than 32 bytes makes this size negative and throws before any decryption.
	byte[] cipherText = new byte[salted.length - SALT_LENGTH - GCM_IV_LENGTH];
	
    ByteBuffer byteBuffer = ByteBuffer.wrap(salted);
    byteBuffer.get(salt);
    byteBuffer.get(iv);
    byteBuffer.get(cipherText);
    
    SecretKeySpec hashedpass = AESHashPBEKey.hashPassword(password, salt);
    
	Cipher cipher = Cipher.getInstance(AESHashPBEKey.TRANS_AES_GCM_NOPADDING);
    cipher.init(Cipher.DECRYPT_MODE, hashedpass, new IvParameterSpec(iv));

	// A wrong password is not detected here; it just yields different 32 key bytes.
	byte[] clearText = cipher.doFinal(cipherText);
	SecretKeySpec secretKey = new SecretKeySpec(clearText, AESHashPBEKey.ALOG_AES);

	return new AESHashPBEKey(salt, iv, cipherText, secretKey);
  }
  
  public static String bytes2HexString(byte[] b) {   
	  String ret = "";   
	  for (int i = 0; i < b.length; i++) {   
		  // Masking with 0xFF stops sign extension, so byte -1 gives "ff", not "ffffffff"; the
		  // padding turns 10 into "0a".
		  String hex = Integer.toHexString(b[i] & 0xFF);   
		  if (hex.length() == 1) {   
			  hex = '0' + hex;   
		  }   
		  ret += hex;   
	  }   
	  return ret;   
  }
  
  /**
   * Returns the raw decrypted key bytes, in the form initializeSecrets encrypted.
   */
  public static byte[] fetchSecretBytes(char[] password, byte[] salted) throws Exception {
	return fetchSecrets(password, salted).getSecretKey().getEncoded();
  }
  
}

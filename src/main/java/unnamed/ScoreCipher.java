/*
 * Turns a score into hex text and back using AES in CBC mode without padding, through one lazily
 * created shared instance with a fixed key and IV. formatScore encrypts the decimal text through
 * encrypt and encryptToHex, and parseScore reverses this through hexToBytes, decrypt and
 * decryptHex. Each plaintext holds a 4-byte header with a random 15-bit salt above the 16-bit
 * payload length, then a 4-byte checksum, then the payload, zero-filled to a multiple of 16 bytes.
 */
package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ScoreCipher {
   private static ScoreCipher instance;
   private Cipher cipher;
   private IvParameterSpec iv;
   private SecretKeySpec key;

   public ScoreCipher() {
      this.iv = new IvParameterSpec(hexToBytes("a8753c87eaa66f8fe8637ca9a8444f02"));
      this.key = new SecretKeySpec(hexToBytes("957cebec34f1c8719d616d62fc8a3e95"), "AES");

      try {
         this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
      } catch (NoSuchAlgorithmException e){
         e.printStackTrace();
         Log.e("XXXXX", "XXXXX " + e.toString());
      } catch (NoSuchPaddingException e){
         e.printStackTrace();
         Log.e("XXXXX", "XXXXX " + e.toString());
      }
   }

   /**
    * Created on first use and reused after that, so every caller shares one Cipher object.
    */
   public static ScoreCipher getInstance() {
      if(instance == null) {
         instance = new ScoreCipher();
      }

      return instance;
   }

   // Decrypts a block laid out as [length][checksum][payload]; empty on checksum mismatch
   private byte[] decrypt(byte[] encrypted) {        
      try {
         // Mode 2 is Cipher.DECRYPT_MODE. Any cipher failure, for example input that is not a
         // multiple of 16 bytes, returns null, and a checksum mismatch over the recovered payload
         // returns an empty array.
         this.cipher.init(2, this.key, this.iv);
         byte[] payload = this.cipher.doFinal(encrypted);
         ByteBuffer buffer = ByteBuffer.allocate(payload.length);
         buffer.put(payload);
         buffer.position(0);
         // Masking with 65535 drops the salt from the header's upper 16 bits and leaves the
         // payload length.
         payload = new byte[65535 & buffer.getInt()];
         int storedChecksum = buffer.getInt();
         buffer.get(payload, 0, payload.length);
         return storedChecksum != checksum(payload)?new byte[0]:payload;
      } catch (Exception e) {
         return null;
      }
   }

   private String encryptToHex(String text) {
      String hex;
      try {
         byte[] encrypted = this.encrypt(text.getBytes("UTF-8"));
         if(encrypted == null) {
            return null;
         }

         hex = "";
         int length = encrypted.length;

         for(int i = 0; i < length; ++i) {
            // Each byte becomes two lowercase hex digits, with a leading 0 below 16, so the text
            // is twice as long as the ciphertext.
            String digits = Integer.toHexString(encrypted[i] & 255);
            if((encrypted[i] & 255) < 16) {
               hex = hex + "0" + digits;
            } else {
               hex = hex + digits;
            }
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         hex = "";
      }

      return hex;
   }

   private byte[] encrypt(byte[] data) {
      byte[] result = null;
      try {
         // NoPadding needs whole 16-byte blocks, so the 8 header bytes plus the data are rounded
         // up: a 4-digit score needs 12 bytes and gets 16, and 9 digits need 17 and get 32.
         int size = data.length + 8;
         size = (size + 15) / 16 * 16;
         ByteBuffer buffer = ByteBuffer.allocate(size);
         // Masking the salt to 15 bits keeps the shifted header non-negative, and a different salt
         // changes the ciphertext of the same score.
         int salt = (new Random(System.currentTimeMillis())).nextInt() & 0x7fff;
         buffer.putInt(salt << 16 | data.length);
         buffer.putInt(checksum(data));

         for(int i = 0; i < data.length; ++i) {
            buffer.put(data[i]);
         }

         data = buffer.array();
         // Mode 1 is Cipher.ENCRYPT_MODE; on failure the method returns null, which encryptToHex
         // passes on.
         this.cipher.init(1, this.key, this.iv);
         result = this.cipher.doFinal(data);
      } catch (Exception e) {
         e.printStackTrace();
         Log.e("XXXXX", "XXXXX " + e.toString());
         return result;
      }
      
      return result;
   }
   
   private static int checksum(byte[] data) {
      int result = 0;
      
      result = 36877;

      try {
         byte[] folded = new byte[4];
         for(int i = 0; i < folded.length; ++i) {
            folded[i] = 0;
         }

         // XOR-fold the input into four bytes
         for(int i = 0; i < data.length; ++i) {
            folded[i % folded.length] ^= data[i];
         }

         data = folded;

         for(int i = 0; i < data.length; ++i) {
            // Bytes are sign-extended when added, so a folded byte of 0xff subtracts 1 instead of
            // adding 255.
            result = (result << 8) + data[i];
         }

         if((result & -2147483648) != 0) {
            result ^= 0x8aaaaaaa;
         }
      } catch (Throwable e) {
         e.printStackTrace();
         Log.e("XXXXX", "XXXXX " + e.toString());
      }
      
      return result;
   }

   private String decryptHex(String hex) {
      String text = "";
      byte[] bytes = hexToBytes(hex);
      if(bytes != null) {
         bytes = this.decrypt(bytes);

         try {
            text = new String(bytes, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("XXXXX", "XXXXX " + e.toString());
            text = "";
         }
      }

      return text;
   }

   private static byte[] hexToBytes(String hex) {
      byte[] bytes = null;
      // Each pair of hex digits becomes one byte and an odd final digit is ignored; null or text
      // shorter than two characters gives null.
      if(hex != null && hex.length() >= 2) {
         bytes = new byte[hex.length() / 2];
         for(int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
         }

         return bytes;
      } else {
         return bytes;
      }
   }

   public final long parseScore(String hex) {
      String strScore = decryptHex(hex);
            
      long value = 0L;
      try {
         // Empty or non-numeric text, such as the result of a checksum mismatch, yields 0.
         value = Long.parseLong(strScore);
      } catch (NumberFormatException e) {
         e.printStackTrace();
         value = 0L;
      }
            
      return value;
   }
   
   public final String formatScore(long value) {
      return encryptToHex("" + value);
   }
}

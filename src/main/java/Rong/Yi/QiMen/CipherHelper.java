/*
 * Encrypts and decrypts strings as Base64 text, and reads an encrypted license stream. Each
 * CipherHelper derives one 32-character key from a seed and initialises an encrypt cipher and a
 * decrypt cipher with it. decrypt and encrypt convert between plain strings and Base64 ciphertext.
 * readLicense decrypts the stream, builds a second helper keyed from CRCs of two entries in the
 * app's own package file, and uses it to decrypt a hex modulus. It applies modular exponentiation
 * to a stream field, parses fixed-width hex fields from the result, and hands them and two
 * trailing int tables to QiMenEngine.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {
	public static final String keyAlgorithm=QiMenEngine.F24(0),cipherTransform=QiMenEngine.F24(1);
	private static String keySeed=QiMenEngine.F24(2);
	private SecretKeySpec secretKey;
	private Cipher encryptCipher,decryptCipher;
	
	// Pads the seed with the fixed filler up to 32 bytes
	private static SecretKeySpec buildKey(String seedStr) {
		byte[] bKey=null;
		try {
			StringBuffer keyString = new StringBuffer(3 * 16);
			if (seedStr == null)
				seedStr = "";
			keyString.append(seedStr);
			// Appends one keySeed character per pass until the buffer holds 32 characters, so a
			// 10-character seed takes keySeed characters 0 to 21. A seed of 32 or more characters
			// skips the loop and is cut to 32 by setLength.
			for (int i = 0; keyString.length() < 32; i++) {
				keyString.append(keySeed.substring(i, i + 1));
			}
			keyString.setLength(32);

			String tempStr=keyString.toString();
			bKey = tempStr.getBytes("UTF-8");
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
		return new SecretKeySpec(bKey,keyAlgorithm);
	}
	
	/**
	 * Both ciphers share the one key. A failure here goes to QiMenEngine.reserved and leaves the
	 * remaining fields unset.
	 */
	public CipherHelper(String seed) {
		try {
			this.secretKey = buildKey(seed);
			this.encryptCipher = Cipher.getInstance(cipherTransform);
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, this.secretKey);
			this.decryptCipher = Cipher.getInstance(cipherTransform);
			this.decryptCipher.init(Cipher.DECRYPT_MODE, this.secretKey);
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}
	
	/**
	 * Reverses encrypt by Base64-decoding the text's bytes and then running them through
	 * decryptCipher. On failure QiMenEngine.reserved is called and plainBytes stays null.
	 */
	public final String decrypt(String text) {
		byte[] plainBytes=null;
		try {
			byte[] bb = text.getBytes();
			bb = Base64.decode(bb, Base64.DEFAULT);
			plainBytes = this.decryptCipher.doFinal(bb);
		}
		catch(Exception ex){
			QiMenEngine.reserved();
		}
		return new String(plainBytes);
	}
	
	/**
	 * Unlike decrypt, cipher failures reach the caller as the declared exceptions. Base64.DEFAULT
	 * output contains line breaks.
	 */
	public final String encrypt(String text) throws BadPaddingException,IllegalBlockSizeException {
		return new String(Base64.encodeToString(this.encryptCipher.doFinal(text.getBytes()),
		Base64.DEFAULT));
	}
	
	/**
	 * Returns a default TimeRange when inputStream is null or parsing fails before the fields are
	 * set. If only the trailing tables fail to read, range is already filled but QiMenEngine.F27
	 * is not called.
	 */
	public TimeRange readLicense(Context context,InputStream inputStream, String encryptedModulus) {
		StringBuilder decodedBuilder=new StringBuilder();
		TimeRange range = new TimeRange();
		
		if (inputStream != null)
			try {
				CipherInputStream cipherStream = new CipherInputStream(inputStream, decryptCipher);
				DataInputStream dataStream = new DataInputStream(	cipherStream);
				// The leading long, string and int are read only to advance the stream. The fourth
				// field, a hex string, is the base passed to modPow.
				dataStream.readLong();
				dataStream.readUTF();
				dataStream.readInt();
				String str2 = dataStream.readUTF();
				
				// The key for encryptedModulus is the uppercase hex of the XOR of two entry CRCs
				// in the installed package, so it changes whenever either entry changes.
				ZipFile zipFile=new ZipFile(context.getPackageCodePath());
				long crc2=zipFile.getEntry(QiMenEngine.F23(0)).getCrc();
				long otherCrc=zipFile.getEntry(QiMenEngine.F23(2)).getCrc();
								
				CipherHelper helper=new CipherHelper(Long.toHexString(crc2 ^otherCrc).toUpperCase());
				zipFile.close();
				
				String str3 =helper.decrypt(encryptedModulus);
				
				BigInteger modulus = new BigInteger(str3, 16);
				
				BigInteger exponent = new BigInteger(	QiMenEngine.F24(3), 16);
				
				byte[] temp = new BigInteger(str2, 16).modPow(exponent,modulus).toByteArray();
				
				// Each byte of the modPow result becomes one char, so the number's bytes are read
				// as text.
				for (byte b : temp) {
					decodedBuilder.append((char) b);
				}
			
				String decryptedStr = decodedBuilder.toString();
				// The text holds fixed-width hex fields: five 16-digit longs in 0..80, an 8-digit
				// int in 80..88, then start and end millis in 88..104 and 104..120. Text shorter
				// than 120 characters throws and lands in the catch.
				long crc3 = Long.parseLong(decryptedStr.substring(0, 16), 16);
				long crc4 = Long.parseLong(decryptedStr.substring(16, 32), 16);
				long crc5 = Long.parseLong(decryptedStr.substring(32, 48), 16);
				long crc6 = Long.parseLong(decryptedStr.substring(48, 64), 16);
				long crc7 = Long.parseLong(decryptedStr.substring(64, 80), 16);

				int licensedTo;
				
				licensedTo	= Integer.parseInt(decryptedStr.substring(80, 88), 16);

				long startMillis=Long.parseLong(decryptedStr.substring(88, 104),16);
				long endMillis=Long.parseLong(decryptedStr.substring(104, 120),16);
				
				QiMenEngine.F18(crc3,crc4,crc5,crc6,crc7,licensedTo,
				startMillis,endMillis);

				range.mode=licensedTo;
				range.start=new SimpleDateTime(startMillis);
				range.end=new SimpleDateTime(endMillis);
				range.timeMillis=endMillis;

				// After the header, the decrypted stream carries 101×24 ints read row by row and
				// then 101 more ints, and they must be read in this order.
				int[][] table = new int[101][24];
				int[] row = new int[101];
				
				for (int offset = 0; offset < table.length; offset++)
					for (int j = 0; j < table[offset].length; j++)
						table[offset][j] = dataStream.readInt();

				for (int offset = 0; offset < row.length; offset++)
					row[offset] = dataStream.readInt();

				dataStream.close();
				QiMenEngine.F27(table, row);
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
		return range;
	}
}

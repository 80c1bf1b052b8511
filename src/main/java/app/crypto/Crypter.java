/*
 * Encrypts and decrypts strings and bytes with a javax.crypto Cipher whose algorithm, key
 * algorithm, digest and charset names all come from the static string table. The main paths append
 * a digest of the plaintext, let the cipher pick an IV, and prepend that IV to the ciphertext.
 * Callers get either raw bytes or a Preprocessor encoding. The matching decrypt paths split off
 * the IV, decrypt, split off the trailing digest and compare it with a freshly computed one. Keys
 * come from createKey: empty key bytes give a fixed default key, and other bytes go through
 * deriveSecret. The static trace array is shared by every call: null or non-null decides which
 * buffers the finally blocks zero and whether the provider name is recorded.
 */
package app.crypto;

import app.crypto.error.CodecException;
import app.crypto.error.ConfigException;
import app.crypto.message.ErrorMessages;
import codec.Preprocessor;
import text.ByteConverter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import runtime.trace.env.Environment;

public class Crypter {

	public static final int MAC_LENGTH = 256/8;
    private static final String[] strings;
	public static final int AES_BLOCK_SIZE = 128/8;

	static {
		// unpacks the string table: two packed blocks of length-prefixed chunks, each chunk xored with its block key
		String[] _as = new String[11];
		// Fills all eleven slots in advance, so an index the unpacking loop never reaches holds a
		// non-null String instead of null.
		Arrays.fill(_as, "");
		int _n = 0;
		String _s = "";
		int _ss = _s.length();
		char _c = 20;
		// Resets the shared trace at class initialisation; a null trace is the state in which
		// createCipher and createDigest record the provider and the helpers zero their extra
		// buffers.
		setTrace(null);
		int _key = 65;
		boolean _second = false;
		int _z=-1;
		// The first chunk's length is the initial value of _c (20), and each later length is the
		// char that follows the previous chunk. For example, a first chunk at indices 0..19 puts
		// the next length at index 20 and the next chunk from 21, which is why _z starts at -1 and
		// is incremented first.
		while (_ss > 0) {
			_z++;
			String _b = _s.substring(_z,_z+_c);
			char[] _ac = _b.toCharArray();
			int _i = 0;
			do {
				char _d = _ac[_i];
				// Each char is xored with the block key combined with one of seven fixed values
				// chosen by index modulo 7, so indices 0 and 7 use the same value.
				_ac[_i]=(char)(_d ^ (_key ^ (_i%7==0? 5:(_i%7==1? 50:(_i%7==2? 34:(_i%7==3? 36:(_i%7==4? 104:(_i%7==5? 113:44))))))));
				_i++;
			} while (_i < _ac.length);
			_as[_n++] = new String(_ac).intern();
			if ((_z += _c) < _ss) {
				_c = _s.charAt(_z);
			} else if (!_second) {
				_s = "";
				_ss = _s.length();
				_c = 5;
				_z = -1;
				_key = 18;
				_second = true;
			} else {
				break;
			}
		}
		strings = _as;
		// Names the same table entry that createDigest passes to MessageDigest.getInstance.
		defaultAlgorithm = strings[7];
		// Sixteen zero bytes, used as the fixed IV by encryptWithDefaultKey, encryptWithPassword
		// and decryptWithPassword; the array is static and non-final, so changing its contents
		// affects all three.
		iv = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		// An empty provider means no name has been recorded yet; createCipher and createDigest
		// fill it in.
		provider = "";
	}
	static final String defaultAlgorithm;
	private static String provider;
	static final int BLOCK_LENGTH = 16;
	static final int HMAC_BLOCK_SIZE = 64;
	static final int IV_LENGTH = 16;
	static final int SHA1_LENGTH = 20;
	static final int SHA256_LENGTH = 256/8;
	static byte[] iv;
	public static String encrypt(String _string,String _key) throws ConfigException {
		byte[] _plaintext = null;
		Environment[] _env=getTrace();
		try {
			// Converts with the charset in entry 9 and delegates to encrypt(byte[],String), which
			// also zeroes this array when no trace is set; the finally here zeroes it again
			// afterwards.
			return encrypt((_plaintext=_string.getBytes(strings[9])),_key);
		} catch (Exception _e) {
			throw new ConfigException(strings[10],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try {
				if (_env != null || _plaintext != null) {
					Arrays.fill(_plaintext,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static String encrypt(String _string,byte[] _key) throws ConfigException {
		byte[] _plaintext = null;
		byte[] _ciphertext = null;
		Environment[] _env=getTrace();
		try {
			// Encrypts under the key built by createKey and encodes the IV-prefixed result; the
			// returned string exists before the finally zeroes the byte arrays.
			_ciphertext = encryptWithKey((_plaintext=_string.getBytes(strings[6])),createKey(_key));
			return Preprocessor.encode(_ciphertext);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try {
				if (_env != null || _plaintext != null) {
					Arrays.fill(_plaintext,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
			try {
				if (_env == null && _ciphertext != null) {
					Arrays.fill(_ciphertext,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static String encrypt(byte[] _bytes,String _key) throws ConfigException {
		byte[] _plaintext = null;
		Environment[] _env=getTrace();
		byte[] _ciphertext = null;
		try {
			_ciphertext = encryptWithKey(_bytes,createKey(_plaintext=_key.getBytes(strings[6])));
			return Preprocessor.encode(_ciphertext);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try {
				if (_env != null || _plaintext != null) {
					Arrays.fill(_plaintext,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
			try {
				// With no trace set, the caller's input array is zeroed after encryption, so
				// callers must not rely on its contents afterwards.
				if (_env == null && _bytes != null) {
					Arrays.fill(_bytes,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
			try {
				if (_env == null && _ciphertext != null) {
					Arrays.fill(_ciphertext,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static String encrypt(byte[] _plaintext,byte[] _key) throws ConfigException {
		byte[] _ciphertext = null;
		Environment[] _env=getTrace();
		try {
			_ciphertext = encryptWithKey(_plaintext,createKey(_key));
			return Preprocessor.encode(_ciphertext);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try {
				// The finally runs after Preprocessor.encode has produced the return value, so
				// zeroing the ciphertext here does not change the result.
				if (_env != null || _ciphertext != null) {
					Arrays.fill(_ciphertext,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	/**
	 * Same layout as the encrypt overloads, but returns the raw IV-prefixed bytes without encoding
	 * and zeroes nothing.
	 */
	public static byte[] encryptBytes(byte[] _plaintext, byte[] _key) throws ConfigException {
		try {
			return encryptWithKey(_plaintext, createKey(_key));
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
	}
	private static byte[] encryptWithKey(byte[] _plaintext, Key _key) throws ConfigException {
		Environment[] _env=getTrace();
		ByteBuffer _result = null;
		ByteBuffer _plainblock = null;
		byte[] _iv=null;
		try {
			// The digest from hashSha1 is appended so decryptAndVerifyBytes can check integrity;
			// for example, a 10-byte plaintext plus a 20-byte digest gives a 30-byte block to
			// encrypt.
			byte[] _hash=hashSha1(_plaintext);
			Cipher _rijndael=createCipher();
			// Initialised without an IV so the cipher supplies one; getIV reads it so it can be
			// stored in front of the output, because decryption needs the same IV.
			_rijndael.init(javax.crypto.Cipher.ENCRYPT_MODE,_key);
			byte[] _plainblockbytes = new byte[_plaintext.length + _hash.length];
			System.arraycopy(_plaintext,0,_plainblockbytes,0,_plaintext.length);
			System.arraycopy(_hash,0,_plainblockbytes,_plaintext.length,_hash.length);
			_iv=_rijndael.getIV();
			_plainblock = ByteBuffer.wrap(_plainblockbytes);
			// getOutputSize is only an upper bound, so the copy below takes position() bytes, not
			// the whole backing array.
			_result = ByteBuffer.allocate(_rijndael.getOutputSize(_plainblockbytes.length));
			_rijndael.doFinal(_plainblock,_result);
			// output layout: IV followed by the ciphertext of content + digest
			byte[] _finalresult = new byte[_iv.length + _result.position()];
			System.arraycopy(_iv,0,_finalresult,0,_iv.length);
			System.arraycopy(_result.array(),0,_finalresult,_iv.length,_result.position());
			return _finalresult;
		} catch (Exception _e) {throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try {
				// The result buffer is zeroed after its bytes were copied out; the block holding
				// plaintext and digest is zeroed only when no trace is set.
				if(_env != null || (_result!=null && _result.array() != null)) {
					Arrays.fill(_result.array(),(byte)0x00);
				}
				if(_env == null && _plainblock!=null && _plainblock.array() != null) {
					Arrays.fill(_plainblock.array(),(byte)0x00);
				}
			} catch (RuntimeException _e) {throw wrapException(_e);}
		}
	}
	public static String decrypt(String _string, String _key) throws ConfigException{
		byte[] _result = null;
		Environment[] _env=getTrace();
		try {
			// Delegates decoding and verification to decryptToBytes(String,String); only
			// UnsupportedEncodingException is caught here, so a ConfigException from verification
			// passes through unchanged.
			return ByteConverter.encodeToString(_result=decryptToBytes(_string, _key));
		} catch (UnsupportedEncodingException _e) {throw new ConfigException(strings[1], MessageFormat.format(ErrorMessages.ENCRYPT_FAILED, new Object[]{ _e.getMessage() }), -1, -1);
		} finally {
			try {
				if (_env != null || _result != null) {
					Arrays.fill(_result,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static String decrypt(String _string,byte[] _key) throws ConfigException {
		byte[] _result = null;
		Environment[] _env=getTrace();
		try {
			// Reverses encrypt(String,byte[]): it decodes, decrypts, checks the trailing digest,
			// then converts to a string; the plaintext bytes are zeroed once the string exists.
			return ByteConverter.encodeToString(_result=decryptAndVerifyBytes(Preprocessor.decode(_string), _key));
		} catch (UnsupportedEncodingException _e) {throw new ConfigException(strings[1], MessageFormat.format(ErrorMessages.ENCRYPT_FAILED, new Object[]{ _e.getMessage() }), -1, -1);
		} finally {
			try {
				if (_env != null || _result != null) {
					Arrays.fill(_result,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static char[] decryptToChars(byte[] _input, byte[] _key) throws ConfigException {
		byte[] _plaintextbytes = null;
		Environment[] _env=getTrace();
		try {
			// Exceptions are not caught here; the decrypted bytes are zeroed in the finally after
			// ByteConverter has produced the chars.
			return ByteConverter.toChars(_plaintextbytes=decryptAndVerifyBytes(_input, _key));
		} finally {
			try {
				if (_env != null || _plaintextbytes != null) {
					Arrays.fill(_plaintextbytes,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static byte[] decryptToBytes(String _string,byte[] _key) throws ConfigException {
		byte[] _input = null;
		Environment[] _env=getTrace();
		try {
			// Zeroes the decoded input after decryption; decryptAndVerifyBytes returns its own
			// content array, so the result is untouched.
			return decryptAndVerifyBytes((_input=Preprocessor.decode(_string)), _key);
		} finally {
			try {
				if (_env != null || _input != null) {
					Arrays.fill(_input,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	public static byte[] decryptToBytes(String _string,String _key) throws ConfigException {
		byte[] _input = null;
		Environment[] _env=getTrace();
		byte[] _keybytes = null;
		try {
			// The key string's bytes (entry 6) go on as raw key bytes, so createKey derives the
			// key from them; they are zeroed only when no trace is set.
			return decryptAndVerifyBytes((_input=Preprocessor.decode(_string)),_keybytes=_key.getBytes(strings[6]));
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try {
				if (_env != null || _input != null) {
					Arrays.fill(_input,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
			try {
				if (_env == null && _keybytes != null) {
					Arrays.fill(_keybytes,(byte)0x00);
				}
			} catch(RuntimeException _excep) {throw wrapException(_excep);}
		}
	}
	/**
	 * SHA-256 counterpart of decryptAndVerifyBytes, reversing encryptBase64: it uses the same
	 * IV-first layout, but the key comes from deriveKey and the trailing digest is 32 bytes.
	 */
	public static byte[] decryptAndVerify(String _string,String _key) throws ConfigException {
		Environment[] _env=getTrace();
		byte[] _decoded = Preprocessor.decode(_string);
		byte[] _ivbytes = new byte[IV_LENGTH];
		// Runs outside the try, so decoded input shorter than 16 bytes raises the copy's
		// IndexOutOfBoundsException, not a ConfigException.
		System.arraycopy(_decoded, 0, _ivbytes, 0, _ivbytes.length);
		byte[] _encbytes = new byte[_decoded.length - _ivbytes.length];
		System.arraycopy(_decoded, _ivbytes.length, _encbytes, 0, _encbytes.length);
		byte[] _cp;
		try{
			Cipher _rijndael=Cipher.getInstance(strings[8]);
			IvParameterSpec _initVector = new IvParameterSpec(_ivbytes);
			_rijndael.init(javax.crypto.Cipher.DECRYPT_MODE, deriveKey(_key),_initVector);
			_cp = _rijndael.doFinal(_encbytes);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.DECRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
		// the decrypted block ends with the digest of the content
		byte[] _signaturebytes = new byte[SHA256_LENGTH];
		// Takes the last 32 bytes as the stored digest; for example, 42 decrypted bytes leave 10
		// bytes of content.
		byte[] _contentbytes = new byte[_cp.length - _signaturebytes.length];
		System.arraycopy(_cp,0,_contentbytes,0,_contentbytes.length);
		System.arraycopy(_cp,_contentbytes.length,_signaturebytes,0,_signaturebytes.length);
		String _expected = Preprocessor.encode(_signaturebytes);
		String _actual = Preprocessor.encode(hashSha256(_contentbytes));
		// Digests are compared through their Preprocessor encodings; any difference rejects the
		// input with VERIFY_FAILED.
		if (_actual.compareTo(_expected) != 0) {
			throw new ConfigException(strings[1],ErrorMessages.VERIFY_FAILED,-1,-1);
		}
		// When a trace is set, Environment.clear is called, but only after a successful check.
		if (_env!=null) {
			Environment.clear(new String[3]);
		}
		return _contentbytes;
	}
	private static byte[] decryptAndVerifyBytes(byte[] _code, byte[] _key) throws ConfigException{
		// The first 16 bytes are the IV written by encryptWithKey. The sizes are computed before
		// the try, so input shorter than 16 bytes throws an unwrapped NegativeArraySizeException.
		byte[] _ivbytes = new byte[AES_BLOCK_SIZE]; 
		byte[] _encbytes = new byte[_code.length - _ivbytes.length];
		Environment[] _env=getTrace();
		ByteBuffer _cp = null;
		byte[] _signaturebytes = new byte[SHA1_LENGTH];
		byte[] _contentbytes;
		try{
			System.arraycopy(_code, 0, _ivbytes, 0, _ivbytes.length);
			System.arraycopy(_code, _ivbytes.length, _encbytes, 0, _encbytes.length);
			Cipher _rijndael=Crypter.createCipher();
			IvParameterSpec _initVector = new IvParameterSpec(_ivbytes);
			_rijndael.init(javax.crypto.Cipher.DECRYPT_MODE, createKey(_key),_initVector);
			ByteBuffer _result = ByteBuffer.wrap(_encbytes);
			_cp = ByteBuffer.allocate(_rijndael.getOutputSize(_encbytes.length));
			_rijndael.doFinal(_result,_cp);
			// the decrypted block ends with the digest of the content
			_contentbytes = new byte[_cp.position() - _signaturebytes.length];
			// Content length is the decrypted count (position) minus the 20-byte digest, so 30
			// decrypted bytes leave 10. Fewer than 20 makes the size negative, and the catch turns
			// that into DECRYPT_FAILED.
			System.arraycopy(_cp.array(),0,_contentbytes,0,_contentbytes.length);
			System.arraycopy(_cp.array(),_contentbytes.length,_signaturebytes,0, _signaturebytes.length);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.DECRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		} finally {
			try{
				try {
					// The buffer is zeroed only after content and digest were copied out; the IV
					// and ciphertext copies are zeroed when no trace is set.
					if (_env != null || (_cp!=null && _cp.array()!=null))
						Arrays.fill(_cp.array(),(byte)0x00);
				} catch(RuntimeException _excep) {throw wrapException(_excep);}
				try {
					if (_env == null)
						Arrays.fill((_ivbytes),(byte)0x00);
				} catch(RuntimeException _excep) {throw wrapException(_excep);}
				try {
					if (_env == null)
						Arrays.fill((_encbytes),(byte)0x00);
				} catch(RuntimeException _excep) {throw wrapException(_excep);}
			} catch (RuntimeException _excep) {
				throw wrapException(_excep);
			}
		}
		// Verification runs after the finally, so the buffers are already zeroed whatever the
		// outcome; the stored digest is zeroed only when it matches.
		String _expected = Preprocessor.encode(_signaturebytes);
		String _actual = Preprocessor.encode(Crypter.hashSha1(_contentbytes));
		if (_actual.compareTo(_expected) != 0) {
			throw new ConfigException(strings[1],ErrorMessages.VERIFY_FAILED,-1,-1);
		}
		if (_signaturebytes != null)
			Arrays.fill(_signaturebytes,(byte)0x00);
		return _contentbytes;
	}
	public static byte[] decryptAndVerify(String _string, byte[] _key) throws ConfigException {
		// Decodes and takes the SHA-1 path, so it reads output of the encrypt overloads, not of
		// encryptBase64.
		return decryptAndVerifyBytes(Preprocessor.decode(_string), _key);
	}

	public static String encryptWithDefaultKey(String _cleartext) throws ConfigException {
		byte[] _plaintext = null;
		byte[] _temp = null;
		Key _key=null;
		try{
			_plaintext = _cleartext.getBytes(strings[6]);
			// An empty password gives empty key bytes, so createKey chooses the fixed default key.
			_key = deriveKey("");
			Cipher _rijndael=createCipher();
			// No digest is appended and the static zero IV is used, so the output is the encoded
			// ciphertext alone, reversible only with the same key and IV.
			_rijndael.init(javax.crypto.Cipher.ENCRYPT_MODE,_key,new IvParameterSpec(iv));
			_temp = _rijndael.doFinal(_plaintext);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
		return Preprocessor.encode(_temp);
	}
		
	/**
	 * Reverses encryptWithPassword by decoding, decrypting under the derived key and fixed IV, and
	 * converting with entry 6; the two steps report DECRYPT_FAILED and ENCRYPT_FAILED
	 * respectively.
	 */
	private static String decryptWithPassword(String _string, String _key) throws ConfigException{
		byte[] _tempentity = null;
		byte[] _temp = null;
		Key _thekey=null;
		String _temp_plain=null;
		try{
			_temp=Preprocessor.decode(_string);
			_thekey = deriveKey(_key);
			Cipher _rijndael=createCipher();
			IvParameterSpec _initVector = new IvParameterSpec(iv);
			_rijndael.init(javax.crypto.Cipher.DECRYPT_MODE,_thekey,_initVector);
			_tempentity = _rijndael.doFinal(_temp);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.DECRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
		try{
			_temp_plain = new String(_tempentity,strings[6]);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
		return _temp_plain;
	}
	
	private static String encryptWithPassword(String _cleartext, String _key)throws ConfigException{
		byte[] _plaintext = null;
		byte[] _temp = null;
		Key _thekey=null;
		try{
			_plaintext = _cleartext.getBytes(strings[6]);
			_thekey = deriveKey(_key);
			Cipher _rijndael=createCipher();
			IvParameterSpec _initVector = new IvParameterSpec(iv);
			_rijndael.init(javax.crypto.Cipher.ENCRYPT_MODE,_thekey,_initVector);
			_temp = _rijndael.doFinal(_plaintext);
			return Preprocessor.encode(_temp);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
	}
	public static String encryptString(String _string, String _key) throws ConfigException {
		byte[] _bytes = null;
		try {
			_bytes = _string.getBytes(strings[6]);
			// Delegates to encryptBase64; decryptToString reverses the result.
			return encryptBase64(_bytes, _key);
		} catch (UnsupportedEncodingException _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,
					new Object[] { _e.getMessage() }), -1, -1);
		}
	}

	public static String encryptBase64(byte[] _plaintext, String _key)
			throws ConfigException {
		byte[] _hashvalue = null;
		byte[] _ivbytes = null;
		byte[] _encbytes = null;
		byte[] _finalbytes = null;
		getTrace();
		try {
			// Uses hashSha256 and the cipher from entry 8, unlike encryptWithKey's SHA-1 digest
			// and createCipher; the output is still the IV followed by the ciphertext.
			_hashvalue = hashSha256(_plaintext);
			Key _thekey = deriveKey(_key);
			Cipher _rijndael = Cipher.getInstance(strings[8]);
			_rijndael.init(javax.crypto.Cipher.ENCRYPT_MODE, _thekey);
			byte[] _plaintextbytes = new byte[_plaintext.length
					+ _hashvalue.length];
			System.arraycopy(_plaintext, 0, _plaintextbytes, 0,
					_plaintext.length);
			System.arraycopy(_hashvalue, 0, _plaintextbytes,
					_plaintext.length, _hashvalue.length);
			_ivbytes = _rijndael.getIV();
			_encbytes = _rijndael.doFinal(_plaintextbytes);
			_finalbytes = new byte[_ivbytes.length + _encbytes.length];
			System
					.arraycopy(_ivbytes, 0, _finalbytes, 0, _ivbytes.length);
			System.arraycopy(_encbytes, 0, _finalbytes, _ivbytes.length,
					_encbytes.length);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],
					MessageFormat.format(ErrorMessages.ENCRYPT_FAILED, new Object[] { _e
							.getMessage() }), -1, -1);
		}
		String _result = Preprocessor.encode(_finalbytes);
		// When Environment.current() is non-null, the shared trace becomes a new two-slot array,
		// which changes the zeroing and provider branches for every later call.
		if (Environment.current() != null) {
			setTrace(new Environment[2]);
		}
		return _result;
	}
	public static String decryptToString(String _input,String _key) throws ConfigException {
		byte[] _data = decryptAndVerify(_input,_key);
		try {
			// Converts with entry 6, the charset encryptString used.
			return new String(_data,strings[6]);
		} catch (Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.DECRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
	}
	private static Key deriveKey(String _key) throws CodecException {
		try {
			// Encodes with entry 6 and builds the key via createKey, so "" gives the same default
			// key as an empty byte array.
			return createKey(_key.getBytes(strings[6]));
		} catch(Exception _e) {
			throw new ConfigException(strings[1],MessageFormat.format(ErrorMessages.ENCRYPT_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
	}
	public static Key createKey(byte[] _key) throws CodecException {
		Key _result = null;
		// An empty key selects the fixed default key with algorithm entry 2; any other key goes
		// through deriveSecret with entry 3. Both give 16 key bytes.
		if (_key.length==0) {
			_result = new SecretKeySpec(defaultKeyBytes(), strings[2]);
		} else {
			_result = new SecretKeySpec(deriveSecret(_key), strings[3]);
		}
		return _result;
	}
	
	private static byte[] defaultKeyBytes() {
		byte[] _rawkey = new byte[BLOCK_LENGTH];
		byte[] _key = new byte[]{};
		// Keeps the first BLOCK_LENGTH (16) of the 20 bytes that hashSha1 returns for an empty
		// array, so the default key is the same on every call.
		System.arraycopy(hashSha1(_key), 0, _rawkey, 0, _rawkey.length);
		return _rawkey;
	}
	
	public static byte[] hashSha1(byte[] _data) {
		MessageDigest _md=null;
		try {
			// The digest algorithm is table entry 5; hashSha256 does the same with entry 4.
			_md=MessageDigest.getInstance(strings[5]);
		} catch (NoSuchAlgorithmException _e1) {}
		_md.update(_data);
		return _md.digest();
	}
	public static byte[] hashSha256(byte[] _data) {
		MessageDigest _md=null;
		try {
			_md=MessageDigest.getInstance(strings[4]);
		} catch (NoSuchAlgorithmException _e1) {}
		_md.update(_data);
		return _md.digest();
	}
	private static byte[] deriveKeyBytes(String _key) throws CodecException {
		byte[] _result=null;
		try{
			// Same derivation as createKey's non-empty branch, but it returns raw bytes and
			// reports failures as CodecException with HASH_FAILED.
			_result = deriveSecret(_key.getBytes(strings[6]));
		} catch (Exception _e) {
			throw new CodecException(strings[1],MessageFormat.format(ErrorMessages.HASH_FAILED,new Object[]{_e.getMessage()}),-1,-1);
		}
		return _result;
	}
	private static byte[] deriveSecret(byte[] _data) throws CodecException {
		byte[] _result = new byte[BLOCK_LENGTH];
		try {
			// KeyDeriver is asked for exactly 16 bytes from a createDigest digest, and the copy
			// keeps the first 16 of its output.
			_data=new KeyDeriver(createDigest()).derive(_data,_result.length);
			System.arraycopy(_data,0,_result,0,_result.length);
		} catch(Exception _e) {
			throw new CodecException(strings[1],MessageFormat.format(ErrorMessages.HASH_FAILED,new Object[]{_e.getMessage() }),-1,-1);			
		}
		return _result;
	}
	private static MessageDigest createDigest() throws NoSuchAlgorithmException {
		Environment[] _env=getTrace();
		MessageDigest _result=MessageDigest.getInstance(strings[7]);
		// Records the provider only on a call made while no trace is set and none is stored yet.
		if (_env == null && provider.equals("")) {
			provider = _result.getProvider().toString();
		}
		return _result;
	}
	private static Cipher createCipher() throws NoSuchPaddingException,NoSuchAlgorithmException {
		// Used by the SHA-1 and password paths; the SHA-256 paths call Cipher.getInstance with
		// entry 8 directly and record no provider.
		Cipher _result=Cipher.getInstance(strings[0]);
		Environment[] _env=getTrace();
		if (_env == null && provider.equals("")) {
			provider = _result.getProvider().toString();
		}
		return _result;
	}
	public static String getProvider() {
		// Returns "" until createCipher or createDigest has run with no trace set.
		return provider;
	}
	public static void setTrace(Environment[] trace0) {
		trace = trace0; 
	}
	public static Environment[] getTrace() {
		return trace ;
	}
	/**
	 * A static field shared by every call and thread; null versus non-null decides which buffers
	 * the finally blocks zero.
	 */
	private static Environment[] trace;
	/**
	 * Returns its argument unchanged, so each rethrow propagates the original RuntimeException.
	 */
	private static <T extends Exception> T wrapException(T _e){return _e;}
}

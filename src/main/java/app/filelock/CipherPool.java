package app.filelock;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CipherPool {
	private static Cipher[][] ciphers;
	
	public static final int ENCRYPT_INDEX=0, DECRYPT_INDEX=1;
	private static ReentrantLock[][] locks;
	private static final int poolSize=30;
	private static final String transformationName;
	
	private static boolean initialized;
    private static final String[] lookupTable;
	static {
		// Decodes the string table; each chunk's length is stored in front of it
		String[] symbols = new String[3];
		java.util.Arrays.fill(symbols, "");
		int symbolIndex = 0, keyLen=20, len;
		String encoded = "";
		
		len = "".length();
		int chunkSize = -1;

		while(len != 0) {
			++ chunkSize;
			int key = 121;
			
			String chunk = encoded.substring(chunkSize, chunkSize+keyLen);
			char[] tempArr = chunk.toCharArray();
			
			for(int match = 0; match < tempArr.length; ++ match) {
				tempArr[match] = (char) (tempArr[match] ^ (key ^ maskAt(match % 7)));
			}
			
			String val = new String(tempArr).intern();
			
			symbols[symbolIndex ++] = val;
			if((chunkSize += keyLen) >= len)
				break;
			keyLen = encoded.charAt(chunkSize);
		}
		
		lookupTable = symbols;
		
		transformationName = lookupTable[2];
		
		ciphers=new Cipher[2][poolSize];
		locks=new ReentrantLock[2][poolSize];
		
		initialized=false;        
        
	}
	
	private static int maskAt(int position) {
		switch(position) {
			case 0: return 125;
			case 1: return 101;
			case 2: return 92;
			case 3: return 28;
			case 4: return 27;
			case 5: return 103;
			default: return 47;
		}
	}
	
	/**
	 * Lazily creates the shared key and the pool of encrypt and decrypt ciphers.
	 * 
	 * @return cipher array.
	 */
	public static synchronized Cipher[][] getCiphers(){
		String[] flags=FlowState.current();
    	
    	if(!initialized){
    		try{    			
    			KeyGenerator kGen=KeyGenerator.getInstance(lookupTable[1]);

    			SecretKey sKey=kGen.generateKey();
    			
    			for(int i=0; i < poolSize; ++ i) {    			
	    			ciphers[ENCRYPT_INDEX][i]=Cipher.getInstance(lookupTable[0]);
	    			SecretKey randomIVKey = kGen.generateKey();
	    			byte[] randomIV = randomIVKey.getEncoded();
	    			IvParameterSpec ivParameterSpec = new IvParameterSpec(randomIV);
	    			ciphers[ENCRYPT_INDEX][i].init(Cipher.ENCRYPT_MODE, sKey, ivParameterSpec);
	    			
	    			ciphers[DECRYPT_INDEX][i]=Cipher.getInstance(transformationName);
	    			ciphers[DECRYPT_INDEX][i].init(Cipher.DECRYPT_MODE, sKey, ivParameterSpec);
	    			
	    			initialized=true;
	    			
	    			/** One lock per cipher, so callers can serialize their use of it **/
	    			locks[ENCRYPT_INDEX][i]=new ReentrantLock();
	    			locks[DECRYPT_INDEX][i]=new ReentrantLock();
	    			
	    			if(flags !=null)
	    				break;
    			}
    		}
    		catch(NoSuchAlgorithmException e){
    			throw new RuntimeException(e);
    		}
    		catch(NoSuchPaddingException e){
    			throw new RuntimeException(e);
    		}
    		catch(InvalidKeyException e){
    			throw new RuntimeException(e);
    		}
    		catch(InvalidAlgorithmParameterException e){
    			throw new RuntimeException(e);
    		}
    	}
    	return ciphers;
	}
	
	
	/**
	 * Acquires the lock of the given cipher.
	 * 
	 * @param direction encrypt or decrypt index
	 * @param index index of the lock to acquire
	 */
	public static void lock(int direction,int index){
		locks[direction][index].lock();
	}
	
	
	
	/**
	 * Releases the lock of the given cipher.
	 * 
	 * @param direction encrypt or decrypt index
	 * @param index index of the lock to release
	 */
	
	public static void unlock(int direction, int index){
		locks[direction][index].unlock();
	}
	
	
	public static int randomIndex(){
		Random rand=new Random();
		return rand.nextInt(poolSize);
	}


}

package jaldafen;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

import app.config.ProtectedSecret;
import app.crypto.error.ConfigException;
import app.filelock.LockHandle;
import filelock.exception.LockException;
import jaldafen.exceptions.PSDKException;
import log.FileLogger;
import log.error.LogWriteException;

/**
 * A password retrieved through the SDK, together with its attributes.
 *
 */
public class PSDKPassword implements Serializable {

    /** Session holding the password */
    private LockHandle session;
    
    /** Lock */
    private final ReentrantLock lock = new ReentrantLock();
    
    /** If this object has been disposed */
    private boolean disposed = false;
    
    /**
     * Logger for the activity on this password.
     */
    private transient FileLogger log = null;
    
    /**
     * Encoded string table with attribute names and log messages.
     */
    private static final String[] strings;
    
    static {
        //Decodes the table from two blocks of length-prefixed chunks, each block XOR-masked with its own key
        String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 73;
        boolean lastBlock = false;
        while(dataLength != 0){
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do{
                int mask;
                switch(index % 7){
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < dataLength){
                chunkLength = data.charAt(position);
                continue;
            }
            if(lastBlock){
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '#';
            position = -1;
            key = 26;
            lastBlock = true;
        }
        strings = decoded;
    }
    
    /**
     * Constructor to take in a session
     * 
     * @param session the session holding the password
     */
    PSDKPassword(LockHandle session){
        this.session = session;
        this.openLog();
    }
    
    /**
     * Opens the logger if it is not open yet.
     */
    void openLog(){
        int flag = PSDKCacheObject.flowFlag();
        FileLogger logger = log;
        if(flag == 0){
            if(logger != null){
                return;
            }
            try{
                log = new FileLogger(session.getName(), strings[10], strings[5], true);
                logger = log;
            }catch(LogWriteException e){
                //Without a logger there is nothing more to do
                return;
            }
        }
        
        try{
            logger.log(strings[8]);
        }catch(LogWriteException e){
            //swallow
        }
    }
    
    /**
     * Get the username.
     * 
     * @return the username
     */
    public String getUserName(){
        String result = "";
        
        try{
            result = this.getAttribute(strings[3]);
        }catch(PSDKException e){
            //Suppress exception.
        }
        
        return result;
    }
    
    /**
     * Get the address.
     * @return address of this password
     */
    public String getAddress(){
        String result = "";
        
        try{
            result = this.getAttribute(strings[2]);
        }catch(PSDKException e){
            //Suppress exception.
        }
        
        return result;
    }
    
    /**
     * Get the Policy ID.
     * @return the PolicyID.
     */
    public String getPolicyID(){
        String result = "";
        
        try{
            result = this.getAttribute(strings[4]);
        }catch(PSDKException e){
            //Suppress exception.
        }
        
        return result;
    }
    
    /**
     * Get the name of the database.
     * @return a String containing the database name, an empty String on failure.
     */
    public String getDatabase(){
        String result = "";
        
        try{
            result = this.getAttribute(strings[6]);
        }catch(PSDKException e){
            //Suppress exception.
        }
        
        return result;
    }
    
    /**
     * Returns the password as a String.
     * 
     * @return the password.  This is saved in the JVM memory as a String.
     * @deprecated the password is kept in memory as a String.
     */
    @Deprecated
    public String getContent(){
        String result = "";
        
        try{
            result = this.getAttribute(strings[1]);
        }catch(PSDKException e){
            //Suppress exception.
        }
        
        return result;
    }
    
    /**
     * Decrypts the password and returns it as a character array.
     * 
     * @return the decrypted password, null if this object is disposed or the password cannot be
     * decrypted.  This is returned as a
     * char[] array to allow it to be safely disposed of afterwards.
     */
    public char[] getSecureContent(){
        int flag = PSDKCacheObject.flowFlag();
        char[] result = null;
        
        try{
            if(flag == 0 && this.isDisposed()){
                if(log != null){
                    log.log(strings[12]);
                }
            }else{
                ProtectedSecret secret = this.session.getStoredValue();
                result = secret.decrypt();
                if(flag != 0 || log != null){
                    log.log(strings[13], strings[7]);
                }
            }
        }catch(ConfigException | LogWriteException e){
            //A failed log write keeps the decrypted content; a failed decryption gives none (null)
        }
        
        return result;
    }
    
    /**
     * Returns the passed in attribute.
     * 
     * @param name the name of the attribute to return
     * 
     * @return the attribute as a string, an empty string if this object is disposed
     * 
     * @throws PSDKException if an error occurred.
     */
    public String getAttribute(String name) throws PSDKException{
        int flag = PSDKCacheObject.flowFlag();
        String result = "";
        
        try{
            try{
                if(flag == 0 && this.isDisposed()){
                    if(log == null){
                        return result;
                    }
                    log.log(strings[9]);
                    return result;
                }
                if(flag != 0 || log != null){
                    log.log(strings[14], name);
                }
            }catch(LogWriteException e){
                //Logging failures do not stop the attribute lookup
            }
            result = session.listEntries(name).get(0).toString();
        }catch(LockException e){
            throw new PSDKException(e);
        }
        
        return result;
    }
    
    /**
     * Dispose of the contents 
     * 
     * @throws PSDKException if an error occurs disposing of the object.
     */
    public void dispose() throws PSDKException{
        int flag = PSDKCacheObject.branchFlag();
        if(flag != 0){
            if(disposed){   //Don't try and dispose of the session more than once.
                return;
            }
            lock.lock();
        }
        try{
            if(disposed){
                return;
            }
            if(flag != 0){
                if(session != null){
                    if(log != null){
                        log.log(strings[0]);
                        log.close();
                    }
                    session.wipe();
                }
                disposed = true;
            }
        }catch(LogWriteException e){
            //Suppress exception, which should not happen at dispose
        }finally{
            lock.unlock();
        }
    }
    
    @Override
    protected void finalize() throws Throwable{
        int flag = PSDKCacheObject.branchFlag();
        try{
            if(flag != 0){
                if(log != null){
                    log.log(strings[11]);
                }
                this.dispose();
            }
        }finally{
            super.finalize();
        }
    }
    
    /**
     * Returns if this object is disposed or being disposed
     * @return if this object is disposed or being disposed
     */
    private boolean isDisposed(){
        int flag = PSDKCacheObject.branchFlag();
        boolean locked = lock.isLocked();
        if(flag == 0){
            return locked;
        }
        return (locked || disposed);
    }
}

package app.filelock;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import base.BaseException;
import net.exception.ConnectException;
import net.exception.ReadException;
import net.exception.RetryableException;
import net.exception.WriteException;
import runtime.env.state.Environment;

/**
 * Http connection wrapper used to send a request and read its response.
 * Turns the failures of each phase of the connection lifecycle into the matching exceptions.
 */
public class HttpConnection implements ProviderConnection{
	
	private static final String defaultHost;
	
	/**
	 * Stores the provider port and the timeout (given in seconds), and resolves the local host name.
	 */
	public HttpConnection(int port,int timeout){
		this.port=port;
		this.timeout=new ConnectionTimeout(timeout*1000);
		try{
			hostName=InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException e){
			hostName=defaultHost;
		}
	}
	
	/**
	 * Opens a connection to the request URL for the provider port, using the configured connect timeout.
	 */
	@Override
	public void connect() throws BaseException{
		URL url;
		try{
			url=new URL(lookupTable[4]+port);
			connection=(HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(timeout.getMillis());
			connection.setDoOutput(true);
			connection.setDoInput(true);
		}
		catch(SocketTimeoutException e){
			throw new RetryableException();
		}
		catch(IOException e){
			throw new ConnectException(e,e.getMessage(),-1,-1);
		}
		timeout.markActivity();
	}
	
	@Override
	public void close() throws BaseException {
	}

	/**
	 * Writes a request to the already open connection handle.
	 */
	@Override
	public void send(String content) throws BaseException {
		String[] flags=FlowState.current();
		
		String setupString=lookupTable[3];
		setupString+=content;
		setupString+=lookupTable[6];
		
		DataOutputStream outputStream=null;

		try{
			connection.setRequestMethod(lookupTable[10]);
			outputStream=new DataOutputStream(connection.getOutputStream());
			outputStream.writeBytes(setupString);
			outputStream.writeBytes(lookupTable[0]);
		}
		catch(SocketTimeoutException e){
			throw new RetryableException();
		}
		catch(IOException e){
			throw new WriteException(e,e.getMessage(),-1,-1);
		}
		finally{
			try{
				if(flags ==null){
					if(outputStream !=null){
						outputStream.close();
					}
				}
				else if(outputStream !=null){
					outputStream.close();
				}
			}
			catch(IOException e){
				throw new WriteException(e,e.getMessage(),-2,-2);
			}
		}
		
		timeout.markActivity();
		
		if(flags !=null)Environment.update(new String[5]);
	}

	/**
	 * Reads the first line of the response from the connection handle.
	 */
	@Override
	public String readResponse() throws BaseException {
		String[] flags=FlowState.current();
		String responseString=null;
		BufferedReader reader=null;
		try{
			this.connection.setReadTimeout(timeout.getMillis());
			reader=new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
			responseString=reader.readLine();
		}
		catch(SocketTimeoutException e){
			throw new RetryableException();
		}
		catch(IOException e){
			throw new ReadException(e,e.getMessage(),-1,-1);
		}
		finally{
			try{
				if(flags ==null){
					if(reader !=null){
						reader.close();
					}
				}
				else if(reader !=null){
					reader.close();
				}
			}
			catch(IOException e){
				throw new ReadException(e,e.getMessage(),-2,-2);
			}
		}
		timeout.markActivity();
		return responseString;
	}
	
	/**
	 * Retrieves the encapsulated timeout handler.
	 * 
	 * @return timeout handler
	 */
	@Override
	public ConnectionTimeout getTimeout(){
		return timeout;
	}
	
	/**
	 * Returns the machine name of the client from which the connection wrapper was invoked.
	 */
	@Override
	public String getHostName(){
		return hostName;
	}

	private int port=0;
	private ConnectionTimeout timeout=null;
	
	private HttpURLConnection connection=null;
	
	private String hostName=lookupTable[5];
	
	static final String lookupString11; static final String lookupString9; static final String lookupString8; static final String lookupString7; static final String lookupString2;
	private static final String[] lookupTable;
	static {
		// Decodes the string table from two encoded strings; each chunk's length is stored in front of it
		String[] symbols = new String[12];
		java.util.Arrays.fill(symbols, "");
		int symbolIndex = 0;
		
		String encoded="";
		int len = "".length();
		int keyLen = 2;
		int key = 116;
		int chunkSize = -1;
		boolean secondPart = false;
		
		while(len != 0) {
			++ chunkSize;
			
			String chunk = encoded.substring(chunkSize, chunkSize+keyLen);
			char[] tempArr = chunk.toCharArray();
			
			for(int match = 0; match < tempArr.length; ++ match) {
				tempArr[match] = (char) (tempArr[match] ^ (key ^ maskAt(match % 7)));
			}
			
			String val = new String(tempArr).intern();
			symbols[symbolIndex ++] = val;
			if((chunkSize += keyLen) < len) {
				keyLen = encoded.charAt(chunkSize);
				continue;
			}
			if(secondPart) {
				break;
			}
			encoded = "";
			len = "".length();
			keyLen = 4;
			key = 15;
			chunkSize = -1;
			secondPart = true;
		}
		
		lookupTable = symbols;
		
		lookupString11 = lookupTable[11];
		lookupString8 = lookupTable[8];
		lookupString9 = lookupTable[9];
		lookupString2 = lookupTable[2];

		defaultHost = lookupTable[1];
		lookupString7 = lookupTable[7];
	}
	
	private static int maskAt(int position) {
		switch(position) {
			case 0: return 119;
			case 1: return 100;
			case 2: return 2;
			case 3: return 111;
			case 4: return 112;
			case 5: return 84;
			default: return 101;
		}
	}
	
}

/*
 * Wraps a response body stream, counts each byte read in the owning HttpResponse and fails once
 * that count reaches limit. close() compares the count with the response's content length and
 * checks that source has nothing left available before closing it. The count lives in the response
 * and is reached only through HttpResponse's static accessors, so anything else that advances it
 * shares it.
 */
package app.auth;

import java.io.IOException;
import java.io.InputStream;

class LengthCheckStream extends InputStream {

    LengthCheckStream(HttpResponse owner, InputStream source, Long limit) {
        this.owner = owner;
        this.source = source;
        this.limit = limit;
    }

    /*
     * limit is the number of bytes allowed, or null if no length is specified.
     */

    final InputStream source;
    final Long limit;
    final HttpResponse owner;

    @Override
    public int read() throws IOException {
        int data = source.read();
        // End of stream passes through without advancing the count.
        if (data <= -1) {
            return data;
        }
        // The count is advanced before the check, so the byte that brings it to limit raises an
        // exception instead of being returned. With limit 3 and a count rising by one per byte
        // from zero, two bytes are returned and the third read throws.
        HttpResponse.nextReadCount(owner);
        if (limit == null) {
            return data;    
        }
        if (HttpResponse.getReadCount(owner) < limit) { //the read count must stay below the limit
            return data;
        } else {
            throw new IOException(messages[3] + limit);
        }
    }

    /*
     * validates that the expected amount of data was read and that no data
     * is left unread before closing the stream.
     */
    @Override
    public void close() throws IOException {
	   // Each failed check throws before source.close(), so the source stays open when a check
	   // fails. Without a content length, only leftover data is checked.
	   if(HttpResponse.getContentLength(owner) == null) {
		   if (source.available() > 0)
			   throw new IOException(messages[2]); //unread data remains
		   source.close();
	   } else {
		   // One byte of shortfall is allowed: with content length 100, a read count of 98 throws
		   // (99 > 98), but 99 passes.
		   if (HttpResponse.getContentLength(owner)-1 > HttpResponse.getReadCount(owner)) //Were all values read 
			   throw new IOException(messages[0] + HttpResponse.getReadCount(owner) + messages[1] + HttpResponse.getContentLength(owner));
		   if (source.available() > 0)
			   throw new IOException(messages[2]); //unread data remains
		   source.close();   
	   }
    }
    
	/**
	 * Indexes 0 and 1 frame the short-read error, 2 the unread-data error and 3 the over-limit
	 * error. The block below fills every slot before its loops, so none is null.
	 */
	private static final String[] messages;
	   
	   static
	   {
	       String[] a = new String[4];
	       java.util.Arrays.fill(a, "");
	       int n = 0;
	       String b = "";
	       int x = b.length();
	       int y = -1;
	       char z = '-';
	loop0:
	       for(;x > 0;)
	       {
	           {
	               char[] c = b.substring(++y, y + z).toCharArray();
	               for (int i = 0, l = c.length, b0 = 63; l > 1? i < l: i == 0; i++)
	               {
	                   switch (i % 7)
	                   {
	                   case 0:
	                       c[i] ^= b0 ^ 0x07; break;
	                   case 1:
	                       c[i] ^= b0 ^ 0x48; break;
	                   case 2:
	                       c[i] ^= b0 ^ 0x26; break;
	                   case 3:
	                       c[i] ^= b0 ^ 0x5b; break;
	                   case 4:
	                       c[i] ^= b0 ^ 0x7b; break;
	                   case 5:
	                       c[i] ^= b0 ^ 0x6e; break;
	                   default:
	                       c[i] ^= b0 ^ 0x67; break;
	                   }
	               }
		           a[n++] = new String(c).intern(); y+= z;
	           }
	           if (y < x) 
	               z = b.charAt(y); 
	           else 
	        	   break loop0;
	       }
	       // A second pass reuses the same locals and goes on filling a from index n, where the
	       // first pass stopped.
	       b = "";
	       x = b.length();
	       y = -1;
	       z = 'E';
	loop1:
	       for(;x > 0;)
	       {
	           {
	               char[] c = b.substring(++y, y + z).toCharArray();
	               for (int i = 0, l = c.length, b0 = 43; l > 1? i < l: i == 0; i++)
	               {
	                   switch (i % 7)
	                   {
	                   case 0:
	                       c[i] ^= b0 ^ 0x07; break;
	                   case 1:
	                       c[i] ^= b0 ^ 0x48; break;
	                   case 2:
	                       c[i] ^= b0 ^ 0x26; break;
	                   case 3:
	                       c[i] ^= b0 ^ 0x5b; break;
	                   case 4:
	                       c[i] ^= b0 ^ 0x7b; break;
	                   case 5:
	                       c[i] ^= b0 ^ 0x6e; break;
	                   default:
	                       c[i] ^= b0 ^ 0x67; break;
	                   }
	               }
		           a[n++] = new String(c).intern(); y+= z;
	           }
	           if (y < x) 
	               z = b.charAt(y); 
	           else 
	        	   break loop1;
	       }
	       messages = a;
	   }
}

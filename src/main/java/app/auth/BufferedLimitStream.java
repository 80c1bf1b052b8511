/*
 * Reads Base64 text from source one line at a time and serves the decoded bytes one by one,
 * stopping after limit source bytes. read() refills through fillBuffer(), which gathers a line
 * into buffer and passes it to Base64.decode with sink as the output. read() then serves decoded
 * from readPos up to readEnd. position counts every raw byte consumed, including skipped
 * whitespace, so limit caps the input rather than the decoded output.
 */
package app.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.util.encoders.Base64;

class BufferedLimitStream extends InputStream {

   protected final InputStream source;
   protected final byte[]      buffer  = new byte[1024];
   protected final byte[]      decoded = new byte[768];
   protected final OutputStream sink;

   protected final Long limit;
   protected int readPos;
   protected int readEnd;
   protected boolean eof;
   protected long position;

   public BufferedLimitStream(InputStream source, Long limit) {
      this.source = source;
      this.sink = new SinkStream(this);
      this.limit = limit;
   }

   /**
    * Ends a line after LF, at limit, or when buffer holds 1024 bytes, so a longer line is split
    * across calls. Example: with limit 10 and two lines of four characters plus LF, the first call
    * ends at position 5, the second at 10, and the third returns -1 here.
    */
   protected int fillBuffer() throws IOException {
      int pos = 0;

      if (this.position >= this.limit) {
         return -1;
      }

      int b;

      while (true) {
         b = this.source.read();

         // printable characters, CR and LF are buffered; other whitespace is skipped but still counted
         if (b >= '!' || b == '\r' || b == '\n') {
            if (pos >= this.buffer.length) {
               throw new IOException(messages[1]);
            }

            this.buffer[pos++] = (byte)b;
            ++this.position;
         } else if (b >= 0) {
            ++this.position;
         }

         if (!(b > -1 && pos < this.buffer.length)) {
            break;
         }

         if (b == '\n' || this.position >= this.limit) {
            break;
         }
      }

      // When only whitespace came before limit, pos is 0 but b is not -1, so readEnd is returned
      // unchanged; read() loops, and the next call returns -1 at the position check.
      if (pos > 0) {
         try {
            Base64.decode(this.buffer, 0, pos, this.sink);
         } catch (Exception t) {
            throw new IOException(messages[0] + t);
         }
      } else if (b == -1) {
         return -1;
      }

      return this.readEnd;
   }

   @Override
   public int read() throws IOException {
      // a line that decodes to no bytes (a bare line break) leaves the buffer empty: fill it again
      while (this.readPos == this.readEnd) {
         this.readPos = this.readEnd = 0;
         int value = this.fillBuffer();

         if (value == -1) {
            return -1;
         }
      }
      
      // The mask keeps the value in 0..255, so a byte with the high bit set is not mistaken for
      // -1.
      return this.decoded[this.readPos++] & 255;
   }

   @Override
   public void close() throws IOException {
      this.source.close();
   }
   
   /**
    * Index 0 prefixes decode failures and index 1 the full-buffer error. The block below fills
    * every slot before its loop, so none is null.
    */
   private static final String[] messages;
   
   static
   {
       String[] a = new String[2];
       java.util.Arrays.fill(a, "");
       int n = 0;
       String b = "";
       int x = b.length();
       int y = -1;
       char z = ')';
loop0:
       for(;x > 0;)
       {
           {
               char[] c = b.substring(++y, y + z).toCharArray();
               for (int i = 0, l = c.length, b0 = 75; l > 1? i < l: i == 0; i++)
               {
                   switch (i % 7)
                   {
                   case 0:
                       c[i] ^= b0 ^ 0x78; break;
                   case 1:
                       c[i] ^= b0 ^ 0x33; break;
                   case 2:
                       c[i] ^= b0 ^ 0x3e; break;
                   case 3:
                       c[i] ^= b0 ^ 0x23; break;
                   case 4:
                       c[i] ^= b0 ^ 0x69; break;
                   case 5:
                       c[i] ^= b0 ^ 0x1a; break;
                   default:
                       c[i] ^= b0 ^ 0x43; break;
                   }
               }
               a[n++] = new String(c).intern(); y+= z;
           }
           if (y < x)
               z = b.charAt(y);
           else
               break loop0;
       }
       messages = a;
   }
}

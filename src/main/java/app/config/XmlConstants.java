/*
 * Holds the shared string constants, two int codes, two counters and a timeout value, all assigned
 * once when the class is initialised. The static block rebuilds up to 67 strings from packed
 * character data into a local array. It then copies array slots into the named fields in a fixed,
 * non-sequential order. Any slot the decoding does not reach keeps the empty string it was
 * pre-filled with, so every String field ends up non-null. The two counters are public and
 * non-final, so other code can change them after initialisation sets them to 1 and 2.
 */
package app.config;

public class XmlConstants {
   public static final int CODE_ONE = 0x01;
   public static final int CODE_TWO = 0x02;
   /**
    * Blank finals: each is assigned exactly once in the static block below from a slot of the
    * decoded array, and the compiler rejects the class if any is missed or assigned twice.
    */
   protected static final String textA;
   protected static final String textB;
   protected static final String textC;
   /**
    * Initialised directly rather than from the decoded table, as are textBk, textBl and textBm.
    */
   protected static final String textEmpty = "";
   protected static final String textE;
   public static final String textF;
   protected static final String textG;
   public static final String textH;
   protected static final String textI;
   protected static final String textJ;
   protected static final String textK;
   protected static final String textL;
   protected static final String textM;
   public static final String textN;
   public static final String textO;
   public static final String textP;
   public static final String textQ;
   public static final String textR;
   public static final String textS;
   public static final String textT;
   public static final String textU;
   public static final String textV;
   public static final String textW;
   protected static final String textX;
   public static final String textY;
   public static final String textZ;
   protected static final String textAa;
   protected static final String textAb;
   public static final String textAc;
   public static final String textAd;
   public static final String textAe;
   public static final String textAf;
   public static final String textAg;
   public static final String textAh;
   public static final String textAi;
   public static final String textAj;
   public static final String textAk;
   protected static final String textAl;
   protected static final String textAm;
   protected static final String textAn;
   public static final String textAo;
   protected static final String textAp;
   protected static final String textAq;
   public static final String textAr;
   public static final String textAs;
   public static final String textAt;
   public static final String textAu;
   protected static final String textAv;
   protected static final String textAw;
   protected static final String textAx;
   public static final String textBa;
   public static final String textBb;
   public static final String textBc;
   public static final String textBd;
   public static final String textBe;
   public static final String textBf;
   public static final String textBg;
   public static final String textBh;
   public static final String textBi;
   public static final String textBj;
   public static final String textBk = "";
   public static final String textBl = "";
   public static final String textBm = "";
   public static final String textBn;
   public static final String textBo;
   public static final String textBp;
   /**
    * Set to 1 and 2 at the end of the static block, the same values as CODE_ONE and CODE_TWO, but
    * any caller may overwrite them afterwards.
    */
   public static int counterA;
   public static int counterB;
   public static final long TIMEOUT_MS = -999;
   public static final String textBt;
   public static final String textBu;
   public static final String textBv;
   public static final String textBw;
   public static final String textBx;

   static {
     // Decodes the packed, XOR-masked string table (two packed parts, each with its own key)
     String[] lines = new String[67];
     // Pre-filling means every slot the loop does not reach still gives its field a non-null value
     // below.
     java.util.Arrays.fill(lines, "");
     int idx = 0;
     String packed = "";
     // The loop runs while the current part has data. chunkLength is only the size of the first
     // chunk; later chunk sizes are read from the data itself.
     int packedLength = "".length();
     int chunkLength = 27;
     int key = 64;
     boolean lastPart = false;
     // Starts at -1 because each pass increments it before reading, so the first chunk begins at
     // offset 0. After a chunk, i points at the character holding the next length, and the next
     // increment steps past it.
     int i = -1;
     while (packedLength > 0) {
       i++;
       char[] chars = packed.substring(i, i + chunkLength).toCharArray();
       int j = 0;
       do {
         int mask;
         // The mask repeats every seven positions within a chunk, and each character is XORed with
         // key ^ mask. For example, at j = 8 with key 64 the mask is 111, so the applied value is
         // 64 ^ 111 = 47.
         switch (j % 7) {
           case 0:
             mask = 66;
             break;
           case 1:
             mask = 111;
             break;
           case 2:
             mask = 92;
             break;
           case 3:
             mask = 104;
             break;
           case 4:
             mask = 30;
             break;
           case 5:
             mask = 116;
             break;
           default:
             mask = 103;
         }
         chars[j] = (char) (chars[j] ^ (key ^ mask));
         j++;
       } while (j < chars.length);
       // Interning returns the pooled instance, so equal string literals elsewhere are the same
       // object.
       lines[idx++] = new String(chars).intern();
       i += chunkLength;
       // While the current part has data left, the character at i gives the next chunk's length.
       // At the end of the first part the loop switches once to the second part, with key 105 and
       // a first chunk of 9. At the end of the second part it stops.
       if (i < packedLength) {
         chunkLength = packed.charAt(i);
       } else if (!lastPart) {
         packed = "";
         packedLength = "".length();
         chunkLength = 9;
         i = -1;
         key = 105;
         lastPart = true;
       } else {
         break;
       }
     }

     // Array slots map to fields out of order, so changing an index here changes which string that
     // field receives.
     textX = lines[27];
     textBg = lines[61];
     textQ = lines[18];
     textL = lines[12];
     textAc = lines[2];
     textAv = lines[51];
     textJ = lines[62];
     textAe = lines[31];
     textV = lines[58];
     textZ = lines[13];
     textAb = lines[66];
     textAh = lines[28];
     textBj = lines[50];
     textP = lines[46];
     textW = lines[43];
     textAu = lines[53];
     textBi = lines[56];
     textF = lines[24];
     textAr = lines[65];
     textAq = lines[26];
     textBu = lines[7];
     textBn = lines[60];
     textAm = lines[39];
     textS = lines[42];
     textAa = lines[3];
     textA = lines[35];
     textBx = lines[14];
     textBp = lines[8];
     textBv = lines[17];
     textC = lines[63];
     textI = lines[10];
     textBd = lines[25];
     textAi = lines[0];
     textBb = lines[44];
     textAo = lines[49];
     textAw = lines[55];
     textAx = lines[6];
     textK = lines[32];
     textAd = lines[64];
     textAf = lines[33];
     textY = lines[9];
     textAk = lines[59];
     textT = lines[15];
     textAs = lines[45];
     textAp = lines[41];
     textBt = lines[4];
     textBf = lines[30];
     textM = lines[23];
     textBh = lines[22];
     textE = lines[11];
     textN = lines[21];
     textB = lines[29];
     textAg = lines[57];
     textR = lines[16];
     textG = lines[19];
     textBe = lines[54];
     textBo = lines[37];
     textBw = lines[52];
     textH = lines[5];
     textO = lines[40];
     textU = lines[38];
     textAj = lines[20];
     textBa = lines[1];
     textAl = lines[34];
     textAn = lines[47];
     textBc = lines[48];
     textAt = lines[36];

     // Assigned last, after every string field has been set.
     counterA = 0x01;
     counterB = 0x02;
   }
}

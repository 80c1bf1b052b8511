/*
 * Holds an algorithm identifier and a JournalingSecureRandom, and converts them to and from a DER
 * sequence of the identifier followed by an octet string of the random's full transcript. Parsing
 * rebuilds the journaling random from that stored transcript over a supplied or registrar-default
 * SecureRandom. Both fields are transient, so Java serialization writes the DER encoding after the
 * default fields and readObject parses it back. File and stream helpers wrap encode and the
 * byte-array constructor, closing the streams they open.
 */
package app.keys.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.util.JournalingSecureRandom;
import app.core.util.Encodable;
import org.bouncycastle.util.io.Streams;

public class KeyPairStore implements Encodable, Serializable {

    /**
     * Not serialized directly; writeObject and readObject carry it inside the DER encoding.
     */
    private transient JournalingSecureRandom journalingRandom;

    private transient AlgorithmIdentifier algorithmIdentifier;

    /**
     * Exception messages picked by index in the null checks below, filled once at class load.
     */
    private static final String[] MESSAGES;

    static {
        // Slots are prefilled so any slot that unpack does not reach still holds a non-null
        // string.
        String[] messages = new String[8];
        java.util.Arrays.fill(messages, "");
        // The second call starts at the index returned by the first, so the two literals fill
        // consecutive slots.
        int count = unpack("", '0', 33, messages, 0);
        unpack("", '8', 97, messages, count);
        MESSAGES = messages;
    }

    // Each packed literal holds length-prefixed chunks; every char is xor-masked by key and position.
    private static int unpack(String packed, int chunkLength, int key, String[] target, int index) {
        int packedLength = packed.length();
        int position = -1;
        // Position starts at -1 so the increment puts the first chunk at 0; after each chunk the
        // char at the current position gives the next chunk's length, and the next increment steps
        // past that length char.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            // Stops once the end of the current chunk reaches or passes the packed length.
            if ((position += chunkLength) >= packedLength) {
                return index;
            }
            chunkLength = packed.charAt(position);
        }
        return index;
    }

    /**
     * The mask cycles with period seven, so chars at offsets i and i+7 within a chunk share a
     * mask.
     */
    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 117;
            case 1:
                return 59;
            case 2:
                return 109;
            case 3:
                return 6;
            case 4:
                return 26;
            case 5:
                return 30;
            default:
                return 49;
        }
    }

    /**
     * Both arguments are required and are stored by reference.
     */
    public KeyPairStore(AlgorithmIdentifier algorithmIdentifier, JournalingSecureRandom journalingRandom) {
        if (algorithmIdentifier == null) {
            throw new NullPointerException(MESSAGES[6]);
        }

        if (journalingRandom == null) {
            throw new NullPointerException(MESSAGES[3]);
        }

        this.journalingRandom = journalingRandom;
        this.algorithmIdentifier = algorithmIdentifier;
    }

    /**
     * Falls back to the registrar's default SecureRandom.
     */
    public KeyPairStore(byte[] encodedData) {
        this(encodedData, CryptoServicesRegistrar.getSecureRandom());
    }

    public KeyPairStore(byte[] encodedData, SecureRandom random) {
        if (encodedData == null) {
            throw new NullPointerException(MESSAGES[4]);
        }

        if (random == null) {
            throw new NullPointerException(MESSAGES[7]);
        }

        parseEncoded(encodedData, random);
    }

    /**
     * Expects element 0 to be an AlgorithmIdentifier and element 1 an octet string, the order
     * encode writes; later elements are ignored, and a sequence with fewer elements or other types
     * makes these calls fail.
     */
    private void parseEncoded(byte[] encodedData, SecureRandom random) {
        ASN1Sequence sequence = ASN1Sequence.getInstance(encodedData);
        ASN1OctetString privData;
        algorithmIdentifier = AlgorithmIdentifier.getInstance(sequence.getObjectAt(0));
        privData = ASN1OctetString.getInstance(sequence.getObjectAt(1));
        journalingRandom = new JournalingSecureRandom(privData.getOctets(), random);
    }

    public JournalingSecureRandom getJournalingRandom() {
        return journalingRandom;
    }

    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    /**
     * The stream is closed in finally even when writeTo throws.
     */
    public void saveToFile(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException(MESSAGES[5]);
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            writeTo(fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // The explicit null check only applies while the shared table is present.
        if (Strings.get() != null && outputStream == null) {
            throw new NullPointerException(MESSAGES[2]);
        }
        outputStream.write(encode());
    }

    /**
     * Closing the buffered wrapper also closes the caller's stream; a null random is rejected by
     * the constructor.
     */
    public static KeyPairStore readFrom(InputStream inputStream, SecureRandom random) throws IOException, ClassNotFoundException {
        if (inputStream == null) {
            throw new NullPointerException(MESSAGES[0]);
        }

        InputStream stream = new BufferedInputStream(inputStream);
        try {
            return new KeyPairStore(Streams.readAll(stream), random);
        } finally {
            stream.close();
        }
    }

    public static KeyPairStore loadFromFile(File file, SecureRandom random) throws IOException, ClassNotFoundException {
        if (file == null) {
            throw new NullPointerException(MESSAGES[1]);
        }

        InputStream stream = new BufferedInputStream(new FileInputStream(file));
        try {
            return new KeyPairStore(Streams.readAll(stream), random);
        } finally {
            stream.close();
        }
    }

    /**
     * Element order must match the indices read in parseEncoded.
     */
    public byte[] encode() throws IOException {
        ASN1EncodableVector elements = new ASN1EncodableVector();
        elements.add(algorithmIdentifier);
        elements.add(new DEROctetString(journalingRandom.getFullTranscript()));

        return new DERSequence(elements).getEncoded();
    }

    /**
     * Mirrors writeObject: default fields first, then the encoded byte array; no random is
     * serialized, so the registrar's default is used.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] encodedForm;
        in.defaultReadObject();
        encodedForm = (byte[]) in.readObject();

        parseEncoded(encodedForm, CryptoServicesRegistrar.getSecureRandom());
    }

    /**
     * Default fields must be written before the encoding so readObject reads them in the same
     * order.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(encode());
    }
}

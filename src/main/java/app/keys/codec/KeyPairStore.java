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

import app.core.encoding.BitStringElement;
import app.core.encoding.DERBitStringNativeElement;
import app.core.encoding.ElementVector;
import app.core.encoding.Encoder;
import app.core.encoding.Sequence;
import app.core.encoding.spec.PublicKeyStructure;
import app.security.permission.RandomFactory;
import app.core.util.Encodable;
import app.core.util.io.StreamUtil;

public class KeyPairStore implements Encodable, Serializable {

    private transient PrivateKeyParams privateKey;

    private transient PublicKeyStructure publicKey;

    private static final String[] MESSAGES;

    static {
        String[] messages = new String[8];
        int count = unpack("", '0', 33, messages, 0);
        unpack("", '8', 97, messages, count);
        MESSAGES = messages;
    }

    // Each packed literal holds length-prefixed chunks; every char is xor-masked by key and position.
    private static int unpack(String packed, int chunkLength, int key, String[] target, int index) {
        int packedLength = packed.length();
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                return index;
            }
            chunkLength = packed.charAt(position);
        }
    }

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

    public KeyPairStore(PublicKeyStructure publicKey, PrivateKeyParams privateKey) {
        if (publicKey == null) {
            throw new NullPointerException(MESSAGES[6]);
        }

        if (privateKey == null) {
            throw new NullPointerException(MESSAGES[3]);
        }

        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public KeyPairStore(byte[] encodedData) {
        this(encodedData, RandomFactory.getRandom());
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

    private void parseEncoded(byte[] encodedData, SecureRandom random) {
        Sequence sequence = Sequence.getInstance((Object) encodedData);
        DERBitStringNativeElement privData;
        publicKey = PublicKeyStructure.getInstance(sequence.get(0));
        privData = DERBitStringNativeElement.getInstance((Object) sequence.get(1));
        privateKey = new PrivateKeyParams(privData.getOctets(), random);
    }

    public PrivateKeyParams getPrivateKey() {
        return privateKey;
    }

    public PublicKeyStructure getPublicKey() {
        return publicKey;
    }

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

    public static KeyPairStore readFrom(InputStream inputStream, SecureRandom random) throws IOException, ClassNotFoundException {
        if (inputStream == null) {
            throw new NullPointerException(MESSAGES[0]);
        }

        InputStream stream = new BufferedInputStream(inputStream);
        try {
            return new KeyPairStore(StreamUtil.readAll(stream), random);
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
            return new KeyPairStore(StreamUtil.readAll(stream), random);
        } finally {
            stream.close();
        }
    }

    public byte[] encode() throws IOException {
        ElementVector elements = new ElementVector();
        elements.add(publicKey);
        elements.add(new BitStringElement(privateKey.getEncoded()));

        return new Encoder(elements).encode();
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] encodedForm;
        in.defaultReadObject();
        encodedForm = (byte[]) in.readObject();

        parseEncoded(encodedForm, RandomFactory.getRandom());
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        byte[] encodedBytes;
        out.defaultWriteObject();
        encodedBytes = encode();

        out.writeObject(encodedBytes);
    }
}

package asn1.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1ApplicationSpecific;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.Pack;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;

public class DerWriter {
	private final OutputStream out;
	private static final int[] tagMasks;
	protected PrintWriter log = null;
	public static DerWriter forStream(OutputStream stream) {
		return new DerWriter(stream);
	}
	DerWriter(OutputStream out) {
		this.out = out;
	}
	public void writeElement(ASN1Encodable element, ElementDefinition settings) throws IOException {
		if (element == Asn1Value.ABSENT) {
			return;
		}
		if (element instanceof Asn1Value) {
			writeElement(((Asn1Value) element).getDelegate(), settings);
			return;
		}
		ASN1Primitive primitive = element.toASN1Primitive();
		switch (settings.type) {
			case SEQUENCE: {
				ASN1Sequence sequence = ASN1Sequence.getInstance(primitive);
				int bmask = 7;
				int mask = 0;

				// the extension marker takes the first bit of the presence bitmap
				if (settings.extensible) {
					if (settings.hasExtensions()) {
						mask |= tagMasks[bmask];
					}
					bmask--;
				}

				for (int j = 0; j < settings.children.size(); j++) {
					ElementDefinition component = settings.children.get(j);
					// a full bitmap byte is written before starting the next one
					if (bmask < 0) {
						out.write(mask);
						bmask = 7;
						mask = 0;
					}
					ASN1Encodable compSequence = sequence.getObjectAt(j);
					if (component.required && compSequence instanceof Asn1Value) {
						throw new IllegalStateException(messages[3]);
					}
					// only fields marked as optional or default get a presence bit
					if (!component.required) {
						ASN1Encodable current = sequence.getObjectAt(j);
						ASN1Encodable defVal = component.getDefaultValue();
						if (defVal == null) {
							if (compSequence != Asn1Value.ABSENT) {
								mask |= tagMasks[bmask];
							}
						} else if (current instanceof Asn1Value) {
							if (((Asn1Value) current).isPresent()
									&& !((Asn1Value) current).getDelegate().equals(component.defaultValue)) {
								mask |= tagMasks[bmask];
							}
						} else if (!component.getDefaultValue().equals(current)) {
							mask |= tagMasks[bmask];
						}

						bmask--;
					}
				}

				if (bmask != 7) {
					out.write(mask);
				}
				// values equal to their default are left out
				for (int j = 0; j < settings.children.size(); j++) {
					ASN1Encodable compSequence = sequence.getObjectAt(j);
					ElementDefinition component = settings.children.get(j);
					if (component.getDefaultValue() == null
							|| compSequence != Asn1Value.ABSENT && !component.getDefaultValue().equals(compSequence)) {
						writeElement(compSequence, component);
					}
				}
				out.flush();
				logCaller(settings.logLine(""));
				break;
			}
			case SEQUENCE_OF: {
				Enumeration items;
				if (primitive instanceof ASN1Set) {
					items = ((ASN1Set) primitive).getObjects();
					writeLong(((ASN1Set) primitive).size());
				} else if (primitive instanceof ASN1Sequence) {
					items = ((ASN1Sequence) primitive).getObjects();
					writeLong(((ASN1Sequence) primitive).size());
				} else {
					throw new IllegalStateException(messages[9]);
				}

				while (items.hasMoreElements()) {
					Object item = items.nextElement();
					writeElement(((ASN1Encodable) item), settings.getElementSettings());
				}
				out.flush();
				logCaller(settings.logLine(""));
				break;
			}
			case CHOICE: {
				ASN1Primitive content = primitive.toASN1Primitive();

				int tagNumber;
				BitWriter writer = new BitWriter();

				// the tag class goes into the first two bits
				if (content instanceof ASN1ApplicationSpecific) {
					tagNumber = ((ASN1ApplicationSpecific) content).getApplicationTag();
					writer.writeBit(0).writeBit(1);
					content = ((ASN1ApplicationSpecific) content).getEnclosedObject();
				} else if (content instanceof ASN1TaggedObject) {
					ASN1TaggedObject tagged = (ASN1TaggedObject) content;
					int flags = tagged.getTagClass();
					writer.writeBit(flags & 0x80).writeBit(flags & 0x40);
					tagNumber = tagged.getTagNo();
					content = tagged.getObject().toASN1Primitive();
				} else {
					throw new IllegalStateException(messages[4]);
				}

				if (tagNumber < 63) {
					writer.writeBits(tagNumber, 6);
				} else {
					writer.writeBits(255L, 6);
					writer.writeInt(tagNumber);
				}

				if (log != null) {
					if (content instanceof ASN1ApplicationSpecific) {
						logCaller(settings.logLine(messages[0]));
					} else if (content instanceof ASN1TaggedObject) {
						logCaller(settings.logLine(messages[10]));
					}
				}

				writer.flushTo(out);

				writeElement(content, settings.children.get(tagNumber));
				out.flush();
				break;
			}
			case ENUMERATED: {
				BigInteger asn1Long;
				if (primitive instanceof ASN1Integer) {
					asn1Long = ASN1Integer.getInstance(primitive).getValue();
				} else {
					asn1Long = ASN1Enumerated.getInstance(primitive).getValue();
				}
				for (ElementDefinition item : settings.children) {
					if (!item.value.equals(asn1Long)) {
						continue;
					}
					if (asn1Long.compareTo(BigInteger.valueOf(127)) > 0) {
						byte[] asn1OctetsLong = asn1Long.toByteArray();
						int len = 0x80 | (asn1OctetsLong.length & 0xFF);
						out.write(len);
						out.write(asn1OctetsLong);
					} else {
						out.write(asn1Long.intValue() & 127);
					}
					out.flush();
					logCaller(settings.logLine(settings.getName()));
					return;
				}
				throw new IllegalArgumentException(messages[6] + asn1Long + " " + Hex.toHexString(asn1Long.toByteArray()) + messages[7]);
			}
			case INTEGER: {
				ASN1Integer asn1Integer = ASN1Integer.getInstance(primitive);
				byte[] bytes;
				int nbytes = settings.getFixedSize();
				if (nbytes > 0) {
					bytes = BigIntegers.asUnsignedByteArray(nbytes, asn1Integer.getValue());
					switch (nbytes) {
					case Long.BYTES:
					case Integer.BYTES:
					case Short.BYTES:
					case Byte.BYTES:
						out.write(bytes);
						break;
					default:
						throw new IllegalStateException(messages[8] + nbytes);
					}
				} else if (nbytes < 0) {
					BigInteger value = asn1Integer.getValue();
					switch (nbytes) {
					case -8:
						bytes = Pack.longToBigEndian(BigIntegers.longValueExact(value));
						break;
					case -4:
						bytes = Pack.intToBigEndian(BigIntegers.intValueExact(value));
						break;
					case -2:
						bytes = Pack.shortToBigEndian(BigIntegers.shortValueExact(value));
						break;
					case -1:
						bytes = new byte[1];
						bytes[0] = BigIntegers.byteValueExact(value);
						break;
					default:
						throw new IllegalStateException(messages[1]);
					}
					out.write(bytes);
				} else {
					if (settings.isUnsigned()) {
						bytes = BigIntegers.asUnsignedByteArray(asn1Integer.getValue());
					} else {
						bytes = asn1Integer.getValue().toByteArray();
					}
					writeLength(bytes.length);
					out.write(bytes);
				}
				logCaller(settings.logLine(settings.getName()));
				out.flush();
				break;
			}
			case OCTET_STRING: {
				byte[] bytes = ASN1OctetString.getInstance(primitive).getOctets();
				if (!settings.isFixedLength()) {
					writeLength(bytes.length);
				}
				out.write(bytes);
				logCaller(settings.logLine(settings.getName()));
				out.flush();
				break;
			}
			case UTF_STRING: {
				byte[] bytes = Strings.toUTF8ByteArray(ASN1UTF8String.getInstance(primitive).getString());
				writeLength(bytes.length);
				out.write(bytes);
				logCaller(settings.logLine(""));
				out.flush();
				break;
			}
			case BIT_STRING: {
				ASN1BitString bitString = ASN1BitString.getInstance(primitive);
				byte[] octet = bitString.getBytes();
				if (!settings.isFixedLength()) {
					int padBits = bitString.getPadBits();
					writeLength(octet.length + 1);
					out.write(padBits);
					out.write(octet);
					logCaller(settings.logLine(settings.getName()));
				} else {
					out.write(octet);
					logCaller(settings.logLine(settings.getName()));
				}
				out.flush();
				break;
			}
			case NULL:
				break;
			case OPEN_TYPE: {
				byte[] bytes = ASN1OctetString.getInstance(primitive).getOctets();
				if (!settings.isFixedLength()) {
					writeLength(bytes.length);
				}
				out.write(bytes);
				logCaller(settings.logLine(settings.getName()));
				out.flush();
				break;
			}
			case EMPTY:
				break;
			case BOOLEAN: {
				ASN1Boolean value = ASN1Boolean.getInstance(primitive);
				if (value.isTrue()) {
					out.write(255);
				} else {
					out.write(0);
				}
				out.flush();
				break;
			}
			default:
				break;
			}
		}
	// decodes the message table
	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int messagesIndex = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0002';
		int position = -1;
		while (encodedLength > 0) {
			position++;
			char[] word = encoded.substring(position, position + partLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
					case 0:
						key = 99;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 111;
						break;
					case 3:
						key = 44;
						break;
					case 4:
						key = 10;
						break;
					case 5:
						key = 46;
						break;
					default:
						key = 93;
						break;
				}
				word[j] = (char) (word[j] ^ (83 ^ key));
				j++;
			} while (j < word.length);
			decoded[messagesIndex++] = new String(word).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
			} else {
				break;
			}
		}
		encoded = "";
		encodedLength = "".length();
		partLength = '\u0002';
		position = -1;
		while (encodedLength > 0) {
			position++;
			char[] word = encoded.substring(position, position + partLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
					case 0:
						key = 99;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 111;
						break;
					case 3:
						key = 44;
						break;
					case 4:
						key = 10;
						break;
					case 5:
						key = 46;
						break;
					default:
						key = 93;
						break;
				}
				word[j] = (char) (word[j] ^ (33 ^ key));
				j++;
			} while (j < word.length);
			decoded[messagesIndex++] = new String(word).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
			} else {
				break;
			}
		}
		messages = decoded;
		tagMasks = new int[] {};
	}
	protected void logCaller(String message) {
		if (log != null) {
			// indentation follows the nesting depth of the writer on the stack
			int i = -1;
			StackTraceElement[] currentTrace = Thread.currentThread().getStackTrace();
			for (StackTraceElement st : currentTrace) {
				if (st.getMethodName().equals(messages[11])) {
					i = 0;
				} else if (st.getClassName().contains(messages[5])) {
					i++;
				}
			}
			while (i > 0) {
				log.append(messages[2]);
				i--;
			}
			log.append(message).append("\n");
			log.flush();
		}
	}

	private void writeLength(long length) throws IOException {

		if (length > 127) {
			byte[] l = BigIntegers.asUnsignedByteArray(BigInteger.valueOf(length));
			out.write(l.length | 0x80);
			out.write(l);
		} else {
			out.write((int) length);
		}
	}
	private void writeLong(long value) throws IOException {
		byte[] l = BigIntegers.asUnsignedByteArray(BigInteger.valueOf(value));
		out.write(l.length);
		out.write(l);
	}
	public static int countLeadingZeroBytes(long l) {
		long mask = 0xFF_00_00_00__00_00_00_00L;
		int count;
		for (count = Long.BYTES; count > 0; count--) {
			if ((mask & l) != 0) break;
			l <<= 8;
		}
		return count;
	}

	private static final String[] messages;
}

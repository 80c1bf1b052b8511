package asn1.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Enumeration;

import asn1.types.Asn1ApplicationObject;
import asn1.types.Asn1BitString;
import asn1.types.Asn1Boolean;
import asn1.types.Asn1Encodable;
import asn1.types.Asn1Enumerated;
import asn1.types.Asn1Integer;
import asn1.types.Asn1OctetString;
import asn1.types.Asn1Output;
import asn1.types.Asn1Sequence;
import asn1.types.Asn1Set;
import asn1.types.Asn1String;
import asn1.types.Asn1TaggedObject;
import asn1.util.Pack;
import asn1.util.StringBytes;
import asn1.util.StringEncoder;
import asn1.util.format.Asn1Utils;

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
	public void writeElement(Asn1Encodable element, SettingsUtils settings) throws IOException {
		if (element == Asn1Value.ABSENT) {
			return;
		}
		if (element instanceof Asn1Value) {
			writeElement(((Asn1Value) element).getDelegate(), settings);
			return;
		}
		Asn1Output primitive = element.toAsn1Output();
		switch (settings.type) {
			case SEQUENCE: {
				Asn1Sequence sequence = Asn1Sequence.getInstance((Object) primitive);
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
					SettingsUtils component = settings.children.get(j);
					// a full bitmap byte is written before starting the next one
					if (bmask < 0) {
						out.write(mask);
						bmask = 7;
						mask = 0;
					}
					Asn1Encodable compSequence = sequence.getObjectAt(j);
					if (component.required && compSequence instanceof Asn1Value) {
						throw new IllegalStateException(messages[3]);
					}
					// only fields marked as optional or default get a presence bit
					if (!component.required) {
						Asn1Encodable current = sequence.getObjectAt(j);
						Asn1Encodable defVal = component.getDefaultValue();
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
					Asn1Encodable compSequence = sequence.getObjectAt(j);
					SettingsUtils component = settings.children.get(j);
					if (component.getDefaultValue() == null || !component.getDefaultValue().equals(compSequence)) {
						writeElement(compSequence, component);
					}
				}
				out.flush();
				logCaller(settings.logLine(""));
				break;
			}
			case SEQUENCE_OF: {
				Enumeration timeElements;
				if (primitive instanceof Asn1Set) {
					timeElements = ((Asn1Set) primitive).getObjects();
					writeLong(((Asn1Set) primitive).size());
				} else if (primitive instanceof Asn1Sequence) {
					timeElements = ((Asn1Sequence) primitive).getObjects();
					writeLong(((Asn1Sequence) primitive).size());
				} else {
					throw new IllegalStateException(messages[9]);
				}

				while (timeElements.hasMoreElements()) {
					Object timeEle = timeElements.nextElement();
					writeElement(((Asn1Encodable) timeEle), settings.getElementSettings());
				}
				out.flush();
				logCaller(settings.logLine(""));
				break;
			}
			case CHOICE: {
				Asn1Output content = primitive.toAsn1Output();

				int tagNumber;
				BitWriter writer = new BitWriter();

				// the tag class goes into the first two bits
				if (content instanceof Asn1ApplicationObject) {
					tagNumber = ((Asn1ApplicationObject) content).getApplicationTag();
					writer.writeBit(0).writeBit(1);
					content = ((Asn1ApplicationObject) content).getObject();
				} else if (content instanceof Asn1TaggedObject) {
					Asn1TaggedObject tagged = (Asn1TaggedObject) content;
					int flags = tagged.getTagClass();
					writer.writeBit(flags & 0x80).writeBit(flags & 0x40);
					tagNumber = tagged.getTagNo();
					content = tagged.getObject().toAsn1Output();
				} else {
					throw new IllegalStateException(messages[4]);
				}

				if (tagNumber <= 63) {
					writer.writeBits(tagNumber, 6);
				} else {
					writer.writeBits(255L, 6);
					writer.writeInt(tagNumber);
				}

				if (log != null) {
					if (content instanceof Asn1ApplicationObject) {
						logCaller(settings.logLine(messages[0]));
					} else if (content instanceof Asn1TaggedObject) {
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
				if (primitive instanceof Asn1Integer) {
					asn1Long = Asn1Integer.getInstance((Object) primitive).getValue();
				} else {
					asn1Long = Asn1Enumerated.getInstance((Object) primitive).getValue();
				}
				for (SettingsUtils sutils : settings.children) {
					if (!sutils.value.equals(asn1Long)) {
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
				throw new IllegalArgumentException(messages[6] + asn1Long + " " + Asn1Utils.format(asn1Long.toByteArray()) + messages[7]);
			}
			case INTEGER: {
				Asn1Integer asn1Integer = Asn1Integer.getInstance((Object) primitive);
				byte[] bytes;
				int nbytes = settings.getFixedSize();
				if (nbytes > 0) {
					bytes = StringBytes.toFixedBytes(nbytes, asn1Integer.getValue());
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
						bytes = Pack.longToBytes(StringBytes.toLong(value));
						break;
					case -4:
						bytes = Pack.intToBytes(StringBytes.toInt(value));
						break;
					case -2:
						bytes = Pack.shortToBytes(StringBytes.toShort(value));
						break;
					case -1:
						bytes = new byte[1];
						bytes[0] = StringBytes.toByte(value);
						break;
					default:
						throw new IllegalStateException(messages[1]);
					}
					out.write(bytes);
				} else {
					if (settings.isUnsigned()) {
						bytes = StringBytes.toUnsignedBytes(asn1Integer.getValue());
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
				byte[] bytes = Asn1OctetString.getInstance((Object) primitive).getOctets();
				if (!settings.isFixedLength()) {
					writeLength(bytes.length);
				}
				out.write(bytes);
				logCaller(settings.logLine(settings.getName()));
				out.flush();
				break;
			}
			case UTF_STRING: {
				byte[] bytes = StringEncoder.toBytes(Asn1String.getInstance((Object) primitive).getString());
				writeLength(bytes.length);
				out.write(bytes);
				logCaller(settings.logLine(""));
				out.flush();
				break;
			}
			case BIT_STRING: {
				Asn1BitString asn1external = Asn1BitString.getInstance((Object) primitive);
				byte[] octet = asn1external.getBytes();
				if (!settings.isFixedLength()) {
					int tagD = asn1external.getPadBits();
					writeLength(octet.length + 1);
					out.write(tagD);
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
				byte[] bytes = Asn1OctetString.getInstance((Object) primitive).getOctets();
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
				this.writeLength(settings.length);
				Asn1Boolean bitString = Asn1Boolean.getInstance((Object) primitive);
				if (bitString.isTrue()) {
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
		int messagesIndex = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0002';
		int position = -1;
		while (true) {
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
		while (true) {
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
			byte[] l = StringBytes.toUnsignedBytes(BigInteger.valueOf(length));
			out.write(l.length | 0x80);
			out.write(l);
		} else {
			out.write((int) length);
		}
	}
	private void writeLong(long value) throws IOException {
		byte[] l = StringBytes.toUnsignedBytes(BigInteger.valueOf(value));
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

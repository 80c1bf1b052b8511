package app.tagged;

import app.asn1.core.objects.Holder;
import app.asn1.core.objects.Tagged;
import app.asn1.core.objects.Sequenced;
import app.asn1.core.Asn1Encodable;
import app.asn1.core.Asn1Output;
import app.asn1.core.Choice;
import app.asn1.core.Environment;
import app.asn1.core.TagArray;
import app.asn1.core.TagReader;
import app.asn1.core.TaggedOutput;
import app.asn1.core.elements.Defaults;
import app.asn1.core.nodes.Bits;
import app.asn1.core.fields.Integers;
import app.asn1.core.data.Digest;
import app.asn1.core.data.Tagger;
import app.asn1.core.data.Flagger;
import app.asn1.core.items.Item;

public class TaggedChoice extends Environment implements Choice {
	private static final String[] labels;
	private static final boolean[] explicitFlags;

	public static final int CHOICE_0 = 0;
	public static final int CHOICE_1 = 1;
	public static final int CHOICE_2 = 2;
	public static final int CHOICE_3 = 3;
	public static final int CHOICE_4 = 4;
	public static final int CHOICE_5 = 5;
	public static final int CHOICE_6 = 6;
	public static final int CHOICE_7 = 7;
	public static final int CHOICE_8 = 8;

	private int tagNo;
	private Asn1Encodable value;

	private Holder holder;

	public TaggedChoice(int tagNo, Asn1Encodable value) {
		this.tagNo = tagNo;
		this.value = value;
	}

	public TaggedChoice(Holder holder) {
		this.tagNo = -1;
		this.holder = holder;
	}

	private TaggedChoice(TagReader buf) {
		tagNo = buf.getTagNo();

		switch (tagNo) {
		case CHOICE_0:
			value = Tagged.getInstance(buf, false);
			break;

		case CHOICE_1:
			value = Bits.getInstance(buf.getObject());
			break;

		case CHOICE_2:
			value = Defaults.getInstance(buf, false);
			break;

		case CHOICE_3:
			value = Integers.getInstance(buf.getObject());
			break;

		case CHOICE_4:
			value = Sequenced.getInstance(buf, false);
			break;

		case CHOICE_5:
			value = Digest.getInstance(buf.getObject());
			break;

		case CHOICE_6:
			value = Tagger.getInstance(buf, false);
			break;

		case CHOICE_7:
			value = Flagger.getInstance(buf, false);
			break;
		    
		case CHOICE_8:
		    value = Item.getInstance(buf.getObject());
		    break;

		default:
			throw new IllegalArgumentException(labels[0] + tagNo);
		}
	}

	public static TaggedChoice getInstance(Object o) {
		if (o instanceof TaggedChoice) {
			return (TaggedChoice)o;
		} else if (o instanceof TagReader) {
			return new TaggedChoice((TagReader)o);
		} else if (o != null) {
			return new TaggedChoice(Holder.getInstance(o));
		}

		return null;
	}

	@Override
	public Asn1Output toAsn1Primitive() {
		if (holder != null) {
			return holder.toAsn1Primitive();
		}

		return new TaggedOutput(explicitFlags[tagNo], tagNo, value);
	}

	public int getTagNo() {
		return tagNo;
	}

	public Asn1Encodable getValue() {
		return value;
	}

	/**
	 * Return the holder representing this Choice.
	 * 
	 * @return the holder representing the Choice.
	 */
	public Holder getHolder() {
		return holder;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append(labels[1]);
		b.append(value);
		b.append(labels[2]);

		return b.toString();
	}

	public static TaggedChoice[] getInstances(TagArray taggedArray) {
		TaggedChoice[] results = new TaggedChoice[taggedArray.size()];
		
		for (int t = 0; t != results.length; t++) {
			results[t] = getInstance(taggedArray.getObjectAt(t));
		}
		
		return results;
	}

	static {
		// decodes the packed label strings, each chunk prefixed by its length
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\r';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 125;
					break;
				case 4:
					key = 92;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 10;
					break;
				}
				chars[index] = (char) (chars[index] ^ (73 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
		explicitFlags = new boolean[] { false, true, false, true, false, true, false, false, true };
	}
}

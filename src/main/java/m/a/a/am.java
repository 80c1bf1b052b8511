package m.a.a;

import org.bouncycastle.asn1.ASN1Object;

/**
 * An ASN.1 object (BouncyCastle's ASN1Object) with the state flag that the obfuscated
 * copies test: {@link #b_6()} is null on the normal path.
 */
public abstract class am extends ASN1Object {
	private static String[] state;

	public static void b(String[] value) {
		state = value;
	}

	public static String[] b_6() {
		return state;
	}

	/** The default object of the run-time state: null on the normal path. */
	public static am getDefault() {
		return null;
	}
}

/*
 * Base of the ASN.1 model classes, adding one static string array shared by all of them and a
 * getDefault that always returns null.
 */
package m.a.a;

import org.bouncycastle.asn1.ASN1Object;

/**
 * An ASN.1 object (BouncyCastle's ASN1Object) with the run-time state flag that the ASN.1
 * classes test: {@link #getState()} is null on the normal path.
 */
public abstract class Asn1Base extends ASN1Object {
	private static String[] state;

	public static void setState(String[] value) {
		state = value;
	}

	public static String[] getState() {
		return state;
	}

	/** The default object of the run-time state: null on the normal path. */
	public static Asn1Base getDefault() {
		return null;
	}
}

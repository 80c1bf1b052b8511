/*
 * Each constructor funnels into one of two full constructors, one taking a message and one taking
 * a cause, so source, code and detail are always set.
 */
package base;

/**
 * The root checked exception of the library: a message, the name it concerns
 * (a field, file or element; may be null) and two numbers that place the fault.
 */
public class BaseException extends Exception {
	private final String source;
	private final int code;
	private final int detail;

	public BaseException() {
		// The cast is needed because a bare null would match both four-argument constructors and
		// not compile.
		this((String) null, null, 0, 0);
	}

	public BaseException(String message, int code, int detail) {
		this((String) null, message, code, detail);
	}

	public BaseException(String source, String message, int code, int detail) {
		super(message);
		this.source = source;
		this.code = code;
		this.detail = detail;
	}

	public BaseException(Exception cause) {
		this(cause, null, 0, 0);
	}

	public BaseException(Exception cause, String source, int code, int detail) {
		// super(cause) takes the cause's toString as the message, or null when there is no cause.
		super(cause);
		this.source = source;
		this.code = code;
		this.detail = detail;
	}

	@Override
	public String toString() {
		// Message "bad", source "f", code 3 and detail 7 give "base.BaseException: bad [f] (3,
		// 7)"; a null or empty source adds no brackets.
		return super.toString() + (source == null || source.isEmpty() ? "" : " [" + source + "]")
				+ " (" + code + ", " + detail + ")";
	}
}

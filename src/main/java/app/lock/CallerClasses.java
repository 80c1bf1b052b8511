/*
 * Captures the declaring classes of the calling frames by walking the stack once at construction,
 * and hands them out as a new array on each call.
 */
package app.lock;

import java.util.List;
import java.util.stream.Collectors;

/** A snapshot of the classes on the call stack, up to a depth, taken where it is made. */
public class CallerClasses {
	/**
	 * Class references must be retained, or getDeclaringClass throws
	 * UnsupportedOperationException.
	 */
	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	private final List<Class<?>> classes;

	private CallerClasses(List<Class<?>> classes) {
		this.classes = classes;
	}

	/** The classes of the caller's stack, from the caller outwards, at most {@code depth} frames. */
	public static CallerClasses forCode(int depth) {
		// skip(1) drops forCode's own frame, so the list starts at its caller; depth 0 gives an
		// empty list and a negative depth makes limit throw IllegalArgumentException.
		return new CallerClasses(WALKER.walk(frames -> frames.skip(1).limit(depth)
				.<Class<?>>map(StackWalker.StackFrame::getDeclaringClass).collect(Collectors.toList())));
	}

	public Class[] getClasses() {
		return classes.toArray(new Class[0]);
	}
}

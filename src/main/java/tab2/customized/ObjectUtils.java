/*
 * One null-tolerant equality helper.
 */
package tab2.customized;

public class ObjectUtils {

	/**
	 * True when both are null or a.equals(b); an int and an Integer of the same value are equal.
	 */
	public static boolean isEquals(Object a, Object b) {
		// When a is null, equals is never called, and only b's nullness decides the result.
		return a == null ? b == null : a.equals(b);
	}
}

package lorrafen.com.fuwai.android.bean;

/**
 * The reply of the ward-by-id query. Its callers only pass it along, so it reads no keys.
 */
public class WardURL {
}

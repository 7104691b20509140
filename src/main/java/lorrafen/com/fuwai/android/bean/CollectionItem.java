package lorrafen.com.fuwai.android.bean;

/**
 * The reply of the favourites query by user and type. The callers only pass it along, so it reads
 * no keys.
 */
public class CollectionItem {
}

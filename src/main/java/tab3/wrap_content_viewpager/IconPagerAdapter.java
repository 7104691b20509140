package tab3.wrap_content_viewpager;

/**
 * Implementers give a page count and an icon resource id for each index from 0 to getCount() - 1.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();

}

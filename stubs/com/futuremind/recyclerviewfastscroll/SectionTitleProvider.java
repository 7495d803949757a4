// Stand-in for the futuremind recyclerviewfastscroll library, which cannot be had here.
package com.futuremind.recyclerviewfastscroll;

/**
 * An adapter that names the section of a position, for the FastScroller bubble.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}

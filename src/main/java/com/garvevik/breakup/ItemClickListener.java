/*
 * Callback carrying only the tapped item's adapter position, with no view.
 */
package com.garvevik.breakup;

/**
 * Told of a tap on a list item, with the item's adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}

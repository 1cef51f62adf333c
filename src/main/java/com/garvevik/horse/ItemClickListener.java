package com.garvevik.horse;

/**
 * Told which grid position was tapped.
 */
public interface ItemClickListener {
    void openDetail(int position);
}

package com.drasadex.swappy.puzzle;

import android.graphics.Bitmap;

/**
 * One square piece of a stage picture. Its index is its home position in row-major order, so a
 * board is solved when the tile at each position i has index i.
 */
public class Tile {
    private final Bitmap bitmap;
    private final int index;

    public Tile(Bitmap bitmap, int index) {
        this.bitmap = bitmap;
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIndex() {
        return index;
    }
}

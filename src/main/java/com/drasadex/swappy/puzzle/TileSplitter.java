package com.drasadex.swappy.puzzle;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Cuts a picture into gridSize x gridSize square tiles. */
public final class TileSplitter {

    private TileSplitter() {
    }

    /**
     * The tiles in row-major order, each with its home index. The side is the picture's shorter
     * side divided by gridSize, so a picture that is not square loses its right or bottom edge.
     */
    public static List<Tile> split(Bitmap bitmap, int gridSize) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) / gridSize;
        List<Tile> tiles = new ArrayList<>(gridSize * gridSize);
        for (int row = 0; row < gridSize; row++) {
            for (int column = 0; column < gridSize; column++) {
                Bitmap piece = Bitmap.createBitmap(bitmap, column * side, row * side, side, side);
                tiles.add(new Tile(piece, row * gridSize + column));
            }
        }
        return tiles;
    }
}

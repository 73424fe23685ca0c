/*
 * Recolors connected regions of a bitmap with a scanline flood fill that works on an int pixel
 * array and writes it back in one setPixels call. floodFill matches one exact color, while
 * removeBackground runs an inline copy of the same loop that matches by isInColorRange.
 * removeBackground first paints the corner-connected pixels equal to 0 cyan with floodFill. It
 * then fills every remaining 0 with the inline fill and turns the cyan back to 0 with floodFill.
 * The inline fill reads the static minColor and maxColor, so they must be set before it runs.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.LinkedList;

public final class BitmapFloodFill {
    /**
     * Inclusive bounds that isInColorRange compares the masked top byte against; this is shared
     * static state that removeBackground sets right before its inline fill.
     */
    public static int minColor;
    public static int maxColor;

    /**
     * Replaces the 4-connected region of targetColor that contains the point with replacementColor.
     * The point must lie inside the bitmap. It is queued and its x is changed, so callers pass a
     * fresh Point.
     */
    public static void floodFill(Bitmap bitmap, Point point, int targetColor, int replacementColor) {
        // Needed for termination: filled pixels would still equal targetColor, so they would be
        // queued and refilled without end.
        if (targetColor == replacementColor) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Works on one ARGB copy of the whole bitmap, indexed row * width + x, so at width 4 the
        // pixel (1, 2) sits at index 9.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LinkedList queue = new LinkedList();
        queue.add(point);
        // Different neighbors can queue the same pixel more than once; the color check on dequeue
        // skips any copy that an earlier span already filled.
        while (queue.size() > 0) {
            Point left = (Point) queue.poll();
            if (pixels[(left.y * width) + left.x] == targetColor) {
                // The left walk starts at the seed itself and moves x down, so the right walk
                // begins one pixel further right and does not cover the seed twice.
                Point right = new Point(left.x + 1, left.y);
                while (true) {
                    // The x < 0 test comes first, so the array is never read at a negative index;
                    // the width test below does the same on the right.
                    if (left.x < 0 || pixels[(left.y * width) + left.x] != targetColor) {
                        break;
                    }
                    pixels[(left.y * width) + left.x] = replacementColor;
                    if (left.y > 0 && pixels[((left.y - 1) * width) + left.x] == targetColor) {
                        queue.add(new Point(left.x, left.y - 1));
                    }
                    if (left.y < height - 1 && pixels[((left.y + 1) * width) + left.x] == targetColor) {
                        queue.add(new Point(left.x, left.y + 1));
                    }
                    left.x--;
                }
                while (true) {
                    if (right.x > width - 1 || pixels[(right.y * width) + right.x] != targetColor) {
                        break;
                    }
                    pixels[(right.y * width) + right.x] = replacementColor;
                    if (right.y > 0 && pixels[((right.y - 1) * width) + right.x] == targetColor) {
                        queue.add(new Point(right.x, right.y - 1));
                    }
                    if (right.y < height - 1 && pixels[((right.y + 1) * width) + right.x] == targetColor) {
                        queue.add(new Point(right.x, right.y + 1));
                    }
                    right.x++;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Keeps only the top byte of color and compares it, as a signed int, with the static bounds. A
     * set top bit makes the masked value negative, so with minColor at 0 such colors fail, while a
     * pixel of 0 masks to 0 and passes.
     */
    public static boolean isInColorRange(int color) {
        int alpha = color & (-16777216);
        return alpha >= minColor && alpha <= maxColor;
    }

    /**
     * Returns a mutable ARGB_8888 copy and leaves the input unchanged. Transparent holes enclosed
     * by the drawing are filled with fillColor, while transparency reachable from a corner stays
     * transparent. A fillColor of 0 changes nothing.
     */
    public static Bitmap removeBackground(Bitmap bitmap, int fillColor) {
        // Works on a mutable copy because setPixels, used by both fills, rejects an immutable
        // bitmap.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int lastColumn = copy.getWidth() - 1;
        int lastRow = copy.getHeight() - 1;
        // mark the transparent area connected to each corner as outside
        if (copy.getPixel(0, lastRow) == 0) {
            floodFill(copy, new Point(0, lastRow), 0, Color.CYAN);
        }
        if (copy.getPixel(lastColumn, 0) == 0) {
            floodFill(copy, new Point(lastColumn, 0), 0, Color.CYAN);
        }
        if (copy.getPixel(lastColumn, lastRow) == 0) {
            floodFill(copy, new Point(lastColumn, lastRow), 0, Color.CYAN);
        }
        if (copy.getPixel(0, 0) == 0) {
            floodFill(copy, new Point(0, 0), 0, Color.CYAN);
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels = new int[width * height];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        // Scans column by column. Any pixel still exactly 0 is enclosed and starts a fill with
        // fillColor.
        for (int column = 0; column < width; column++) {
            for (int row = 0; row < height; row++) {
                // At width 3, column 1 and row 2 give index 7. With a fillColor other than 0, a
                // filled region no longer holds 0, so its later cells start no new fill.
                if (pixels[(row * width) + column] == 0) {
                    Point start = new Point(column, row);
                    if (fillColor != 0) {
                        // Color.CYAN is opaque, so its masked value is negative and falls below
                        // minColor 0; the inline fill therefore stops at the cyan outside area.
                        minColor = 0;
                        maxColor = 838860800;
                        LinkedList queue = new LinkedList();
                        queue.add(start);
                        while (queue.size() > 0) {
                            Point left = (Point) queue.poll();
                            if (isInColorRange(pixels[(left.y * width) + left.x])) {
                                Point right = new Point(left.x + 1, left.y);
                                while (true) {
                                    if (left.x < 0 || !isInColorRange(pixels[(left.y * width) + left.x])) {
                                        break;
                                    }
                                    pixels[(left.y * width) + left.x] = fillColor;
                                    // Neighbors already holding fillColor are not queued. The fill
                                    // spreads to any pixel that passes isInColorRange, not only to
                                    // pixels equal to 0.
                                    if (left.y > 0 && isInColorRange(pixels[((left.y - 1) * width) + left.x]) && pixels[((left.y - 1) * width) + left.x] != fillColor) {
                                        queue.add(new Point(left.x, left.y - 1));
                                    }
                                    if (left.y < height - 1 && isInColorRange(pixels[((left.y + 1) * width) + left.x]) && pixels[((left.y + 1) * width) + left.x] != fillColor) {
                                        queue.add(new Point(left.x, left.y + 1));
                                    }
                                    left.x--;
                                }
                                while (true) {
                                    if (right.x > width - 1 || !isInColorRange(pixels[(right.y * width) + right.x])) {
                                        break;
                                    }
                                    pixels[(right.y * width) + right.x] = fillColor;
                                    if (right.y > 0 && isInColorRange(pixels[((right.y - 1) * width) + right.x]) && pixels[((right.y - 1) * width) + right.x] != fillColor) {
                                        queue.add(new Point(right.x, right.y - 1));
                                    }
                                    if (right.y < height - 1 && isInColorRange(pixels[((right.y + 1) * width) + right.x]) && pixels[((right.y + 1) * width) + right.x] != fillColor) {
                                        queue.add(new Point(right.x, right.y + 1));
                                    }
                                    right.x++;
                                }
                            }
                        }
                    }
                }
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        // restore the outside area to transparent
        if (copy.getPixel(0, lastRow) == Color.CYAN) {
            // Each corner is tested again because one restore may already have cleared another
            // corner's area. Any cyan that is 4-connected to a cyan corner is cleared with it.
            floodFill(copy, new Point(0, lastRow), Color.CYAN, 0);
        }
        if (copy.getPixel(lastColumn, 0) == Color.CYAN) {
            floodFill(copy, new Point(lastColumn, 0), Color.CYAN, 0);
        }
        if (copy.getPixel(lastColumn, lastRow) == Color.CYAN) {
            floodFill(copy, new Point(lastColumn, lastRow), Color.CYAN, 0);
        }
        if (copy.getPixel(0, 0) == Color.CYAN) {
            floodFill(copy, new Point(0, 0), Color.CYAN, 0);
        }
        return copy;
    }
}

package app.ui;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.LinkedList;

/**
 * Scanline flood fills that work on a pixel array, reading and writing the bitmap once per fill.
 */
public final class BitmapFloodFill {
    /**
     * Bounds used by isInColorRange. removeBackground sets them before each inner fill.
     */
    public static int minColor;
    public static int maxColor;

    /**
     * Replaces the 4-connected region of color i that contains the point with i2. The point must
     * lie inside the bitmap. It is queued and its x is changed, so callers pass a fresh Point.
     */
    public static void floodFill(Bitmap bitmap, Point point, int i, int i2) {
        // With equal colors, filled pixels would keep matching and the queue would never drain.
        if (i == i2) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] iArr = new int[width * height];
        bitmap.getPixels(iArr, 0, width, 0, 0, width, height);
        LinkedList linkedList = new LinkedList();
        linkedList.add(point);
        while (linkedList.size() > 0) {
            Point point2 = (Point) linkedList.poll();
            // A point can be queued more than once. Later copies find the pixel already recolored
            // and are skipped.
            if (iArr[(point2.y * width) + point2.x] == i) {
                Point point3 = new Point(point2.x + 1, point2.y);
                // Walks left from the point, then right from x+1, queuing matching pixels above
                // and below each filled pixel.
                while (true) {
                    int i3 = point2.x;
                    if (i3 < 0 || iArr[(point2.y * width) + i3] != i) {
                        break;
                    }
                    iArr[(point2.y * width) + i3] = i2;
                    int i4 = point2.y;
                    if (i4 > 0 && iArr[((i4 - 1) * width) + i3] == i) {
                        linkedList.add(new Point(point2.x, point2.y - 1));
                    }
                    if (point2.y < height - 1 && iArr[((point2.y + 1) * width) + point2.x] == i) {
                        linkedList.add(new Point(point2.x, point2.y + 1));
                    }
                    point2.x--;
                }
                while (true) {
                    int i5 = point3.x;
                    if (i5 > width - 1 || iArr[(point3.y * width) + i5] != i) {
                        break;
                    }
                    iArr[(point3.y * width) + i5] = i2;
                    int i6 = point3.y;
                    if (i6 > 0 && iArr[((i6 - 1) * width) + i5] == i) {
                        linkedList.add(new Point(point3.x, point3.y - 1));
                    }
                    if (point3.y < height - 1 && iArr[((point3.y + 1) * width) + point3.x] == i) {
                        linkedList.add(new Point(point3.x, point3.y + 1));
                    }
                    point3.x++;
                }
            }
        }
        bitmap.setPixels(iArr, 0, width, 0, 0, width, height);
    }

    public static boolean isInColorRange(int i) {
        // Keeps only the top (alpha) byte, so 0x20FF0000 gives 0x20000000. A byte of 0x80 or more
        // makes the int negative, so it falls below minColor 0 and never matches.
        int i2 = i & (-16777216);
        return i2 >= minColor && i2 <= maxColor;
    }

    /**
     * Returns a mutable ARGB_8888 copy and leaves the input unchanged. Transparent holes enclosed
     * by the drawing are filled with i, while transparency reachable from a corner stays
     * transparent. An i of 0 changes nothing.
     */
    public static Bitmap removeBackground(Bitmap bitmap, int i) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Last column and last row indexes, used to address the corners.
        int width = copy.getWidth() - 1;
        int height = copy.getHeight() - 1;
        // mark the transparent area connected to each corner as outside
        if (copy.getPixel(0, height) == 0) {
            floodFill(copy, new Point(0, height), 0, -16711681);
        }
        if (copy.getPixel(width, 0) == 0) {
            floodFill(copy, new Point(width, 0), 0, -16711681);
        }
        if (copy.getPixel(width, height) == 0) {
            floodFill(copy, new Point(width, height), 0, -16711681);
        }
        if (copy.getPixel(0, 0) == 0) {
            floodFill(copy, new Point(0, 0), 0, -16711681);
        }
        int width2 = copy.getWidth();
        int height2 = copy.getHeight();
        int[] iArr = new int[width2 * height2];
        copy.getPixels(iArr, 0, width2, 0, 0, width2, height2);
        // Scans column by column. Any pixel still exactly 0 is enclosed and starts a fill with i.
        for (int i2 = 0; i2 < width2; i2++) {
            for (int i3 = 0; i3 < height2; i3++) {
                if (iArr[(i3 * width2) + i2] == 0) {
                    Point point = new Point(i2, i3);
                    if (i != 0) {
                        // Fills spread through pixels whose masked alpha lies between 0 and
                        // maxColor, so faint pixels around a hole are painted too. The marker is
                        // negative as an int, so the outside region is never crossed.
                        minColor = 0;
                        maxColor = 838860800;
                        LinkedList linkedList = new LinkedList();
                        linkedList.add(point);
                        while (linkedList.size() > 0) {
                            Point point2 = (Point) linkedList.poll();
                            if (isInColorRange(iArr[(point2.y * width2) + point2.x])) {
                                Point point3 = new Point(point2.x + 1, point2.y);
                                while (true) {
                                    int i4 = point2.x;
                                    if (i4 < 0 || !isInColorRange(iArr[(point2.y * width2) + i4])) {
                                        break;
                                    }
                                    iArr[(point2.y * width2) + point2.x] = i;
                                    int i5 = point2.y;
                                    if (i5 > 0 && isInColorRange(iArr[((i5 - 1) * width2) + point2.x]) && iArr[((i5 - 1) * width2) + point2.x] != i) {
                                        linkedList.add(new Point(point2.x, point2.y - 1));
                                    }
                                    if (point2.y < height2 - 1 && isInColorRange(iArr[((point2.y + 1) * width2) + point2.x]) && iArr[((point2.y + 1) * width2) + point2.x] != i) {
                                        linkedList.add(new Point(point2.x, point2.y + 1));
                                    }
                                    point2.x--;
                                }
                                while (true) {
                                    int i6 = point3.x;
                                    if (i6 > width2 - 1 || !isInColorRange(iArr[(point3.y * width2) + i6])) {
                                        break;
                                    }
                                    iArr[(point3.y * width2) + point3.x] = i;
                                    int i7 = point3.y;
                                    if (i7 > 0 && isInColorRange(iArr[((i7 - 1) * width2) + point3.x]) && iArr[((i7 - 1) * width2) + point3.x] != i) {
                                        linkedList.add(new Point(point3.x, point3.y - 1));
                                    }
                                    if (point3.y < height2 - 1 && isInColorRange(iArr[((point3.y + 1) * width2) + point3.x]) && iArr[((point3.y + 1) * width2) + point3.x] != i) {
                                        linkedList.add(new Point(point3.x, point3.y + 1));
                                    }
                                    point3.x++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The array must be written back before the restore fills, because floodFill reads from
        // the bitmap.
        copy.setPixels(iArr, 0, width2, 0, 0, width2, height2);
        // restore the outside area to transparent
        if (copy.getPixel(0, height) == -16711681) {
            floodFill(copy, new Point(0, height), -16711681, 0);
        }
        if (copy.getPixel(width, 0) == -16711681) {
            floodFill(copy, new Point(width, 0), -16711681, 0);
        }
        if (copy.getPixel(width, height) == -16711681) {
            floodFill(copy, new Point(width, height), -16711681, 0);
        }
        if (copy.getPixel(0, 0) == -16711681) {
            floodFill(copy, new Point(0, 0), -16711681, 0);
        }
        return copy;
    }
}

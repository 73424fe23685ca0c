/*
 * Mutable avatar layer that Java serialization can store. The name and the tint change in place
 * through the setters, and clearColor restores the no-tint value.
 */
package albetra.core.model;

import java.io.Serializable;

/** One layer of an avatar: a part image name (null = empty layer) and its tint (-1 = none). */
public final class ImagePart implements Serializable {

    /**
     * This value is fixed so that stored layers stay readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String imageName;
    private int color = -1;

    public ImagePart(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void clearColor() {
        color = -1;
    }
}

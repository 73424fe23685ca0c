/*
 * Holds the crop settings that a caller fills in and CropImageActivity reads, passed between them
 * as a Parcelable. writeToParcel and the parcel constructor must keep the same field order, with
 * the boolean stored as one byte. validate rejects a ratio part of zero or less and a negative
 * output size. An output size of zero means the crop is not scaled.
 */
package albetra.core.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Crop settings passed to CropImageActivity. */
public class CropImageOptions implements Parcelable {

    public boolean fixAspectRatio;
    /**
     * The ratio parts default to 1 : 1 and are used only when fixAspectRatio is set.
     */
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    /**
     * When this is null, CropImageActivity writes the crop to its own cache file.
     */
    public Uri outputUri;
    public int outputWidth;
    public int outputHeight;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        outputUri = Uri.CREATOR.createFromParcel(in);
        outputWidth = in.readInt();
        outputHeight = in.readInt();
    }

    public void validate() {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Aspect ratio values must be greater than 0.");
        }
        if (outputWidth < 0 || outputHeight < 0) {
            throw new IllegalArgumentException("Output size must not be negative.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        Uri.writeToParcel(dest, outputUri);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}

/*
 * Carries the outcome of a crop back to the caller as a Parcelable placed in the result intent.
 * The fields travel in one fixed order: original URI, result URI, then the error as a
 * Serializable. The parcel constructor must read them in the same order that writeToParcel writes
 * them, or every field after a mismatch is misread.
 */
package albetra.core.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Holder of the crop result type. */
public final class CropImage {

    private CropImage() {
    }

    /** Result of CropImageActivity: the source, the cropped PNG (null on failure) and the error. */
    public static class ActivityResult implements Parcelable {

        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;

        public ActivityResult(Uri originalUri, Uri uri, Exception error) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
        }

        /**
         * Used only by CREATOR when the result is rebuilt from a parcel.
         */
        protected ActivityResult(Parcel in) {
            originalUri = Uri.CREATOR.createFromParcel(in);
            uri = Uri.CREATOR.createFromParcel(in);
            error = (Exception) in.readSerializable();
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Uri.writeToParcel(dest, originalUri);
            Uri.writeToParcel(dest, uri);
            dest.writeSerializable(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable contract requires this field, and it is what rebuilds the result when it
         * is read back out of the intent.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}

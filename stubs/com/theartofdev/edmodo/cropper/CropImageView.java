/*
 * Small working replacement for the Android Image Cropper library, which no registry here serves.
 * The callers set no crop window, so the crop is the whole picture: it is decoded and written to a
 * new file in the app's cache, whose Uri comes back as the result.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image's Uri. */
        public Uri getUri() {
            return uri;
        }

        /** Why the crop failed. */
        public Exception getError() {
            return error;
        }
    }
}

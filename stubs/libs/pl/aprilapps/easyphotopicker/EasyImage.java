// Stand-in for EasyImage (pl.aprilapps.easyphotopicker): picks a picture from the gallery and copies it to the cache folder.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Starts a gallery pick, then on the matching result copies the chosen picture to a cache temp
 * file and reports it, a cancel, or an I/O error to the callbacks with the type saved by
 * openGallery.
 */
public final class EasyImage {
    public static final int REQUEST_GALLERY = 7458;

    private static int galleryType;

    public interface Callbacks {
        void onImagePickerError(Exception e, int type);

        void onImagesPicked(List<File> imageFiles, int type);

        void onCanceled(int type);
    }

    private EasyImage() {
    }

    /** Asks the gallery for one picture; type comes back to the callbacks. */
    public static void openGallery(Activity activity, int type) {
        galleryType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Handles the gallery's answer; other request codes are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(galleryType);
            return;
        }
        File file;
        try {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                throw new IOException("No picture was picked");
            }
            file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, galleryType);
            return;
        }
        callbacks.onImagesPicked(Collections.singletonList(file), galleryType);
    }
}

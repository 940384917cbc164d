package bd.com.axon.amardoctor.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens that let the user pick images. pickMultipleImages opens the platform's image
 * picker; each picked image is copied into the cache directory and handed to onImagesChosen as a
 * ChosenImage whose original path is that copy.
 */
public abstract class PickImageActivity extends BaseAppCompatActivity {

    private static final int PICK_IMAGES = 7;

    /**
     * Receives a new list on every successful pick, so callers may clear the list they held.
     */
    public abstract void onImagesChosen(List<ChosenImage> images);

    public abstract void onError(String message);

    public void pickMultipleImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Devices without a content picker may still have a gallery that answers ACTION_PICK.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            startActivityForResult(intent, PICK_IMAGES);
        } catch (ActivityNotFoundException e) {
            onError("দুঃখিত, ছবি বাছাই করার কোন অ্যাপ পাওয়া যায় নাই!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }

        // A multiple pick comes as clip data; a single pick may come only as the data uri.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        List<ChosenImage> images = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size(); i++) {
                File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + i);
                copy(uris.get(i), file);
                ChosenImage image = new ChosenImage();
                image.setOriginalPath(file.getAbsolutePath());
                images.add(image);
            }
        } catch (IOException e) {
            onError("দুঃখিত, ছবিটি পড়া যায় নাই!");
            return;
        }
        onImagesChosen(images);
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }
}

package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import bd.com.axon.amardoctor.app.AppController;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * Fetches an image through the app-wide loader and shows it on the given view, scaled to fit the
 * screen. Loading starts as soon as the object is built.
 */
public class ImageRequest2 {

    private static final String TAG = ImageRequest2.class.getSimpleName();

    private final String url;
    /**
     * Held weakly so a pending request does not keep the view, and its screen, alive.
     */
    private final WeakReference<ImageView> imageViewReference;

    public ImageRequest2(final ImageView imageView,final  Context context, final String url) {
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.url = url;

        // Errors while starting the request are only logged, so the constructor never throws.
        try {
            makeImageRequest();
        } catch (final Exception e) {
            Log.e(TAG, "Image Load Error: " + e.getMessage());
        }
    }

    /**
     * Loads the image at {@code url} through the shared image loader and
     * shows it scaled to fit the screen.
     */
    private void makeImageRequest() {

        AppController.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            // The view is read once, when the listener is created, not when the response arrives.
            final ImageView imageView = imageViewReference.get();
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call this at once with no bitmap while the image is still loading;
                // the later call carries it.
                if (response.getBitmap() != null) {
                    Bitmap bitmap = response.getBitmap();
                    // These are the whole display's pixels, not the view's size.
                    int dh = Resources.getSystem().getDisplayMetrics().heightPixels;
                    int dw = Resources.getSystem().getDisplayMetrics().widthPixels;
                    // Determine how much to scale: the dimension requiring less scaling is
                    // closer to the its side. This way the image always stays inside your
                    // bounding box AND either x/y axis touches it.
                    float xScale = ((float) dw / (float)bitmap.getWidth());
                    float yScale = ((float) dh / (float)bitmap.getHeight());
                    // Example: 1080x1920 display, 2160x1440 bitmap gives xScale 0.5 and yScale
                    // 1.33, so scale 0.5 yields 1080x720.
                    float scale = (xScale <= yScale) ? xScale : yScale;

                    // Create a matrix for the scaling and add the scaling data
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);

                    // Create a new bitmap and convert it to a format understood by the ImageView
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imageView.setImageBitmap(scaledBitmap);
                }
            }
        });

        // Retrieves the cached response from the request queue's cache.
        Cache.Entry entry = AppController.getInstance().getRequestQueue().getCache()
                .get(url);

        if (entry != null) {
            try {
                new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }
}

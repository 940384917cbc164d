/*
 * Loads an image from a URL through the app-wide Volley ImageLoader and places it, scaled to the
 * device screen, into an ImageView. All the work starts in the constructor: callers create an
 * instance and drop it, and the listener carries the request to completion. The view is held
 * through a WeakReference so the pending request does not keep it alive.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import bd.com.axon.amardoctor.app.AppController;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class ImageRequest {

    private final WeakReference<ImageView> imageViewReference;
    private final String url;

    private static final String TAG = ImageRequest.class.getSimpleName();

    /**
     * The context argument is unused. Exceptions thrown while issuing the request are logged and
     * not rethrown, so the caller's getView carries on and the view keeps its current content.
     */
    public ImageRequest(ImageView imageView, Context ctx, String aUrl) {
        imageViewReference = new WeakReference<>(imageView);

        url = aUrl;

        try {
            makeImageRequest();
        } catch (Exception e) {
            Log.e(TAG, "Image Load Error: " + e.getMessage());
        }
    }

    private void makeImageRequest() {

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        imageLoader.get(url,
                new ImageLoader.ImageListener() {
                    // The view is read from the weak reference once, when the listener is created,
                    // and that value serves every later callback.
                    final ImageView imageView = imageViewReference.get();

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If you are using a placeholder image here, set it.
                        // Otherwise it will stay blank.
                        Log.e(TAG, "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap responseBitmap;

                        // Volley calls onResponse immediately with a null bitmap when the image is
                        // not cached, so that call does nothing; the scaling happens on the later
                        // call that carries the bitmap.
                        if (response.getBitmap() != null) {
                            responseBitmap = response.getBitmap();

                            // These metrics give the full screen size, not the size of the target
                            // view.
                            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                            int screenHeight = metrics.heightPixels;
                            int screenWidth = metrics.widthPixels;

                            float imageWidth = responseBitmap.getWidth();
                            float imageHeight = responseBitmap.getHeight();

                            // An int divided by a float gives float division. The smaller ratio is
                            // chosen so both sides fit: a 540x480 bitmap on a 1080x1920 screen
                            // gives ratioH 2.0 and ratioV 4.0, so the scale is 2.0 and the result
                            // is 1080x960.
                            float ratioH = screenWidth / imageWidth;
                            float ratioV = screenHeight / imageHeight;

                            // Scale to fit the screen while keeping the aspect ratio
                            float scaleF = (ratioV < ratioH) ? ratioV : ratioH;

                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleF, scaleF);

                            // The final true turns on filtering while scaling.
                            Bitmap resizedBitmap = Bitmap.createBitmap(responseBitmap, 0, 0, //Initial Corner coordinates of the image
                                    responseBitmap.getWidth(), responseBitmap.getHeight(),
                                    matrix, //Transformations applied to the image
                                    true
                            );

                            imageView.setImageBitmap(resizedBitmap);
                        }
                    }

                });

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);

        if (entry != null) {
            try {
                new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}

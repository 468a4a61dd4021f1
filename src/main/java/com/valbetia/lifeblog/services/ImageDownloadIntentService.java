/*
 * Downloads the image named by the "Imgurl" extra, scales it to fit the screen width, rotates it
 * to match its EXIF orientation and saves it to the app's files directory. onHandleIntent hands
 * the URL to a LoadImage AsyncTask. That task calls compressImage in the background and saves the
 * result on the main thread. The fields originalImgName and scaledBitmap are shared by
 * compressImage and the task, and compressImage resets scaledBitmap at its start.
 * calculateInSampleSize picks how coarsely the second decode samples the source pixels.
 */
package com.valbetia.lifeblog.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.media.ExifInterface;
import android.util.Log;

import com.valbetia.lifeblog.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ImageDownloadIntentService extends IntentService {
    private static final String TAG = "ImageDownloadIntentService";

    String originalImgName;
    Bitmap scaledBitmap = null;

    public ImageDownloadIntentService() {
        super("ImageDownloadIntentService");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry extras with an "Imgurl" string, because getExtras() is
        // dereferenced directly.
        String Imgurl = (String) intent.getExtras().get("Imgurl");
        new LoadImage().execute(Imgurl);
    }

    @SuppressLint("LongLogTag")
    public Bitmap compressImage(String Imgurl) throws MalformedURLException {
        //nothing of an earlier image is returned for this one
        scaledBitmap = null;
        if (Imgurl != null) {
          try {
                // First decode with inJustDecodeBounds=true to check
                // dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                int actualWidth, actualHeight;
                Log.d(TAG, "Imgurl = " + Imgurl);
                URL url = new URL(Imgurl);
                // The multi-argument URI constructor percent-encodes characters that are illegal
                // in each part. For example, a space in the path becomes %20 before the URL is
                // rebuilt.
                String encodedUrl = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL().toString();
                Log.d(TAG, "ImgURLNew = " + encodedUrl);
                url = new URL(encodedUrl);
                //the image is downloaded once: its bytes are decoded and read for its orientation
                InputStream in = (InputStream) url.getContent();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                byte[] image = bytes.toByteArray();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no
                // pixels are decoded.
                Bitmap bm = BitmapFactory.decodeByteArray(image, 0, image.length, options);
                Log.d(TAG, "inside compressImage 1");
                actualWidth = options.outWidth;
                actualHeight = options.outHeight;
                Log.d(TAG, "before scaling actualHeight = " + actualHeight + " actualWidth = " + actualWidth);
                int imgRatio = actualWidth / actualHeight;
                //no wider than the screen, at the image's own ratio
                int maxWidth = getResources().getDisplayMetrics().widthPixels;
                // Height is scaled before width is clamped, and the multiplication happens before
                // the division. For example, 3000×2000 on a 1080-pixel-wide screen becomes
                // 1080×720.
                if (actualWidth > maxWidth) {
                    actualHeight = actualHeight * maxWidth / actualWidth;
                    actualWidth = maxWidth;
                }
                // Continuing the example, calculateInSampleSize(3000×2000, 1080, 720) returns 3.
                options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
                Log.d(TAG, "after scaling actualHeight = " + actualHeight + " actualWidth = " + actualWidth);
                // After inSampleSize is determined, you can now decode the
                // image
                // as a
                // whole...
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[16 * 1024];
                // This full decode uses the sample size, and the decoder may round 3 down to 2,
                // giving 1500×1000. outWidth and outHeight now hold the decoded size, not the
                // source size.
                bm = BitmapFactory.decodeByteArray(image, 0, image.length, options);
                try {
                    // This creates an empty target at the final size. If memory runs out here, the
                    // method returns null and nothing is saved.
                    scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                    Log.d(TAG, "inside compressImage 3");
                } catch (OutOfMemoryError exception) {
                    Log.e(TAG, "OutOfMemoryError" + exception);
                    return null;
                }
                // The ratios map the decoded size onto the target, for example 1080/1500 = 0.72.
                float ratioX = actualWidth / (float) options.outWidth;
                float ratioY = actualHeight / (float) options.outHeight;
                float middleX = actualWidth / 2.0f;
                float middleY = actualHeight / 2.0f;
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                // The bitmap is drawn centred and scaled about the target's centre. A 1500-wide
                // bitmap drawn at x = 540 − 750 = −210 maps to 540 + 0.72 × (−750) = 0, and its
                // right edge maps to 1080, so it fills the target exactly.
                canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
                try {
                    ExifInterface exif = new ExifInterface(new ByteArrayInputStream(image));
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Log.d("EXIF", "Exif: " + orientation);
                    Matrix matrix = new Matrix();
                    // Only the 90, 180 and 270 degree orientations are handled. Every other value,
                    // mirrored ones included, leaves the identity matrix in place. A 90 or 270
                    // degree turn swaps the width and height.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                        Log.d("EXIF", "Exif: " + orientation);
                    }
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
                    Log.d(TAG, "inside compressImage 4");
                } catch (IOException e) {
                    Log.e(TAG, "IOException" + e);
                }
            } catch (IOException | OutOfMemoryError e) {
                Log.e(TAG, "IOException | OutOfMemoryError " + e);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return scaledBitmap;
    }

    /**
     * Starts at 1. If the source is larger than the requested size in either dimension, it takes
     * the smaller of the two rounded size ratios. It then increases the value until the sampled
     * pixel count is at most twice the requested area. For 3000×2000 against 1080×720, both ratios
     * round to 3, and 6,000,000 / 9 ≈ 666,667 is already under the cap of 1,555,200.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // Use the smaller of the height and width ratios as inSampleSize.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Runs compressImage on a background thread, then saves the result in onPostExecute on the
     * main thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        String name;

        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            Log.d(TAG, "onPreExecute");
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                Log.d(TAG, "doInBackground 1");
                originalImgName = args[0].trim();
                if (!originalImgName.equals(" ")) {
                    scaledBitmap = compressImage(originalImgName);
                    Log.d(TAG, "doInBackground 2" + originalImgName);
                }
                name = args[0].trim();
                // The file name is "img" followed by the trimmed URL with each '/' replaced by
                // 'a'. For example, "path/x.jpg" becomes "imgpathax.jpg".
                name = "img" + name.replace('/', 'a');
                Log.d(TAG, "doInBackground 3 " + name);
            } catch (OutOfMemoryError exception) {
                Log.e(TAG, "OutOfMemoryError " + exception);
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception clears the result, so onPostExecute saves nothing.
                scaledBitmap = null;
            }
            return scaledBitmap;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(Bitmap image) {
            Log.d(TAG, "onPostExecute" + name);

            // A file is written only when both a bitmap and a name exist. The File built next is
            // used only to log the path in the app's files directory.
            if (image != null && name != null) {
                Log.d(TAG, "onPostExecute_saving" + name);
                Utility.saveFile(getBaseContext(), image, name);
                File file = new File(getBaseContext().getFilesDir().getAbsolutePath() + "/" + name);
                Log.d(TAG, "File_path_gcm" + file.getAbsolutePath());
                Log.d(TAG, "File_Location_gcm" + getBaseContext().getFilesDir().getAbsolutePath());
                Log.d(TAG, "Saving_file_from : Gcm_Activation");
            }
        }
    }
}

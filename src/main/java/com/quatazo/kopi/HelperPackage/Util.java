/*
 * Static helpers shared by the screens: dp-to-pixel conversion, reformatting of server timestamps,
 * the shared blocking progress dialog, a connectivity check, and JPEG recompression of an image
 * file.
 */
package com.quatazo.kopi.HelperPackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    public static float DpToPx(Context context, float dp) {
        // For example, 16 dp on a display of density 2.0 gives 32.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** "2019-01-15 00:00:00" -> "15 Jan 2019" */
    public static String getFormattedDate(String date) throws ParseException {
        // Locale.ENGLISH keeps month names such as Jan fixed whatever the device language; text
        // that does not fit the input pattern throws ParseException.
        Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
    }

    /** "2019-03-02 10:20:30" -> "02/03/2019" */
    public static String getFormattedDateForRefferal(String date) throws ParseException {
        Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(parsed);
    }

    public static ProgressDialog showDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        // Back cannot close it, so each caller must reach dissmisDialog on every path.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dissmisDialog(ProgressDialog dialog) {
        // A null or already closed dialog is ignored, so a second call on the same path does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Writes a JPEG of the image at quality 50 into the app's cache and returns it. */
    public static File getCompressedFile(File file, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            // An image that cannot be decoded is returned unchanged.
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Keeps the base name before the last dot, so pick.png becomes pick_compressed.jpg, while
        // a name whose only dot comes first, like .img, is kept whole. The same source name
        // overwrites the same cache file each time.
        File compressed = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        try {
            FileOutputStream out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A write error also hands back the original file.
            return file;
        }
        return compressed;
    }
}

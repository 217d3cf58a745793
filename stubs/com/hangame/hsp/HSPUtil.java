/*
 * Stand-in for the HSP SDK's utilities (com.hangame.hsp.HSPUtil). There is no gallery to pick from:
 * the pick gives a blank one-pixel image.
 */
package com.hangame.hsp;

import android.graphics.Bitmap;

public class HSPUtil {
    public interface HSPDownloadImageCB { void onImageDownload(Bitmap image, HSPResult result); }

    public static void getSelectedImageFromGallery(HSPDownloadImageCB cb) {
        cb.onImageDownload(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), HSPResult.ok());
    }
}

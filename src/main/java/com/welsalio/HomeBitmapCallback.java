/*
 * Image-load callback for CanvasRowAdapter rows. Each loaded bitmap is stored in the adapter's
 * dataManager under the string passed with it, but only when the adapter's activity is a
 * HomeActivity; load failures are ignored.
 */
package com.welsalio;

import android.graphics.Bitmap;

import com.welsalio.custom.ImageLoadListener;

final class HomeBitmapCallback implements ImageLoadListener {
    final CanvasRowAdapter holder;
    HomeBitmapCallback(CanvasRowAdapter holder1) {
        this.holder = holder1;
    }

    @Override
    public final void onLoadFailed()
    {
    }

    @Override
    public final void onImageLoaded(String s, Bitmap bitmap)
    {
        if(holder.activity instanceof HomeActivity)
        {
            holder.dataManager.putBitmap(s, bitmap);
            return;
        }
    }
}

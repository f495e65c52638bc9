/*
 * Image-loader bitmap processor that PNG-encodes each bitmap into an in-memory stream and returns
 * the same bitmap object.
 */
package cn.mellelio;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.ByteArrayOutputStream;

class PngCompressProcessor implements BitmapProcessor {
    final XPlayerApplication application;

    PngCompressProcessor(XPlayerApplication application) {
        this.application = application;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // PNG is lossless, so the platform ignores the quality value 80.
        bitmap.compress(Bitmap.CompressFormat.PNG,80,new ByteArrayOutputStream());
        return bitmap;
    }
}

package com.galvafen.caltaren.views.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java: the image is scaled to the wanted size and a box blur of the given
 * radius is run twice over rows and columns, which comes close to a Gaussian blur.
 */
public class BlurBitmapUtil {
    private static final BlurBitmapUtil INSTANCE = new BlurBitmapUtil();

    public static BlurBitmapUtil instance() {
        return INSTANCE;
    }

    private BlurBitmapUtil() {
    }

    /**
     * A new bitmap of outWidth x outHeight; the source is left as it is. radius is in pixels of
     * the result.
     */
    public Bitmap blurBitmap(Context context, Bitmap image, float radius, int outWidth, int outHeight) {
        Bitmap scaled = Bitmap.createScaledBitmap(image, outWidth, outHeight, true);
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, (int) radius);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, r);
            boxBlur(tmp, pixels, h, w, r);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs each row of in (w x h) and writes it transposed into out (h x w), so calling it twice
     * blurs both directions.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int window = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / window) << 24) | ((rr / window) << 16) | ((g / window) << 8) | (b / window);
                int pOut = in[row + Math.max(0, x - r)];
                int pIn = in[row + Math.min(w - 1, x + r + 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}

package com.renvetix.widget.photoView;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Box blur ("feather") for the blurred home cover and theme backgrounds.
 */
public class FeatherBitmap {
	private static final int RADIUS = 8;
	private static final int ITERATIONS = 3;
	/** Larger bitmaps are scaled down to this longest side first; the blur hides the lost detail. */
	private static final int MAX_SIDE = 240;

	public static BitmapDrawable boxBlurFilter(Bitmap bmp) {
		return new BitmapDrawable(boxBlurFilterToBitmap(bmp));
	}

	public static Bitmap boxBlurFilterToBitmap(Bitmap bmp) {
		int width = bmp.getWidth(), height = bmp.getHeight();
		if (Math.max(width, height) > MAX_SIDE) {
			float scale = (float) MAX_SIDE / Math.max(width, height);
			width = Math.max(1, (int) (width * scale));
			height = Math.max(1, (int) (height * scale));
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		}
		int[] pixels = new int[width * height];
		int[] temp = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// Each pass blurs rows and writes them transposed, so two passes blur both directions.
			blur(pixels, temp, width, height, RADIUS);
			blur(temp, pixels, height, width, RADIUS);
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, width, 0, 0, width, height);
		return out;
	}

	/**
	 * Blurs each row of in (width x height) with a running sum and writes the result transposed to out.
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int div = radius * 2 + 1;
		int last = width - 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(Math.max(i, 0), last)];
				ta += (p >>> 24);
				tr += (p >> 16) & 0xff;
				tg += (p >> 8) & 0xff;
				tb += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((ta / div) << 24) | ((tr / div) << 16) | ((tg / div) << 8) | (tb / div);
				int p1 = in[row + Math.min(x + radius + 1, last)];
				int p2 = in[row + Math.max(x - radius, 0)];
				ta += (p1 >>> 24) - (p2 >>> 24);
				tr += ((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff);
				tg += ((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff);
				tb += (p1 & 0xff) - (p2 & 0xff);
			}
		}
	}
}

/*
 * Downloads images to disk and turns source photos into size-bounded JPEG copies. decodeSampled
 * shrinks by a power of two while decoding; processPhoto then scales exactly, turns the image
 * upright by its EXIF orientation and passes it to wrightBitmapToFile, which lowers JPEG quality
 * in steps until the bytes fit. rotateImage reuses the same decode-and-write path. The other
 * methods build camera and gallery Intents and scale bitmaps.
 */
package com.renvetix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片的下载、解码、压缩、旋转
 */
public final class BitmapUitls {
	/** 大图最长边 */
	private static final int BIG_SIDE = 1280;
	/** 缩略图最长边 */
	private static final int SMALL_SIDE = 240;

	private BitmapUitls() {
	}

	/**
	 * GET下载url到path，自动创建目录。先写临时文件，成功后才替换目标文件
	 */
	public static boolean downloadFile(String url, String path) {
		File file = new File(path);
		// The body goes to a .tmp sibling first and replaces path only after the whole copy has
		// finished, so a failed download never leaves a truncated file at path; on an exception
		// the temp file is removed.
		File temp = new File(path + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			FileUtils.copy(conn.getInputStream(), new FileOutputStream(temp));
			file.delete();
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 解码图片文件，不存在或无法解码时返回null */
	public static Bitmap loadBitmapFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			// OutOfMemoryError is caught so that an image too large to decode yields null instead
			// of ending the process.
			return BitmapFactory.decodeFile(path, OtherUtils.getInstance(null).getOptions());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存为JPEG，逐步降低质量直到不超过kb(质量最低降到10)，自动创建目录
	 */
	public static boolean wrightBitmapToFile(Bitmap bmp, String path, double kb) {
		if (bmp == null) {
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Example: a kb of 100 is a limit of 102400 bytes. Quality steps through 100, 90, 80 and
		// so on, and stops at 10 even if the JPEG is still larger; that larger file is then
		// written anyway.
		while (baos.size() > kb * 1024 && quality > 10) {
			quality -= 10;
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				baos.writeTo(fos);
			} finally {
				fos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 生成大图(最长边1280)，不超过kb */
	public static boolean processPhotoBig(String srcPath, String destPath, double kb) {
		return processPhoto(srcPath, destPath, BIG_SIDE, kb);
	}

	/** 生成缩略图(最长边240)，不超过kb */
	public static boolean processPhotoSmall(String srcPath, String destPath, double kb) {
		return processPhoto(srcPath, destPath, SMALL_SIDE, kb);
	}

	/** 缩放到最长边maxSide，按EXIF方向转正后保存 */
	private static boolean processPhoto(String srcPath, String destPath, int maxSide, double kb) {
		Bitmap bmp = decodeSampled(srcPath, maxSide, false);
		if (bmp == null) {
			return false;
		}
		Matrix matrix = new Matrix();
		// Example with maxSide 240: a 2560x1920 source decodes at sample size 8 to 320x240, the
		// scale is 0.75, and the result is 240x180. A scale above 1 is never applied, so small
		// images keep their size.
		float scale = (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight());
		if (scale < 1) {
			matrix.postScale(scale, scale);
		}
		matrix.postRotate(getExifDegree(srcPath));
		Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		return wrightBitmapToFile(out, destPath, kb);
	}

	/**
	 * Only the three pure-rotation orientations map to degrees; mirrored orientations, missing
	 * tags and read errors all give 0.
	 */
	private static int getExifDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按2的幂缩小解码。fit为true时最长边不超过maxSide，否则保留不小于maxSide的最小尺寸以便再精确缩放
	 */
	private static Bitmap decodeSampled(String path, int maxSide, boolean fit) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// The bounds-only pass reads the header without allocating pixels; a non-positive size
		// means the file could not be read as an image.
		int longest = Math.max(opt.outWidth, opt.outHeight);
		if (longest <= 0) {
			return null;
		}
		opt = OtherUtils.getInstance(null).getOptions();
		opt.inSampleSize = 1;
		// With fit false, the loop keeps the largest power-of-two sample whose result is still at
		// least maxSide; for example, 2560 and 240 stop at 8 (320). With fit true, 4000 and 1280
		// stop at 4 (1000).
		while (fit ? longest / opt.inSampleSize > maxSide : longest / (opt.inSampleSize * 2) >= maxSide) {
			opt.inSampleSize *= 2;
		}
		try {
			return BitmapFactory.decodeFile(path, opt);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 旋转图片文件(degrees为90或-90)，覆盖原文件，大小不超过原文件 */
	public static void rotateImage(int degrees, String path) {
		Bitmap bmp = loadBitmapFile(path);
		if (bmp == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// The limit is the file length measured before rewriting, in KB, so the rotated JPEG is
		// squeezed toward the original size.
		wrightBitmapToFile(rotated, path, new File(path).length() / 1024.0);
	}

	/** 拍照Intent，照片保存到out */
	public static Intent setCameraIntent(Intent intent, Uri out) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		return intent;
	}

	/** 从相册选图Intent */
	public static Intent setMediaIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/** 缩放到指定宽高 */
	public static Bitmap zoomImage(Bitmap bmp, double newWidth, double newHeight) {
		// Rounded sizes are clamped to at least 1 pixel because createScaledBitmap rejects zero;
		// for example, a width of 0.4 becomes 1.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) Math.round(newWidth)),
				Math.max(1, (int) Math.round(newHeight)), true);
	}

	/** 裁剪用的原图，最长边不超过1280，无法解码时返回null */
	public static Bitmap processOrginalPhoto(String path) {
		return decodeSampled(path, BIG_SIDE, true);
	}
}

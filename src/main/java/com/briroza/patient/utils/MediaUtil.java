package com.briroza.patient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.AudioFile;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.widget.BSUserFace;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Media files live flat in RXPApplication.getMediaCacheDir() under their file name (the name on the
 * CDN). Images missing there are fetched by the download thread and shown when they arrive.
 */
public class MediaUtil {

	/** The file name each view last asked for, so a late download does not land in a reused row. */
	static Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static File createMedia(String name) {
		return new File(RXPApplication.getMediaCacheDir(), name);
	}

	public static boolean isExists(String fileName) {
		return fileName != null && createMedia(fileName).length() > 0;
	}

	public static boolean isValidAudio(AudioFile audio) {
		return audio != null && isExists(audio.getAudioUrl());
	}

	/** Decodes a cached image, subsampled to at most the window width; null if absent or unreadable. */
	static Bitmap cachedImage(String fileName) {
		if (!isExists(fileName))
			return null;
		return decode(createMedia(fileName), ViewUtil.windowWidth());
	}

	static Bitmap decode(File file, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSide * 2)
			opts.inSampleSize *= 2;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	public static void setRemoteImage(ImageView iv, String fileName) {
		wanted.put(iv, fileName);
		Bitmap bitmap = cachedImage(fileName);
		iv.setImageBitmap(bitmap);
		if (bitmap == null && !ValueUtil.isEmpty(fileName))
			ThreadManager.doDownloadImage(fileName, iv, null);
	}

	/** The extra sizes of the callers do not change the file fetched or shown. */
	public static void setRemoteImage(ImageView iv, String fileName, int size) {
		setRemoteImage(iv, fileName);
	}

	public static void setRemoteImage(ImageView iv, String fileName, int width, int height) {
		setRemoteImage(iv, fileName);
	}

	public static void setFaceImage(ImageView iv, String fileName) {
		if (iv instanceof BSUserFace)
			((BSUserFace) iv).setCircled(true);
		setRemoteImage(iv, fileName);
	}

	/** Download finished (or failed): shows the image if the view still wants it. */
	public static void doImageDownloaded(MessageObject msgObject) {
		ImageView iv = msgObject.srcImgView;
		if (iv != null && msgObject.str0 != null && msgObject.str0.equals(wanted.get(iv))) {
			Bitmap bitmap = cachedImage(msgObject.str0);
			if (bitmap != null)
				iv.setImageBitmap(bitmap);
		}
	}

	public static void setRemoteAudio(TextView tv, AudioFile audio) {
		ThreadManager.doDownloadAudio(audio.getAudioUrl(), tv, null);
	}

	/** Once the audio is cached, taps the row again so its click handler plays it. */
	public static void doAudioDownloaded(MessageObject msgObject) {
		if (msgObject.srcTextView != null && isExists(msgObject.str0))
			msgObject.srcTextView.performClick();
	}

	public static void copy(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = RXPApplication.appContext.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int len; (len = in.read(buf)) > 0;)
				out.write(buf, 0, len);
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap compressImage(File file) {
		return compressImage(file, 1280);
	}

	/** Scales the image so its longer side is at most maxSide, rewrites the file as JPEG and returns the bitmap. */
	public static Bitmap compressImage(File file, int maxSide) {
		try {
			Bitmap bitmap = decode(file, maxSide);
			if (bitmap == null)
				return null;
			float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			if (scale < 1f)
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The centre square of bitmap scaled to w x w and cut to a circle. */
	public static Bitmap croppedBitmap(Bitmap bitmap, int w) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		Bitmap out = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(w / 2f, w / 2f, w / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(Bitmap.createScaledBitmap(square, w, w, true), 0, 0, paint);
		return out;
	}

	/** Uploads the local file and marks the image uploaded (status 1); throws when the upload fails. */
	public static ImageFile uploadImageData(ImageFile image) throws Exception {
		RestClient.uploadMedia(image.getImageUrl());
		image.setStatus(1);
		return image;
	}

	/** Uploads the images added since the last save (status 2). */
	public static void uploadImages(List<ImageFile> images) throws Exception {
		if (images != null)
			for (ImageFile image : images)
				if (image.getStatus() == 2)
					uploadImageData(image);
	}

	public static AudioFile uploadAudioData(AudioFile audio) throws Exception {
		RestClient.uploadMedia(audio.getAudioUrl());
		audio.setStatus(1);
		return audio;
	}
}

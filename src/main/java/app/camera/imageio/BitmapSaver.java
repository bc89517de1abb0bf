/*
 * Writes a bitmap to a file path in the given compress format and reports whether the write
 * succeeded. It rejects a null or whitespace-only path and a null or zero-sized bitmap. It reuses
 * an existing regular file, or creates the file and any missing parent directories. It then
 * compresses at quality 100 through a buffered stream that is closed whether or not compression
 * succeeds.
 */
package app.camera.imageio;

import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图保存器。
 */
public class BitmapSaver {
	/**
	 * 把位图保存为图像文件。
	 * @param src 源位图
	 * @param filePath 文件路径
	 * @param format 文件格式（JPEG / PNG 等）
	 * @return true-保存成功，false-保存失败
	 */
	public static boolean saveBitmap(Bitmap src, String filePath, Bitmap.CompressFormat format) {	
		boolean success = false;				
		// 路径为空或全为空白字符时视为无效
		boolean blank = true;
		if (filePath != null) {
			for (int i = 0; i < filePath.length(); i++) {
				if (!Character.isWhitespace(filePath.charAt(i))) {
					blank = false;
					break;
				}
			}
		}
		File file = blank ? null : new File(filePath);
		// True here means the bitmap cannot be saved; the save goes ahead only when this is false.
		boolean valid = src == null || src.getWidth() == 0 || src.getHeight() == 0;
		if (!valid) {
			boolean fileReady = false;
			if (file != null) {
				if (file.exists()) {
					fileReady = file.isFile();
				} else {
					File parentDir = file.getParentFile();
					// A path with no parent, such as a bare file name, leaves dirReady false, so
					// nothing is created or written.
					boolean dirReady = parentDir != null && (parentDir.exists() ? parentDir.isDirectory() : parentDir.mkdirs());
					if (dirReady) {
						try {
							fileReady = file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (fileReady) {
				System.out.println(src.getWidth() + ", " + src.getHeight());
				BufferedOutputStream bufferStream = null;
				try {
					bufferStream = new BufferedOutputStream(new FileOutputStream(file));
					// The returned flag is whatever compress reports; an IOException while opening
					// the stream leaves success false.
					success = src.compress(format, 100, bufferStream); 
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					MediaSessionCompat.closeQuietly(bufferStream);
				}
			}
		}
		return success;
	}
}

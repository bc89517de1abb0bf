/*
 * Static helpers for images, storage paths and URIs, HTTP form posts and small UI tasks. Two
 * static fields carry state between calls: lastClickTime for click debouncing, and toast, a single
 * Toast that showToast reuses. getPathFromIntent resolves a picked item and relies on
 * getDataColumn to read the media DATA column through the content resolver.
 */
package app.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.StringResources;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 
 * 基础工具类
 * 
 */
public class AppUtils {
	/**
	 * Time in epoch milliseconds of the last click that isFastDoubleClick accepted; it is 0 until
	 * the first call.
	 */
	public static long lastClickTime;

	/**
	 * 图片压缩，返回图片的byte数组
	 * @param bitmap 图片
	 * @param maxSize 图片大小，单位字节
	 * @return 压缩后的图片的byte数组
	 */
	public static byte[] compressToSize(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		byte[] bt = baos.toByteArray();
		// Quality halves on each pass: 100, 50, 25, 12, 6, 3, 1, 0. The loop ends once the output
		// fits or after compressing at quality 0, so the result can still exceed maxSize.
		while (bt.length > maxSize && options > 0) {
			options = options / 2;
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			bt = baos.toByteArray();
		}
		return bt;
	}

	/**
	 * 根据手机分辨率从文件加载Bitmap的缩放版本，可以应对OOM
	 *
	 * @param filePath
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(String filePath, Context context) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		//根据屏幕大小计算缩放比例
		final int WIDTH = options.outWidth;
		final int HEIGHT = options.outHeight;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		final int scaleY = metrics.heightPixels;

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		final int scaleX = metrics.widthPixels;

		int sampleSize = 1;
		// Integer division truncates the ratios. A 4000x3000 image on a 1080x1920 screen gives
		// widthRatio 3 and heightRatio 1, so sampleSize is 3. An image less than twice the screen
		// size on both sides keeps sampleSize 1.
		final int heightRatio = HEIGHT / scaleY;
		final int widthRatio = WIDTH / scaleX;

		if (heightRatio >= widthRatio && heightRatio > 1)
			sampleSize = heightRatio;
		else if (widthRatio >= heightRatio && widthRatio > 1)
			sampleSize = widthRatio;

		//根据缩放比例读取文件，生成Bitmap
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 对字符串加密。
	 * @param str 字符串
	 * @return 加密字符串
	 */
	public static String encrypt(String str) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Passes the string and a fixed key to MediaSessionCompat.decryptDes and returns its
		// result; decrypt calls encryptDes with the same key.
		return MediaSessionCompat.decryptDes(str, "aGViY2E=");
	}

	/**
	 * 对字符串解密。
	 * @param str 字符串
	 * @return 解密字符串
	 */
	public static String decrypt(String str) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return MediaSessionCompat.encryptDes(str, "aGViY2E=");
	}

	
	
	/**
	 * 取得缓存目录的路径。
	 * @return 缓存目录的路径
	 */
	public static String getCacheDirPath(Context context) {
		// External cache is used only while external storage is mounted; otherwise the app's
		// internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return context.getExternalCacheDir().getAbsolutePath();
		} else {
			return context.getCacheDir().getAbsolutePath();
		}
	}

	/** 
	 * file类型的uri地址转换为fileProvider的Uri地址，其他uri原样返回
	 * @param context 上下文
	 * @param uri uri地址
	 * @return
	 */
	public static Uri toShareableUri(Context context,Uri uri){
		Uri fileUri = null;
		if(uri == null) return null;
		// Only file URIs are converted. The FileProvider authority is the package name followed by
		// the identity_provider string. getUriForFile throws IllegalArgumentException when the
		// file lies outside the provider's configured paths.
		if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())){
			File file = new File(uri.getPath());
			String writeProviderAuthority = context.getPackageName() + context.getString(StringResources.identity_provider);
			fileUri = FileProvider.getUriForFile(context, writeProviderAuthority, file);
		}else{
			fileUri = uri;
		}
		return fileUri;
	}


	/**
	 * 获取数据库中图片文件的真实路径
	 * @param uri 内容URI
	 * @param selection
	 * @return
	 */
	public static String getDataColumn(Context context,Uri uri, String selection) {
		return getDataColumn(context, uri, selection, null);
	}

	/**
	 * Returns the DATA column of the first row, or null when the query gives no cursor or no rows;
	 * the cursor is closed once read.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				path = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return path;
	}
	
	/**
	 * 根据Intent中的uri取得图片地址
	 * @param data 包含Uri的Intent
	 * @return
	 */
	public static String getPathFromIntent(Context context,Intent data) {
		String imagePath = null;
		Uri uri = data.getData();
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 如果是document类型的Uri，则通过document id处理
			String docId = DocumentsContract.getDocumentId(uri);
			// A media document id such as image:42 splits to 42, which is looked up by _ID among
			// external images.
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				String id = docId.split(":")[1];   // 解析出数字格式的ID
				String selection = MediaStore.Images.Media._ID + "=?";
				imagePath = getDataColumn(context,MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[] { id });
			}else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Ids with a "raw:" prefix carry the file path; numeric ids are row ids; other ids
				// give null.
				if (docId.startsWith("raw:")) {
					// Strips the 4-character raw: prefix, leaving the path.
					imagePath = docId.substring(4);
				} else if (TextUtils.isDigitsOnly(docId)) {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));
					imagePath = getDataColumn(context,contentUri, null);
				}
			}
		}else if ("content".equalsIgnoreCase(uri.getScheme())) {   
			// 如果是content类型的Uri  
			imagePath = getDataColumn(context,uri, null);
		}else if ("file".equalsIgnoreCase(uri.getScheme())) {
			imagePath = uri.getPath();
		}
		// Null when the URI is a document from another provider, has any other scheme, or its
		// lookup finds no row.
		return imagePath;
	}
	
	/**
	 * Shared by every showToast call; it keeps the context passed on the first call.
	 */
	public static Toast toast;
	
	/**
	 *@Description 显示Toast，与Toast.makeText方法类似，主要为避免多次点击时重复弹出toast的情况
	 */
	public static void showToast(Context context, String str) {
		// Reusing one Toast replaces the text of a toast already showing instead of queueing
		// another.
		if (toast == null) {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/**
	 * 发送post请求。
	 * @param url 请求链接
	 * @param args 请求参数
	 * @return 请求结果
	 */
	public static String postForm(String url, String args) {
		// Stays empty on a non-200 response, an empty body or any exception, which is only
		// printed.
		String result = "";
		StringBuilder sb = new StringBuilder();
		OutputStreamWriter out = null;
		HttpURLConnection urlcon = null;
		BufferedReader br = null;
		try {
			URL httpUrl = new URL(url);
			urlcon = (HttpURLConnection) httpUrl.openConnection();
			urlcon.setRequestProperty("accept", "*/*");
			urlcon.setRequestProperty("connection", "Keep-Alive");
			urlcon.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			urlcon.addRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;  charset=UTF-8");
			urlcon.setConnectTimeout(1000 * 30);//30秒
			urlcon.setReadTimeout(1000 * 30);//30秒
			urlcon.setDoOutput(true);
			urlcon.setDoInput(true);
			// The body is written as UTF-8, and the writer is closed before the response code is
			// read.
			out = new OutputStreamWriter(urlcon.getOutputStream(), "utf-8");
			out.write(args);
			out.flush();
			out.close();
			int code = urlcon.getResponseCode();
			if (code == 200) { // 正常响应
				InputStream is = urlcon.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				br = new BufferedReader(isr);
				String str = "";
				while ((str = br.readLine()) != null) {
					// Each line is URL-decoded and appended with no separator, so a multi-line
					// body comes back as one line.
					sb.append(URLDecoder.decode(str, "utf-8"));
				}
				br.close();
				isr.close();
				is.close();
				if (!TextUtils.isEmpty(sb.toString())) {
					result = sb.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes whatever was opened, including when an exception skipped the normal close
			// calls.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlcon != null) {
				urlcon.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * isFastDoubleClick(判断控件是否是快速点击|简单判断点击一次该次时间与上一次点击时间为300毫秒之内)
	 *
	 * @return true:过快 false:正常
	 */

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Within 300 ms of the last accepted click, this returns true without updating
		// lastClickTime, so timing is measured from the last accepted click. For example, after a
		// click accepted at 1000, a click at 1200 is rejected, and one at 1350 is accepted and
		// recorded. A difference of 0 or less counts as a normal click.
		if (0 < timeD && timeD < 300) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	/**
	 * 字符串是空白的判断
	 */
	public static boolean isBlank(String str){
		// Whitespace-only strings count as blank because of trim.
		if(str==null || str.trim().length()==0){return true;}
		return false;
	}

	/**
	 * 为避免log超过打印长度溢出，自定义打印
	 * @param tag
	 * @param msg
	 */
	public static void logLong(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && msg.length() > 1000) {
			// Splits the message into 1000-character chunks; a 2500-character message logs
			// [0,1000), [1000,2000) and [2000,2500). Messages of up to 1000 characters go out in a
			// single call.
			for (int i = 0; i <= msg.length() / 1000; i++) {
				int start = i * 1000;
				int end = (i + 1) * 1000;
				end = end > msg.length() ? msg.length() : end;
				Log.e(tag, msg.substring(start, end));
			}
		} else {
			Log.e(tag, msg);
		}
	}
	
}

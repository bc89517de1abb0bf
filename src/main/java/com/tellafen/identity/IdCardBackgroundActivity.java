/*
 * Drives the ID-card back-side capture step. It launches the camera into a fixed file under
 * external storage and, when the result comes back, decodes a downsampled bitmap. It then rotates
 * that bitmap from its EXIF tag, shrinks it if it is too large, shows it and overwrites the same
 * file with the processed image. onCreate fills the static identity fields from the launching
 * intent. The Next button passes those fields, plus the processed back image, on to
 * FaceLiveActivity. The camera listener and onActivityResult share that file path and request code
 * 1.
 */
package com.tellafen.identity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.IdRes;
import app.LayoutRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IdCardBackgroundActivity extends BaseActivity {
	public ImageView backImageView = null;
	public Button btnTakePicture = null;
	public Button btnNext = null;
	public TextView cardimgtext = null;
	public ImageView zhengmian = null;
	public Uri uri;
	/**
	 * These static fields are shared by every instance of the activity. onCreate fills them,
	 * except cardback, which onActivityResult sets once a photo has been processed. next_Listener
	 * reads all of them.
	 */
	public static String name;
	public static String num;
	public static String sex;
	public static String nation;
	public static String birth;
	public static String address;
	public static String cardhead;
	public static String takeimg;
	public static String cardback;


	/**
	 * Copies every incoming extra first, then adds the identity fields, so a key sent under the
	 * same name is replaced by the value held here.
	 */
	public final View.OnClickListener next_Listener = new View.OnClickListener() {
		public void onClick(View v) {
				Intent intent = new Intent(IdCardBackgroundActivity.this, FaceLiveActivity.class);
				// 带上 ITT_TYPE、ITT_MODEL、takeimgBack
				intent.putExtras(getIntent());
				intent.putExtra("name",name);
				intent.putExtra("num",num);
				intent.putExtra("address",address);
				intent.putExtra("sex",sex);
				intent.putExtra("nation",nation);
				intent.putExtra("birth",birth);
				intent.putExtra("cardhead",cardhead);
				intent.putExtra("takeimg",takeimg);
				// Unlike takeimg, which is passed as received, cardback is a file path. Its bitmap
				// is read back through MediaSessionCompat.decodeBitmapFile, and the result of
				// bitmapToBase64 is sent instead of the path.
				intent.putExtra("cardback", MediaSessionCompat.bitmapToBase64(MediaSessionCompat.decodeBitmapFile(cardback)));
				startActivity(intent);
		}
	};

	/**
	 * Before each capture, resets the shared backimg.jpg to a new empty file. Errors while
	 * creating the directory or file are only printed, and the camera is still launched.
	 */
	public final View.OnClickListener takePicture_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it1 = new Intent("android.media.action.IMAGE_CAPTURE");
			String FileName = "backimg.jpg";
			String fileimgpath = Environment.getExternalStorageDirectory() + "/hebtx/identity/" + FileName;

			File file = new File(Environment.getExternalStorageDirectory() + "/hebtx/identity", FileName);
			try {
				if (file.exists()) {
					file.delete();
				}
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
			uri = Uri.fromFile(file);

			it1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			int currentapiVersion = Build.VERSION.SDK_INT;
			Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
			if (currentapiVersion < 24) {
				it1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(it1, 1);
			} else {
				//7.0及以上通过FileProvider取得content URI作为输出地址
				Uri uri = FileProvider.getUriForFile(IdCardBackgroundActivity.this, getApplicationInfo().processName + ".identity.provider", file);
				it1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(it1, 1);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String fileimgpath = Environment.getExternalStorageDirectory() + "/hebtx/identity/backimg.jpg";
		// 0 is RESULT_CANCELED, so a cancelled camera or crop returns before any processing.
		if (resultCode == 0){
			return;
		}

		if (requestCode == 1) {
			Bitmap photo = null;
			// Uses the bitmap returned in the "data" extra when the camera supplies one. Otherwise
			// it decodes the file the camera wrote to.
			if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
				photo = (Bitmap) data.getExtras().get("data");
			}else {
				// The first decode only fills outWidth and outHeight, which calculateInSampleSize
				// needs before the real decode.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileimgpath,opts);
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inSampleSize = calculateInSampleSize(opts, 1000, 1000);
				opts.inJustDecodeBounds = false;
				Bitmap photo2 = null;
				try {
					photo2 = BitmapFactory.decodeFile(fileimgpath,opts);
				} catch (Exception outOfMemoryError) {
					// If the first decode throws, the sample size is recomputed for a 500x500
					// target and the decode is tried once more.
					opts.inSampleSize = calculateInSampleSize(opts, 500, 500);
					opts.inJustDecodeBounds = false;
					photo2 = BitmapFactory.decodeFile(fileimgpath,opts);
				}
				if (photo2 != null) {
					photo = photo2;
				}else{
					photo = null;
					return;
				}

				// Re-encodes the bitmap as JPEG at quality 75 and decodes those bytes into a new
				// bitmap, so photo2 can be recycled without freeing the bitmap used below.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				byte[] array = baos.toByteArray();
				//回收photo
				if(photo2!=null && !photo2.isRecycled()){
					photo2.recycle();
				}
				photo = BitmapFactory.decodeByteArray(array, 0,array.length);
			}
			//统一采用Exif方式处理照片方向


			ExifInterface exif = null;
			// EXIF is always read from the file path, even when the bitmap came from the "data"
			// extra. If it cannot be read, the orientation stays "0".
			try {
				exif = new ExifInterface(fileimgpath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			int orientation = 0;
			String or = "0";

			if (exif != null) {
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
					or = "90";
				}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
					or = "180";
				}else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
					or = "270";
				}
			}

			Integer integer = new Integer(or);
			// The tag's angle minus 90 becomes the rotation. Example: ROTATE_90 gives 90-90 = 0,
			// no rotation; no tag gives 0-90 = -90; ROTATE_270 gives 180.
			int angle = integer-90;

			String strOrientation = Integer.toString(angle);

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
			// Measures the JPEG size at quality 100 in KB. Above 600 KB, each side is divided by
			// sqrt(size/600), so the pixel count falls by about size/600. Example: 2400 KB gives
			// sqrt(4) = 2, so 4000x3000 is passed as 2000x1500.
			double i = os.toByteArray().length / 1024.0;
			int maxSize = 600;
			if (i > maxSize) {
				double sqrt = Math.sqrt(i / 600.0);
				photo = MediaSessionCompat.scaleBitmap(photo, photo.getWidth() / sqrt, photo.getHeight() / sqrt);
			}

			int degree = Integer.valueOf(strOrientation);

			Bitmap roatedBitMap;
			if (photo == null) {
				roatedBitMap = null;
			} else {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				roatedBitMap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
				// Bitmap.createBitmap can return the source itself, for example with a 0-degree
				// matrix. The source is recycled only when a new bitmap was made, so the one being
				// shown is never freed.
				if (!roatedBitMap.equals(photo)) {
					photo.recycle();
				}
			}
			backImageView.setImageBitmap(roatedBitMap);
			backImageView.setVisibility(View.VISIBLE);
			cardimgtext.setVisibility(View.GONE);

			//将图片URL赋值使用
			cardback = Environment.getExternalStorageDirectory() + "/hebtx/identity/backimg.jpg";
			backImageView.setVisibility(View.VISIBLE);
			btnTakePicture.setText("重新拍照");
			btnNext.setVisibility(View.VISIBLE);

			// Overwrites the camera's backimg.jpg with the rotated bitmap. cardback points to this
			// path, so Next sends the processed image, not the raw capture.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hebtx/identity",
					"backimg.jpg");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// The data is written as PNG despite the .jpg name, and PNG encoding ignores the
				// quality value of 90.
				roatedBitMap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// A null data intent stops here, so super.onActivityResult is not reached for it.
		if (data == null) {
			return;
		}
		// Request code 2 sends the picked image to a crop activity, whose result comes back as
		// request code 3.
		if (requestCode == 2) {
			Uri newUri = data.getData();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(newUri, "image/*");
			intent.putExtra("crop", "true");
			//aspectX,aspectY 是裁剪框的宽高比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			//outputX,outputY是裁剪后生成图片的宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 500);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);

		}
		if (requestCode == 3) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap in the "data" extra only replaces what backImageView shows.
				// cardback and the saved file stay as they were.
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 20, baos);
				backImageView.setImageBitmap(photo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.idcard_background);
		backImageView = (ImageView) findViewById(IdRes.beimian);
		btnTakePicture = (Button) findViewById(IdRes.btnTakePicture);
		cardimgtext = (TextView) findViewById(IdRes.cardimgtext);
		zhengmian = (ImageView) findViewById(IdRes.zhengmian);
		btnNext = (Button) findViewById(IdRes.cardnext);
		btnNext.setOnClickListener(next_Listener);

		btnTakePicture.setOnClickListener(takePicture_Listener);

		// The launching intent must carry extras, or getExtras returns null and the reads below
		// fail. takeimg must be a URI string, as it is parsed to show the front image.
		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		num = extras.getString("num");
		address = extras.getString("address");
		sex = extras.getString("sex");
		nation = extras.getString("nation");
		birth = extras.getString("birth");
		cardhead = extras.getString("cardhead");
		takeimg = extras.getString("takeimg");
		zhengmian.setImageURI(Uri.parse(takeimg));
	}

	/**
	 * Picks one whole factor that brings both sides near the target, using the larger rounded
	 * ratio. Example: for 3000x4000 against 1000x1000, round(3.0) = 3 and round(4.0) = 4, so it
	 * returns 4. Sizes within both limits give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int round = Math.round(((float) height) / ((float) reqHeight));
			int round2 = Math.round(((float) width) / ((float) reqWidth));
			if (round <= round2) {
				round = round2;
			}
			inSampleSize = round;
		}
		return inSampleSize;
	}

}

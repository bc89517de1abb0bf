/*
 * Saves a cropped image as a timestamp-named JPEG under a fixed external storage directory. On
 * success it finishes the activity with a result intent that carries the file path under
 * image_path. A null image instead shows a crop-failure toast and finishes the activity without
 * setting a result.
 */
package app.camera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.tellafen.identity.cam.camera.CameraActivity;

import app.StringResources;
import app.camera.imageio.BitmapSaver;

import java.io.File;

/**
 * 把头像保存到外部存储目录，并通过结果返回文件路径。
 */
public class EmblemSaver {
	public final CameraActivity activity;
	
	public EmblemSaver(CameraActivity activity) {
		this.activity = activity;
	}

	public void save(Bitmap img) {
		if (img == null) {
			Toast toast = Toast.makeText(activity.getApplicationContext(),activity.getString(StringResources.crop_fail), Toast.LENGTH_SHORT);
			toast.show();
			activity.finish();
			return;
		}
		String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hebtx/identity";
		File destDir = new File(directoryPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		try {
			// The millisecond timestamp prefix keeps successive saves from overwriting each other.
			String imageFile = directoryPath + "/" + System.currentTimeMillis() + "idcardEmblem.jpg";
			boolean saveFlag = BitmapSaver.saveBitmap(img, imageFile, Bitmap.CompressFormat.JPEG);
			if (saveFlag) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("image_path", imageFile);
				// Result code 18 with the intent; if saving fails, nothing is set and the activity
				// stays open.
				activity.setResult(18, resultIntent);
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

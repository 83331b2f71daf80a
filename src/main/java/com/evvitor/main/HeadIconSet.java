package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像：拍照或从相册选取，以结果码 8 返回 "headicon" 位图
 */
public class HeadIconSet extends Activity implements View.OnClickListener {
	private static final String TAG = HeadIconSet.class.getSimpleName();
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int ICON_SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headiconset);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.local).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.local:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_GALLERY);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA) {
			bitmap = (Bitmap) data.getParcelableExtra("data");
		} else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.e(TAG, "read picture failed:" + e.getMessage());
			}
		}
		if (bitmap != null) {
			Intent result = new Intent();
			result.putExtra("headicon", Bitmap.createScaledBitmap(bitmap, ICON_SIZE, ICON_SIZE, true));
			setResult(8, result);
			finish();
		}
	}
}

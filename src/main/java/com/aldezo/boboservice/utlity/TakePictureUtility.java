/*
 * Lets the user choose camera or album from a bottom menu, starts the matching activity for a
 * result and turns the reply into a Bitmap for the OnGotPicture listener. showPictureMenu stores
 * the crop settings that later calls read, and the camera path remembers its output file in
 * mTempFile. HandlePictureResult must therefore run on the same instance that showed the menu.
 * With cropping on, a camera or album reply starts the crop activity, and only the crop reply
 * reaches the listener.
 */
package com.aldezo.boboservice.utlity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldezo.boboservice.widget.PopBottomMenu;

import java.io.File;
import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the album, cropping it when asked. The
 * activity (or the fragment it forwards to) passes every onActivityResult to HandlePictureResult.
 */
public class TakePictureUtility {
	/**
	 * These codes are how HandlePictureResult tells its own replies from other results the
	 * activity receives.
	 */
	public static final int REQUEST_CAMERA = 3021;
	public static final int REQUEST_ALBUM = 3022;
	public static final int REQUEST_CROP = 3023;

	Activity mActivity;
	OnGotPicture mListener;
	boolean mCrop;
	/**
	 * The aspect and output values go to the crop activity as given and are ignored when crop is
	 * off.
	 */
	int mAspectX, mAspectY, mOutputX, mOutputY;
	File mTempFile;

	public TakePictureUtility(Activity activity, OnGotPicture listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void showPictureMenu(boolean crop, int aspectX, int aspectY, int outputX, int outputY) {
		mCrop = crop;
		mAspectX = aspectX;
		mAspectY = aspectY;
		mOutputX = outputX;
		mOutputY = outputY;
		PopBottomMenu menu = new PopBottomMenu(mActivity, -1);
		menu.AddMenuItem("拍照");
		menu.AddMenuItem("从相册选择");
		menu.setOnMenuClickListener(new PopBottomMenu.OnMenuItemClickListener() {
			public void onItemClick(int position) {
				if (position == 0) {
					// The camera writes its full picture to this fixed file under the app's temp
					// folder, so each photo overwrites the last one.
					mTempFile = new File(BoboUtility.GetApplicationRootPath("temp"), "take_picture.jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
					mActivity.startActivityForResult(intent, REQUEST_CAMERA);
				} else if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					mActivity.startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		});
		menu.show();
	}

	void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", mAspectX);
		intent.putExtra("aspectY", mAspectY);
		intent.putExtra("outputX", mOutputX);
		intent.putExtra("outputY", mOutputY);
		// return-data asks the crop activity to put the cropped bitmap in the reply extras under
		// "data", which is where the crop branch reads it.
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Results of other requests are ignored. A cancelled or unreadable picture gives
	 * OnGotPicture(false, null).
	 */
	public void HandlePictureResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP)
			return;
		Bitmap bitmap = null;
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (requestCode == REQUEST_CROP) {
					if (data != null && data.getExtras() != null)
						bitmap = (Bitmap) data.getExtras().getParcelable("data");
				} else if (requestCode == REQUEST_CAMERA) {
					if (mCrop) {
						// Returning here skips the listener, which is called once, when the crop
						// reply comes back.
						startCrop(Uri.fromFile(mTempFile));
						return;
					}
					bitmap = BitmapFactory.decodeFile(mTempFile.getAbsolutePath());
				} else if (data != null && data.getData() != null) {
					if (mCrop) {
						startCrop(data.getData());
						return;
					}
					InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for every own request code except just after a crop starts, so a cancelled
		// capture, pick or crop reports false with null.
		mListener.OnGotPicture(bitmap != null, bitmap);
	}

	public interface OnGotPicture {
		public void OnGotPicture(boolean bSucess, Bitmap bitmap);
	}
}

/*
 * Lets the user review an order: four radio groups give scores, a text box holds the comment, and
 * up to three image slots take photos. Tapping a slot records it in curImageView and opens the
 * picture menu through TakePictureUtility, which is built with mGotListener and handles the
 * results forwarded from onActivityResult. The listener uploads a received bitmap to Qiniu and
 * stores the returned key as that slot's tag. Publishing gathers the scores, text and tags into
 * cmInfo and posts it with the stored user's uid.
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.CommentInfo;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.QiniuUtility;
import com.aldezo.boboservice.utlity.TakePictureUtility;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

public class OrderCommentActivity extends PayBaseActivity
{
	@ViewInject(R.id.rgScore)
	RadioGroup rgScore;
	@ViewInject(R.id.rgmaster)
	RadioGroup rgmaster;
	@ViewInject(R.id.rgService)
	RadioGroup rgService;
	@ViewInject(R.id.rgHair)
	RadioGroup rgHair;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.edtComment)
	EditText edtComment;

	@ViewInject(R.id.own_img1)
	ImageView imvOwn_img1;
	@ViewInject(R.id.own_img2)
	ImageView imvOwn_img2;
	@ViewInject(R.id.own_img3)
	ImageView imvOwn_img3;
	ImageView curImageView;
	/**
	 * Filled in two steps: the order ids in onCreate, and everything else when publish is pressed.
	 */
	CommentInfo cmInfo = new CommentInfo();
	TakePictureUtility mTakeUtility;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_success);

		ViewUtils.inject(this);
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("发表评论");
		cmInfo.oid = getIntent().getExtras().getString("oid");
		cmInfo.euid = getIntent().getExtras().getString("euid");
		// mGotListener is a field initializer, so it is already set when passed here.
		mTakeUtility=new TakePictureUtility(this, mGotListener);
	}

	TakePictureUtility.OnGotPicture mGotListener = new TakePictureUtility.OnGotPicture()
	{

		@Override
		public void OnGotPicture(boolean bSucess, Bitmap bitmap)
		{
			if (bSucess)
			{
				// The slot tapped for this picture, even if another is tapped before the upload ends.
				final ImageView slot = curImageView;
				DataHelper.Instance(GetThis()).QiniuUploadImage(bitmap, // 上传图片
						new UpCompletionHandler()// 上传图片的回调
							{
								@Override
								public void complete(String s, ResponseInfo responseInfo,
										JSONObject jsonObject)
								{
									// A failed upload leaves the slot's tag as it was, so publish
									// sends any earlier key or an empty string.
									if (responseInfo.isOK())
									{

										// The upload key is stored as the tag, where publish reads
										// it; the image is shown from the URL built from that key.
										slot.setTag(s);
										BoboServiceApp.display(GetThis(), slot,
												QiniuUtility.GenQiniuUrl(s), R.drawable.loading1_1);
									}
								}
							});

			}
		}
	};
	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view)
	{
		finish();
	}

	@OnClick(R.id.btnPublish)
	protected void OnbtnPublishClick(View view)
	{

		// Each group maps to a score: Good gives 5, Commom gives 3, and anything else gives 1,
		// including no choice at all (checked id -1).
		cmInfo.score = (rgScore.getCheckedRadioButtonId() == R.id.rbGood) ? 5
				: ((rgScore.getCheckedRadioButtonId() == R.id.rbCommom) ? 3 : 1);
		cmInfo.hs = (rgmaster.getCheckedRadioButtonId() == R.id.rbmGood) ? 5
				: ((rgmaster.getCheckedRadioButtonId() == R.id.rbmCommom) ? 3 : 1);
		cmInfo.ss = (rgService.getCheckedRadioButtonId() == R.id.rbsGood) ? 5
				: ((rgService.getCheckedRadioButtonId() == R.id.rbsCommom) ? 3 : 1);
		cmInfo.ms = (rgHair.getCheckedRadioButtonId() == R.id.rbhGood) ? 5
				: ((rgHair.getCheckedRadioButtonId() == R.id.rbhCommom) ? 3 : 1);
		cmInfo.content = edtComment.getText().toString();
		// A slot with no successful upload sends an empty string.
		cmInfo.img1=(imvOwn_img1.getTag() ==null)?"":(String)imvOwn_img1.getTag();
		cmInfo.img2=(imvOwn_img2.getTag() ==null)?"":(String)imvOwn_img2.getTag();
		cmInfo.img3=(imvOwn_img3.getTag() ==null)?"":(String)imvOwn_img3.getTag();
		
		// Reads uid from the stored usrInfo, so a user has to be stored before publishing.
		DataHelper.Instance(this).PostComment(cmInfo, Cfgman.Instance(GetThis()).usrInfo.uid,
				new AsynHelper.OnResultListener()
					{
						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam)
						{
							// Any nonzero status counts as success here; only 0 shows the failure
							// toast and keeps the screen open for another try.
							if (mParam.mStatus == 0)
								Toast.makeText(GetThis(), "发表评论失败!", Toast.LENGTH_SHORT).show();
							else
							{
								finish();
								Toast.makeText(GetThis(), "发表评论成功!", Toast.LENGTH_SHORT).show();
							}

						}

					});
	}
	@OnClick(R.id.own_img1)
	protected void OnOwn1_imgClick(View view)
	{
		// Each slot tap records which view the next picture goes into before opening the menu.
		curImageView =imvOwn_img1;
		mTakeUtility.showPictureMenu(false,0,0,0,0);
	}
	@OnClick(R.id.own_img2)
	protected void OnOwn2_imgClick(View view)
	{
		curImageView =imvOwn_img2;
		mTakeUtility.showPictureMenu(false,0,0,0,0);
	}
	@OnClick(R.id.own_img3)
	protected void OnOwn3_imgClick(View view)
	{
		curImageView =imvOwn_img3;
		mTakeUtility.showPictureMenu(false,0,0,0,0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is passed to TakePictureUtility whatever its request code, and the slot is
		// filled later by the upload callback in mGotListener.
		mTakeUtility.HandlePictureResult(requestCode, resultCode, data);
	}

}

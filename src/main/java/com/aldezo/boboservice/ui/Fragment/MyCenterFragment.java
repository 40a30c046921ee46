/*
 * Shows and edits the signed-in user's profile: nickname, phone, sex and avatar. The current user
 * lives in the shared Cfgman instance; RefreshMyInfo reloads it from the server, saves it, asks
 * MainActivity to redraw its logo and then fills the views through SetData. A new avatar goes from
 * the picture helper to a Qiniu upload, and the returned key is kept in imvLogo's tag; saving
 * sends that tag with the nickname and sex, and a good save reloads the profile. Logging out
 * clears the user and swaps in LoginFragment.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.UserInfo;
import com.aldezo.boboservice.ui.MainActivity;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.QiniuUtility;
import com.aldezo.boboservice.utlity.TakePictureUtility;
import com.aldezo.boboservice.widget.ImageViewPlus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

public class MyCenterFragment extends BaseFragment {
	@ViewInject(R.id.edtName)
	private EditText edtName;
	@ViewInject(R.id.txvCell)
	private TextView txvPhone;
	/**
	 * Its tag holds the logo value sent on save: an uploaded key, the stored orgLogo, or an empty
	 * string.
	 */
	@ViewInject(R.id.myLogo)
	private ImageViewPlus imvLogo;
	@ViewInject(R.id.rgSex)
	private RadioGroup rgSex;
	
	@ViewInject(R.id.btnShare)
	private Button btnShare;
	
	TakePictureUtility mTakeUtility;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_information, container, false);
		ViewUtils.inject(this, view);
		// mGotListener is set by a field initializer, so it already exists when the helper is
		// built here.
		mTakeUtility = new TakePictureUtility(getActivity(), mGotListener);
		
		RefreshMyInfo();
		return view;
	}
	
	TakePictureUtility.OnGotPicture mGotListener = new TakePictureUtility.OnGotPicture() {
		
		@Override
		public void OnGotPicture(boolean bSucess, Bitmap bitmap) {
			if(bSucess)
			{
				// Only a successful pick is uploaded; otherwise the avatar and its tag stay as
				// they were.
				DataHelper.Instance(getActivity()).QiniuUploadImage(bitmap, new UpCompletionHandler() {
					
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// Another menu entry may have replaced this screen before the reply.
						if(getActivity() == null)
							return;
						if(info.isOK())
						{
							// The key, not the URL, goes into the tag, so a later save sends the
							// key; the URL built from it is used only to show the image.
							imvLogo.setTag(key);
							
							BoboServiceApp.display(getActivity(), imvLogo, QiniuUtility.GenQiniuUrl(key), R.drawable.mainpage_ulogo);
						}
						else
						{
							Toast.makeText(getActivity(), "上传头像失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		}
	};
	
	void RefreshMyInfo()
	{
		DataHelper.Instance(getActivity()).GetMyInfo(Cfgman.Instance(getActivity()).usrInfo.uid, new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if(getActivity() == null)
					return;
				if(mParam.mStatus == 1)
				{
					// The reply replaces the whole user object and is written out before
					// MainActivity and SetData read it, so both see the new data.
					Cfgman.Instance(getActivity()).usrInfo = (UserInfo)mParam.GetData();
					Cfgman.Instance(getActivity()).SaveConfig();
					((MainActivity)getActivity()).RefreshLogo();
					SetData();
				}
			}
		});
	}
	
	void SetData()
	{
		edtName.setText(Cfgman.Instance(getActivity()).usrInfo.nickname);
		txvPhone.setText(Cfgman.Instance(getActivity()).usrInfo.cell);
		// A sex below 0 means not set and leaves the radio group unchecked; 0 checks boy and any
		// other value girl, the same mapping OnbtnSaveClick writes back.
		if(Cfgman.Instance(getActivity()).usrInfo.sex > -1)
			rgSex.check((Cfgman.Instance(getActivity()).usrInfo.sex == 0)?R.id.boy:R.id.girl);
		
		if(Cfgman.Instance(getActivity()).usrInfo.logo != null && Cfgman.Instance(getActivity()).usrInfo.logo.length() > 0)
		{
			BoboServiceApp.display(getActivity(), imvLogo, Cfgman.Instance(getActivity()).usrInfo.logo, R.drawable.mainpage_ulogo);
			// The view shows logo but the tag takes orgLogo, so an unchanged avatar is saved back
			// as orgLogo.
			imvLogo.setTag(Cfgman.Instance(getActivity()).usrInfo.orgLogo);
		}
		else
		{
			imvLogo.setImageResource(R.drawable.mainpage_ulogo);
			imvLogo.setTag("");
		}
	}
	
	@OnClick(R.id.btnSave)
	public void OnbtnSaveClick(View v)
	{
		String userNickName = edtName.getText().toString();
		// Nickname is checked before sex, so with both missing only the nickname hint shows.
		if(userNickName.length() <= 0)
		{
			Toast.makeText(getActivity(), "请输入昵称！", Toast.LENGTH_SHORT).show();
			return;
		}
		else  if(rgSex.getCheckedRadioButtonId() == View.NO_ID)
		{
			Toast.makeText(getActivity(), "请选择性别！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int sex = (rgSex.getCheckedRadioButtonId() == R.id.boy)?0:1;
		DataHelper.Instance(getActivity()).UpdateInfo(
				Cfgman.Instance(getActivity()).usrInfo.uid, (String)imvLogo.getTag(), userNickName, sex, 
				new AsynHelper.OnResultListener() {
					
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						if(getActivity() == null)
							return;
						if(mParam.mStatus == 1)
						{
							// Reloads from the server instead of keeping the typed values, so the
							// views show what was stored.
							RefreshMyInfo();
							
							Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	@OnClick(R.id.btnExit)
	public void OnbtnExitClick(View v)
	{
		// The user is cleared and saved before MainActivity refreshes its logo, so that refresh
		// sees no user.
		Cfgman.Instance(getActivity()).usrInfo = null;
		Cfgman.Instance(getActivity()).SaveConfig();
		((MainActivity)getActivity()).RefreshLogo();

		((MainActivity)getActivity()).switchContent(new LoginFragment());
	}
	
	@OnClick(R.id.myLogo)
	public void OnMyLogoClick(View v) {
		mTakeUtility.showPictureMenu(true, 1,1, 200, 200);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the picture helper, which was built with mGotListener
		// for the picked image.
		mTakeUtility.HandlePictureResult(requestCode, resultCode, data);
	}
}

/*
 * Resets an account password using the phone number and an SMS verification code. Tapping the code
 * button asks DataHelper to send a code. On success, a 60-second countdown runs on that button,
 * which stays disabled until the countdown ends. Saving checks the phone length, the password
 * length and characters, and that a code was entered. It then sends all three through
 * DataHelper.FindPwd and closes the screen on success. The countdown runs on a daemon Timer thread
 * and pushes every button change through runOnUiThread, and onDestroy cancels the timer.
 */
package com.aldezo.boboservice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.utlity.AsynHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPwdActivity extends BaseActivity {
	/**
	 * Created on the first countdown and reused by later ones; cancelled in onDestroy so no tick
	 * touches a destroyed screen.
	 */
	Timer mTimer;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.edtFindPhone)
	EditText edtFindPhone;
	@ViewInject(R.id.edtFindPwd)
	EditText edtFindPwd;
	@ViewInject(R.id.edtFindCode)
	EditText edtFindCode;
	@ViewInject(R.id.btnGetRegisterCode)
	Button btnGetRegisterCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		ViewUtils.inject(this);

		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("找回密码");
	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		this.finish();
	}

	@OnClick(R.id.btnSave)
	protected void OnbtnSaveClick(View view) {
		String cell = edtFindPhone.getText().toString();
		String pwd = edtFindPwd.getText().toString();
		String code = edtFindCode.getText().toString();
		// Only the length is checked: any text of 11 or more characters passes, and shorter text
		// gets the format toast.
		if (cell.length() > 0 && cell.length() >= 11) {
			if (pwd.length() < 6) {
				Toast.makeText(GetThis(), "密码不能少于6位！", Toast.LENGTH_SHORT).show();
			}else{
				// The anchored pattern rejects the whole password if any character is not an ASCII
				// letter or digit, so "abc123" passes and "abc_12" fails.
				Pattern p=Pattern.compile("^[A-Za-z0-9]+$");
				Matcher m = p.matcher(pwd);
				if(!m.find()){
					Toast.makeText(GetThis(), "密码不符合规则，请使用英文字母(区分大小写)和数字作为密码！", Toast.LENGTH_SHORT).show();
				}else {
					if (code.length() <= 0) {
						Toast.makeText(GetThis(), "请输入验证码", Toast.LENGTH_SHORT).show();
					}else{
						DataHelper.Instance(this).FindPwd(
								cell, 
								code,
								pwd,
								new AsynHelper.OnResultListener() {

									@Override
									public void OnResult(AsynHelper.AsynRequestParam mParam) {
										// Only status 1 counts as success; any other status shows
										// the message returned in mText.
										if (mParam.mStatus ==1) {
											Toast.makeText(GetThis(), "密码修改成功！", Toast.LENGTH_SHORT).show();
											FindPwdActivity.this.finish();
										}else {
											Toast.makeText(GetThis(),mParam.mText, Toast.LENGTH_SHORT).show();
										}
									}
									
								});
					}
				}
			}
		} else {
			Toast.makeText(GetThis(), "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.btnGetRegisterCode)
	public void OnGetRegisterCodeClick(View view) {
		String cell = edtFindPhone.getText().toString();
		if (cell.length() > 0 && cell.length() >= 11) {
			DataHelper.Instance(this).GetRegCode(
					cell,
					1,
					new AsynHelper.OnResultListener() {

						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam) {
							if (mParam.mStatus ==1) {
								Toast.makeText(GetThis(), "验证码短信已发送到您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
								// The countdown starts only after the code has been sent, so a
								// failed request leaves the button usable.
								StartSendMessageDelay();
							}else {
								Toast.makeText(GetThis(), "发送验证码短信失败，" + mParam.mText, Toast.LENGTH_SHORT).show();
							}
						}
						
					});
		} else {
			Toast.makeText(GetThis(), "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
		}
	}

	void StartSendMessageDelay() {
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		// Runs at once and then every second. Each successful send schedules a new task with its
		// own counter.
		mTimer.schedule(new MyTimerTask(), 0, 1000);
	}

	@Override
	public void onDestroy() {
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}

	class MyTimerTask extends TimerTask {
		/**
		 * Counts down from 60. The posted runnables read this field when they execute, not when
		 * they are posted.
		 */
		int seconds = 60;

		@Override
		public void run() {
			// True only on the first run, because seconds is decremented right after.
			if (seconds >= 60) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnGetRegisterCode.setEnabled(false);
					}
				});
			}
			// Worked through: the first tick goes from 60 to 59 and shows "59", and the 60th tick
			// shows "0". The 61st tick finds 0, stops the task and restores the button.
			if (seconds > 0) {
				--seconds;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnGetRegisterCode.setText(String.valueOf(seconds));
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cancelling from inside the posted runnable stops later ticks, and the
						// button is then re-enabled with its original label.
						MyTimerTask.this.cancel();
						btnGetRegisterCode.setEnabled(true);
						btnGetRegisterCode.setText("获取验证码");
					}
				});
			}
		}
	}
}

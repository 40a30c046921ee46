/*
 * Login and registration screen, with a radio group switching between the two panels. Login checks
 * the input lengths and calls DataHelper.Login. On success it stores the returned UserInfo in
 * Cfgman, saves it, switches to MyCenterFragment and binds the phone for push. Registration first
 * requests an SMS code, which on success starts a 60-second countdown on the code button through
 * mTimer; it then calls DataHelper.Register and returns to the login tab on success. onDestroy
 * cancels mTimer so the countdown stops with the fragment.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.aldezo.boboservice.PushServiceBootReceiver;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.UserInfo;
import com.aldezo.boboservice.ui.FindPwdActivity;
import com.aldezo.boboservice.ui.MainActivity;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginFragment extends BaseFragment {

	@ViewInject(R.id.rgTab)
	RadioGroup rgTab;
	@ViewInject(R.id.PanelLogin)
	LinearLayout PanelLogin;
	@ViewInject(R.id.PanelRegister)
	LinearLayout PanelReg;

	@ViewInject(R.id.loginPhone)
	EditText edtPhone;
	@ViewInject(R.id.loginPwd)
	EditText edtPwd;

	@ViewInject(R.id.registerPhone)
	EditText edtRegisterPhone;
	@ViewInject(R.id.registerCode)
	EditText edtRegisterCode;
	@ViewInject(R.id.registerPwd)
	EditText edtRegisterPwd;
	@ViewInject(R.id.btnGetRegisterCode)
	Button btnGetRegisterCode;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public LoginFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLogin = inflater.inflate(R.layout.login, container, false);

		ViewUtils.inject(this, viewLogin);
		sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
		return viewLogin;
	}

	@OnRadioGroupCheckedChange(R.id.rgTab)
	public void onCheckedChanged(RadioGroup rgTab, int id) {
		// Exactly one panel is visible: rbLogin shows the login panel, and any other checked id
		// shows the registration panel.
		PanelLogin.setVisibility(id == R.id.rbLogin ? View.VISIBLE : View.GONE);
		PanelReg.setVisibility(id != R.id.rbLogin ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.btnLogin)
	public void OnLoginClick(View view) {
		String cell = edtPhone.getText().toString();
		String pwd = edtPwd.getText().toString();

		// Only the length is checked. A 10-character entry is rejected, while any 11 or more
		// characters pass, digits or not.
		if (cell.length() < 11) {
			Toast.makeText(getActivity(), "手机号码格式不正确！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (pwd.length() < 6) {
			Toast.makeText(getActivity(), "密码不能少于6位！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		DataHelper.Instance(getActivity()).Login(cell, pwd,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						// Another menu entry may have replaced this screen before the reply.
						if (getActivity() == null) {
							return;
						}

						// A status of 1 means success; any other value is reported as wrong
						// credentials or no account.
						if (mParam.mStatus == 1) {

							Toast.makeText(getActivity(), "登录成功！",
									Toast.LENGTH_SHORT).show();

							// The reply data is cast to UserInfo, so a success reply must carry
							// one. It is stored and saved before the screen switch.
							Cfgman.Instance(getActivity()).usrInfo = (UserInfo) mParam
									.GetData();
							Cfgman.Instance(getActivity()).SaveConfig();

							((MainActivity) getActivity())
									.switchContent(new MyCenterFragment());

							PushServiceBootReceiver.BandPhone(getActivity());

						} else {
							Toast.makeText(getActivity(), "账号密码错误或未注册！",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	// 获取注册手机验证码
	@OnClick(R.id.btnGetRegisterCode)
	public void OnGetRegisterCodeClick(View view) {

		String cell = edtRegisterPhone.getText().toString();

		// The first test is covered by the second, so any phone shorter than 11 characters is
		// rejected.
		if (cell.length() <= 0 || cell.length() < 11) {
			Toast.makeText(getActivity(), "手机号码格式不正确！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		DataHelper.Instance(getActivity()).GetRegCode(cell, 0,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						if (getActivity() == null) {
							return;
						}
						if (mParam.mStatus == 1) {
							Toast.makeText(getActivity(),
									"验证码短信已发送到您的手机，请注意查收！",
									Toast.LENGTH_SHORT).show();

							// The countdown starts only after the server accepts the request, so a
							// failed send leaves the button enabled.
							StartSendMessageDelay();
						} else {
							Toast.makeText(getActivity(),
									"发送验证码短信失败，" + mParam.mText,
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	// 忘记密码
	@OnClick(R.id.btnForgetPwd)
	public void OnForgetPwdClick(View view) {
		Intent forgetIntent = new Intent(getActivity(), FindPwdActivity.class);
		getActivity().startActivity(forgetIntent);
	}

	// 用户注册
	@OnClick(R.id.btnRegister)
	public void OnRegisterClick(View view) {
		String code = edtRegisterCode.getText().toString();
		String cell = edtRegisterPhone.getText().toString();
		String pwd = edtRegisterPwd.getText().toString();
		if (cell.length() <= 0 || cell.length() < 11) {
			Toast.makeText(getActivity(), "手机号码格式不正确！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (pwd.length() < 6) {
			Toast.makeText(getActivity(), "密码不能少于6位！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(pwd);
		// The pattern is anchored at both ends, so find acts as a whole-string match: "abc123"
		// passes, while "abc_123" or "abc 123" fails.
		if (!m.find()) {
			Toast.makeText(getActivity(), "密码不符合规则，请使用英文字母(区分大小写)和数字作为密码！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (code.length() <= 0) {
			Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT).show();
			return;
		}

		String nickName = "user" + BoboUtility.getRandomNumber(6);

		// Register gets a generated nickname, an empty string and -1 besides the code, phone and
		// password.
		DataHelper.Instance(getActivity()).Register(code, nickName, "", -1,
				cell, pwd, new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						if (getActivity() == null) {
							return;
						}
						// The server text is shown on success and failure alike. On success,
						// checking rbLogin fires onCheckedChanged, which shows the login panel.
						Toast.makeText(getActivity(), mParam.mText,
								Toast.LENGTH_SHORT).show();
						if (mParam.mStatus == 1) {
							rgTab.check(R.id.rbLogin);
						}
					}
				});
	}

	void BandPhone(int id, String cell) {
		DataHelper.Instance(getActivity()).XGBandPhone(id, cell,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						// The reply data is read as an Integer only when the status is positive.
						if (mParam.mStatus > 0) {
							int id = (Integer) mParam.GetData();
						}
					}
				});

	}

	// -----------------------------------注册获取验证码倒计时
	Timer mTimer;

	void StartSendMessageDelay() {
		if (mTimer == null) {
			// A daemon timer, so its thread does not keep the process alive. It is created once
			// and reused by later countdowns.
			mTimer = new Timer(true);
		}
		// Each successful code request schedules a new task on the same timer, with no delay and a
		// 1000 ms period.
		mTimer.schedule(new MyTimerTask(), 0, 1000);
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			// Cancelling the timer drops its scheduled tasks, so no further ticks run after the
			// fragment is destroyed.
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Sixty-second resend countdown. The first tick runs immediately, and every tick is one second
	 * apart. Ticks 1 to 60 lower seconds from 60 to 0 and show it on the button. The tick after that
	 * re-enables the button and ends this task.
	 */
	class MyTimerTask extends TimerTask {
		int seconds = 60;

		@Override
		public void run() {

			// This is true only on the first tick, because seconds starts at 60 and only decreases.
			// The disabled button keeps a second countdown from starting while this one runs.
			if (seconds >= 60) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						btnGetRegisterCode.setEnabled(false);
					}
				});
			}
			if (seconds > 0) {
				seconds -= 1;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The runnable reads seconds when it runs on the UI thread, not at the
						// moment it was posted.
						btnGetRegisterCode.setText(String.valueOf(seconds));

					}
				});
			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only this task is cancelled, so mTimer stays usable for the next
						// countdown.
						MyTimerTask.this.cancel();
						btnGetRegisterCode.setEnabled(true);
						btnGetRegisterCode.setText("获取验证码");
					}
				});

			}
		}
	}

}

/*
 * Talks to an HTTP JSON back end through one shared helper instance. Each public request method
 * builds a query string and picks a page path and a progress message. It hands these to
 * SendRequest together with an anonymous parser. SendRequest encrypts the string and POSTs it,
 * then strips quotes from the reply and decrypts it. The parser fills the request's
 * AsynRequestParam with status, message and data, and the caller's OnResultListener then receives
 * that same object. Transport failures, and replies that begin with the NeedLogin code, go to the
 * single registered SendErrorListener instead, and parsers store data only when the reply's status
 * is 1.
 */
package com.aldezo.boboservice.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldezo.boboservice.utlity.AsynHelper.AsyncContext;
import com.aldezo.boboservice.utlity.AsynHelper.AsynRequestParam;
import com.aldezo.boboservice.utlity.AsynHelper.OnResultListener;
import com.aldezo.boboservice.utlity.BoboImageUtility;
import com.aldezo.boboservice.utlity.Crypto.AesUtility;
import com.aldezo.boboservice.utlity.QiniuUtility;
import com.aldezo.boboservice.widget.ProgressDialog;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHelper {
	/**
	 * Replaced on every Instance call, so the progress dialogs opened in SendRequest use whichever
	 * context was passed to Instance last, not necessarily the screen that started the request.
	 */
	public Context _Context;
	/**
	 * Base address read once in the constructor. Each request appends its page path to it as is,
	 * with no separator added, so a page written as "api/..." and one written as "/api/..." differ
	 * by one slash in the final URL.
	 */
	private String server_Addr;
	/**
	 * Prefix joined to image names in SelectPreciseMain, GetHotHairByUid and GetMasterInfoById,
	 * while the other parsers pass image names through QiniuUtility.GenQiniuUrl.
	 */
	private String server_AddrImageShow;
	/**
	 * Upload host used by QiniuUploadImage; when it is empty the default UploadManager is built
	 * instead of one with a fixed zone.
	 */
	private String server_AddrImageUpload;

	/**
	 * Code handed to SendErrorListener when a reply begins with the text "-1"; SendRequest
	 * compares the reply prefix with this value's decimal string.
	 */
	public static final int NeedLogin = -1;
	/**
	 * Code handed to SendErrorListener when the HTTP request itself fails.
	 */
	public static final int NetReqError = 0;

	/**
	 * Written only through setUserMd5Pwd in this class.
	 */
	public String uID = "";

	static DataHelper mHelper = null;

	/**
	 * Creates the shared helper on the first call and reuses it afterwards, swapping in the new
	 * context each time. The server addresses stay those read during the first construction.
	 */
	public static DataHelper Instance(Context ctx) {
		if (mHelper == null) {
			mHelper = new DataHelper(ctx);
		}
		mHelper._Context  = ctx;
		return mHelper;
	}

	public void setUserMd5Pwd(String md5Pwd){
		this.uID = md5Pwd;
	}

	/**
	 * Copies the three addresses from Cfgman once; later changes to Cfgman are not read again by
	 * this object.
	 */
	public DataHelper(Context mContext) {
		Cfgman cfg = Cfgman.Instance(mContext);
		server_Addr = cfg.serverAddr;
		server_AddrImageShow = cfg.ServerAddrImgShow;
		server_AddrImageUpload = cfg.ServerAddrImgUpload;
	}

	/**
	 * Single listener slot: SetOnSendErrorListener replaces any earlier one. Null silences error
	 * reporting, since both places that use it check for null first.
	 */
	SendErrorListener Listener;

	public void SetOnSendErrorListener(SendErrorListener lis) {
		Listener = lis;
	}

	/**
	 * Travels as the callback's userTag, so each response finds its own request context and parser
	 * even while several requests run on the one helper.
	 */
	public class MyParam {
		public AsyncContext aContext;
		public OnHttpGetDataListener OnGetListener;

		public MyParam(AsyncContext _mContext, OnHttpGetDataListener mOnGetListener) {
			aContext = _mContext;
			OnGetListener = mOnGetListener;
		}
	}

	/**
	 * Posts mReqString, encrypted, as the "action" field to server_Addr plus mReqPage. For a
	 * normal reply, mOnGetData first parses the decrypted text into mContext.mParam, and only then
	 * does mContext.mResultListener receive that param. For example, SelectPreciseMain sends page
	 * "api/hair/gettop100" with string "source=2".
	 */
	public void SendRequest(final AsyncContext mContext, String mReqPage, String mReqString, OnHttpGetDataListener mOnGetData) {
		RequestParams params = new RequestParams();
		// The whole query string is encrypted and sent as a single "action" body field. Values that
		// the user types are form-encoded (Encode), so an '&' or '=' in them stays inside its field.
		String sCrypt = AesUtility.EncryptRequest(mReqString);
		params.addBodyParameter("action", sCrypt);
		HttpUtils http = new HttpUtils();
		MyParam userTag = new MyParam(mContext, mOnGetData);
		http.send(HttpRequest.HttpMethod.POST, server_Addr + mReqPage, params, new RequestCallBack<String>(userTag) {
			// Progress dialog handling
			public void onStart() {
				super.onStart();
				// The progress text comes from the request's own AsyncContext; a null or empty
				// text, as XGBandPhone passes, opens no dialog.
				String sPrgMsg = ((MyParam) this.userTag).aContext.bPrgMsg;
				if (sPrgMsg!=null && sPrgMsg.length()>0) {
					ProgressDialog.ShowProgressDialog(_Context, sPrgMsg);
				}
			}
			
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result != null) {
					// Every double quote is removed before the NeedLogin test and before
					// decryption, so a reply of "\"-1\"" is tested as -1.
					responseInfo.result = responseInfo.result.replace("\"", "");
				}
				// Closes the dialog on both branches below, whether or not onStart opened one.
				ProgressDialog.CloseProgressDialog();
				MyParam param = (MyParam) this.userTag;
				// This is a prefix test: "-1" or any other text starting with those two characters
				// takes this branch. There, neither the parser nor the caller's OnResult runs.
				if (responseInfo.result != null && responseInfo.result.startsWith(Integer.toString(NeedLogin))) {
					if (Listener != null) {
						Listener.OnSendError(NeedLogin, "请重新登录");					
					}
				} else {
					// Order matters: OnGetData must fill mParam before OnResult hands it to the
					// caller; with the two lines swapped, callers would see an unparsed status and
					// no data.
					param.OnGetListener.OnGetData(param.aContext, AesUtility.DecryptResponse(responseInfo.result));
					param.aContext.mResultListener.OnResult(param.aContext.mParam);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialog.CloseProgressDialog();
				MyParam param = (MyParam) this.userTag;
				// The caller's listener still fires on a transport failure, with mParam as it was
				// constructed because no parser ran. The error listener is told afterwards, with
				// NetReqError and the library's message.
				param.aContext.mResultListener.OnResult(param.aContext.mParam);
				if (Listener != null) {
					Listener.OnSendError(NetReqError, msg);
				}
			}
		});
	}

	// Form-encodes a value the user typed, which the server decodes when it splits the string.
	static String Encode(String value) {
		// Applies form-encoding rules in UTF-8, so "a b&c=d" becomes "a+b%26c%3Dd". Every Java
		// platform must support UTF-8, so the fallback that returns the raw value is not expected
		// to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Runs on the decrypted reply and reports nothing back by return value. Its results are
	 * written into mContext.mParam as status, mText and data.
	 */
	public interface OnHttpGetDataListener {
		public void OnGetData(AsyncContext mContext, String sResult);
	}

	/**
	 * Receives either NeedLogin with a fixed message or NetReqError with the HTTP library's
	 * message.
	 */
	public interface SendErrorListener {
		public void OnSendError(int code, String msg);
	}

	// 获取广告信息
	public void SelectTaskMain(int status, OnResultListener _OnResult) {
		// Sends the status filter plus source=2 and turns the reply's info array into an ArrayList
		// of TaskMainInfo.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中", _OnResult), 
			/*URL*/	"api/ad/GetAdInfoByStatus", 
			/*param*/"status="+status+"&source=2",
					new OnHttpGetDataListener() {

						@Override
						public void OnGetData(AsyncContext mContext,
								String sResult) {
							try {
								JSONObject jsonObject = new JSONObject(sResult);
								// Status is stored before the check, so callers can tell a non-1
								// reply from a failed one even though no data is set.
								mContext.mParam.mStatus = jsonObject
										.getInt("status");
								if (mContext.mParam.mStatus == 1) {
									ArrayList<TaskMainInfo> mainInfo = new ArrayList<TaskMainInfo>();

									JSONArray jsonArray = jsonObject
											.getJSONArray("info");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = (JSONObject) jsonArray
												.opt(i);

										TaskMainInfo info = new TaskMainInfo();
										// Only oaimage is read with a get method here. A missing
										// oaimage throws, the catch then drops the whole list, and
										// the other fields fall back to "" through optString.
										info.OaID = jsonObject2
												.optString("oaid");
										info.OaImage = QiniuUtility.GenQiniuUrl(jsonObject2
												.getString("oaimage"));
										info.OaUrl = jsonObject2
												.optString("oaurl");
										info.OaTitle = jsonObject2
												.optString("oatitle");
										info.OaDate = jsonObject2
												.optString("oadate");
										info.OaContent = jsonObject2
												.optString("oacontent");

										mainInfo.add(info);
									}
									mContext.mParam.SetData(mainInfo);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
	}
	// 获取前100作品
	public void SelectPreciseMain(OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult), "api/hair/gettop100",
				"source=2",
				new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject
									.getInt("status");
							// Every field in this loop uses a get method, so one missing key in
							// any item ends the loop in the catch and no list is stored.
							if (mContext.mParam.mStatus == 1) {
								ArrayList<PreciseMainInfo> preciseList = new ArrayList<PreciseMainInfo>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.opt(i);
									PreciseMainInfo info = new PreciseMainInfo();
									info.npid = jsonObject2.getString("npid");
									info.npimage = server_AddrImageShow+jsonObject2.getString("npimage");
									info.npimageart = server_AddrImageShow+jsonObject2.getString("npimageart");
									info.npcontent = jsonObject2.getString("npcontent");
									// Derives a sibling image name by inserting "4" before the
									// last dot. For example, ".../art/abc.jpg" becomes
									// ".../art/abc4.jpg"; the search covers the whole URL after
									// the prefix is joined.
									String beforeDot = info.npimageart.substring(0, info.npimageart.lastIndexOf('.'));
									String fromDot = info.npimageart.substring(info.npimageart.lastIndexOf('.'), info.npimageart.length());
									info.npphoto = beforeDot+"4"+fromDot;
									info.npnid = jsonObject2.getString("npnid");
									info.npuid = jsonObject2.getString("npuid");
									info.npname = jsonObject2.getString("npname");
									info.nplogo = server_AddrImageShow+jsonObject2.getString("nplogo");
									info.did = jsonObject2.getInt("did");
									info.didname = jsonObject2.getString("didname");
									info.imgw = jsonObject2.getInt("imgw");
									info.imgh = jsonObject2.getInt("imgh");
									preciseList.add(info);
								}
								mContext.mParam.SetData(preciseList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
			
				});
	}
	
	//获取下单风格
	public void SelectOrderHair(OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult), "/api/lookhair/lookhairtypes",
				"source=2",
				new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject
									.getInt("status");
							// All fields are required. The five image fields go through
							// GenQiniuUrl, price is read as a double, and kind, sort and time are
							// read as ints.
							if (mContext.mParam.mStatus == 1) {
								ArrayList<OrderHairInfo> hairList = new ArrayList<OrderHairInfo>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.opt(i);
									OrderHairInfo info = new OrderHairInfo();
									info.content = jsonObject2.getString("content");
									info.face = jsonObject2.getString("face");
									info.id = jsonObject2.getInt("id");
									info.img = QiniuUtility.GenQiniuUrl(jsonObject2.getString("img"));
									info.imgbg = QiniuUtility.GenQiniuUrl(jsonObject2.getString("imgbg"));
									info.imgleft = QiniuUtility.GenQiniuUrl(jsonObject2.getString("imgleft"));
									info.imgright = QiniuUtility.GenQiniuUrl(jsonObject2.getString("imgright"));
									info.cover = QiniuUtility.GenQiniuUrl(jsonObject2.getString("cover"));
									info.kind = jsonObject2.getInt("kind");
									info.name = jsonObject2.getString("name");
									info.price = jsonObject2.getDouble("price");
									info.sort = jsonObject2.getInt("sort");
									info.time = jsonObject2.getInt("time");
									info.url = jsonObject2.getString("url");
									info.video = jsonObject2.getString("video");
									hairList.add(info);
								}
								mContext.mParam.SetData(hairList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	//获取下单ID
	public void GetOrderID(OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "请求中",
				_OnResult), "/api/order/getorderId",
				"source=2",
				new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject
									.getInt("status");
							if (mContext.mParam.mStatus == 1) {
								// The order id arrives as the info string and is stored unchanged
								// as the data.
								mContext.mParam.SetData(jsonObject
										.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	// 新单下单,补充订单
	// one:  true 新下单 false 补充下单
	public void doNewOrder(boolean one, OrderInfo mInfo, OnResultListener _OnResult) {
		// Money is sent with exactly two decimals and a dot in any locale, so 12.5 becomes "12.50"
		// and 3 becomes "3.00".
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String money = df.format(mInfo.omoney);
		// Missing coordinates are replaced with "0.0000" on the caller's OrderInfo itself, so that
		// object keeps these values after the call.
		if(mInfo.lon == null){
			mInfo.lon = "0.0000";
		}
		if(mInfo.lat == null){
			mInfo.lat = "0.0000";
		}
		StringBuilder postParams = new StringBuilder();
		// A new order also sends address, cell, cuid, huid, both coordinates and an empty pid. A
		// supplement names the existing order through orid, which takes mInfo.oid. Both forms read
		// mInfo.mHairProduct.id for ohid.
		if (one) {
			postParams.append("address=");
			// Address and remarks go through Encode; the other values are appended as their plain
			// string form.
			postParams.append(Encode(mInfo.address));
			postParams.append("&bdate=");
			postParams.append(mInfo.bdate);
			postParams.append("&cell=");
			postParams.append(mInfo.cell);
			postParams.append("&cuid=");
			postParams.append(mInfo.cuid);
			postParams.append("&coupon=");
			postParams.append(mInfo.coupon);
			postParams.append("&kind=");
			postParams.append(mInfo.kind);
			postParams.append("&money=");
			postParams.append(money);
			postParams.append("&huid=");
			postParams.append(mInfo.huid);
			postParams.append("&pkind=");
			postParams.append(mInfo.pkind);
			postParams.append("&ohid=");
			postParams.append(mInfo.mHairProduct.id);
			// pid is sent with no value, which gives "...&pid=&lon=..." in the string.
			postParams.append("&pid=");
			postParams.append("&lon=");
			postParams.append(mInfo.lon);//经度
			postParams.append("&lat=");
			postParams.append(mInfo.lat);//纬度
			postParams.append("&remarks=");
			postParams.append(Encode(mInfo.remarks));
			postParams.append("&num=");
			postParams.append(mInfo.num);//项目数量
			postParams.append("&source=2");
		} else {
			postParams.append("orid=");
			postParams.append(mInfo.oid);
			postParams.append("&bdate=");
			postParams.append(mInfo.bdate);
			postParams.append("&coupon=");
			postParams.append(mInfo.coupon);
			postParams.append("&kind=");
			postParams.append(mInfo.kind);
			postParams.append("&money=");
			postParams.append(money);
			postParams.append("&pkind=");
			postParams.append(mInfo.pkind);
			postParams.append("&ohid=");
			postParams.append(mInfo.mHairProduct.id);
			postParams.append("&remarks=");
			postParams.append(Encode(mInfo.remarks));
			postParams.append("&num=");
			postParams.append(mInfo.num);//项目数量
			postParams.append("&source=2");
		}
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult),
				one?"/api/order/AddOrder1":"/api/order/SupplementOrder",
				postParams.toString(),
				new OnHttpGetDataListener() {
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject
									.getInt("status");
							// msg is read before the status check, so a reply without msg ends in
							// the catch with the status already set and no data stored.
							mContext.mParam.mText = jsonObject
									.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								JSONObject info = jsonObject
										.getJSONObject("info");
								// The result is a fresh OrderInfo holding only orid and oid, not
								// the caller's object.
								OrderInfo mOrderInfo = new OrderInfo();
								mOrderInfo.orid = info.getString("orid");
								mOrderInfo.oid = info.getString("oid");
								mContext.mParam.SetData(mOrderInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Shared parser for Login, Register and GetMyInfo; it reads only the first element of the info
	 * array into one UserInfo.
	 */
	void ParseUserInfo(final String sResult, AsynRequestParam mParam) {

		try {
			UserInfo info = new UserInfo();
			JSONObject jsonObject = new JSONObject(sResult);
			mParam.mStatus = jsonObject.getInt("status");
			mParam.mText = jsonObject.getString("msg");
			if (mParam.mStatus == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
				info.cell = jsonObject2.getString("cell");
				// date and kind are optional and keep their default values when absent. Every
				// other key here is required, and a missing one stops parsing before SetData.
				if(jsonObject2.has("date"))				
					info.date = jsonObject2.getString("date");
				if(jsonObject2.has("kind"))
					info.kind = jsonObject2.getInt("kind");
				// The raw logo value is kept in orgLogo beside the converted URL in logo.
				info.orgLogo = jsonObject2.getString("logo");
				info.logo = QiniuUtility.GenQiniuUrl(info.orgLogo);
				info.nickname = jsonObject2.getString("nickname");
				info.sex =jsonObject2.getInt("sex");
				info.uid =jsonObject2.getString("uid");
				mParam.SetData(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//登陆
	public void Login(final String cell, String pwd,OnResultListener _OnResult) {
		// pwd passes through Encode and cell is appended as given; the reply goes through
		// ParseUserInfo.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult), "/api/login/UserLogin",
				"cell=" + cell + "&pwd=" + Encode(pwd) + "&source=2", 
				new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						ParseUserInfo(sResult, mContext.mParam);
					}
				});
	}
	//注册
	public void Register(String code,String nickname, String logo,
			int sex,String cell,String pwd,OnResultListener _OnResult) {
		// Reuses ParseUserInfo, so a successful registration returns the same UserInfo shape as
		// Login.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中...",
				_OnResult), "/api/login/RegisterCus1",
				"cell=" + cell + "&nickname="+nickname+"&logo="+logo+"&sex="+sex+"&pwd="+pwd+"&code="+code+"&source=2", 
				new OnHttpGetDataListener() {
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						ParseUserInfo(sResult, mContext.mParam);
					}
				});
		
	}
	
	//获取注册验证码
	public void GetRegCode(String cell,int type,OnResultListener _OnResult) {
		// Only status and msg are stored; a successful reply sets no data.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult), "/api/message/sendmessage2",
				"cell=" + cell + "&type=" + type+ "&source=2", new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	//修改用户信息
	public void UpdateInfo(String cuid,String logo,String nickname,int sex,OnResultListener _OnResult) {

		// Only nickname is encoded; cuid, logo and sex are appended as given.
		SendRequest(new AsyncContext(new AsynRequestParam(), "保存中", _OnResult), "/api/login/UpdateUserInfo",
				"cuid=" + cuid+"&logo="+logo+"&nickname="+Encode(nickname)+"&sex="+sex+"&source=2",
				new OnHttpGetDataListener() {

			@Override
			public void OnGetData(AsyncContext mContext, String sResult) {
				try {
					JSONObject jsonObject = new JSONObject(sResult);
					mContext.mParam.mStatus = jsonObject.getInt("status");
					// msg comes from a second parse of the same text, so it matches the first
					// object's value.
					mContext.mParam.mText = new JSONObject(sResult).getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//获取个人资料
	public void GetMyInfo(String cuid,OnResultListener _OnResult) {
		// Reads the user profile through the same ParseUserInfo path as Login.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",_OnResult), "/api/login/getuserinfo",
				"cuid=" + cuid+"&source=2",
				new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						ParseUserInfo(sResult, mContext.mParam);
					}
				});
	}
		
	// 找回密码
	public void FindPwd(String cell,String code,final String pwd,OnResultListener _OnResult) {
		// pwd is encoded while code and cell are appended as given. Only status and msg are
		// stored.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult), "/api/login/UpdatePwd1",
				"code=" + code + "&pwd=" + Encode(pwd) + "&cell="+cell+ "&source=2", 
				new OnHttpGetDataListener() {
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject mJsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = mJsonObject.getInt("status");
							mContext.mParam.mText = mJsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 七牛上传
	public void QiniuUploadImage(final Bitmap upBitmap, final UpCompletionHandler upHandler) {
		// The upload is a two-step chain. First a token is fetched from the server. Then the
		// bitmap is put to Qiniu from this OnResult. If the token request fails, data stays null
		// and upHandler gets an invalid-token answer instead.
		SendRequest(new AsyncContext(new AsynRequestParam(), "上传头像中", new OnResultListener() {
			@Override
			public void OnResult(AsynRequestParam mParam) {
				if (mParam.GetData() != null) {					
					// An empty upload host gives UploadManager's default setup. Otherwise a
					// FixedZone with that single host is used, with HTTPS off.
					UploadManager uploadManager = server_AddrImageUpload.length() == 0 ? new UploadManager()
							: new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[] { server_AddrImageUpload })).useHttps(false).build());
					// The object key is the current time in milliseconds followed by ".jpg". The
					// token is cast to String because the parser below stores the info text.
					uploadManager.put(BoboImageUtility.Bitmap2Bytes(upBitmap), 
							System.currentTimeMillis()+".jpg", (String)mParam.GetData(), 
							upHandler, 
							null);
				} else {
					// A null key and an invalid-token answer built from mText are passed; mText is
					// "" when the reply had no msg, because optString is used below.
					upHandler.complete(null, com.qiniu.android.http.ResponseInfo.invalidToken(mParam.mText), null);
				}
			}
		}), "/api/message/QiNiuToken", 
		"source=2",
		new OnHttpGetDataListener() {
			@Override
			public void OnGetData(AsyncContext mContext, String sResult) {
				try {
					JSONObject jsonObject = new JSONObject(sResult);
					mContext.mParam.mStatus = jsonObject.getInt("status");
					// optString here, unlike most parsers, so a reply without msg still yields the
					// token.
					mContext.mParam.mText = jsonObject.optString("msg");
					if (mContext.mParam.mStatus == 1) {
						mContext.mParam.SetData(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取我的订单列表
	public void GetMyOrder(String cuid, int pageIndex,OnResultListener _OnResult) {
		// Page size is fixed at 20; pageIndex goes both into AsynRequestParam and to the server as
		// pageindex.
		SendRequest(new AsyncContext(new AsynRequestParam(pageIndex, 0), "获取数据中", _OnResult),
				"/api/order/getorderlistbycuid",
				"cuid=" + cuid + "&pageindex=" + pageIndex + "&pagesize=20&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								ArrayList<OrderInfo> OrderList = new ArrayList<OrderInfo>();
								JSONArray jsonArray = jsonObject.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
									OrderInfo info = new OrderInfo();
									info.bdate = jsonObject2.getString("bdate");
									info.oid = jsonObject2.getString("oid");
									info.orderstatus = jsonObject2.getInt("orderstatus");
									// Each OrderInfo gets a new OrderHairInfo holding only name,
									// img and imgleft, so callers read the product from
									// mHairProduct.
									info.mHairProduct = new OrderHairInfo();
									info.mHairProduct.name = jsonObject2.getString("name");
									info.mHairProduct.img = QiniuUtility.GenQiniuUrl(jsonObject2.getString("img"));
									info.mHairProduct.imgleft = QiniuUtility.GenQiniuUrl(jsonObject2.getString("imgleft"));
									OrderList.add(info);
								}
								mContext.mParam.SetData(OrderList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 判断是否在服务区
	public void VerifyAddress(final String lon, final String lat,OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "正在检测服务区", _OnResult),
				"/api/employee/GetServiceAreaStatus",
				"lon=" + lon + "&lat=" + lat + "&source=2", 
				new OnHttpGetDataListener() {
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								// info must be an integer; it is stored boxed as the data. The
								// catch below takes any Exception, not only JSONException.
								int count = jsonObject.getInt("info");
								mContext.mParam.SetData(count);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void GetOrderDetail(String oid, OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中", _OnResult),
				"/api/order/getorderinfobyoid",
				"oid=" + oid + "&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								JSONArray jsonArray = jsonObject.getJSONArray("info");
								// Only the first element of the info array is read, into one
								// OrderInfo.
								JSONObject jsonObject2 = (JSONObject) jsonArray.opt(0);
								OrderInfo info = new OrderInfo();
								// Server keys differ from field names. "date" fills bdate while
								// "bdate" fills osDate, "orderid" fills orid, "payid" fills pid,
								// "paykind" fills pkind, and "hairlogo" and "hairname" fill hulogo
								// and huname. Keep both sides in step when renaming.
								info.bdate = jsonObject2.getString("date");
								info.oid = jsonObject2.getString("oid");
								info.orderstatus = jsonObject2.getInt("orderstatus");
								info.mHairProduct = new OrderHairInfo();
								info.num = jsonObject2.getInt("num");
								info.mHairProduct.name = jsonObject2.getString("name");
								info.mHairProduct.content = jsonObject2.getString("content");
								info.mHairProduct.img = QiniuUtility.GenQiniuUrl(jsonObject2.getString("img"));
								info.mHairProduct.imgleft = QiniuUtility.GenQiniuUrl(jsonObject2.getString("imgleft"));
								info.mHairProduct.price = jsonObject2.getDouble("price");
								info.huid = jsonObject2.getString("huid");
								// hairlogo is stored as given, while img and imgleft go through
								// GenQiniuUrl.
								info.hulogo = jsonObject2.getString("hairlogo");
								info.huname = jsonObject2.getString("hairname");
								info.omoney = jsonObject2.getDouble("money");
								info.orid = jsonObject2.getString("orderid");
								info.pid = jsonObject2.getString("payid");
								info.omoney = jsonObject2.getDouble("money");
								info.osDate = jsonObject2.getString("bdate");
								info.pkind = jsonObject2.getInt("paykind");
								// Any iscomment above zero means true, for example 2 gives true
								// and 0 gives false.
								info.Iscomment = jsonObject2.getInt("iscomment") > 0;										
								mContext.mParam.SetData(info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void ChangeOrderStatus(String oid, int status,OnResultListener _OnResult) {
		// Only status is read; mText is left unset for callers.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中", _OnResult),
				"/api/order/UpdateOrderStatus",
				"oid=" + oid + "&status=" + status + "&source=2", 
				new OnHttpGetDataListener() {
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void upDateOrderPayType(String oid, int typeID,OnResultListener _OnResult) {
		// Sends an empty pid and the chosen pay type as pkind; only status is read back.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中", _OnResult),
				"/api/order/UpdateOrderInfo",
				"oid=" + oid + "&pid=&pkind=" + typeID + "&source=2", 
				new OnHttpGetDataListener() {
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void PostComment(CommentInfo info, String cuid, OnResultListener _OnResult) {
		// Only content is encoded, and the order id goes out as orid taken from info.oid. Only
		// status is read back.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中", _OnResult),
				"/api/comment/addinfo",
				"content=" + Encode(info.content) 
				+ "&cuid=" + cuid 
				+ "&hs=" + info.hs 
				+ "&img1=" + info.img1 
				+ "&img2=" + info.img2 
				+ "&img3=" + info.img3 
				+ "&ms=" + info.ms 
				+ "&orid=" + info.oid 
				+ "&score=" + info.score 
				+ "&ss=" + info.ss 
				+ "&euid=" + info.euid 
				+ "&source=2", 
				new OnHttpGetDataListener() {
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	//热门造型获取
	public void GetHotHairByUid(String masterid,int pageIndex,OnResultListener _OnResult) {
		// Paging is sent as "page" here, while GetMyOrder uses "pageindex"; the second constructor
		// argument is 1 here and 0 there.
		SendRequest(new AsyncContext(new AsynRequestParam(pageIndex, 1), "获取数据中",
				_OnResult), "/api/hair/GetHotHairInfo",
				"uid=" + masterid + "&page="+pageIndex+"&source=2", new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject
									.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								ArrayList<PreciseMainInfo> preciseList = new ArrayList<PreciseMainInfo>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.opt(i);

									// Only the sizes, the image and the nid are filled, and other
									// PreciseMainInfo fields keep their defaults. The image is
									// prefixed with server_AddrImageShow.
									PreciseMainInfo info = new PreciseMainInfo();
									info.imgh = jsonObject2.getInt("photoheight");
									info.imgw = jsonObject2.getInt("photowidth");
									info.npimage = server_AddrImageShow+jsonObject2
											.getString("photo");
									info.npnid = jsonObject2.getString("nid");
									preciseList.add(info);
								}
								mContext.mParam.SetData(preciseList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
	}
	//获取造型师信息
	public void GetMasterInfoById(String masterid,OnResultListener _OnResult) {
		// masterid is sent under the key hid.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",
				_OnResult), "/api/hair/GetHairInfo",
				"hid=" + masterid + "&source=2", new OnHttpGetDataListener() {

					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject
									.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("info");
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.opt(0);
									UserInfo info = new UserInfo();
									// logo is prefixed with server_AddrImageShow, bname is
									// optional, and resume and expertise are required.
									info.logo = server_AddrImageShow+jsonObject2.getString("logo");	
									if(jsonObject2.has("bname")){
										info.bName = jsonObject2.getString("bname");
									}									
									info.resume = jsonObject2
											.getString("resume");
									info.expertise = jsonObject2
											.getString("expertise");		
									mContext.mParam.SetData(info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	

	
	//兑换优惠券
	public void exChangePre(final String code, String cuid, OnResultListener _OnResult) {
		// code is encoded and cuid is appended as given; on status 1 the integer info is stored as
		// the data.
		SendRequest(new AsyncContext(new AsynRequestParam(), "兑换中",_OnResult),
				"api/Copon/exchangecoupon",
				"code=" + Encode(code) + "&cuid=" + cuid + "&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
										int count = jsonObject.getInt("info");
										mContext.mParam.SetData(count);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	//优惠券列表
	public void SelectPreList(String cuid, OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",_OnResult),
				"/api/copon/getcouponList",
				"cuid=" + cuid + "&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
										ArrayList<PreInfo> preList = new ArrayList<PreInfo>();
										JSONArray jsonArray = jsonObject.getJSONArray("info");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = (JSONObject) jsonArray
													.opt(i);
											// Every field uses an opt method, so missing strings
											// become "" and a missing discount becomes NaN. One
											// incomplete item never drops the list.
											PreInfo infos = new PreInfo();
											infos.id = jsonObject2.optString("id");
											infos.suid = jsonObject2.optString("suid");
											infos.ruid =jsonObject2.optString("ruid");
											infos.status = jsonObject2.optString("status");
											infos.name = jsonObject2.optString("name");
											infos.discount = jsonObject2.optDouble("discount");
											infos.kind = jsonObject2.optString("kind");
											infos.bdate = jsonObject2.optString("bdate");
											infos.edate = jsonObject2.optString("edate");
											infos.remarks = jsonObject2.optString("remarks");
											preList.add(infos);
										}
										mContext.mParam.SetData(preList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void SelectWeekTime(OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",_OnResult),
				"/api/order/GetBookingDate",
				"source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
										ArrayList<TimeInfo> timeList = new ArrayList<TimeInfo>();
										JSONArray jsonArray = jsonObject.getJSONArray("info");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = (JSONObject) jsonArray
													.opt(i);
											TimeInfo infos = new TimeInfo();
											// optInt gives 0 and optString gives "" for absent
											// keys, so every item is added.
											infos.obId = jsonObject2.optInt("ob_id");
											infos.obDate = jsonObject2.optString("ob_date");
											infos.obBdate =jsonObject2.optString("ob_bdate");
											infos.obEdate = jsonObject2.optString("ob_edate");
											infos.obStatus = jsonObject2.optInt("ob_status");
											timeList.add(infos);
										}
										mContext.mParam.SetData(timeList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	public void XGToken(String token, OnResultListener _OnResult) {
		// Registers the token with an empty cid and fixed apptype=1 and device=2; on status 1 the
		// integer info is stored as the data.
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",_OnResult),
				"api/message/addApns",
				"token=" + token + "&cid=&apptype=1&device=2&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
										int deviceId = jsonObject.getInt("info");
										mContext.mParam.SetData(deviceId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void XGBandPhone(int id, String cell, OnResultListener _OnResult) {
		// An empty progress text, so onStart opens no dialog for this request.
		SendRequest(new AsyncContext(new AsynRequestParam(), "",_OnResult),
				"api/message/UpdateApns",
				"id="+id + "&cell="+ cell + "&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								int count = jsonObject.getInt("info");
								mContext.mParam.SetData(count);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void SelectAddress(String uid, OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",_OnResult),
				"api/Address/GetAddList",
				"uid=" + uid + "&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
										List<AddressInfo> addressList = new ArrayList<AddressInfo>();
										JSONArray jsonArray = jsonObject.getJSONArray("info");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = (JSONObject) jsonArray
													.opt(i);
											AddressInfo infos = new AddressInfo();
											// opt methods throughout: a missing id becomes 0, and
											// the "default" key is read as an int flag.
											infos.aid = jsonObject2.optInt("id");
											infos.aUid = jsonObject2.optString("uid");
											infos.aProvince = jsonObject2.optString("province");
											infos.aCity = jsonObject2.optString("city");
											infos.aDistrict =jsonObject2.optString("district");
											infos.aDetailed = jsonObject2.optString("detailed");
											infos.aLon = jsonObject2.optString("lon");
											infos.aLat = jsonObject2.optString("lat");
											infos.aDefault = jsonObject2.optInt("default");
											addressList.add(infos);
										}
										mContext.mParam.SetData(addressList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void DelectAddress(int id, OnResultListener _OnResult) {
		// The address id is sent under the key orid.
		SendRequest(new AsyncContext(new AsynRequestParam(), "正在处理",_OnResult),
				"api/Address/DelAddress",
				"orid=" + id + "&source=2",  
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								int count = jsonObject.getInt("info");
								mContext.mParam.SetData(count);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void DefaultAddress(int id, String uid, OnResultListener _OnResult) {
		// Sends the address id under orid together with uid; on status 1 the integer info is
		// stored.
		SendRequest(new AsyncContext(new AsynRequestParam(), "设置中",_OnResult),
				"api/Address/SetDefault",
				"orid=" + id + "&uid=" + uid + "&source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
								int count = jsonObject.getInt("info");
								mContext.mParam.SetData(count);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public void ChooseHair(OnResultListener _OnResult) {
		SendRequest(new AsyncContext(new AsynRequestParam(), "获取数据中",_OnResult),
				"api/employee/GetAllEmpList",
				"source=2", 
				new OnHttpGetDataListener() {
					
					@Override
					public void OnGetData(AsyncContext mContext, String sResult) {
						try {	
							JSONObject jsonObject = new JSONObject(sResult);
							mContext.mParam.mStatus = jsonObject.getInt("status");
							mContext.mParam.mText = jsonObject.getString("msg");
							if (mContext.mParam.mStatus == 1) {
										List<HairInfo> hairList = new ArrayList<HairInfo>();
										JSONArray jsonArray = jsonObject.getJSONArray("info");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
											HairInfo infos = new HairInfo();
											infos.hUid = jsonObject2.optString("uid");
											infos.hWorkstatus = jsonObject2.optInt("workstatus");
											infos.hCuid = jsonObject2.optString("cuid");
											infos.hName =jsonObject2.optString("name");
											// logo uses getString, unlike the opt fields beside
											// it, so an item without logo ends the loop in the
											// catch and no list is stored.
											infos.hLogo = jsonObject2.getString("logo");
											hairList.add(infos);
										}
										mContext.mParam.SetData(hairList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}

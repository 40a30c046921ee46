/*
 * First step of a booking flow: fetch the bookable days in the background, fill six day radio
 * buttons from them, and let the user pick a half-hour slot, an address from a location screen, a
 * phone number and a head count before moving on to doOrderTwoActivity. Control runs onCreate,
 * then GetTime, whose callback fills timeList and calls SetDaysSelector. Checking a day builds
 * allTimes, which showTime hands to TimeSelectDialog, so a day must be picked before a time.
 * OnbtnOkClick validates the inputs in a fixed order, then builds an OrderInfo from the radio tag,
 * the chosen time, mLocation and numCount.
 */
package com.aldezo.boboservice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderHairInfo;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.data.TimeInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;
import com.aldezo.boboservice.widget.TimeSelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class doOrderOneActivity extends BaseActivity
{
	/**
	 * Scratch fields that GetMonth and GetDay overwrite on each loop pass; only the returned lists
	 * matter.
	 */
	String Day;
	String Month;
	/**
	 * Filled in onCreate from ids rb1 to rb6; SetDaysSelector gives index i the i-th entry of
	 * timeList, which the check listener relies on.
	 */
	RadioButton[] rbDayButtons = new RadioButton[6];
	@ViewInject(R.id.LhairNum)
	LinearLayout LhairNum;
	 @ViewInject(R.id.etAddress)
	 TextView edtAddress;
	 @ViewInject(R.id.reduceNum)
	 TextView reduceNum;
	 @ViewInject(R.id.addNum)
	 TextView addNum;
	 @ViewInject(R.id.Num)
	 EditText Num;
	 @ViewInject(R.id.phoneNum)
	 EditText edtPhone;
	 @ViewInject(R.id.txvSelTime)
	 TextView txvServiceTime;
	 @ViewInject(R.id.btnBack)
	 ImageView imvLeft;
	 @ViewInject(R.id.imvSelTime)
	 ImageView imvServiceTime;
	 @ViewInject(R.id.btnRight)
	 ImageView imvRight;
	 @ViewInject(R.id.txvTitle)
	 TextView txvTitle;
	 /**
	  * Set by onActivityResult as [latitude, longitude], or two empty strings if the location
	  * screen returned no coordinates.
	  */
	 String[] mLocation;
	 OrderHairInfo oInfo;
	 /**
	  * mToast is the single Toast that unRepeatToast reuses; toast only ever holds that same
	  * object, stored by the minimum-count warning so onDestroy can cancel it.
	  */
	 Toast mToast;
	 String curSelTime=null;
	 private String[] allTimes;
	 private List<TimeInfo> timeList;
	 private Toast toast;
	 /**
	  * Starts at 5, the smallest head count the plus, minus and submit handlers accept.
	  */
	 private int numCount=5;
     @Override
     public void onCreate(Bundle savedInstanceState)
     {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.reservation_two);
         ViewUtils.inject(this);
         
         // Runs before the buttons are looked up; SetDaysSelector writes to them only once the
         // request's result comes back.
         GetTime();
         for (int i=0;i< rbDayButtons.length;i++)
         {
        	 rbDayButtons[i] = (RadioButton)findViewById(getResources().getIdentifier("rb" + (i+1), "id", getPackageName()));
        	 rbDayButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
             {
            	 @Override
				    public void onCheckedChanged(CompoundButton buttonView,
				            boolean isChecked) {
				        // Only one button may stay checked, so checking one clears all the others
				        // by hand. The matching index then rebuilds the time choices for that day
				        // and clears the time chosen before, showing the picker icon.
				        if (isChecked) {
				            for (int i = 0; i < rbDayButtons.length; i++) {
				                if (buttonView.getId() != rbDayButtons[i]
				                        .getId()) {
				                	rbDayButtons[i].
				                            setChecked(false);
				                } else {
				                	if (timeList!=null){
				                	 TimeInfo tinfo=timeList.get(i);
				                	allTimes=getTime(tinfo.obBdate,tinfo.obEdate);
				                	txvServiceTime.setText("");
				                	txvServiceTime.setVisibility(View.GONE);
				                	imvServiceTime.setVisibility(View.VISIBLE);
				                	}
				                }
				            }
				        }
				    }
		    });
         }
         
         imvLeft.setImageResource(R.drawable.back);
         imvRight.setVisibility(View.INVISIBLE);
         txvTitle.setText("预约1/2");
         // The calling screen must put an OrderHairInfo under "OrderInfo"; kind and price are read
         // from it again on submit.
         oInfo=(OrderHairInfo) getIntent().getExtras().getSerializable("OrderInfo");
         if(oInfo.kind==4){       //kind为4时显示人数输入
        	 LhairNum.setVisibility(View.VISIBLE);
         }
       	 // Puts the cursor after the head count the layout already holds, so typing appends to it.
       	 Num.setSelection(Num.getText().length());
         edtPhone.setText(Cfgman.Instance(doOrderOneActivity.this).usrInfo.cell);
     }
     
     public void GetTime(){   //获取服务时间的方法
     	  // A positive mStatus means the data is a List<TimeInfo>; any other status shows the
     	  // server's message text and leaves the day buttons unlabeled.
     	  DataHelper.Instance(this).SelectWeekTime(new AsynHelper.OnResultListener() {
 			@SuppressWarnings("unchecked")
 		
 			@Override 
 			public void OnResult(AsynHelper.AsynRequestParam mParam) {

 				if(mParam.mStatus > 0){
 					timeList=(List<TimeInfo>) mParam.GetData();
 					SetDaysSelector();
 				}else {
 					Toast.makeText(doOrderOneActivity.this, mParam.mText, Toast.LENGTH_LONG).show();
 				}
 			}
 		});
     	
     }
     
 	public List<String> GetMonth(List<TimeInfo> timeList){   //计算月份
 		List<String> getMonth=new ArrayList<String>();
 		for (int i=0;i<timeList.size();i++){
 			// obDate is expected as a date, then a space, then the rest; only the part before the
 			// space is split on "-", so the month is the second field, and a one-digit month such
 			// as 3 becomes "03".
 			String strTime=timeList.get(i).obDate;
 			String[] strArr =strTime.split(" ");
 			 String strDateTime=strArr[0];
 			 String[] initTimes=strDateTime.split("-");
 			Month=initTimes[1];
 		if(Month.length()==1){
 			Month="0"+Month;
 		}
 			getMonth.add(Month);
 		}
 		return getMonth;
 	}
     
 	public List<String> GetDay(List<TimeInfo> timeList){  //计算天数
 		List<String> getDay=new ArrayList<String>();
 		for (int i=0;i<timeList.size();i++){
 			String strTime=timeList.get(i).obDate;
 			String[] strArr =strTime.split(" ");
 			 String strDateTime=strArr[0];
 			 String[] initTimes=strDateTime.split("-");
 			// The day is the third field of the date part, zero-padded like the month, so 7
 			// becomes "07".
 			Day=initTimes[2];
 			if(Day.length()==1){
 				Day="0"+Day;
 			}
 			getDay.add(Day);
 		}
 		return getDay;
 	}
 	
 	public List<String> ShowAllTime(List<TimeInfo> timeList){  //取出所有的日期
 		List<String> getDay=new ArrayList<String>();
 		for (int i=0;i<timeList.size();i++){
 			String strTime=timeList.get(i).obDate;
 			getDay.add(strTime);
 		}
 		return getDay;
 	}
 	
 	void SetDaysSelector()
 	{
 	if (timeList!=null){
 		// Each row holds the button label and the tag; indexes 0 to 5 are read from every list, so
 		// timeList must hold at least six entries, and any after the sixth are ignored.
 		String[][] Days=new String[6][2];
 		List<String> getMonth=GetMonth(timeList);
 		List<String> getDay=GetDay(timeList);
 		  final String NEWLINE_SEPARATOR = "\n";
 		  List<String> allTime=ShowAllTime(timeList);
 	    // The year, month and day in each tag come from obDate.
	    String date1=getWeek(allTime.get(0));    	     	  
 		// The label reads month 月 day, then weekday on a second line, e.g. "03月07\n周六"; the
 		// newline is where SetTextViewDays starts its size span.
 		Days[0][0] =  getMonth.get(0)+"月"+getDay.get(0) + NEWLINE_SEPARATOR + "周"+date1;
 		// The tag is year-month-day with padded fields, the form getWeek parses and the form
 		// submitted as the date part of bdate.
 		Days[0][1] =  allTime.get(0).split("-")[0] + "-" +getMonth.get(0) + "-" + getDay.get(0);
 		String date2=getWeek(allTime.get(1));			  
 		Days[1][0] =  getMonth.get(1)+"月"+getDay.get(1)+ NEWLINE_SEPARATOR +"周"+date2;
 		Days[1][1] =  allTime.get(1).split("-")[0] + "-" +getMonth.get(1) + "-" + getDay.get(1);
 		String date3=getWeek(allTime.get(2));    	 		 	  
 		Days[2][0] = getMonth.get(2)+"月"+getDay.get(2) +NEWLINE_SEPARATOR + "周"+ date3;
 		Days[2][1] =  allTime.get(2).split("-")[0] + "-" +getMonth.get(2) + "-" + getDay.get(2);
 		String date4=getWeek(allTime.get(3));    	 		 	 
 		Days[3][0] = getMonth.get(3)+"月"+getDay.get(3) + NEWLINE_SEPARATOR + "周"+ date4;
 		Days[3][1] =  allTime.get(3).split("-")[0] + "-" +getMonth.get(3) + "-" +getDay.get(3);
 		String date5=getWeek(allTime.get(4));    	 	 		    	 	  
 		Days[4][0] = getMonth.get(4)+"月"+getDay.get(4) + NEWLINE_SEPARATOR + "周"+ date5;
 		Days[4][1] =  allTime.get(4).split("-")[0] + "-" +getMonth.get(4) + "-" + getDay.get(4);
 		String date6=getWeek(allTime.get(5));    	 	 		    	     	  
 		Days[5][0] = getMonth.get(5)+"月"+getDay.get(5) + NEWLINE_SEPARATOR + "周"+ date6;
 		Days[5][1] =  allTime.get(5).split("-")[0] + "-" +getMonth.get(5) + "-" + getDay.get(5);
 		 
 		for (int i=0;i< rbDayButtons.length;i++)
 			SetTextViewDays(Days[i][0],Days[i][1],rbDayButtons[i]);
 	}
  }
 	
 	void SetTextViewDays(String UIText,String TagText,RadioButton rb)
 	{
 		Spannable WordtoSpan = new SpannableString(UIText);
 		// The span runs from the last newline to the end, so only the weekday line is resized, to
 		// 24dp converted to pixels.
 		WordtoSpan.setSpan(new AbsoluteSizeSpan(BoboUtility.dip2px(this, 24)),UIText.lastIndexOf('\n'), UIText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );        	         
 		rb.setText(WordtoSpan);  
 		// GetSelectRadioDate returns this tag, not the visible label.
 		rb.setTag(TagText);
 	}
 	 @OnClick( R.id.imvSelTime )
 	 protected void OnSelTimeClick(View v)
     {
    	showTime();
     } 
 	 
     @OnClick( R.id.txvSelTime )
     protected void OntxvSelTimeClick(View v)
     {    	
    	showTime();
     }
     
     /**
      * Lists slots from the start to the end time in half-hour steps, e.g. "08:00" to "10:00"
      * gives 08:00, 08:30, 9:00, 9:30, 10:00; hours between the two ends are built from integers,
      * so they lose any leading zero.
      */
     public String[]  getTime(String beforTime,String afterTime){     //按半小时列出起止时间之间的可选时间
 		String begin[]=beforTime.split(":");
 		String end[]=afterTime.split(":");
 		int beginHour=Integer.parseInt(begin[0]);
 		int hours=Integer.parseInt(end[0])-beginHour;//起止时间相差的小时数
 	    int beginMinute=Integer.parseInt(begin[1]);
 	    int endMinute=Integer.parseInt(end[1]);
 	    
 	   List<String>getTime=new ArrayList<String>();
 	   // A start before the half hour also offers the half hour of its own hour; a start at or
 	   // after it offers only itself.
 	   if(beginMinute<30){
 		  getTime.add(beforTime);
 		  getTime.add(begin[0]+":30");
 	   }else if(beginMinute>=30){
 		   getTime.add(beforTime);
 	   }
 	   
 	   // Covers only the whole hours strictly between the start and end hours, so with hours at 0
 	   // or 1 nothing is added here.
 	   for (int i=1;i<hours;i++){
 		  getTime.add((beginHour+i)+":00");
	 	  getTime.add((beginHour+i)+":30");
 	   }
 	   
 	   // An end at or after the half hour also offers the top of its own hour; an end before the
 	   // half hour offers only itself.
 	   if(endMinute<30){
	 		  getTime.add(afterTime);
	 	   }else if(endMinute>=30){
	 		  getTime.add(end[0]+":00");
	 		  getTime.add(afterTime);
	 	   }
 	   return getTime.toArray(new String[0]);     //拿来显示出数据
 		
 	}
     
     void showTime()
     {
         String SelectDate=GetSelectRadioDate();
         
         if (SelectDate==null)
         {
         	unRepeatToast(this, "请先选择预约日期！").show();
         }
         else
         {
     		// allTimes comes from the check listener; the chosen slot replaces the picker icon
     		// with its text, which OnbtnOkClick later reads as the time.
     		TimeSelectDialog mDialog=new TimeSelectDialog(allTimes,this, new TimeSelectDialog.SelResultListener()
         	{
     			@Override
     			public void SelComplate(int Result, String SelDate) {
     				if (Result==TimeSelectDialog.SELECTED_OK)
     				{
     					txvServiceTime.setText(SelDate);
     					txvServiceTime.setVisibility(View.VISIBLE);
     					imvServiceTime.setVisibility(View.GONE);
     				}
     			}
             });
         	mDialog.show();
         }
     }

     String GetSelectRadioDate()
     {
    	 // Returns the tag of the first checked button, or null when none is checked.
    	 for (int i=0;i<rbDayButtons.length;i++)
         	if (rbDayButtons[i].isChecked())
         		return (String) rbDayButtons[i].getTag();
         return null;
     }
     
     @OnClick( R.id.btnOk )
     protected void OnbtnOkClick(View v)
     {
    	Intent OrderIntent=new Intent(this,doOrderTwoActivity.class);
         String SelectDate= GetSelectRadioDate();
         if (SelectDate==null)
         {
         	unRepeatToast(this, "请选择服务日期！").show();
         }
         else
         {
        	String SelectTime=txvServiceTime.getText().toString();       	
            // Checks run in order (time, address, phone, head count), and only the first failing
            // one is reported.
            if (SelectTime.length()<=0)
             {
            	unRepeatToast(this, "请选择服务时间！").show();
             }    
             else if (edtAddress.getText().length()<=0)
             {
            	unRepeatToast(this, "请输入服务地址！").show();
             }  
            
             else if (edtPhone.getText().length()<=0)
             {
            	unRepeatToast(this, "请输入联系人手机号！").show();
             }  
             else{
            	 // The head count is checked for every kind, even when its row stays hidden.
            	 String numText=Num.getText().toString();
            	 if("".equals(numText)){
            		 unRepeatToast(this, "请输入剪发人数").show();
            	 }else{
            		 numCount = Integer.parseInt(numText); 
            		 if(numCount<5){
		            	 unRepeatToast(this, "请重新输入剪发人数不能少于5").show();
		             }else{
			         	OrderInfo MyOrderInfo=new OrderInfo();
			         	MyOrderInfo.address=edtAddress.getText().toString();
			         	MyOrderInfo.cell=edtPhone.getText().toString();
			            MyOrderInfo.bdate=SelectDate+" "+SelectTime;
			            MyOrderInfo.mHairProduct=oInfo;
			            MyOrderInfo.huid="";
			            MyOrderInfo.cuid=Cfgman.Instance(this).usrInfo.uid;
			            if(oInfo.kind ==4){
			            	// Only kind 4 charges per person, e.g. price 30 and 6 people give
			            	// omoney 180; every other kind charges the price once with num 1.
			            	MyOrderInfo.omoney = oInfo.price * numCount;
			            	MyOrderInfo.num = numCount;
			            }else{
			            	MyOrderInfo.omoney =  oInfo.price;
			            	MyOrderInfo.num = 1;
			            }
			            // Without a location result lon and lat are not set here.
			            if (mLocation != null)
			            {
			            	MyOrderInfo.lon=mLocation[1];
			            	MyOrderInfo.lat=mLocation[0];
			            }
			            // Reuses the incoming extras, so the next screen also gets them, with
			            // "OrderInfo" now holding the new OrderInfo and "one" set to true.
			            Bundle mBundle=getIntent().getExtras();
			            mBundle.putBoolean("one", true);
			        	mBundle.putSerializable("OrderInfo", MyOrderInfo);
			        	OrderIntent.putExtras(mBundle);
			        	startActivity(OrderIntent);
		             }
            	 }
             }
			}
         }
     @OnClick( R.id.btnBack )
     protected void OnLeftButtonClick(View v)
     {
    	 finish();
     }
     @OnClick( R.id.etAddress )
     protected void OnAddressClick(View v)
     {
    	Intent locationInt=new Intent(this,GetLocationActivity.class);
    	// The request code 10001 is what onActivityResult matches to read the chosen address.
    	startActivityForResult(locationInt,10001);
     }
     /**
      * Parses only the leading "yyyy-MM-dd" of obDate. If parsing fails, c keeps the current time,
      * so today's weekday is returned.
      */
     private String getWeek(String pTime) {
    	   String Week = "";
    	   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	   Calendar c = Calendar.getInstance();
    	   try {
    	    c.setTime(format.parse(pTime));
    	   } catch (Exception e) {
    	    e.printStackTrace();
    	   }

    	   // At most one check matches, so Week ends up as one weekday character, or empty if none
    	   // matches.
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
    	    Week += "日";
    	   }
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
    	    Week += "一"; 
    	   }
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
    	    Week += "二";
    	   }
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
    	    Week += "三";
    	   }
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
    	    Week += "四";
    	   }
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
    	    Week += "五";
    	   }
    	   if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
    	    Week += "六";
    	   }
    	   return Week;
    	}
     
     @OnClick(R.id.addNum)
     public void OnaddNumClick(View v){
    	 if("".equals(Num.getText().toString())){
    		 unRepeatToast(this, "请输入剪发人数");
    		 return;
    	 }
    	 numCount=Integer.parseInt(Num.getText().toString());
    	 // Caps the count at 999; the field is left unchanged and the warning shown.
    	 if(numCount>=999){
    		unRepeatToast(this, "最多999人！");
    	 }else{
    		 Num.setText((++numCount)+"");
    		 Num.setSelection(Num.getText().length());
    	 }
     }
     
     @OnClick(R.id.reduceNum)
     public void OnreduceNumClick(View v){
    	 if("".equals(Num.getText().toString())){
    		 unRepeatToast(this, "请输入剪发人数");
    		 return;
    	 }
    	 numCount=Integer.parseInt(Num.getText().toString());
    	 // Counts of 5 or less are not decreased, which keeps the count from going below the floor
    	 // the submit check enforces.
    	 if(numCount<=5){
    		toast = unRepeatToast(this, "最少5人！");
    	 }else{
    		 Num.setText((--numCount)+"");
    		 Num.setSelection(Num.getText().length());
    	 }
     }
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data)
     {
         super.onActivityResult(requestCode, resultCode, data);
         // Only the location request started by OnAddressClick is handled, and only when it
         // returned RESULT_OK.
         if (requestCode==10001)
         {
          if (resultCode==RESULT_OK)
          {
           Bundle curBundle=data.getExtras();
           mLocation=curBundle.getStringArray("CurLocationCoor");
           // An empty pair keeps both indexes readable when the order is built.
           if (mLocation==null)
           {
            mLocation=new String[]{"",""};
           }

           edtAddress.setText(curBundle.getString("CurLocationDetail"));
          }
         }
     }
     /**
      * Keeping one Toast and changing its text makes a new message replace the current one instead
      * of queueing behind it; the toast is shown here and also returned.
      */
     public Toast unRepeatToast(Context cont, String message) {
   		if (mToast == null) {
   			mToast = Toast.makeText(cont, message, 2*1000);
   		} else {
   			mToast.setText(message);
   			mToast.setDuration(2*1000);
   		}
   		mToast.show();
   		return mToast;
   	}  
     
     @Override
     protected void onDestroy() {    		//销毁Activity的时候调用此方法
    	 super.onDestroy();
         // Cancels the warning if it is still on screen; toast stays null unless the minimum-count
         // warning was shown.
         if (toast!=null) 		
             toast.cancel(); 
    	}

         
}

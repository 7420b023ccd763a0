/*
 * Shows another user's profile, either a patient or a doctor, and lets the logged-in patient
 * follow or unfollow that user. onCreate reads the type and the profile object from the launching
 * intent and binds the views. It then starts a detail load keyed by the shown user's id and the
 * logged-in patient's id. doLoadUserDetailFinished overwrites the profile, affairs, follow flag
 * and counts, then draws them with initData. A tap on the follow button sends doChangeFocus2;
 * doChangeFocus2Finished stores the new flag and redraws through the same initData. Taps on the
 * question label, the affair label or any grid image open list screens for the same id and type.
 */
package com.briroza.patient.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HisPersonHome extends RXPActivity implements View.OnClickListener {
	/**
	 * View references are bound once in initView and only read afterwards by initData and the
	 * click handling.
	 */
	private BSUserFace btnFace;
	private TextView tvName;
	private ImageView ivSex;
	private TextView tvSex;
	private TextView tvOperInfo;
	private TextView tvDesc;
	private ImageView ivAddress;
	private TextView tvAddress;
	private TextView tvFocuseCount;
	private TextView tvFocuse;
	private TextView tvFanCount;
	private TextView tvFan;
	private TextView tvQuestion;
	private TextView tvAffair;
	private TextView tvWhoAffair;
	private ImageButton btnFocuse;
	private ImageView ivImage1;
	private ImageView ivImage2;
	private ImageView ivImage3;
	private ImageView ivImage21;
	private ImageView ivImage22;
	private ImageView ivImage23;
	private TextView tvAffairEmpty;
	private LinearLayout llImagesRow1;
	private LinearLayout llImagesRow2;

	/**
	 * Selects the profile kind: 0 is a patient and 1 is a doctor. It is -1 when the intent has no
	 * "type" extra. Only the object that matches the type is filled, and every branch below tests
	 * this value first.
	 */
	int type;
	Patient patient; //他人
	Doctor doctor; // 他人
	/**
	 * Follow state as drawn by initData: 0 shows the plain follow button and any other value shows
	 * the active one.
	 */
	int isFocus;
	int focusCount;
	int fansCount;
	/**
	 * Affairs whose first images fill the picture grid. Null or empty shows the empty-affairs
	 * label instead.
	 */
	List<Affair> affairs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_mine_affair_detail);
		type = getIntent().getIntExtra("type", -1);
		if(type ==0)		
			patient =(Patient)getIntent().getSerializableExtra("patient");
		else if(type ==1)
			doctor =(Doctor)getIntent().getSerializableExtra("doctor");		

		// Views must be bound before the load starts, because the finished callback calls
		// initData, which writes into these fields.
		initView();		
		// Type 1 loads by doctor id and any other type loads by patient user id, so the matching
		// object must have come in the intent. The logged-in patient's id goes along, and the
		// returned follow flag and counts depend on that pair of ids.
		ThreadManager.doLoadUserDetail(this, type ==1 ? doctor.getDoctorId() : patient.getUserId(),PatientSvc.loginPatientID(),type, true);		
	}
	
	/********************获取用户信息和用户动态*****************************/
	public void doLoadUserDetailFinished(MessageObject msgObj) {
		// The progress indicator is hidden on both outcomes before the result is examined.
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// The server copy replaces the object passed in the intent, so initData draws the
			// fresh data.
			if(type ==0)		
				patient =(Patient)msgObj.obj0;
			else if(type ==1)
				doctor =(Doctor)msgObj.obj0;
			affairs = (List<Affair>) msgObj.list0;
			// num1 carries the follow flag, num2 the follow count and num3 the fan count. All
			// three are unboxed with intValue, so each must be non-null on success.
			isFocus=msgObj.num1.intValue();
			focusCount=msgObj.num2.intValue();
			fansCount=msgObj.num3.intValue();
			initData();

		} else {
			// On failure the fields keep their intent values and nothing is drawn; only the
			// server's message is shown.
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();	
		}
	}	

	private void initView() {
		this.btnFace = (BSUserFace) findViewById(R.id.btnFace);
		this.btnFocuse = (ImageButton) findViewById(R.id.btnFocuse);
		this.tvName = (TextView) findViewById(R.id.tvName);
		this.tvOperInfo = (TextView) findViewById(R.id.tvOperInfo);
		this.tvDesc = (TextView) findViewById(R.id.tvDesc);
		this.tvAddress = (TextView) findViewById(R.id.tvAddress);
		this.ivAddress = (ImageView) findViewById(R.id.ivAddress);
		this.ivSex = (ImageView) findViewById(R.id.ivSex);
		this.tvSex = (TextView) findViewById(R.id.tvSex);
		this.tvFocuseCount = (TextView) findViewById(R.id.tvFocuseCount);
		this.tvFocuse = (TextView) findViewById(R.id.tvFocuse);
		this.tvFanCount = (TextView) findViewById(R.id.tvFanCount);
		this.tvFan = (TextView) findViewById(R.id.tvFan);
		this.tvQuestion = (TextView)findViewById(R.id.tvQuestion);
		this.tvAffair = (TextView)findViewById(R.id.tvAffair);
		this.tvWhoAffair = (TextView)findViewById(R.id.tvWhoAffair);		
		this.tvAffairEmpty = (TextView) findViewById(R.id.tvAffairEmpty);

		this.llImagesRow1 = (LinearLayout)findViewById(R.id.llImagesRow1);
		this.llImagesRow2 = (LinearLayout)findViewById(R.id.llImagesRow2);
		
		this.ivImage1 = (ImageView)findViewById(R.id.ivImage1);
		this.ivImage2 = (ImageView)findViewById(R.id.ivImage2);
		this.ivImage3 = (ImageView)findViewById(R.id.ivImage3);
		this.ivImage21 = (ImageView)findViewById(R.id.ivImage21);
		this.ivImage22 = (ImageView)findViewById(R.id.ivImage22);
		this.ivImage23 = (ImageView)findViewById(R.id.ivImage23);

		// Only these two labels get listeners here. The follow button, the face and the grid
		// images are wired in initData, once data exists.
		tvQuestion.setOnClickListener(this);
		tvAffair.setOnClickListener( this);
	}

	/**
	 * The profile is drawn from the fields loaded by doLoadUserDetailFinished: a patient (type 0)
	 * in full, a doctor (type 1) with face, name, title, counts and the follow button. It is also
	 * called again after a follow toggle, so every view it touches is reset each time.
	 */
	private void initData() {	
		// The doctor branch leaves the address, sex line, description and picture grid as the
		// layout set them.
		if(type ==1 && doctor !=null){
			MediaUtil.setFaceImage(btnFace, doctor.getFaceImage());
			tvName.setText(doctor.getName());
			// A missing hospital or title becomes an empty string, so the line never shows a
			// literal null.
			tvOperInfo.setText(String.format("%s      %s",nullString(doctor.getHospitalName(),""),nullString(doctor.getTitle(),"")));
			tvWhoAffair.setText(String.format("%s的动态",doctor.getName()));
			btnFocuse.setBackgroundResource(isFocus ==0 ? R.drawable.btn_fcs : R.drawable.btn_fcs_on);
			tvFanCount.setText(String.format("%s",fansCount));
			tvFocuseCount.setText(String.format("%s",focusCount));
			btnFocuse.setOnClickListener(this);
		}
		if(type ==0 && patient !=null){
			MediaUtil.setFaceImage(btnFace, patient.getFaceImage());
			// Tapping the face opens the image viewer with a one-item list holding the face URL,
			// with index 0 selected.
			btnFace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HisPersonHome.this,ScrollViewImg.class);
					ImageFile imageFile = new ImageFile();
					imageFile.setImageUrl(patient.getFaceImage());
					List<ImageFile> imageFiles = new LinkedList<ImageFile>();
					imageFiles.add(imageFile);
					intent.putExtra("select",0);
					// The list is cast to Serializable so putExtra accepts it; LinkedList
					// implements Serializable, so the value can travel in the intent.
					intent.putExtra("rptImages",(Serializable)imageFiles);
					startActivity(intent);
					HisPersonHome.this.overridePendingTransition(
							android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			});
			// Time since surgery: a positive calendar-year difference is shown in years, otherwise
			// the month difference is shown. For example, month index 2 and now month index 6 of
			// the same year gives 4 months. It stays empty with no operation or no operation date.
			String opeDateStr = "";
			if(patient.getOperation() !=null  && patient.getOperation().getOpeDate() !=null){
				Date now  = new Date(); // 当前

				// Both getYear values count from 1900, so the offset cancels and only the
				// difference in calendar years remains.
				int opeYear = now.getYear() - patient.getOperation().getOpeDate().getYear();

				if(opeYear > 0){
					opeDateStr = String.format("%d年", opeYear);
				}
				else{
					int opeMonth = now.getMonth() - patient.getOperation().getOpeDate().getMonth() ;					
					opeDateStr = String.format("%d个月", opeMonth);
				}
			}
			tvName.setText(patient.getName());
			// Disease code 0 picks the first transplant label; any other value picks the second.
			tvOperInfo.setText(String.format("%s      %s",patient.getDisease() ==0 ? "肾移植":"肝移植",opeDateStr));
			tvAddress.setText(nullString(patient.getProvince(),"未知区域"));
			if(patient.getBirthday() == null){
				// Without a birthday the line shows age 0 and the fixed unknown-sign text.
				tvSex.setText(String.format("%s      %d岁      %s",patient.getGender() ==0 ? "男":"女",0,"未知星座"));
			}
			else{
				// Age is the plain difference in calendar years; month and day are not taken into
				// account.
				int old = new Date().getYear() - patient.getBirthday().getYear();
				// Date.getMonth is zero-based, so one is added to give 1 to 12 for the sign
				// lookup. getDate is already the day of the month.
				int month = patient.getBirthday().getMonth()+1;
				int day = patient.getBirthday().getDate();
				String constellation = DateTimeUtil.caculateConstellation(month,day);
				tvSex.setText(String.format("%s      %d岁      %s",patient.getGender() ==0 ? "男":"女",old,constellation));
			}
			tvDesc.setText("");
			tvDesc.setVisibility(View.GONE);
			
			tvWhoAffair.setText(String.format("%s的动态",patient.getName()));
			
			// The button is redrawn on every call, so after a follow toggle it tracks the new
			// isFocus.
			if(isFocus ==0)
				btnFocuse.setBackgroundResource(R.drawable.btn_fcs);
			else
				btnFocuse.setBackgroundResource(R.drawable.btn_fcs_on);

			tvFanCount.setText(String.format("%s",fansCount));
			tvFocuseCount.setText(String.format("%s",focusCount));

			
			btnFocuse.setOnClickListener(this);

			//处理图片
			if(affairs !=null && affairs.size() >0){
				// The grid shows the first image of up to six affairs, and size modulo 6 picks the
				// layout. For example, 7 affairs take the one-image case and 12 take the six-image
				// case. Each affair used must have at least one image, since get(0) is called on
				// its image list.
				tvAffairEmpty.setVisibility(View.GONE);
				if(affairs.size()%6 ==1){			
					ImageFile imageFile = affairs.get(0).getImages().get(0);			
					MediaUtil.setRemoteImage(ivImage1, imageFile.getImageUrl());			
					// With one image, it fills row 1, whose height is 0.6 of the window width; a
					// width of 1080 gives a 1080 by 648 row. Row 2 is hidden.
					ivImage1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
					llImagesRow1.setWeightSum(1.0f);
					llImagesRow1.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.windowWidth(), (int)(ViewUtil.windowWidth()*0.6)));
					ivImage1.setVisibility(View.VISIBLE);
					ivImage2.setVisibility(View.GONE);
					ivImage3.setVisibility(View.GONE);
					ivImage21.setVisibility(View.GONE);
					ivImage22.setVisibility(View.GONE);
					ivImage23.setVisibility(View.GONE);
					llImagesRow1.setVisibility(View.VISIBLE);
					llImagesRow2.setVisibility(View.GONE);				
				}
				if(affairs.size()%6 ==2){
					ImageFile imageFile = affairs.get(0).getImages().get(0);
					ImageFile imageFile2 = affairs.get(1).getImages().get(0);
					MediaUtil.setRemoteImage(ivImage1, imageFile.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage2, imageFile2.getImageUrl());	
					// With two images, they share row 1 by weight 1 each, at half the window width
					// high (540 for 1080). Each image gets a 5 px margin on its side of the gap.
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/2,1.0f);
					params1.setMargins(0, 0, 5, 0);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/2,1.0f);
					params2.setMargins(5, 0, 0, 0);
					ivImage1.setLayoutParams(params1);
					ivImage2.setLayoutParams(params2);
					llImagesRow1.setWeightSum(2.0f);
					ivImage1.setVisibility(View.VISIBLE);
					ivImage2.setVisibility(View.VISIBLE);
					ivImage3.setVisibility(View.GONE);
					ivImage21.setVisibility(View.GONE);
					ivImage22.setVisibility(View.GONE);
					ivImage23.setVisibility(View.GONE);
					llImagesRow1.setVisibility(View.VISIBLE);
					llImagesRow2.setVisibility(View.GONE);				

				}
				if(affairs.size()%6 ==3){
					ImageFile imageFile = affairs.get(0).getImages().get(0);
					ImageFile imageFile2 = affairs.get(1).getImages().get(0);
					ImageFile imageFile3 = affairs.get(2).getImages().get(0);
					MediaUtil.setRemoteImage(ivImage1, imageFile.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage2, imageFile2.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage3, imageFile3.getImageUrl());	
					// With three images, each takes a third of row 1 and is a third of the window
					// width high (360 for 1080). The one params object is shared by all three
					// views.
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3,1.0f);
					params1.setMargins(5, 0, 5, 0);
					ivImage1.setLayoutParams(params1);
					ivImage2.setLayoutParams(params1);
					ivImage3.setLayoutParams(params1);
					llImagesRow1.setWeightSum(3.0f);
					ivImage1.setVisibility(View.VISIBLE);
					ivImage2.setVisibility(View.VISIBLE);
					ivImage3.setVisibility(View.VISIBLE);
					ivImage21.setVisibility(View.GONE);
					ivImage22.setVisibility(View.GONE);
					ivImage23.setVisibility(View.GONE);
					llImagesRow1.setVisibility(View.VISIBLE);
					llImagesRow2.setVisibility(View.GONE);				

				}
				if(affairs.size()%6 ==4){
					ImageFile imageFile = affairs.get(0).getImages().get(0);
					ImageFile imageFile2 = affairs.get(1).getImages().get(0);
					ImageFile imageFile3 = affairs.get(2).getImages().get(0);
					ImageFile imageFile4 = affairs.get(3).getImages().get(0);
					MediaUtil.setRemoteImage(ivImage1, imageFile.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage2, imageFile2.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage3, imageFile3.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage21, imageFile4.getImageUrl());	
					// All six cells get the same params, even the ones left empty, so both rows
					// size alike.
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3,1.0f);
					params1.setMargins(5, 5, 5, 5);
					ivImage1.setLayoutParams(params1);
					ivImage2.setLayoutParams(params1);
					ivImage3.setLayoutParams(params1);
					ivImage21.setLayoutParams(params1);
					ivImage22.setLayoutParams(params1);
					ivImage23.setLayoutParams(params1);
					llImagesRow1.setWeightSum(3.0f);
					llImagesRow2.setWeightSum(3.0f);
					ivImage1.setVisibility(View.VISIBLE);
					ivImage2.setVisibility(View.VISIBLE);
					ivImage3.setVisibility(View.VISIBLE);
					ivImage21.setVisibility(View.VISIBLE);
					// Unused cells are INVISIBLE rather than GONE, so they still hold their third
					// of row 2 and the shown cells match row 1's size.
					ivImage22.setVisibility(View.INVISIBLE);
					ivImage23.setVisibility(View.INVISIBLE);
					llImagesRow1.setVisibility(View.VISIBLE);
					llImagesRow2.setVisibility(View.VISIBLE);				

				}
				if(affairs.size()%6 ==5){
					ImageFile imageFile = affairs.get(0).getImages().get(0);
					ImageFile imageFile2 = affairs.get(1).getImages().get(0);
					ImageFile imageFile3 = affairs.get(2).getImages().get(0);
					ImageFile imageFile4 = affairs.get(3).getImages().get(0);
					ImageFile imageFile5 = affairs.get(4).getImages().get(0);
					MediaUtil.setRemoteImage(ivImage1, imageFile.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage2, imageFile2.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage3, imageFile3.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage21, imageFile4.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage22, imageFile5.getImageUrl());	
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3,1.0f);
					params1.setMargins(5, 5, 5, 5);
					ivImage1.setLayoutParams(params1);
					ivImage2.setLayoutParams(params1);
					ivImage3.setLayoutParams(params1);
					ivImage21.setLayoutParams(params1);
					ivImage22.setLayoutParams(params1);
					ivImage23.setLayoutParams(params1);
					llImagesRow1.setWeightSum(3.0f);
					llImagesRow2.setWeightSum(3.0f);
					ivImage1.setVisibility(View.VISIBLE);
					ivImage2.setVisibility(View.VISIBLE);
					ivImage3.setVisibility(View.VISIBLE);
					ivImage21.setVisibility(View.VISIBLE);
					ivImage22.setVisibility(View.VISIBLE);
					ivImage23.setVisibility(View.INVISIBLE);
					llImagesRow1.setVisibility(View.VISIBLE);
					llImagesRow2.setVisibility(View.VISIBLE);				

				}
				// A nonzero size that is a multiple of 6 means at least six affairs, so both rows
				// are filled completely.
				if(affairs.size()%6 ==0){
					ImageFile imageFile = affairs.get(0).getImages().get(0);
					ImageFile imageFile2 = affairs.get(1).getImages().get(0);
					ImageFile imageFile3 = affairs.get(2).getImages().get(0);
					ImageFile imageFile4 = affairs.get(3).getImages().get(0);
					ImageFile imageFile5 = affairs.get(4).getImages().get(0);
					ImageFile imageFile6 = affairs.get(5).getImages().get(0);
					MediaUtil.setRemoteImage(ivImage1, imageFile.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage2, imageFile2.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage3, imageFile3.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage21, imageFile4.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage22, imageFile5.getImageUrl());	
					MediaUtil.setRemoteImage(ivImage23, imageFile6.getImageUrl());	
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3,1.0f);
					params1.setMargins(5, 5, 5, 5);
					ivImage1.setLayoutParams(params1);
					ivImage2.setLayoutParams(params1);
					ivImage3.setLayoutParams(params1);
					ivImage21.setLayoutParams(params1);
					ivImage22.setLayoutParams(params1);
					ivImage23.setLayoutParams(params1);
					llImagesRow1.setWeightSum(3.0f);
					llImagesRow2.setWeightSum(3.0f);
					ivImage1.setVisibility(View.VISIBLE);
					ivImage2.setVisibility(View.VISIBLE);
					ivImage3.setVisibility(View.VISIBLE);
					ivImage21.setVisibility(View.VISIBLE);
					ivImage22.setVisibility(View.VISIBLE);
					ivImage23.setVisibility(View.VISIBLE);
					llImagesRow1.setVisibility(View.VISIBLE);
					llImagesRow2.setVisibility(View.VISIBLE);				

				}

				// Tags record each cell's grid position from 0 to 5, row 1 first and then row 2.
				ivImage1.setTag(0);
				ivImage2.setTag(1);
				ivImage3.setTag(2);
				ivImage21.setTag(3);
				ivImage22.setTag(4);
				ivImage23.setTag(5);
				
				// The image listeners are attached only when there are affairs to show.
				ivImage1.setOnClickListener(this);
				ivImage2.setOnClickListener(this);
				ivImage3.setOnClickListener(this);
				ivImage21.setOnClickListener(this);
				ivImage22.setOnClickListener(this);
				ivImage23.setOnClickListener(this);			
						
			}
			else{			
				tvAffairEmpty.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Returns str unless ValueUtil.isEmpty reports it empty. In that case it returns defaultStr,
	 * or "" when the default is empty as well.
	 */
	private String nullString(String str, String defaultStr) {
		if (ValueUtil.isEmpty(str)) {
			return ValueUtil.isEmpty(defaultStr) ? "" : defaultStr;
		}
		return str;
	}

	/********************点击事件*****************************/

	@Override
	public void onClick(View v) {
		// Each image cell falls through to the same affair list as the affairs label; the cell's
		// tag is not read here.
		switch (v.getId()) {
		case R.id.tvAffair:	
			openMineAffairs();
			break;									
		case R.id.btnFocuse:	// 关注他	
			// The target id comes from whichever object matches the type, with "pp" sent for a
			// patient target and "pd" for a doctor target. With any other type nothing is sent.
			if(type ==0)		
				ThreadManager.doChangeFocus2(this, PatientSvc.loginPatientID(),patient.getUserId(),"pp", true);
			else if(type ==1)
				ThreadManager.doChangeFocus2(this, PatientSvc.loginPatientID(),doctor.getDoctorId(),"pd", true);
			break;
		case R.id.tvQuestion:
			openMineQuestions();
			break;
		case R.id.ivImage1:	
		case R.id.ivImage2:	
		case R.id.ivImage3:	
		case R.id.ivImage21:	
		case R.id.ivImage22:	
		case R.id.ivImage23:	
			openMineAffairs();
			break;			
		}		
	}
	/**
	 * On success, num0 of 0 clears the follow flag and any other value sets it to 1; initData then
	 * redraws the button. The follow and fan counts keep their values from the last detail load.
	 */
	public void doChangeFocus2Finished(MessageObject msgObj) {
		hideInProcess();
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {			

			//更新关注状态并刷新界面
			if(msgObj.num0.intValue() ==0)	
				isFocus = 0;
			else 
				isFocus= 1;
			initData();
		} else {
			// On failure the flag stays as it was and only the server's message is shown.
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();				
		}
	}

	public void openMineQuestions() {
		// Opens the question list for the shown user, passing its id and the type so that screen
		// knows which kind of id it got. With a type other than 0 or 1, no id extra is set.
		Intent intent = new Intent(this,HisQuestionAsks.class);	
		if(type ==0)		
			intent.putExtra("id", patient.getUserId());
		if(type ==1)	
			intent.putExtra("id", doctor.getDoctorId());

		intent.putExtra("type", type);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	public void openMineAffairs() {
		// Takes the same extras as openMineQuestions but opens the affair list. Both the affairs
		// label and every grid image lead here.
		Intent intent = new Intent(this,MineAffairList.class);	
		if(type ==0)		
			intent.putExtra("id", patient.getUserId());
		if(type ==1)	
			intent.putExtra("id", doctor.getDoctorId());

		intent.putExtra("type", type);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}

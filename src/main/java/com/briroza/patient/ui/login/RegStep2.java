/*
 * Second registration step. It receives a Patient under the "Patient" extra and lets the user tap
 * one of two panels: left sets gender 0, right sets gender 1. The same Patient then goes forward
 * to RegStep3. setOnTouchedButton keeps the two checkmarks exclusive and shows btnNext as active
 * only while one is selected. The choice is read from the checkmarks' selected state only when
 * btnNext is pressed.
 */
package com.briroza.patient.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Patient;

public class RegStep2 extends RXPActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	TextView tvAdvise;
	ImageView ivFaceImageLeft;
	ImageView ivSeletedLeft;
	TextView tvTextLeft;
	ImageView ivFaceImageRight;
	ImageView ivSeletedRight;
	TextView tvTextRight;
	RelativeLayout rlLeftView;
	RelativeLayout rlRightView;
	Button btnNext;
	Patient patient;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lr_regstep2);
		// The caller must pass a Patient here, or the set calls below fail on a null.
		patient = (Patient) getIntent().getSerializableExtra("Patient");
		initView();
		// Gender, disease and stage start at 0. Only gender is overwritten later, when btnNext is
		// pressed.
		patient.setGender(0);
		patient.setDisease(0);
		patient.setStage(0);
	}


	private void initView() {
		tvAdvise = (TextView)findViewById(R.id.tvAdvise);
		ivFaceImageLeft = (ImageView)findViewById(R.id.ivFaceImageLeft);
		ivSeletedLeft = (ImageView)findViewById(R.id.ivSeletedLeft);
		tvTextLeft = (TextView)findViewById(R.id.tvTextLeft);
		
		ivFaceImageRight = (ImageView)findViewById(R.id.ivFaceImageRight);
		ivSeletedRight = (ImageView)findViewById(R.id.ivSeletedRight);
		tvTextRight = (TextView)findViewById(R.id.tvTextRight);
		rlLeftView = (RelativeLayout)findViewById(R.id.rlLeftView);
		rlRightView = (RelativeLayout)findViewById(R.id.rlRightView);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		rlLeftView.setOnClickListener(this);
		rlRightView.setOnClickListener(this);
	}
	
	
	
	/**
	 * iv and tv are the tapped side; ivR and tvR are the other side. Tapping a selected side
	 * deselects it and greys btnNext, leaving nothing chosen. Tapping an unselected side selects
	 * it, clears the other side, and makes btnNext look active. For example, with left selected, a
	 * tap on right selects right and clears left.
	 */
	private void setOnTouchedButton(ImageView iv,TextView tv,ImageView ivR,TextView tvR){
		
		if(iv.isSelected()){
			iv.setSelected(false);
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.gou_un_seleted));
			tv.setTextColor(getResources().getColor(R.color.text_gray3));
			btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_un_next));
		}else{
			iv.setSelected(true);
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.gou_seleted));
			tv.setTextColor(getResources().getColor(R.color.text_gray2));
			
				ivR.setSelected(false);
				ivR.setBackgroundDrawable(getResources().getDrawable(R.drawable.gou_un_seleted));
				tvR.setTextColor(getResources().getColor(R.color.text_gray3));
				
				btnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_next));

		}
	
	}




	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.rlLeftView){
			setOnTouchedButton(ivSeletedLeft,tvTextLeft,ivSeletedRight,tvTextRight);
		}if(v.getId() == R.id.rlRightView){
			setOnTouchedButton(ivSeletedRight,tvTextRight,ivSeletedLeft,tvTextLeft);
		}
		if(v.getId() == R.id.btnNext){
			boolean flag = false;
			// setOnTouchedButton never leaves both sides selected, so at most one of these runs.
			// flag stays false when neither side is chosen.
			if(ivSeletedLeft.isSelected()){
				flag = true;
				patient.setGender(0);
			}
			if(ivSeletedRight.isSelected()){
				flag = true;
				patient.setGender(1);
			}
			if(flag == false){
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// This screen is not finished, so back from RegStep3 returns here with the choice
			// still shown.
			Intent intent = new Intent(this, RegStep3.class);
			intent.putExtra("Patient", patient);
			startActivity(intent);
		}
		
		// Behaves the same as the system back key.
		if(v.getId() == R.id.btnBack){
			onBackPressed();
		}
		
	}


	/**
	 * These spinner callbacks are empty; no AdapterView is given this listener in this class.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitleText("注册第二步");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}

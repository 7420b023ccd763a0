/*
 * Lets the logged-in patient choose which of eight fixed basic indicators (blood pressure, fasting
 * and post-meal glucose, urine output, temperature, weight, height, heart rate) to keep as custom
 * items, then saves that choice. onCreate binds eight label/toggle pairs into two parallel arrays.
 * initViews turns the patient's stored indicators into a set of English codes, which sets each
 * toggle's starting state, and tags every label with a ready-made BaseCustIndi. Each toggle's tag
 * holds 1 or 0, and onClick flips it along with its colours. The save menu item walks both arrays
 * by index, collects the records whose toggles are at 1 and passes them to ThreadManager.
 * doSaveBaseCustIndisFinished closes the screen with RESULT_OK on result code 1001.
 */
package com.briroza.patient.ui.archivies;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.BaseCustIndi;
import com.briroza.patient.svc.BaseCustIndiSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.RainbowID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen whose selection state lives in view tags rather than separate fields, so the tags are the
 * single source read at save time.
 */
public class BaseCustIndicatorsAdd extends RXPActivity implements View.OnClickListener {

    /**
     * Labels for the eight indicators; each label's tag carries the BaseCustIndi that is saved if
     * its toggle is on.
     */
    TextView tvXY, tvXT, tvXTH, tvNL, tvTW, tvTZ, tvSG, tvXL;
    /**
     * Toggle images matching the labels above; each tag is the Integer 1 (selected) or 0 (not
     * selected), and the background drawable mirrors it.
     */
    ImageView ivXY, ivXT, ivXTH, ivNL, ivTW, ivTZ, ivSG, ivXL;

    /**
     * The same eight labels in a fixed order; index i here must match index i in imageViews,
     * because the save loop pairs them by position.
     */
    TextView[] textViews;
    /**
     * Toggle images in the same order as textViews; reordering one array without the other would
     * save the wrong records.
     */
    ImageView[] imageViews;

    /**
     * Filled in initViews for the logged-in patient; only the English names of these records are
     * read, to seed the selection set.
     */
    List<BaseCustIndi> inds;//已选择的自定义基本指标

    /**
     * Codes such as "XY" or "TW" that start out selected; created lazily in initViews and only
     * ever added to, never cleared.
     */
    Set<String> set = null;//选中的基本指标英文名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ar_add_base_cust_indicators);
        // Each assignment inside the array literal fills the named field and the array slot at
        // once, so both refer to the same view.
        textViews = new TextView[] { tvXY = (TextView) findViewById(R.id.tvXY), tvXT = (TextView) findViewById(R.id.tvXT), tvXTH = (TextView) findViewById(R.id.tvXTH), tvNL = (TextView) findViewById(R.id.tvNL),
        tvTW = (TextView) findViewById(R.id.tvTW), tvTZ = (TextView) findViewById(R.id.tvTZ), tvSG = (TextView) findViewById(R.id.tvSG), tvXL = (TextView) findViewById(R.id.tvXL) };
        // Same pattern for the toggles; the order XY, XT, XTH, NL, TW, TZ, SG, XL must stay
        // aligned with the label array.
        imageViews = new ImageView[] { ivXY = (ImageView) findViewById(R.id.ivXY), ivXT = (ImageView) findViewById(R.id.ivXT), ivXTH = (ImageView) findViewById(R.id.ivXTH), ivNL = (ImageView) findViewById(R.id.ivNL),
        ivTW = (ImageView) findViewById(R.id.ivTW), ivTZ = (ImageView) findViewById(R.id.ivTZ), ivSG = (ImageView) findViewById(R.id.ivSG), ivXL = (ImageView) findViewById(R.id.ivXL) };
        // Must run after both arrays and all fields are bound, because initViews writes tags and
        // listeners onto these views.
        initViews();
    }


    /**
     * Sets each toggle's starting state from the patient's stored indicators and attaches a new
     * BaseCustIndi to every label, selected or not, so a toggle switched on later already has a
     * record ready to save.
     */
    private void initViews(){
        //初始化已选择的自定义基本指标名称
        inds = BaseCustIndiSvc.loadAllByPatientId(PatientSvc.loginPatientID());
        // The guard keeps any codes already in the set if initViews has run before; on a fresh
        // activity the set is null here.
        if (set == null) {
            set = new HashSet<String>();
        }
        // A null result and an empty result are handled the same way, both falling through to the
        // all-selected default.
        if(inds!=null && inds.size()>0){
            for (BaseCustIndi baseIndicator : inds) {
                // Only the English code is kept, so a stored record whose code is not one of the
                // eight has no effect on the toggles.
                set.add(baseIndicator.getEnName());
            }
        }else{//若从未选择过自定义基本指标，则默认复选框都选中
            // A patient with no stored indicators gets all eight codes, so every toggle starts at
            // 1.
            set.add("XY");
            set.add("XT");
            set.add("XTH");
            set.add("NL");
            set.add("TW");
            set.add("TZ");
            set.add("SG");
            set.add("XL");
        }
        // All eight blocks follow one shape: build the record, tag the label, then set colour,
        // background and a 1 or 0 tag on the toggle, depending on whether the set holds the code.
        // For example, a patient with stored records only for "TW" and "TZ" gets those two toggles
        // at 1 and the other six at 0.
        if(set.contains("XY")) {
            // The record is built the same way in both branches; only colour, background and tag
            // differ, so selected and unselected labels carry equal records.
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("血压");
            // The id comes from RainbowID.newID() on each call, not from the loaded records, so a
            // saved choice carries a newly generated id.
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XY");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXY.setTag(baseCustIndi);
            tvXY.setTextColor(getResources().getColor(R.color.text_color20));
            ivXY.setBackgroundResource(R.drawable.btn_select_bg);
            // Tag 1 marks the toggle as selected; onClick and the save loop read it back with
            // Integer.parseInt on its string form.
            ivXY.setTag(1);
            // The listener is attached in both branches, so every toggle is clickable whatever its
            // starting state.
            ivXY.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("血压");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XY");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXY.setTag(baseCustIndi);
            // Unselected state: text_color19, btn_select_un_bg and tag 0, the same values onClick
            // uses when it switches a toggle off.
            tvXY.setTextColor(getResources().getColor(R.color.text_color19));
            ivXY.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivXY.setTag(0);
            ivXY.setOnClickListener(this);
        }
        if(set.contains("XT")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("空腹血糖");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XT");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXT.setTag(baseCustIndi);
            tvXT.setTextColor(getResources().getColor(R.color.text_color20));
            ivXT.setBackgroundResource(R.drawable.btn_select_bg);
            ivXT.setTag(1);
            ivXT.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("空腹血糖");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XT");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXT.setTag(baseCustIndi);
            tvXT.setTextColor(getResources().getColor(R.color.text_color19));
            ivXT.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivXT.setTag(0);
            ivXT.setOnClickListener(this);
        }
        // Post-meal glucose uses its own code, XTH, separate from XT, so the two can be selected
        // independently.
        if(set.contains("XTH")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("餐后血糖");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XTH");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXTH.setTag(baseCustIndi);
            tvXTH.setTextColor(getResources().getColor(R.color.text_color20));
            ivXTH.setBackgroundResource(R.drawable.btn_select_bg);
            ivXTH.setTag(1);
            ivXTH.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("餐后血糖");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XTH");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXTH.setTag(baseCustIndi);
            tvXTH.setTextColor(getResources().getColor(R.color.text_color19));
            ivXTH.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivXTH.setTag(0);
            ivXTH.setOnClickListener(this);
        }
        // Urine output, code NL, fourth slot in both arrays.
        if(set.contains("NL")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("尿量");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("NL");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvNL.setTag(baseCustIndi);
            tvNL.setTextColor(getResources().getColor(R.color.text_color20));
            ivNL.setBackgroundResource(R.drawable.btn_select_bg);
            ivNL.setTag(1);
            ivNL.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("尿量");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("NL");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvNL.setTag(baseCustIndi);
            tvNL.setTextColor(getResources().getColor(R.color.text_color19));
            ivNL.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivNL.setTag(0);
            ivNL.setOnClickListener(this);
        }
        if(set.contains("TW")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("体温");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("TW");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvTW.setTag(baseCustIndi);
            tvTW.setTextColor(getResources().getColor(R.color.text_color20));
            ivTW.setBackgroundResource(R.drawable.btn_select_bg);
            ivTW.setTag(1);
            ivTW.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("体温");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("TW");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvTW.setTag(baseCustIndi);
            tvTW.setTextColor(getResources().getColor(R.color.text_color19));
            ivTW.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivTW.setTag(0);
            ivTW.setOnClickListener(this);
        }
        if(set.contains("TZ")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("体重");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("TZ");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvTZ.setTag(baseCustIndi);
            tvTZ.setTextColor(getResources().getColor(R.color.text_color20));
            ivTZ.setBackgroundResource(R.drawable.btn_select_bg);
            ivTZ.setTag(1);
            ivTZ.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("体重");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("TZ");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvTZ.setTag(baseCustIndi);
            tvTZ.setTextColor(getResources().getColor(R.color.text_color19));
            ivTZ.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivTZ.setTag(0);
            ivTZ.setOnClickListener(this);
        }
        if(set.contains("SG")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("身高");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("SG");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvSG.setTag(baseCustIndi);
            tvSG.setTextColor(getResources().getColor(R.color.text_color20));
            ivSG.setBackgroundResource(R.drawable.btn_select_bg);
            ivSG.setTag(1);
            ivSG.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("身高");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("SG");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvSG.setTag(baseCustIndi);
            tvSG.setTextColor(getResources().getColor(R.color.text_color19));
            ivSG.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivSG.setTag(0);
            ivSG.setOnClickListener(this);
        }
        // Heart rate is the last pair and fills the final slot of both arrays.
        if(set.contains("XL")){
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("心率");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XL");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXL.setTag(baseCustIndi);
            tvXL.setTextColor(getResources().getColor(R.color.text_color20));
            ivXL.setBackgroundResource(R.drawable.btn_select_bg);
            ivXL.setTag(1);
            ivXL.setOnClickListener(this);
        }else{
            BaseCustIndi baseCustIndi = new BaseCustIndi();
            baseCustIndi.setName("心率");
            baseCustIndi.setCustIndId(RainbowID.newID());
            baseCustIndi.setEnName("XL");
            baseCustIndi.setPatientId(PatientSvc.loginPatientID());
            tvXL.setTag(baseCustIndi);
            tvXL.setTextColor(getResources().getColor(R.color.text_color19));
            ivXL.setBackgroundResource(R.drawable.btn_select_un_bg);
            ivXL.setTag(0);
            ivXL.setOnClickListener(this);
        }
    }
    
    /**
     * Pass-through lifecycle override; onStart, onPause, onStop and finish add nothing to the base
     * class behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume rather than once in onCreate, so it is applied again
        // each time the screen returns to the foreground.
        setTitleText("自定义项目");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    /**
     * Inflates the save menu, whose btnSave item is handled in onOptionsItemSelected; returning
     * true makes the menu show.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.btn_save, menu); 
        return true;
        
	}
    
    /**
     * Builds the list of selected records and starts the save; an empty selection only shows a
     * toast and saves nothing.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        case R.id.btnSave:
            //保存所有已选择的自定义基本指标
            int i=0;
            // A new list on every press, so repeated presses never carry over records from an
            // earlier attempt.
            List<BaseCustIndi> baseCustIndis = new ArrayList<BaseCustIndi>();
            // i walks both arrays in step; with only XY and TW at 1, i matches at 0 and 4, and the
            // list gets the records tagged on tvXY and tvTW.
            for(ImageView imageView:imageViews){
                // The tag is the Integer set in initViews or onClick, so its string is "1" or "0".
                if(Integer.parseInt(imageView.getTag().toString())==1){
                    // The cast relies on initViews having tagged every label with a BaseCustIndi.
                    BaseCustIndi baseCustIndi = (BaseCustIndi) textViews[i].getTag();
                    baseCustIndis.add(baseCustIndi);
                }
                i++;
            }
            if(baseCustIndis.size()>0){
                // The progress indicator stays up until doSaveBaseCustIndisFinished hides it.
                this.showInProcess();
                //调用线程
                ThreadManager.doSaveBaseCustIndis(this, baseCustIndis, true);
            }else{
                // Reached only when all eight toggles are at 0.
                Toast.makeText(this,"你还没有自定义任何项目哦~",Toast.LENGTH_SHORT).show();
            }
            break;
        }
        
        // Every item, including btnSave after its break, still reaches the base class handler.
        return super.onOptionsItemSelected(item);
	}

	/**
	 * Flips the tapped toggle between 1 and 0 and swaps label colour and background to match; the
	 * tag is the only selection state, so nothing else needs updating.
	 */
	@Override
	public void onClick(View v) {
		// Separate if checks on the view id; each toggle id matches exactly one block.
		if(v.getId() == R.id.ivXY){
            // For example, tag 1 becomes 0 with text_color19 and btn_select_un_bg, and tag 0
            // becomes 1 with text_color20 and btn_select_bg.
            if(Integer.parseInt(ivXY.getTag().toString())==1){
                ivXY.setTag(0);
                tvXY.setTextColor(getResources().getColor(R.color.text_color19));
                ivXY.setBackgroundResource(R.drawable.btn_select_un_bg);
            }else{
                ivXY.setTag(1);
                tvXY.setTextColor(getResources().getColor(R.color.text_color20));
                ivXY.setBackgroundResource(R.drawable.btn_select_bg);
            }
		}
		if(v.getId() == R.id.ivXT){
		    if(Integer.parseInt(ivXT.getTag().toString())==1){
		        ivXT.setTag(0);
		        tvXT.setTextColor(getResources().getColor(R.color.text_color19));
		        ivXT.setBackgroundResource(R.drawable.btn_select_un_bg);
		    }else{
		        ivXT.setTag(1);
		        tvXT.setTextColor(getResources().getColor(R.color.text_color20));
		        ivXT.setBackgroundResource(R.drawable.btn_select_bg);
		    }
	    }
		if(v.getId() == R.id.ivXTH){
		    if(Integer.parseInt(ivXTH.getTag().toString())==1){
		        ivXTH.setTag(0);
		        tvXTH.setTextColor(getResources().getColor(R.color.text_color19));
		        ivXTH.setBackgroundResource(R.drawable.btn_select_un_bg);
		    }else{
		        ivXTH.setTag(1);
		        tvXTH.setTextColor(getResources().getColor(R.color.text_color20));
		        ivXTH.setBackgroundResource(R.drawable.btn_select_bg);
		    }
	    }
		if(v.getId() == R.id.ivNL){
            if(Integer.parseInt(ivNL.getTag().toString())==1){
                ivNL.setTag(0);
                tvNL.setTextColor(getResources().getColor(R.color.text_color19));
                ivNL.setBackgroundResource(R.drawable.btn_select_un_bg);
            }else{
                ivNL.setTag(1);
                tvNL.setTextColor(getResources().getColor(R.color.text_color20));
                ivNL.setBackgroundResource(R.drawable.btn_select_bg);
            }
        }
		if(v.getId() == R.id.ivTW){
            if(Integer.parseInt(ivTW.getTag().toString())==1){
                ivTW.setTag(0);
                tvTW.setTextColor(getResources().getColor(R.color.text_color19));
                ivTW.setBackgroundResource(R.drawable.btn_select_un_bg);
            }else{
                ivTW.setTag(1);
                tvTW.setTextColor(getResources().getColor(R.color.text_color20));
                ivTW.setBackgroundResource(R.drawable.btn_select_bg);
            }
	    }
		if(v.getId() == R.id.ivTZ){
            if(Integer.parseInt(ivTZ.getTag().toString())==1){
                ivTZ.setTag(0);
                tvTZ.setTextColor(getResources().getColor(R.color.text_color19));
                ivTZ.setBackgroundResource(R.drawable.btn_select_un_bg);
            }else{
                ivTZ.setTag(1);
                tvTZ.setTextColor(getResources().getColor(R.color.text_color20));
                ivTZ.setBackgroundResource(R.drawable.btn_select_bg);
            }
	    }
		if(v.getId() == R.id.ivSG){
            if(Integer.parseInt(ivSG.getTag().toString())==1){
                ivSG.setTag(0);
                tvSG.setTextColor(getResources().getColor(R.color.text_color19));
                ivSG.setBackgroundResource(R.drawable.btn_select_un_bg);
            }else{
                ivSG.setTag(1);
                tvSG.setTextColor(getResources().getColor(R.color.text_color20));
                ivSG.setBackgroundResource(R.drawable.btn_select_bg);
            }
	    }
		// Last block, for heart rate; adding an indicator needs a block here as well as one in
		// initViews and a slot in both arrays.
		if(v.getId() == R.id.ivXL){
            if(Integer.parseInt(ivXL.getTag().toString())==1){
                ivXL.setTag(0);
                tvXL.setTextColor(getResources().getColor(R.color.text_color19));
                ivXL.setBackgroundResource(R.drawable.btn_select_un_bg);
            }else{
                ivXL.setTag(1);
                tvXL.setTextColor(getResources().getColor(R.color.text_color20));
                ivXL.setBackgroundResource(R.drawable.btn_select_bg);
            }
	    }
		
    }
	
	/**
	 * Receives the result of the save started from the menu; it always hides the progress
	 * indicator and shows msgObj.resultMsg.
	 */
	public void doSaveBaseCustIndisFinished(MessageObject msgObj) {
	    
        this.hideInProcess();
        // Only result code 1001 closes the screen; any other code leaves the selection in place so
        // the user can try again.
        if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
            Toast.makeText(this,msgObj.resultMsg,Toast.LENGTH_SHORT).show();
            // The caller gets RESULT_OK with this screen's own intent, and finish() then closes
            // the screen.
            this.setResult(Activity.RESULT_OK,getIntent());
            finish();
        }else{
            Toast.makeText(this,msgObj.resultMsg,Toast.LENGTH_SHORT).show();
        }
        
    }

}

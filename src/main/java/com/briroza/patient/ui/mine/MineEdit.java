/*
 * Lets the logged-in patient edit their profile: avatar, name, gender, disease, stage, birthday,
 * address and a province, city and district. onCreate copies the patient into the widgets and
 * builds three chained region spinners, and later taps write each choice straight into the same
 * patient object. A new avatar passes through a gallery pick or camera shot, then a crop activity,
 * then compression, linked by request codes 20, 19 and 21 in onActivityResult. The save menu item
 * checks the form, copies text and region names into the patient and passes it with any new face
 * to ThreadManager.doUpdatePatent, and doUpdatePatentFinished then shows the outcome.
 */
package com.briroza.patient.ui.mine;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Region;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.RegionSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity itself is the click listener for the face and birthday buttons; its own
 * item-selected methods are empty because the spinners use regionSelectedListener.
 */
public class MineEdit extends RXPActivity implements OnClickListener,OnItemSelectedListener {

	BSUserFace btnFace;
	Button btnBirth;
	Button segMan;
	Button segWomen;
	Button segTransGan;
	Button segTransShen;
	Button segInfoBefore;
	Button segInfoAfter;
	Spinner spProvince;
	Spinner spCity;
	Spinner spDistrict;
	
	EditText etUserName;
	EditText etAddress;
	
	/**
	 * Patient being edited; setters below change it in place, so edits exist only in memory until
	 * a save succeeds.
	 */
	Patient patient;
	/**
	 * Starts as the patient's stored face file and is replaced by a new ImageFile after a
	 * successful crop, so comparing it with patient.getFaceFile() on save tells whether the avatar
	 * changed.
	 */
	ImageFile face;
	
	/**
	 * Source image for the crop step: the camera output file for request 19, or the picked content
	 * Uri for request 20.
	 */
	Uri temUri;
	/**
	 * ID shared by the crop output file and the new ImageFile; it must not change between starting
	 * the crop (request 21) and reading its result, because the file is found again by this name.
	 */
	String imageID;
	String type=".jpg";
	
	File cropedImage;
	
	/**
	 * Backing lists read directly by RegionAdapter; reassigning one and calling
	 * notifyDataSetChanged on its adapter is how a spinner gets new contents.
	 */
	List<Region> provinces;
	List<Region> cities;
	List<Region> districts;
	
	RegionAdapter pAdapter;
	RegionAdapter cAdapter;
	RegionAdapter dAdapter;
	int provinceIndex=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mi_mine_edit);
		patient=PatientSvc.loginPatient();
		face=patient.getFaceFile();
		this.btnFace=(BSUserFace) findViewById(R.id.btnFace);
		this.btnBirth=(Button) findViewById(R.id.btnBirth);
		this.segMan=(Button) findViewById(R.id.segMan);
		this.segWomen=(Button) findViewById(R.id.segWomen);
		this.segTransGan=(Button) findViewById(R.id.segTransGan);
		this.segTransShen=(Button) findViewById(R.id.segTransShen);
		this.segInfoBefore=(Button) findViewById(R.id.segInfoBefore);
		this.segInfoAfter=(Button) findViewById(R.id.segInfoAfter);
		this.spProvince=(Spinner) findViewById(R.id.spProvince);
		this.spCity=(Spinner) findViewById(R.id.spCity);
		this.spDistrict=(Spinner) findViewById(R.id.spDistrict);
		this.etUserName=(EditText) findViewById(R.id.etUserName);
		this.etAddress=(EditText) findViewById(R.id.etAddress);
		
		this.btnFace.setOnClickListener(this);
		this.btnBirth.setOnClickListener(this);
		
		// Every widget fill, including the region spinners, happens only when a logged-in patient
		// was returned.
		if(patient!=null){
			if(patient.getFaceFile()!=null)
				MediaUtil.setFaceImage(btnFace,patient.getFaceFile().getImageUrl());
			etUserName.setText(patient.getName());
			// Each two-button segment shows value 0 as the left button selected, with the filled
			// drawable and white text, and any other value as the right button selected; the same
			// styling is repeated in onClick so both stay in step.
			if(patient.getGender()==0){  
				this.segMan.setSelected(true);
				this.segMan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left));
				this.segMan.setTextColor(getResources().getColor(R.color.white));
				this.segWomen.setSelected(false);
				this.segWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right));
				this.segWomen.setTextColor(getResources().getColor(R.color.colorSendBtn));
			}else{
				this.segWomen.setSelected(true);
				this.segWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right));
				this.segWomen.setTextColor(getResources().getColor(R.color.white));
				this.segMan.setSelected(false);
				this.segMan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left));
				this.segMan.setTextColor(getResources().getColor(R.color.colorSendBtn));
			}
			if(patient.getDisease()==0){  
				this.segTransShen.setSelected(true);
				this.segTransShen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left));
				this.segTransShen.setTextColor(getResources().getColor(R.color.white));
				this.segTransGan.setSelected(false);
				this.segTransGan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right));
				this.segTransGan.setTextColor(getResources().getColor(R.color.colorSendBtn));
			}else{
				this.segTransGan.setSelected(true);
				this.segTransGan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right));
				this.segTransGan.setTextColor(getResources().getColor(R.color.white));
				this.segTransShen.setSelected(false);
				this.segTransShen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left));
				this.segTransShen.setTextColor(getResources().getColor(R.color.colorSendBtn));
			}
			if(patient.getStage()==0){  
				this.segInfoBefore.setSelected(true);
				this.segInfoBefore.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left));
				this.segInfoBefore.setTextColor(getResources().getColor(R.color.white));
				this.segInfoAfter.setSelected(false);
				this.segInfoAfter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right));
				this.segInfoAfter.setTextColor(getResources().getColor(R.color.colorSendBtn));
			}else{
				this.segInfoAfter.setSelected(true);
				this.segInfoAfter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right));
				this.segInfoAfter.setTextColor(getResources().getColor(R.color.white));
				this.segInfoBefore.setSelected(false);
				this.segInfoBefore.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left));
				this.segInfoBefore.setTextColor(getResources().getColor(R.color.colorSendBtn));
			}
			this.etAddress.setText(patient.getAddress());
			this.btnBirth.setText(DateTimeUtil.format(patient.getBirthday(),"yyyy-MM-dd"));
			// Must run after the patient's saved province, city and district are available, since
			// it uses them to choose the starting spinner positions.
			this.initialProvince();
		}
	}

	public void onClick(View v) {
		if(v.getId()==R.id.btnFace){
			// Item IDs 1 and 2 below are matched in onMenuItemClick; returning false does not stop
			// the chosen action, which has already started.
			PopupMenu pm=new PopupMenu(this, findViewById(R.id.btnFace));
			Menu menu=pm.getMenu();
			menu.add(0, 1, 0, "相册");
			menu.add(0, 2, 1, "拍照");
			pm.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case 1:
						Intent galeryIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(galeryIntent, 20);
						break;
					case 2:
						Intent cameraIntent=new  
			            Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera branch runs only if some app can handle the capture intent; a
						// new file named from RainbowID plus ".jpg" is created first so the camera
						// writes there and temUri can be read again when request 19 returns.
						if (cameraIntent.resolveActivity(getPackageManager()) != null) {   
							temUri=Uri.fromFile(MediaUtil.createMedia(RainbowID.newID()+type));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,temUri);   
		                    startActivityForResult(cameraIntent, 19);  
						}   
						break;
					}
					return false;
				}
			});
			pm.show();
		}
		if(v.getId()==R.id.btnBirth){
			Calendar calendar=Calendar.getInstance();
			OnDateSetListener listener=new OnDateSetListener() {
			
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					// Only the date fields are replaced, so the time of day stays the current one.
					// DatePicker months start at 0 like Calendar: picking 5 March 1990 gives
					// monthOfYear 2 and the button shows "1990-03-05".
					Calendar cal1=Calendar.getInstance();  
					  
			        cal1.set(year,monthOfYear,dayOfMonth) ; 
			        patient.setBirthday(cal1.getTime());
			        btnBirth.setText(DateTimeUtil.format(cal1.getTime(),"yyyy-MM-dd"));
				}
			};
			// The picker always opens on today's date, not on the patient's saved birthday.
			DatePickerDialog picker=new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			picker.show();
		}
		if(v.getId()==R.id.segMan){  
			this.segMan.setSelected(true);
			this.segMan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left));
			this.segMan.setTextColor(getResources().getColor(R.color.white));
			this.segWomen.setSelected(false);
			this.segWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right));
			this.segWomen.setTextColor(getResources().getColor(R.color.colorSendBtn));
			// Gender is stored as 0 for segMan and 1 for segWomen, the same codes onCreate reads.
			patient.setGender(0);
		}
		if(v.getId()==R.id.segWomen){  
			this.segWomen.setSelected(true);
			this.segWomen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right));
			this.segWomen.setTextColor(getResources().getColor(R.color.white));
			this.segMan.setSelected(false);
			this.segMan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left));
			this.segMan.setTextColor(getResources().getColor(R.color.colorSendBtn));
			patient.setGender(1);
		}
		if(v.getId()==R.id.segTransShen){  
			this.segTransShen.setSelected(true);
			this.segTransShen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left));
			this.segTransShen.setTextColor(getResources().getColor(R.color.white));
			this.segTransGan.setSelected(false);
			this.segTransGan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right));
			this.segTransGan.setTextColor(getResources().getColor(R.color.colorSendBtn));
			// Disease 0 matches segTransShen and 1 matches segTransGan; stage below uses 0 for
			// segInfoBefore and 1 for segInfoAfter.
			patient.setDisease(0);
		}
		if(v.getId()==R.id.segTransGan){  
			this.segTransGan.setSelected(true);
			this.segTransGan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right));
			this.segTransGan.setTextColor(getResources().getColor(R.color.white));
			this.segTransShen.setSelected(false);
			this.segTransShen.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left));
			this.segTransShen.setTextColor(getResources().getColor(R.color.colorSendBtn));
			patient.setDisease(1);
		}
		if(v.getId()==R.id.segInfoBefore){  
			this.segInfoBefore.setSelected(true);
			this.segInfoBefore.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_left));
			this.segInfoBefore.setTextColor(getResources().getColor(R.color.white));
			this.segInfoAfter.setSelected(false);
			this.segInfoAfter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_right));
			this.segInfoAfter.setTextColor(getResources().getColor(R.color.colorSendBtn));
			patient.setStage(0);
		}
		if(v.getId()==R.id.segInfoAfter){  
			this.segInfoAfter.setSelected(true);
			this.segInfoAfter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tint_bg_tint_bd_right));
			this.segInfoAfter.setTextColor(getResources().getColor(R.color.white));
			this.segInfoBefore.setSelected(false);
			this.segInfoBefore.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_trans_bg_tint_bd_left));
			this.segInfoBefore.setTextColor(getResources().getColor(R.color.colorSendBtn));
			patient.setStage(1);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so face and temUri keep their earlier values.
		if(resultCode==RESULT_OK){
			if(requestCode==20||requestCode==19){
				// Only gallery results carry the image Uri in data; for the camera, temUri was
				// already set before launching it.
				if(requestCode==20)
					temUri=data.getData();
				if(temUri!=null){
					imageID=RainbowID.newID();
					Uri cropedUri=Uri.fromFile(MediaUtil.createMedia(imageID+type));
					// Asks a crop activity for a square (aspect 1:1) crop written to a new file
					// named imageID + ".jpg" rather than returned as bitmap data; its result comes
					// back as request 21.
					Intent i=new Intent("com.android.camera.action.CROP");
					i.setDataAndType(temUri,"image/*");
					i.putExtra("crop" ,"true"); 
					i.putExtra("aspectX",1);
					i.putExtra("aspectY",1);
					i.putExtra("return-data",false);
					i.putExtra(MediaStore.EXTRA_OUTPUT,cropedUri);
					startActivityForResult(i, 21);
				}
			}
			if(requestCode==21){
				// Rebuilds the File for the same name that was passed as the crop output, then
				// compresses it, passing 512.
				cropedImage=MediaUtil.createMedia(imageID+type);
				Bitmap bitmap=MediaUtil.compressImage(cropedImage,512);
				// Width and height come from the compressed bitmap. Status 2 and the local file
				// name as URL mark the face as new; if compression returns null, face becomes null
				// and the save check for a face then fails.
				if(bitmap!=null){
					face=new ImageFile();
					face.setImageFileId(imageID);
					face.setImageUrl(imageID+type);
					face.setStatus(2);
					face.setImageWidth(bitmap.getWidth());
					face.setImageHeight(bitmap.getHeight());
					face.setImageType(type);
				}else{
					face=null;
				}
				MediaUtil.setFaceImage(btnFace,imageID+type);
			}
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.btn_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnSave:
			// A face from a new crop is copied into the patient and uploaded, also on a later
			// save; otherwise null is passed as the face to doUpdatePatent.
			ImageFile newFace=face;
			if(face!=patient.getFaceFile()){
				patient.setFaceFile(face);
			}else if(cropedImage==null){
				newFace=null;
			}
			// Checks run in order (face, name, birthday, region), and the first failure shows its toast
			// and skips saving. The birthday counts as unset while the button still shows the same
			// prompt text used in its toast.
			if(patient.getFaceFile()==null){
				Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
			} else if(ValueUtil.isEmpty(etUserName.getText())){
				Toast.makeText(this, "请选择姓名", Toast.LENGTH_SHORT).show();
			} else if("请选择出生年月".equals(btnBirth.getText().toString())){
				Toast.makeText(this, "请选择出生年月", Toast.LENGTH_SHORT).show();
			} else if(spProvince.getSelectedItem()==null||spCity.getSelectedItem()==null||spDistrict.getSelectedItem()==null){
				Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			} else{
				// Spinner items are Region objects from RegionAdapter.getItem; only their names
				// are stored, with the district name going into the patient's country field.
				Region pro=(Region) spProvince.getSelectedItem();
				Region city=(Region) spCity.getSelectedItem();
				Region district=(Region) spDistrict.getSelectedItem();
				patient.setName(etUserName.getText().toString());
				patient.setAddress(etAddress.getText().toString());
				patient.setProvince(pro.getName());
				patient.setCity(city.getName());
				patient.setCountry(district.getName());
				hideInProcess();
				// Sends the edited patient, the face or null, and true to ThreadManager; the
				// result comes back through doUpdatePatentFinished.
				ThreadManager.doUpdatePatent(this, patient, newFace, true);
			}		
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	public void doUpdatePatentFinished(MessageObject msgObj){
		hideInProcess();  
		// Result code 1001 is treated as success: the activity returns RESULT_OK to its caller and
		// closes; any other code shows the message text from msgObj and leaves the form open for
		// another try.
		if(msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}else{
			Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();	
		}
	}
	

	/**
	 * Drives the cascade: a new province reloads its cities, moves the city spinner to the first
	 * city and loads that city's districts, and a new city reloads only its districts. Choosing a
	 * district loads nothing, and any exception from loading clears the dependent lists and shows
	 * a message.
	 */
	private OnItemSelectedListener regionSelectedListener=new OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			try{
				if(parent.getId()==R.id.spProvince){
					Region selected=provinces.get(position);
					cities=RegionSvc.loadSubRegions(selected.getRegionId());
					cAdapter.notifyDataSetChanged();
					if(position!=provinceIndex){
						provinceIndex=position;
						spCity.setSelection(0);
					}
					districts=cities.isEmpty()?new ArrayList<Region>():RegionSvc.loadSubRegions(cities.get(0).getRegionId());
					dAdapter.notifyDataSetChanged();
				}
				if(parent.getId()==R.id.spCity){
					Region selected=cities.get(position);
					districts=RegionSvc.loadSubRegions(selected.getRegionId());
					dAdapter.notifyDataSetChanged();
				}
			}catch(Exception ex){
				if(parent.getId()==R.id.spProvince){
					cities=new ArrayList<Region>();
					cAdapter.notifyDataSetChanged();
				}
				districts=new ArrayList<Region>();
				dAdapter.notifyDataSetChanged();
				Toast.makeText(MineEdit.this, "地区加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {}
		
	};
	
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Built with no items of its own: count and items are read from the activity list that matches
	 * the ID of the spinner passed in, so one class serves all three spinners.
	 */
	public class RegionAdapter extends ArrayAdapter<Region>{
		LayoutInflater mInflater = LayoutInflater.from(MineEdit.this);
		View view;
		
		public RegionAdapter(View v){
			super(MineEdit.this,android.R.layout.simple_spinner_item);
			this.view=v;
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		
		
		
		@Override
		public int getCount() {
			int count=0;
			// Returns 0 for a view that is none of the three spinners; getItem then returns null,
			// which the row views show as empty text.
			if(view.getId()==R.id.spProvince){
				count=provinces.size();
			}
			if(view.getId()==R.id.spCity){
				count=cities.size();
			}
			if(view.getId()==R.id.spDistrict){
				count=districts.size();
			}
			return count;
		}



		@Override
		public Region getItem(int position) {
			Region region=null;
			if(view.getId()==R.id.spProvince){
				region=provinces.get(position);
			}
			if(view.getId()==R.id.spCity){
				region=cities.get(position);
			}
			if(view.getId()==R.id.spDistrict){
				region=districts.get(position);
			}
			return region;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;  
			// Reuses a recycled row only if its tag holds a ViewHolder; otherwise it inflates
			// v_region_row and stores a new holder in the tag.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) { 
				holder = (ViewHolder) convertView.getTag();  
			}  
			if (holder == null) { 
				convertView = mInflater.inflate(R.layout.v_region_row,null);  
				holder = new ViewHolder();  
				holder.tvRegionName = (TextView) convertView.findViewById(R.id.tvRegionName);  
				convertView.setTag(holder);  
			}  
			Region region=getItem(position);
			if(region==null){
				holder.tvRegionName.setText("");
			}else{
				holder.tvRegionName.setText(region.getName());
			}
			return convertView;
		}

		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;  
			if (convertView != null && convertView.getTag() instanceof ViewHolder) { 
				holder = (ViewHolder) convertView.getTag();  
			}  
			if (holder == null) { 
				convertView = mInflater.inflate(R.layout.v_region_row,null);  
				holder = new ViewHolder();  
				holder.tvRegionName = (TextView) convertView.findViewById(R.id.tvRegionName);  
				convertView.setTag(holder);  
			}  
			Region region=getItem(position);
			if(region==null){
				holder.tvRegionName.setText("");
			}else{
				holder.tvRegionName.setText(region.getName());
			}
			// Drop-down rows differ from the closed spinner only by this text color.
			holder.tvRegionName.setTextColor(getResources().getColor(R.color.colorSendBtn));
			return convertView;
		}
		class ViewHolder {
			TextView tvRegionName;
		}
	}
	
	/**
	 * Loads all three lists before any adapter is attached, because getCount reads them at once.
	 * Each index stays 0 when the patient's saved name is not found, so the first province, its
	 * first city and that city's first district are shown instead.
	 */
	private void initialProvince(){
		try{
			provinces=RegionSvc.loadProvinces();
			int pi=0,ci=0,di=0;
			for(Region region:provinces){
				if(region.getName().equals(patient.getProvince())){
					pi=provinces.indexOf(region);
					break;
				}
			}
			cities=RegionSvc.loadSubRegions(provinces.get(pi).getRegionId());
			for(Region region:cities){
				if(region.getName().equals(patient.getCity())){
					ci=cities.indexOf(region);
					break;
				}
			}
			districts=cities.isEmpty()?new ArrayList<Region>():RegionSvc.loadSubRegions(cities.get(ci).getRegionId());
			for(Region region:districts){
				if(region.getName().equals(patient.getCountry())){
					di=districts.indexOf(region);
					break;
				}
			}
			this.spDistrict.setSelection(di);
			// Each adapter is attached before its listener and selection are set. If the selection
			// change makes regionSelectedListener reload cities or districts, the positions chosen
			// here can be replaced.
			provinceIndex=pi;
			pAdapter=new RegionAdapter(this.spProvince);
			spProvince.setAdapter(pAdapter);
			spProvince.setOnItemSelectedListener(regionSelectedListener);
			spProvince.setSelection(pi);
			
			cAdapter=new RegionAdapter(this.spCity);
			spCity.setAdapter(cAdapter);
			spCity.setOnItemSelectedListener(regionSelectedListener);
			spCity.setSelection(ci);
			
			dAdapter=new RegionAdapter(this.spDistrict);
			spDistrict.setAdapter(dAdapter);
			spDistrict.setOnItemSelectedListener(regionSelectedListener);
			spDistrict.setSelection(di);
			
		}catch(Exception ex){
			Toast.makeText(this, "地区加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the title again each time the screen returns to the foreground.
		this.setTitleText("个人信息");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}

/*
 * Lets a patient edit their profile (avatar, name, signature, sex, transplant type, stage,
 * birthday, operation date, address) and save it. The Patient arrives as the "patient" intent
 * extra, fills the views in initData, and is then changed in place by spinner rendering, date
 * dialogs and the save handler. Avatar changes run as a chain of activity results: pick or capture
 * (20 or 19), then crop (21), which builds a new ImageFile in face. The address spinners share one
 * listener that reloads the cities and districts lists, and the adapters read those lists live. A
 * save hands the patient to ThreadManager.doUpdatePatent2, and doUpdatePatent2Finished returns it
 * to the caller on success.
 */
package com.briroza.patient.ui.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Operation;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Region;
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
import java.util.Calendar;
import java.util.List;

public class MineDetailEdit extends RXPActivity implements View.OnClickListener {
    private BSUserFace btnFace;
    private EditText etFace;
    private EditText etDesc;
    private Spinner spSex;
    private Button btnBirth;
    private TextView tvConstellatory;

    private Spinner spTranspType;
    private Spinner spOpeState;
    private Button btnOpeDate;

    private EditText etAddress2;
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spDistrict;
    /**
     * Shared model that every handler mutates directly; the same object is put back into the
     * result intent after a successful save.
     */
    Patient patient;
    /**
     * Pending avatar: starts as the patient's own ImageFile and is replaced after a crop; the save
     * handler compares it by reference with patient.getFaceFile() to see whether a new image was
     * chosen.
     */
    ImageFile face;
    /**
     * Source image URI for the crop step: the camera output file set in onClick for request 19, or
     * the gallery result for request 20.
     */
    Uri temUri;
    File cropedImage;
    /**
     * Shared by the crop request and its result so both sides use the same file name, imageID +
     * type.
     */
    String imageID;
    /**
     * Extension used both in generated file names and as the ImageFile image type.
     */
    String type=".jpg";

    /**
     * Option labels; the selected index, not the label, is what gets stored on the patient
     * (gender, disease, stage).
     */
    String[] sexs={"男","女"};
    String[] transpTypes={"肾移植","肝移植"};
    String[] opeStates={"术前","术后"};
    /**
     * Current region lists; the RegionAdapters read these fields on every call, so reassigning a
     * field and notifying its adapter is how a spinner's contents change.
     */
    List<Region> provinces;
    List<Region> cities;
    List<Region> districts;

    RegionAdapter pAdapter;
    RegionAdapter cAdapter;
    RegionAdapter dAdapter;
    OtherAdapter spSexAdapter;
    OtherAdapter spTranspTypeAdapter;
    OtherAdapter spOpeStateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mi_mine_detail_edit);
        // The Operation is created when missing so the operation-date dialog can call
        // getOperation().setOpeDate without a null check.
        patient=(Patient) getIntent().getSerializableExtra("patient");
        face = patient.getFaceFile();
        if (patient != null && patient.getOperation()==null){
            Operation ope=new Operation();
            patient.setOperation(ope);
        }
        initView();
        initData();
    }

    public void initView() {
        btnFace = (BSUserFace) findViewById(R.id.btnFace);
        etFace = (EditText) findViewById(R.id.etFace);
        etDesc = (EditText) findViewById(R.id.etDesc);
        spSex = (Spinner) findViewById(R.id.spSex);
        btnBirth = (Button) findViewById(R.id.btnBirth);
        tvConstellatory = (TextView) findViewById(R.id.tvConstellatory);
        spTranspType = (Spinner) findViewById(R.id.spTranspType);
        spOpeState = (Spinner) findViewById(R.id.spOpeState);
        btnOpeDate = (Button) findViewById(R.id.btnOpeDate);
        etAddress2 = (EditText) findViewById(R.id.etAddress2);
        spProvince = (Spinner) findViewById(R.id.spProvince);
        spCity = (Spinner) findViewById(R.id.spCity);
        spDistrict = (Spinner) findViewById(R.id.spDistrict);
        btnFace.setOnClickListener(this);
    }


    /**
     * Copies patient values into the views, then builds the region and option spinners; nothing is
     * filled if the patient extra was absent.
     */
    private void initData() {
        if (patient!= null) {
            if (patient.getFaceFile() != null)
                MediaUtil.setFaceImage(btnFace,patient.getFaceFile().getImageUrl());
            etFace.setText(patient.getName());
            // Puts the cursor after the last character of the name.
            etFace.setSelection(etFace.getText().toString().length());
            if (patient.getBirthday() != null) {
                btnBirth.setText(DateTimeUtil.format(patient.getBirthday(), "yyyy-MM-dd"));
                // Date.getMonth is zero-based, so +1 gives the calendar month, e.g. a birthday in
                // March has getMonth() 2 and month 3, which is what caculateConstellation is
                // given.
                int month = patient.getBirthday().getMonth() + 1;
                int day = patient.getBirthday().getDate();
                String xz = DateTimeUtil.caculateConstellation(month, day);
                tvConstellatory.setText(String.format("%s", xz));
            }
            // Stage 0 is the pre-operation option, so no operation date is shown and "--" stands
            // in its place.
            if(patient.getStage()==0){//术前
                btnOpeDate.setText("--");
            }else if (patient.getOperation() != null) {
                if(patient.getOperation().getOpeDate()!=null)
                    btnOpeDate.setText(DateTimeUtil.format(patient.getOperation().getOpeDate(), "yyyy-MM-dd"));
            }
            etDesc.setText(nullString(patient.getDesc(),""));
            etAddress2.setText(nullString(patient.getAddress(),""));
            initialProvince();
            initialSpinner();
        }
    }

    /**
     * Returns str when it is non-empty, otherwise toStr when that is non-empty, otherwise ""; e.g.
     * nullString(null, "") gives "".
     */
    private String nullString(String str,String toStr)
    {
        String resStr="";
        if(ValueUtil.isEmpty(str)){
            if(!ValueUtil.isEmpty(toStr)){
                resStr=toStr;
            }
        }else{
            resStr=str;
        }
        return resStr;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20 || requestCode == 19) {
                // The gallery result carries the picked image in its data; the camera result is
                // not read, because the capture was written to the file already held in temUri.
                if (requestCode == 20) {
                    temUri = data.getData();
                }
                if (temUri!= null) {
                    // A fresh ID names the cropped file, and it is kept in imageID so request 21
                    // can find the same file again.
                    imageID = RainbowID.newID();
                    Uri cropedUri = Uri.fromFile(MediaUtil.createMedia(imageID+type));
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(temUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    // The crop is asked to write to cropedUri instead of returning a bitmap, so
                    // the result is read from disk under request 21.
                    intent.putExtra("return-data", false);
                    intent.putExtra("output", cropedUri);
                    startActivityForResult(intent, 21);
                }
            }
            if (requestCode == 21) {
                // Asks MediaUtil for the file under the same name the crop wrote to, then
                // compresses it with 512 passed as the limit.
                cropedImage = MediaUtil.createMedia(imageID+type);
                Bitmap bitmap= MediaUtil.compressImage(cropedImage,512);
                if(bitmap!=null){
                    // The new ImageFile reuses imageID as both its ID and, with the extension, its
                    // URL; width and height come from the compressed bitmap.
                    face=new ImageFile();
                    face.setImageFileId(imageID);
                    face.setImageUrl(imageID + type);
                    face.setStatus(2);
                    face.setImageWidth(bitmap.getWidth());
                    face.setImageHeight(bitmap.getHeight());
                    face.setImageType(type);
                }else{
                    // If the image could not be loaded, face becomes null, and at save time the
                    // patient keeps its previous avatar.
                    face=null;
                }
                MediaUtil.setFaceImage(btnFace, imageID + type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        //选择头像
        if (v.getId() == R.id.btnFace) {
            // Offers two sources; their item IDs 1 and 2 are matched in the listener below.
            PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.btnFace));
            Menu menu = popupMenu.getMenu();
            menu.add(0, 1, 0, "相册");//新添加菜单
            menu.add(0, 2, 1, "拍照");//新添加菜单
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request 20 is handled in onActivityResult as a gallery pick.
                            startActivityForResult(intent, 20);
                            break;
                        case 2:
                            Intent intentPro = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (intentPro.resolveActivity(getPackageManager()) != null) {
                                // Create the File where the photo should go
                                temUri = Uri.fromFile(MediaUtil.createMedia(RainbowID.newID()+type));
                                // The capture target is remembered in temUri because request 19's
                                // result is then cropped from this URI.
                                intentPro.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                                startActivityForResult(intentPro, 19);
                            }
                            break;
                    }
                    // Returning false tells the popup the click was not consumed.
                    return false;
                }
            });
            popupMenu.show();
        }

        if (v.getId() == R.id.btnBirth) {
            Calendar calendar = Calendar.getInstance();
            // The dialog opens on today's date, not on the stored birthday.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar's, so they are passed through
                    // unchanged; the time of day stays as it was when the Calendar was created.
                    calendar.set(year, month, day);
                    // The birthday is written to the patient straight away, before save, and the
                    // constellation is recalculated from it in the same way as in initData.
                    patient.setBirthday(calendar.getTime());
                    btnBirth.setText(DateTimeUtil.format(calendar.getTime(), "yyyy-MM-dd"));
                    int month2 = patient.getBirthday().getMonth() + 1;
                    int day2 = patient.getBirthday().getDate();
                    String xz = DateTimeUtil.caculateConstellation(month2, day2);
                    tvConstellatory.setText(String.format("%s", xz));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (v.getId() == R.id.btnOpeDate) {
            // Stage 0 (pre-operation) blocks editing the date; the stage itself is written by
            // OtherAdapter.getView when the stage spinner renders its selection.
            if(patient.getStage()==0){//术前
                Toast.makeText(this,"术前不能编辑手术日期！",Toast.LENGTH_SHORT).show();
            }else {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        btnOpeDate.setText(DateTimeUtil.format(calendar.getTime(), "yyyy-MM-dd"));
                        // Relies on onCreate having attached an Operation to the patient.
                        patient.getOperation().setOpeDate(calendar.getTime());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.btn_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Checks run in order and stop at the first failure: empty name, name over 20
            // characters, birthday button still showing its prompt text, signature over 50
            // characters, then missing avatar; only when all pass is the update started.
            case R.id.btnSave:
                {
                    patient.setName(etFace.getText().toString());
                    if (ValueUtil.isEmpty(patient.getName()))
                        Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    else if(!ValueUtil.isEmpty(patient.getName())&&patient.getName().length()>20)
                        Toast.makeText(this, "姓名不能超过20个字符", Toast.LENGTH_SHORT).show();
                    else if ("请选择出生年月".equals(btnBirth.getText().toString()))
                        Toast.makeText(this, "请选择出生年月", Toast.LENGTH_SHORT).show();
                    else{
                        patient.setDesc(etDesc.getText().toString());
                        if(!ValueUtil.isEmpty(patient.getDesc())&&patient.getDesc().length()>50)
                            Toast.makeText(this, "签名不能超过50个字符", Toast.LENGTH_SHORT).show();
                        else {
                            // A face that differs from the current file and is not null was
                            // produced by a crop and replaces the patient's avatar; otherwise face
                            // is reset to null and the existing file is kept.
                            if(!(face==patient.getFaceFile()||face==null))
                                patient.setFaceFile(face);
                            else
                                face=null;
                            if(patient.getFaceFile()==null)
                                Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
                            else{
                                // The spinners' selected items come from RegionAdapter.getItem, so
                                // they are the Region objects at the selected positions in the
                                // current lists.
                                Region pro= (Region) spProvince.getSelectedItem();
                                Region city= (Region) spCity.getSelectedItem();
                                Region district= (Region) spDistrict.getSelectedItem();
                                patient.setAddress(etAddress2.getText().toString());
                                patient.setProvince(pro.getName());
                                patient.setCity(city.getName());
                                patient.setCountry(district.getName());

                                showInProcess();
                                // Sends the patient and its face file through ThreadManager;
                                // doUpdatePatent2Finished handles the outcome.
                                ThreadManager.doUpdatePatent2(this, patient, patient.getFaceFile(), true);
		                    }
	                   }
                  }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A result code of 1001 is treated as success: the edited patient goes back to the caller
     * under "patient" with RESULT_OK and the screen closes; any other code shows the server's
     * message and keeps the screen open.
     */
    public void doUpdatePatent2Finished(MessageObject msg) {
        hideInProcess();
        if (msg.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent();
            intent.putExtra("patient",patient);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, msg.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }


    // 省市县改变事件
    private AdapterView.OnItemSelectedListener regionSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves all three spinners; the district spinner matches neither branch
            // and changes nothing.
            try{
                if(parent.getId() == R.id.spProvince){
                    Region newRegion = provinces.get(position);
                    // Changing province reloads its cities and then the districts of the first
                    // city, since the city spinner's data now starts from index 0.
                    cities = RegionSvc.loadSubRegions(newRegion.getRegionId());
                    cAdapter.notifyDataSetChanged();
                    districts = RegionSvc.loadSubRegions(cities.get(0).getRegionId());
                    dAdapter.notifyDataSetChanged();
                }
                if(parent.getId() == R.id.spCity){
                    Region newRegion = cities.get(position);
                    districts = RegionSvc.loadSubRegions(newRegion.getRegionId());
                    dAdapter.notifyDataSetChanged();
                }
            }catch (Exception ex) {}
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setTitleText("编辑个人信息");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void initialSpinner() {
        // Stored gender, disease and stage values are used directly as spinner positions, e.g.
        // stage 1 selects the post-operation entry.
        int sexPostion = patient.getGender();
        int transpTypePostion = patient.getDisease();
        int opeStatePostion = patient.getStage();
        int i=0;//记住生日的星座
        if (patient!=null&&patient.getBirthday() != null) {
            int month = patient.getBirthday().getMonth() + 1;
            int day = patient.getBirthday().getDate();
            String xz = DateTimeUtil.caculateConstellation(month, day);
            for(String c:DateTimeUtil.constellationArr){//获取xz在星座数组中的索引值i
                    if(c.equals(xz))
                         break;
                    else
                         i++;
                  }
        }

        // Each OtherAdapter picks its array by the ID of the spinner it was given, so the spinner
        // passed in must match the spinner it is set on.
        spSexAdapter = new OtherAdapter(spSex);
        spSex.setAdapter(spSexAdapter);
        spTranspTypeAdapter = new OtherAdapter(spTranspType);
        spTranspType.setAdapter(spTranspTypeAdapter);
        spOpeStateAdapter = new OtherAdapter(spOpeState);
        spOpeState.setAdapter(spOpeStateAdapter);

        spSex.setSelection(sexPostion);
        spTranspType.setSelection(transpTypePostion);
        spOpeState.setSelection(opeStatePostion);
    }

    /**
     * Loads provinces, then the cities of the matched province, then the districts of the matched
     * city; each match is by name against the patient's stored value, and an unmatched level falls
     * back to index 0. For example, a province found at index 3 loads the cities of
     * provinces.get(3), and a city that is not found loads the districts of the first city.
     */
    private void initialProvince() {
        try{
            provinces=RegionSvc.loadProvinces();
            int pi = 0;// 记住省在省份里的索引值如果没有就为0
            int ci = 0;//记住市在市级区域的索引值，
            int di = 0;//记住县在县级区域的索引值
            for (Region region:provinces){// 记录省份编号
                if(region.getName().equals(patient.getProvince())){
                    pi=provinces.indexOf(region);
                    break;
                }
            }
            cities=RegionSvc.loadSubRegions(provinces.get(pi).getRegionId());
            for (Region region:cities){
                if (region.getName().equals(patient.getCity())){
                    ci=cities.indexOf(region);
                    break;
                }
            }
            districts=RegionSvc.loadSubRegions(cities.get(ci).getRegionId());
            for (Region region:districts){
                if (region.getName().equals(patient.getCountry())){
                    di=districts.indexOf(region);
                    break;
                }
            }
            spDistrict.setSelection(di);

            // Each adapter is attached before its selection is set, so the position refers to the
            // list the adapter reads.
            pAdapter = new RegionAdapter(spProvince);
            spProvince.setAdapter(pAdapter);
            spProvince.setOnItemSelectedListener(regionSelectedListener);
            spProvince.setSelection(pi);

            cAdapter = new RegionAdapter(spCity);
            spCity.setAdapter(cAdapter);
            spCity.setOnItemSelectedListener(regionSelectedListener);
            spCity.setSelection(ci);


            dAdapter = new RegionAdapter(spDistrict);
            spDistrict.setAdapter(dAdapter);
            spDistrict.setOnItemSelectedListener(regionSelectedListener);
            spDistrict.setSelection(di);
        }catch(Exception ex){}
    }

    /**
     * An ArrayAdapter with no backing array: count and items come from the activity's provinces,
     * cities or districts list, chosen by the ID of the view passed to the constructor.
     */
    public class RegionAdapter extends ArrayAdapter<Region> {
        LayoutInflater mInflater;
        View view;

        public RegionAdapter(View v) {
            super(MineDetailEdit.this, android.R.layout.simple_spinner_item);

            mInflater = LayoutInflater.from(MineDetailEdit.this);
            view = v;
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // A view with none of the three region IDs reports zero items.
            int count = 0;
            if (view.getId()== R.id.spProvince)
                count = provinces.size();
            if (view.getId()== R.id.spCity)
                count = cities.size();
            if (view.getId()== R.id.spDistrict)
                count = districts.size();
            return count;
        }

        @Override
        public Region getItem(int position) {
            // Returns null for an unknown view ID; the row then shows empty text.
            Region region = null;
            if (view.getId()== R.id.spProvince)
                region = provinces.get(position);
            if (view.getId()== R.id.spCity)
                region = cities.get(position);
            if (view.getId()== R.id.spDistrict)
                region = districts.get(position);
            return region;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row is reused only when it carries this adapter's holder; otherwise a new
            // row is inflated.
            if ((convertView != null) && (convertView.getTag() instanceof ViewHolder))
                holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_region_row, null);
                holder = new ViewHolder();
                holder.tvRegionName = (TextView) convertView.findViewById(R.id.tvRegionName);
                convertView.setTag(holder);
            }

            Region region = getItem(position);
            if (region == null) {
                holder.tvRegionName.setText("");
            } else {
                holder.tvRegionName.setText(region.getName());
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if ((convertView != null) && (convertView.getTag() instanceof ViewHolder))
                holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_region_row, null);
                holder = new ViewHolder();
                holder.tvRegionName = (TextView) convertView.findViewById(R.id.tvRegionName);
                convertView.setTag(holder);
            }

            Region region = getItem(position);
            if (region == null) {
                holder.tvRegionName.setText("");
            } else {
                holder.tvRegionName.setText(region.getName());
            }

            // Only drop-down rows get this text color; the closed spinner keeps the layout's
            // default.
            holder.tvRegionName.setTextColor(getResources().getColor(R.color.text_color17));
            return convertView;
        }

        class ViewHolder {
            TextView tvRegionName;
        }
    }

    /**
     * Same live-lookup pattern as RegionAdapter, but over the fixed sex, transplant-type and stage
     * arrays.
     */
    public class OtherAdapter extends ArrayAdapter<String> {
        LayoutInflater mInflater;
        View view;

        public OtherAdapter(View v) {
            super(MineDetailEdit.this, android.R.layout.simple_spinner_item);
            mInflater = LayoutInflater.from(MineDetailEdit.this);
            view = v;
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        @Override
        public int getCount() {
            int count = 0;
            if (view.getId()== R.id.spSex)
                count = sexs.length;
            if (view.getId()== R.id.spTranspType)
                count = transpTypes.length;
            if (view.getId()== R.id.spOpeState)
                count = opeStates.length;

            return count;
        }

        @Override
        public String getItem(int position) {
            String val = null;
            if (view.getId()== R.id.spSex)
                val = sexs[position];
            if (view.getId()== R.id.spTranspType)
                val = transpTypes[position];
            if (view.getId()== R.id.spOpeState)
                val = opeStates[position];
            return val;
        }

        /**
         * When the spinner renders its selected item, this writes that position back to the
         * patient (gender, disease or stage), so a spinner choice reaches the patient without a
         * selection listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if ((convertView != null) && (convertView.getTag() instanceof RegionAdapter.ViewHolder))
                holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_common_row, null);
                holder = new ViewHolder();
                holder.val = (TextView) convertView.findViewById(R.id.tvValue);
                convertView.setTag(holder);
            }
            boolean selected = position == ((Spinner) view).getSelectedItemPosition();
            if (view.getId()== R.id.spSex) {
                holder.val.setText(sexs[position]);
                if (selected)
                    patient.setGender(position);
            }
            if (view.getId()== R.id.spTranspType) {
                holder.val.setText(transpTypes[position]);
                if (selected)
                    patient.setDisease(position);
            }
            if (view.getId()== R.id.spOpeState) {
                holder.val.setText(opeStates[position]);
                // Choosing pre-operation also resets the operation-date button to "--".
                if(selected && position==0)
                    btnOpeDate.setText("--");
                if (selected)
                    patient.setStage(position);
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if ((convertView != null) && (convertView.getTag() instanceof RegionAdapter.ViewHolder))
                holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_common_row, null);
                holder = new ViewHolder();
                holder.val = (TextView) convertView.findViewById(R.id.tvValue);
                convertView.setTag(holder);
            }
            if (view.getId()== R.id.spSex)
                holder.val.setText(sexs[position]);
            if (view.getId()== R.id.spTranspType)
                holder.val.setText(transpTypes[position]);
            if (view.getId()== R.id.spOpeState
                    )
                holder.val.setText(opeStates[position]);

            return convertView;
        }

        class ViewHolder {
            TextView val;
        }
    }
}

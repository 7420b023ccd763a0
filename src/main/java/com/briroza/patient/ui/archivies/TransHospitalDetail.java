/*
 * Shows one hospital's details as a five-group expandable list: a header card, two doctor groups
 * and two text sections. onCreate reads the hospital passed in the intent and starts
 * ThreadManager.doLoadHospitalDetialId with this activity. doLoadHospitalDetialIdFinished takes
 * the MessageObject result, swaps in the returned doctors and hospital, then calls
 * notifyDataSetChanged. The adapter reads the activity fields hosptial, doctorLiverList and
 * doctorKidList on every bind, so those fields must be replaced before that notify call.
 */
package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.Hosptial;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.consult.DoctorDetail;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.List;

public class TransHospitalDetail extends RXPActivity
{
  ExpandableListView lvTransHospitalDetail;
  LayoutInflater mInflater;
  /**
   * Holds the intent's hospital until a successful load replaces it with the returned object;
   * every header and text row reads from it.
   */
  Hosptial hosptial;
  TransHospitalDetailAdapter transHospitalDetailAdapter;

  /**
   * Both start as empty lists so the doctor groups report zero children until the load finishes;
   * after a successful load they point at the lists carried in the MessageObject.
   */
  List<Doctor> doctorLiverList, doctorKidList;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.a_ar_trans_hospital_detail);

    // The caller must pass the hospital under the key "Hospital"; both onCreate and onResume
    // dereference it without a null check.
    hosptial = (Hosptial) getIntent().getSerializableExtra("Hospital");

    transHospitalDetailAdapter = new TransHospitalDetailAdapter();
    doctorLiverList = new ArrayList<Doctor>();
    doctorKidList = new ArrayList<Doctor>();
    mInflater = LayoutInflater.from(this);

    // All five groups are expanded right after setAdapter, because expandGroup works from the
    // adapter's group count. The indicator is removed so a header shows only its title.
    lvTransHospitalDetail = (ExpandableListView) findViewById(R.id.lvTransHospitalDetail);
    lvTransHospitalDetail.setAdapter(transHospitalDetailAdapter);
    lvTransHospitalDetail.expandGroup(0);
    lvTransHospitalDetail.expandGroup(1);
    lvTransHospitalDetail.expandGroup(2);
    lvTransHospitalDetail.expandGroup(3);
    lvTransHospitalDetail.expandGroup(4);
    lvTransHospitalDetail.setGroupIndicator(null);

    // The progress display is hidden again in doLoadHospitalDetialIdFinished, whatever the result.
    showInProcess();

    ThreadManager.doLoadHospitalDetialId(this, hosptial.getHospitalId(), true);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Runs on every resume, so once a load has finished the title comes from the returned hospital
    // rather than the one passed in.
    setTitleText(hosptial.getName());
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  /**
   * Group positions are fixed: 0 is the header card, 1 and 2 are doctor rows, 3 and 4 are text
   * rows. getChild returns null and every id is 0, so rows are bound by position straight from the
   * activity fields.
   */
  class TransHospitalDetailAdapter extends BaseExpandableListAdapter
  {
    public TransHospitalDetailAdapter()
    {
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
      return false;
    }

    @Override
    public int getGroupCount()
    {
      return 5;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
      // Group 0 has no title; every position from 4 up maps to the last title.
      return groupPosition == 0 ? null : groupPosition == 1 ? "肝移植"
        : groupPosition == 2 ? "肾移植" : groupPosition == 3 ? "特色科室" : "医院介绍";
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
      // A doctor group with an empty list yields 0 children, and groups 0, 3 and 4 each yield
      // exactly one. For example, three doctors in doctorLiverList give group 1 three children.
      int i = 0;
      if (groupPosition == 1)
      {
        if (doctorLiverList != null && doctorLiverList.size() != 0)
          i = doctorLiverList.size();
      }
      else if (groupPosition == 2)
      {
        if (doctorKidList != null && doctorKidList.size() != 0)
          i = doctorKidList.size();
      }
      else
        i = 1;

      return i;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
      return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
      return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
      return 0;
    }

    @Override
    public boolean hasStableIds()
    {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
      String title = "";
      // Header height in dp. It is forced to 0 for group 0 and for a doctor group whose list is
      // empty, so that header takes no space. For example, group 2 with no doctors gets a 0 dp row
      // and no TextView.
      int h = 40;

      if (groupPosition == 0)
      {
        h = 0;
      }

      if (groupPosition == 1)
      {
        if (doctorLiverList == null || doctorLiverList.size() == 0)
          h = 0;
        title = "肝移植";
      }

      if (groupPosition == 2)
      {
        if (doctorKidList == null || doctorKidList.size() == 0)
          h = 0;
        title = "肾移植";
      }

      if (groupPosition == 3)
        title = "特色科室";

      if (groupPosition == 4)
        title = "医院介绍";

      // A new LinearLayout is built on each call and convertView is ignored.
      // AbsListView.LayoutParams is used because the row sits directly in the list.
      LinearLayout ll = new LinearLayout(TransHospitalDetail.this);
      ll.setOrientation(LinearLayout.HORIZONTAL);
      ll.setLayoutParams(new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, (int) ViewUtil.pixelFromDp(h)));

      if (h > 0)
      {
        TextView textView = new TextView(TransHospitalDetail.this);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setPadding((int) ViewUtil.pixelFromDp(10), 0, (int) ViewUtil.pixelFromDp(10), 0);
        textView.setTextColor(getResources().getColor(R.color.colorSendBtn));
        ll.addView(textView);
      }
      return ll;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {
      // Each group uses its own holder type or layout. The instanceof check on the tag forces a
      // fresh inflate when the list hands back a view recycled from a different kind of group.
      if (groupPosition == 0)
      {
        TransHospitalHolder holder = null;
        if (convertView != null && convertView.getTag() != null
          && convertView.getTag() instanceof TransHospitalHolder)
          holder = (TransHospitalHolder) convertView.getTag();

        if (holder == null)
        {
          holder = new TransHospitalHolder();
          convertView = mInflater.inflate(R.layout.v_ar_trans_hospital_detail, parent, false);
          holder.btnFace = (BSUserFace) convertView.findViewById(R.id.btnFace);
          holder.tvHospitalName = (TextView) convertView.findViewById(R.id.tvHospitalName);
          holder.tvContactNo = (TextView) convertView.findViewById(R.id.tvContactNo);
          holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
          holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

          convertView.setTag(holder);
        }

        holder.tvHospitalName.setText(hosptial.getName());
        holder.tvContactNo.setText(hosptial.getContactNo());
        // The four location parts are joined with no separator. String.format prints any null part
        // as the text null.
        holder.tvAddress.setText(String.format("%s%s%s%s", hosptial.getProvince(), hosptial.getCity(), hosptial.getCountry(), hosptial.getAddress()));
        holder.tvDesc.setText(hosptial.getGoodField());
        MediaUtil.setFaceImage(holder.btnFace, hosptial.getFaceImage());

        // Tapping the face opens ScrollViewImg with a one-item ImageFile list and start index 0,
        // under the extras rptImages and select, with a fade between screens.
        holder.btnFace.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ArrayList<ImageFile> images = new ArrayList<>();
            ImageFile imageFile = new ImageFile();
            imageFile.setImageUrl(hosptial.getFaceImage());
            images.add(imageFile);
            Intent intent = new Intent(TransHospitalDetail.this, ScrollViewImg.class);
            intent.putExtra("rptImages", images);
            intent.putExtra("select", 0);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
          }
        });
      }
      else if (groupPosition == 1)
      {
        DoctorHolder holder = null;
        if (convertView != null && convertView.getTag() != null
          && convertView.getTag() instanceof DoctorHolder)
          holder = (DoctorHolder) convertView.getTag();

        if (holder == null)
        {
          holder = new DoctorHolder();
          convertView = mInflater.inflate(R.layout.v_ar_doctor_row, parent, false);
          holder.ivFaceImage = (BSUserFace) convertView.findViewById(R.id.ivFaceImage);
          holder.tvHospital = (TextView) convertView.findViewById(R.id.tvHospital);
          holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
          holder.tvSign = (TextView) convertView.findViewById(R.id.tvSign);
          holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

          convertView.setTag(holder);
        }

        // childPosition indexes the list directly. It stays in range because getChildrenCount
        // reports this same list's size.
        final Doctor doctor = doctorLiverList.get(childPosition);

        holder.tvName.setText(doctor.getName());
        holder.tvHospital.setText(doctor.getTitle());

        // When clinic hours or signature is null, fixed placeholder text is shown instead of the
        // labelled value.
        if (doctor.getClinicHours() != null)
          holder.tvTime.setText(String.format("门诊时间:%s", doctor.getClinicHours()));
        else
          holder.tvTime.setText("暂无门诊时间");

        if (doctor.getSignature() != null)
          holder.tvSign.setText(String.format("签名:%s", doctor.getSignature()));
        else
          holder.tvSign.setText("暂无签名");

        MediaUtil.setFaceImage(holder.ivFaceImage, doctor.getFaceImage());

        // The listener is set again on each bind, so a recycled row opens the doctor it currently
        // shows, passed as the Doctor extra.
        convertView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Intent intent = new Intent(TransHospitalDetail.this, DoctorDetail.class);
            intent.putExtra("Doctor", doctor);
            startActivity(intent);
          }
        });
      }
      else if (groupPosition == 2)
      {
        DoctorHolder holder = null;

        if (convertView != null && convertView.getTag() != null
          && convertView.getTag() instanceof DoctorHolder)
          holder = (DoctorHolder) convertView.getTag();

        if (holder == null)
        {
          holder = new DoctorHolder();
          convertView = mInflater.inflate(R.layout.v_ar_doctor_row, parent, false);
          holder.ivFaceImage = (BSUserFace) convertView.findViewById(R.id.ivFaceImage);
          holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
          holder.tvHospital = (TextView) convertView.findViewById(R.id.tvHospital);
          holder.tvSign = (TextView) convertView.findViewById(R.id.tvSign);
          holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

          convertView.setTag(holder);
        }

        // Binds the same way as group 1, but reads from doctorKidList.
        final Doctor doctor = doctorKidList.get(childPosition);

        holder.tvName.setText(String.format("%s", doctor.getName()));
        holder.tvHospital.setText(doctor.getTitle());

        if (doctor.getClinicHours() != null)
          holder.tvTime.setText(String.format("门诊时间:%s", doctor.getClinicHours()));
        else
          holder.tvTime.setText("暂无门诊时间");

        if (doctor.getSignature() != null)
          holder.tvSign.setText(String.format("签名:%s", doctor.getSignature()));
        else
          holder.tvSign.setText("暂无签名");

        MediaUtil.setFaceImage(holder.ivFaceImage, doctor.getFaceImage());

        convertView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Intent intent = new Intent(TransHospitalDetail.this, DoctorDetail.class);
            intent.putExtra("Doctor", doctor);
            startActivity(intent);
          }
        });
      }
      else if (groupPosition == 3)
      {
        TransHospitalHolder2 holder = null;
        if (convertView != null && convertView.getTag() != null
          && convertView.getTag() instanceof TransHospitalHolder2)
          holder = (TransHospitalHolder2) convertView.getTag();

        if (holder == null)
        {
          holder = new TransHospitalHolder2();
          convertView = mInflater.inflate(R.layout.v_ar_trans_hospital_detail2, parent, false);
          holder.tvDescInfo = (TextView) convertView.findViewById(R.id.tvDescInfo);

          convertView.setTag(holder);
        }

        // Group 3 shows getDetpDesc, with fixed fallback text when it is null.
        if (hosptial.getDetpDesc() != null)
          holder.tvDescInfo.setText(hosptial.getDetpDesc());
        else
          holder.tvDescInfo.setText("暂无特色科室");
      }
      else
      {
        TransHospitalHolder2 holder = null;
        if (convertView != null && convertView.getTag() != null
          && convertView.getTag() instanceof TransHospitalHolder2)
          holder = (TransHospitalHolder2) convertView.getTag();

        if (holder == null)
        {
          holder = new TransHospitalHolder2();
          convertView = mInflater.inflate(R.layout.v_ar_trans_hospital_detail2, parent, false);
          holder.tvDescInfo = (TextView) convertView.findViewById(R.id.tvDescInfo);

          convertView.setTag(holder);
        }

        // Any group from 4 up shows getDesc, with its own fallback text when it is null.
        if (hosptial.getDesc() != null)
          holder.tvDescInfo.setText(hosptial.getDesc());
        else
          holder.tvDescInfo.setText("暂无医院介绍");
      }

      return convertView;
    }
  }

  /**
   * Caches the header layout's views so rebinding a recycled row skips findViewById.
   */
  public final class TransHospitalHolder
  {
    BSUserFace btnFace;
    TextView tvHospitalName, tvContactNo, tvAddress, tvDesc;
  }

  /**
   * Shared by groups 1 and 2, which both inflate v_ar_doctor_row.
   */
  public final class DoctorHolder
  {
    BSUserFace ivFaceImage;
    TextView tvHospital, tvName, tvSign, tvTime;
  }

  /**
   * Shared by groups 3 and 4, which inflate the same layout and differ only in the text they set.
   */
  public final class TransHospitalHolder2
  {
    TextView tvDescInfo;
  }

  /**
   * On OPERATION_SUCCESS, list0 and list1 become the two doctor lists and obj0 replaces the
   * hospital. Any other code shows resultMsg in a toast and leaves the shown data unchanged.
   */
  public void doLoadHospitalDetialIdFinished(MessageObject msgObj)
  {
    hideInProcess();

    if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)
    {
      doctorLiverList = (List<Doctor>) msgObj.list0;
      doctorKidList = (List<Doctor>) msgObj.list1;
      // keep the face image passed in from the hospital list
      String face = hosptial.getFaceImage();
      hosptial = (Hosptial) msgObj.obj0;
      hosptial.setFaceImage(face);

      // Redraws every group from the new fields, so a doctor group's header appears once its list
      // is non-empty.
      transHospitalDetailAdapter.notifyDataSetChanged();
    }
    else
      Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
  }
}

/*
 * Collects a consult request for one doctor and submits it. The intent supplies the doctor and a
 * type that switches the form between the text consult (0) and the phone consult (1). The list
 * shows one editable header row, one row per attached image, and a trailing add button. Images
 * come back from AddRecordImage through onActivityResult into list. Tapping an image row opens a
 * scrollable viewer, and a long press offers deletion. onClick validates the header fields, fills
 * the shared consult object and passes it with the images to ThreadManager.
 * doSubmitConsultFinished then opens TopayPrice with the same doctor and consult.
 */
package com.briroza.patient.ui.consult;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.AddRecordImage;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsultInquiry extends RXPActivity implements View.OnClickListener {

    Button btnSendConsult;
    /**
     * Read from the "doctor" extra; supplies the price and doctor id when the consult is filled on
     * submit.
     */
    Doctor doctor;
    /**
     * Unboxed from the "type" extra, so a missing extra throws a NullPointerException during
     * onCreate.
     */
    int type;
    ListView lvConsultInquiry;
    ConsultInquiryAdapter consultInquiryAdapter;
    List<Doctor> docs = new ArrayList<Doctor>();
    /**
     * The single header row; built once, then returned for position 0 every time, and read by
     * onClick to get the entered values.
     */
    View headCell;
    /**
     * Attached images in display order: row i+1 shows list.get(i). The same list is sent with the
     * consult.
     */
    ArrayList<ImageFile> list = new ArrayList<ImageFile>();
    /**
     * Built image-row views, kept index-aligned with list so getView can return them as they are
     * instead of rebinding. Appending and removing happen in step with list.
     */
    List<View> listCell = new ArrayList<View>();
    private int pi;
    int requestCode_addinspectreport = 1;
    /**
     * One Consult reused across submit attempts, so the id assigned on the first attempt is kept
     * when a failed submit is retried.
     */
    Consult consult = new Consult();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_co_consult_inquiry);
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        type = (Integer)getIntent().getSerializableExtra("type");
        consultInquiryAdapter = new ConsultInquiryAdapter();
        btnSendConsult = (Button) findViewById(R.id.btnSendConsult);
        lvConsultInquiry = (ListView) findViewById(R.id.lvConsultInquiry);
        lvConsultInquiry.setAdapter(consultInquiryAdapter);
    }

    public void onResume() {
        super.onResume();
        setTitleText("咨询问诊");
    }

    protected void onPause() {
        super.onPause();
    }

    class ConsultInquiryAdapter extends BaseAdapter {

        LayoutInflater mInflater = LayoutInflater.from(ConsultInquiry.this);

        public ConsultInquiryAdapter() {

        }

        @Override
        public int getCount() {
            // Header plus one row per image plus the add button; with no images there are 2 rows.
            return list.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // Returning the same header view each time keeps the typed text when the row
                // scrolls out of view and back.
                return headCell != null ? headCell : initCellView(position, convertView, parent);
            } else if (position < listCell.size() + 1) {
                return listCell.get(position - 1);
            } else {
                return initCellView(position, convertView, parent);
            }
        }

        View initCellView(final int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                ConsultViewHolder holder = null;
                // Recycled views can belong to any of the three row kinds, so the tag's type is
                // checked before reuse.
                if (convertView != null && convertView.getTag() instanceof ConsultViewHolder) {
                    holder = (ConsultViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    convertView = mInflater.inflate(R.layout.v_co_consult_inquiry_row, parent, false);
                    holder = new ConsultViewHolder();
                    holder.tvHelp = (TextView) convertView.findViewById(R.id.tvHelp);
                    holder.etHelp = (EditText) convertView.findViewById(R.id.etHelp);
                    holder.etDesc = (EditText) convertView.findViewById(R.id.etDesc);
                    convertView.setTag(holder);
                }

                // Phone mode prefills the number with the logged-in patient's phone; text mode
                // leaves the field as it is.
                if (type == 1) {
                    holder.tvHelp.setText("接受问诊电话的号码");
                    holder.etHelp.setInputType(InputType.TYPE_CLASS_PHONE);
                    holder.etHelp.setHint("请输入手机号码");
                    holder.etHelp.setText(PatientSvc.loginPatient().getPhoneNo());
                } else {
                    holder.tvHelp.setText("希望得到的帮助：");
                    holder.etHelp.setInputType(InputType.TYPE_CLASS_TEXT);
                    holder.etHelp.setHint("输入20字以内");
                }

                headCell = convertView;
            } else if (position < list.size() + 1){
                AirRptHolder holder = null;
                // A view already held in listCell belongs to another image row that is returned
                // directly, so it must not be rebound to a different image.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof AirRptHolder && !listCell.contains(convertView)) {
                    holder = (AirRptHolder) convertView.getTag();
                }
                if (holder == null) {
                    holder = new AirRptHolder();
                    convertView = mInflater.inflate(R.layout.v_ar_add_inspect_record1, parent, false);
                    holder.rlAddInspect1 = (RelativeLayout) convertView.findViewById(R.id.rlAddInspect1);
                    holder.tvImageName = (TextView) convertView.findViewById(R.id.tvImageName);
                    holder.ivReports = (ImageView) convertView.findViewById(R.id.ivReports);
                }

                ImageFile img = list.get(position-1);
                MediaUtil.setRemoteImage(holder.ivReports, img.getImageUrl());
                holder.tvImageName.setText(img.getName());
                // The ImageFile is stored on the name view so the click handlers can recover it
                // from the row view alone. Positions shift after deletions, so they cannot be used
                // for this.
                holder.tvImageName.setTag(img);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(ConsultInquiry.this, ScrollViewImg.class);
                        intent.putExtra("rptImages", list);
                        // indexOf on the tagged image gives its current index in list, so the
                        // viewer opens at the right image even after earlier rows were deleted.
                        intent.putExtra("select", list.indexOf(((AirRptHolder) view.getTag()).tvImageName.getTag()));
                        startActivity(intent);
                        ConsultInquiry.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(final View v) {
                        final ImageFile imageFile = (ImageFile) ((AirRptHolder) v.getTag()).tvImageName.getTag();
                        new AlertDialog.Builder(ConsultInquiry.this)
                                .setTitle("确定要删除吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(R.drawable.ic_launcher)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes the image and its cached view together to keep
                                        // list and listCell aligned. The refresh then reduces the
                                        // count by one.
                                        list.remove(imageFile);
                                        listCell.remove(v);
                                        consultInquiryAdapter.notifyDataSetChanged();
                                    }
                                })
                                .show();

                        return true;
                    }
                });
                // Appending here relies on image rows being built in list order, which getView
                // ensures by building only the position just past the cached views.
                listCell.add(convertView);
            } else { //add button
                AddViewHolder holder = null;
                if (convertView != null && convertView.getTag() instanceof AddViewHolder) {
                    holder = (AddViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    convertView = mInflater.inflate(R.layout.v_ar_add_inspect_record2, parent, false);
                    holder = new AddViewHolder();
                    holder.btnAddRpt = (Button) convertView.findViewById(R.id.btnAddRpt);
                    convertView.setTag(holder);
                    convertView.setOnClickListener(ConsultInquiry.this);
                }
                // Both the add row and its button route to the activity's onClick, which acts only
                // on the btnAddRpt and btnSendConsult ids.
                holder.btnAddRpt.setOnClickListener(ConsultInquiry.this);
            }
            return convertView;
        }

        class AirRptHolder {
            RelativeLayout rlAddInspect1;
            TextView tvImageName;
            ImageView ivReports;
        }

        class AddViewHolder {
            public Button btnAddRpt;
        }

        class ConsultViewHolder {
            public TextView tvHelp;
            public EditText etHelp;
            public EditText etDesc;
        }
    }


    /**
     * Only an OK result from the image picker is used. Its "Face" image is appended, and the
     * refresh makes getView build the new row.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode_addinspectreport && resultCode == RESULT_OK) {
            ImageFile face = (ImageFile) data.getSerializableExtra("Face");
            list.add(face);
            consultInquiryAdapter.notifyDataSetChanged();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnAddRpt) {
            startActivityForResult(new Intent(ConsultInquiry.this, AddRecordImage.class), requestCode_addinspectreport);
        }

        if (v.getId() == R.id.btnSendConsult) {
            // Relies on the header row having been drawn; headCell is null until then.
            ConsultInquiryAdapter.ConsultViewHolder holder = (ConsultInquiryAdapter.ConsultViewHolder)headCell.getTag();
            // Type 0 needs non-empty help text. Any other type needs a non-empty number that
            // passes isPhoneNumber, and an invalid number is cleared before returning.
            if (type == 0) {
                if (ValueUtil.isEmpty(holder.etHelp.getText().toString())) {
                    Toast.makeText(this, "请输入您需要的帮助", Toast.LENGTH_SHORT).show();
                    holder.etHelp.setFocusable(true);
                    return;
                }
            } else {
                if (ValueUtil.isEmpty(holder.etHelp.getText().toString())) {
                    Toast.makeText(this, "请输入接受问诊电话", Toast.LENGTH_SHORT).show();
                    holder.etHelp.setFocusable(true);
                    return;
                } else if (!ValueUtil.isPhoneNumber(holder.etHelp.getText().toString())) {
                    Toast.makeText(this, "格式必须是11位手机号码", Toast.LENGTH_SHORT).show();
                    holder.etHelp.setText("");
                    holder.etHelp.setFocusable(true);
                    return;
                }
            }

            // The description is required in both modes. When it is empty, nothing is submitted.
            if (ValueUtil.isEmpty(holder.etDesc.getText().toString())) {
                Toast.makeText(this, "请输入您的病情", Toast.LENGTH_SHORT).show();
                holder.etDesc.setFocusable(true);
            } else {
                if (consult.getConsultId() == null)
                    consult.setConsultId(RainbowID.newID());
                consult.setPatientId(PatientSvc.loginPatientID());
                consult.setDemands(holder.etHelp.getText().toString());
                consult.setDiseaseDesc(holder.etDesc.getText().toString());
                consult.setType(type);
                // Price follows the consult type: the text price for 0, the phone price otherwise.
                if (consult.getType() == 0) {
                    consult.setPrice(doctor.getPriceTw());
                }
                else {
                    consult.setPrice(doctor.getPriceDh());
                }
                consult.setDoctorId(doctor.getDoctorId());
                consult.setPayTime(new Date());
                showInProcess();
                // Images in list go with the consult, and the result comes back through
                // doSubmitConsultFinished.
                ThreadManager.doSubmitConsult(this, consult, list, true);
            }
        }
    }

    /**
     * On success the form closes after opening the payment screen, so going back does not return
     * to it. On failure the form and the consult's id are kept for a retry.
     */
    public void doSubmitConsultFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            startActivity(new Intent(this, TopayPrice.class).putExtra("doctor", doctor).putExtra("consult", consult));
            finish();
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }
}

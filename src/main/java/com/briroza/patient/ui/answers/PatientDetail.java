/*
 * Shows one patient's profile as an Android screen with a five-tab strip: operation details, the
 * drug scheme, special indicators, base indicators and report images. The activity reads a Patient
 * and an optional Question from its intent, asks ThreadManager to load the profile, and gets the
 * answer in doLoadPatientProfileFinished. That method stores each part in a field and derives the
 * split drug list and the sorted map of special-indicator text. DetailAdapter feeds an
 * ExpandableListView whose single group is the tab strip and whose children are the rows of the
 * tab picked by currIndex. A tab click sets currIndex and calls notifyDataSetChanged, which
 * rebuilds both the strip and the rows from these shared fields.
 */
package com.briroza.patient.ui.answers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.Operation;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Question;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.DrugSchemes;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者档案
 *
 */

public class PatientDetail extends RXPActivity implements View.OnClickListener {

    /**
     * Tab buttons and their underline images. They are reassigned by DetailAdapter.getGroupView
     * each time the header is inflated, so they point at the views of the most recent header.
     */
    Button btnOpeInfo, btnDrugSch, btnSpeInd, btnBase, btnReport;
    ImageView ivOpeInfo, ivDrugSch, ivSpeInd, ivBase, ivReport;
    DetailAdapter detailAdapter;
    /**
     * Filled by getGroupView in the order operation, drug, special, report, base.
     * setSingleSegmentButton skips its loops while these arrays are still null.
     */
    Button buttons[];
    ImageView images[];
    ExpandableListView lvPatientDetail;
    Patient patient;
    /**
     * Holds the "name:value" pairs last split from the inspect record. It is rewritten for every
     * shown indicator during a load.
     */
    String indvalues[];

    /**
     * Parts of the loaded profile, replaced on each successful load. A null or empty part makes
     * its tab show a single empty-state row.
     */
    DrugScheme drugScheme;
    List<BaseIndicator> baseIns;
    Operation operation;
    /**
     * Special indicators with weight 100 or more, picked in initSpeIndicators from the patient's
     * disease class. Only these become rows on the special-indicator tab.
     */
    List<SpeIndicator> showInds;
    /**
     * Entries of the drug string split on ";", used to count drug rows. It is null when the scheme
     * or its drug string is missing.
     */
    String drugArr[];

    List<SpeIndicator> indictors;

    ArrayList<SpeIndicator> speInds;

    /**
     * Display text for each shown indicator, keyed by indicator name. sepInsValuesKeys holds the
     * same names in sorted order, and that order fixes the row order on the special-indicator tab.
     */
    Map<String, String> sepInsValues;
    ArrayList<String> sepInsValuesKeys;

    Inspect inspect;

    /**
     * Report images from the last load. They are shown in one horizontal row and passed whole to
     * ScrollViewImg when a report is tapped.
     */
    List<ImageFile> reports;
    String questionId;
    /**
     * Optional question from the intent. When present, its show flags and attachments decide which
     * tabs are visible and which tab opens first.
     */
    Question question;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_as_patients_details);
        // The patient extra must be present, because initSpeIndicators and both load calls read
        // from it.
        patient = (Patient) this.getIntent().getSerializableExtra("patient");
        question = (Question) this.getIntent().getSerializableExtra("question");
        // Opens on the first tab the question allows, checked in the order operation, drug scheme,
        // special indicators, base indicators, and falls back to reports. For example, a question
        // with operation info hidden and the drug scheme shown opens on tab 1. Without a question,
        // currIndex keeps its default of 0 and questionId stays null.
        if (question != null) {
            questionId = question.getQuestionId();
            if (question.getShowOpeInfo() == 1) {
                currIndex = 0;
            } else if (question.getShowDrugSche() == 1) {
                currIndex = 1;
            } else if (question.getShowSpecInd() == 1) {
                currIndex = 2;
            } else if (question.getShowBaseInd() == 1) {
                currIndex = 3;
            } else {
                currIndex = 4;
            }
        }

        // The lists start empty so the adapter can draw before the first load answers.
        reports = new ArrayList<ImageFile>();
        baseIns = new ArrayList<BaseIndicator>();
        indictors = new ArrayList<SpeIndicator>();
        // showInds must exist before initSpeIndicators runs, since that method adds to it.
        showInds = new ArrayList<SpeIndicator>();
        inspect = new Inspect();
        inspect.setInsDate(new Date());

        sepInsValues = new HashMap<String, String>();
        sepInsValuesKeys = new ArrayList<String>();

        speInds = new ArrayList<SpeIndicator>();
        initSpeIndicators();

        detailAdapter = new DetailAdapter(this);

        lvPatientDetail = (ExpandableListView) this.findViewById(R.id.lvPatientDetail);

        lvPatientDetail.setAdapter(detailAdapter);
        // Removing the group indicator hides the expand arrow that would otherwise sit on the tab
        // header.
        lvPatientDetail.setGroupIndicator(null);

        // The adapter reports a single group, so this loop expands only the tab header, which
        // makes the rows under it visible.
        int groupCount = lvPatientDetail.getCount();
        for (int i = 0; i < groupCount; i++) {
            lvPatientDetail.expandGroup(i);
        }


        setSingleSegmentButton(this.buttons, this.btnOpeInfo, this.ivOpeInfo);


        // The progress indicator shown here is hidden in doLoadPatientProfileFinished, whatever
        // the result code.
        this.showInProcess();

        // The load runs through ThreadManager, and its result comes back in
        // doLoadPatientProfileFinished keyed by the patient's user id and the question id.
        ThreadManager.doLoadPatientProfile(this, patient.getUserId(), questionId, true);

    }

    /**
     * Replaces indictors with the indicators for the patient's disease and keeps the ones with
     * weight of at least 100 in showInds. For example, weights 100 and 150 are kept and 99 is
     * dropped.
     */
    public void initSpeIndicators() {
        indictors = SpeIndicatorSvc.loadByClass(patient.getDisease());
        for (SpeIndicator ind : indictors) {
            if (ind.getWeight() >= 100) {
                showInds.add(ind);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        this.setTitleText("病人详情");
        // The profile is requested again each time the activity resumes, for example after
        // returning from the drug scheme or report viewer screens that this activity opens.
        ThreadManager.doLoadPatientProfile(this, patient.getUserId(), questionId, true);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Takes the async load result. Only OPERATION_SUCCESS replaces the data: obj0 is the drug
     * scheme, obj1 the inspect record, obj3 the operation, list0 the base indicators and list1 the
     * reports. Any other code leaves the earlier fields and only hides the progress indicator.
     */
    public void doLoadPatientProfileFinished(MessageObject msgObj) {
        this.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {

            drugScheme = (DrugScheme) msgObj.obj0;
            // Reset first so that a load without drugs drops the previous count, and the drug tab
            // falls back to one empty-state row.
            drugArr = null;
            if (drugScheme != null && drugScheme.getDrugs() != null) {
                drugArr = drugScheme.getDrugs().split(";");
            }
            inspect = (Inspect) msgObj.obj1;

            operation = (Operation) msgObj.obj3;


            for (SpeIndicator ind : showInds) {
                // The not-entered placeholder stays when the inspect record has no pair for this
                // indicator.
                String value = "未录入";


                if (inspect != null && !ValueUtil.isEmpty(inspect.getIndValues())) {

                    // The inspect values are pairs joined by ";". For example, "ALT:40;Note:"
                    // splits into "ALT:40" and "Note:".
                    indvalues = inspect.getIndValues().split(";");
                    String kv[];
                    for (String key : indvalues) {
                        // The -1 limit keeps a trailing empty value. "Note:" splits into "Note"
                        // and "", so kv[1] exists. With the default limit it would become a
                        // one-element array.
                        kv = key.split(":", -1);
                        if (kv[0].equals(ind.getName())) {
                            // Type 0 indicators get their unit appended after a space. With
                            // "ALT:40" and unit "U/L" the text is "40 U/L", and a null unit leaves
                            // "40 " with a trailing space. Other types show the raw value.
                            if (ind.getIndType() == 0) {
                                value = String.format("%s %s", kv[1], ind.getUnit() != null ? ind.getUnit() : "");
                            } else {
                                value = kv[1];
                            }

                            break;
                        }
                    }
                    // The map entry is written only when the inspect record has values, and an
                    // entry from an earlier load is overwritten by the same name.
                    sepInsValues.put(ind.getName(), value);
                }


                // The contains check keeps each name once in the list, even though the list is
                // kept across reloads.
                if (!sepInsValuesKeys.contains(ind.getName())) {
                    sepInsValuesKeys.add(ind.getName());
                }
            }
            if (sepInsValuesKeys != null) {
                // The sort uses natural String order, so rows follow indicator name and not
                // weight.
                Collections.sort(sepInsValuesKeys);
            }

            baseIns = (List<BaseIndicator>) msgObj.list0;

            reports = (List<ImageFile>) msgObj.list1;
            // Redraws the header and the rows of the current tab from the fields just set.
            detailAdapter.notifyDataSetChanged();

        }

    }


    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.btnOpeInfo) {
            setSingleSegmentButton(this.buttons, this.btnOpeInfo, this.ivOpeInfo);
            this.currIndex = 0;
            this.detailAdapter.notifyDataSetChanged();
        }

        if (v.getId() == R.id.btnDrugSch) {
            setSingleSegmentButton(this.buttons, this.btnDrugSch, this.ivDrugSch);
            this.currIndex = 1;
            this.detailAdapter.notifyDataSetChanged();
        }

        if (v.getId() == R.id.btnSpeInd) {
            setSingleSegmentButton(this.buttons, this.btnSpeInd, this.ivSpeInd);
            this.currIndex = 2;
            this.detailAdapter.notifyDataSetChanged();
        }

        if (v.getId() == R.id.btnBase) {
            setSingleSegmentButton(this.buttons, this.btnBase, this.ivBase);
            this.currIndex = 3;
            this.detailAdapter.notifyDataSetChanged();
        }


        if (v.getId() == R.id.btnReport) {
            setSingleSegmentButton(this.buttons, this.btnReport, this.ivReport);
            this.currIndex = 4;
            this.detailAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Current tab: 0 operation, 1 drug scheme, 2 special indicators, 3 base indicators, 4 reports.
     * getChildView treats any value other than 0 to 3 as the reports tab.
     */
    int currIndex = 0;

    /**
     * Marks selectedButton as selected in colorSendBtn and resets the other buttons to unselected
     * orange. It then colors selectImage in colorSendBtn and the other images white. Identity
     * comparison is used, so the arguments must be the same view objects held in the arrays.
     */
    private void setSingleSegmentButton(Button[] buttons, Button selectedButton, ImageView selectImage) {
        if (buttons != null && buttons.length > 0) {
            for (Button btn : buttons) {
                if (selectedButton == btn) {
                    selectedButton.setSelected(true);
                    selectedButton.setTextColor(getResources().getColor(R.color.colorSendBtn));
                } else {
                    btn.setSelected(false);
                    btn.setTextColor(getResources().getColor(R.color.orange));
                }
            }
        }

        if (images != null && images.length > 0) {
            for (ImageView iv : images) {
                if (selectImage == iv) {
                    selectImage.setBackgroundColor(getResources().getColor(R.color.colorSendBtn));
                } else {
                    iv.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Adapter with one group, the tab strip, whose children are the rows of the tab in currIndex.
     * It reads the activity's fields directly, so it must be refreshed with notifyDataSetChanged
     * after they change.
     */
    class DetailAdapter extends BaseExpandableListAdapter {

        LayoutInflater mInflater;
        PatientDetail fragment;

        public DetailAdapter(PatientDetail choiceFragment) {
            super();
            mInflater = LayoutInflater.from(choiceFragment);
            this.fragment = choiceFragment;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 1;

            // An operation with opeStatus 0 gives four rows, positions 0 to 3. Any other status
            // gives nine rows, and getChildView fills positions 4 to 8 when the status is 1.
            if (currIndex == 0) {
                if (operation != null) {
                    count = operation.getOpeStatus() == 0 ? 4 : 9;
                }
            } else if (currIndex == 1) {
                // One row per ";" entry. For example, "A,...;B,..." gives two rows.
                if (drugArr != null) {

                    count = drugArr.length;
                }
            } else if (currIndex == 2) {

                if (sepInsValuesKeys != null && sepInsValuesKeys.size() > 0) {
                    count = sepInsValuesKeys.size();
                }

            } else if (currIndex == 3) {
                // Base indicators give one row each.
                if (baseIns != null)
                    count = baseIns.size();
            }


            return count;

        }


        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            convertView = mInflater.inflate(R.layout.v_fa_patient_setion_header, parent, false);

            LinearLayout llTab = (LinearLayout) convertView.findViewById(R.id.llTab);
            RelativeLayout rlOpe = (RelativeLayout) convertView.findViewById(R.id.rlOpe);
            RelativeLayout rlDrg = (RelativeLayout) convertView.findViewById(R.id.rlDrg);
            RelativeLayout rlBase = (RelativeLayout) convertView.findViewById(R.id.rlBase);
            RelativeLayout rlSpe = (RelativeLayout) convertView.findViewById(R.id.rlSpe);
            RelativeLayout rlReport = (RelativeLayout) convertView.findViewById(R.id.rlReport);

            btnOpeInfo = (Button) convertView.findViewById(R.id.btnOpeInfo);
            ivOpeInfo = (ImageView) convertView.findViewById(R.id.ivOpeInfo);

            btnDrugSch = (Button) convertView.findViewById(R.id.btnDrugSch);
            ivDrugSch = (ImageView) convertView.findViewById(R.id.ivDrugSch);

            btnSpeInd = (Button) convertView.findViewById(R.id.btnSpeInd);
            ivSpeInd = (ImageView) convertView.findViewById(R.id.ivSpeInd);

            btnReport = (Button) convertView.findViewById(R.id.btnReport);
            ivReport = (ImageView) convertView.findViewById(R.id.ivReport);

            btnBase = (Button) convertView.findViewById(R.id.btnBase);
            ivBase = (ImageView) convertView.findViewById(R.id.ivBase);

            // Only the current tab is colored here. The other tabs keep the colors from the
            // freshly inflated layout.
            if (currIndex == 0) {
                btnOpeInfo.setTextColor(getResources().getColor(R.color.colorSendBtn));
                ivOpeInfo.setBackgroundColor(getResources().getColor(R.color.colorSendBtn));
            }

            if (currIndex == 1) {
                btnDrugSch.setTextColor(getResources().getColor(R.color.colorSendBtn));
                ivDrugSch.setBackgroundColor(getResources().getColor(R.color.colorSendBtn));

            }

            if (currIndex == 2) {
                btnSpeInd.setTextColor(getResources().getColor(R.color.colorSendBtn));
                ivSpeInd.setBackgroundColor(getResources().getColor(R.color.colorSendBtn));

            }

            if (currIndex == 3) {
                btnBase.setTextColor(getResources().getColor(R.color.colorSendBtn));
                ivBase.setBackgroundColor(getResources().getColor(R.color.colorSendBtn));

            }

            if (currIndex == 4) {
                btnReport.setTextColor(getResources().getColor(R.color.colorSendBtn));
                ivReport.setBackgroundColor(getResources().getColor(R.color.colorSendBtn));

            }

            // All five buttons route to PatientDetail.onClick, which tells them apart by view id.
            btnOpeInfo.setOnClickListener(PatientDetail.this);
            btnDrugSch.setOnClickListener(PatientDetail.this);
            btnReport.setOnClickListener(PatientDetail.this);
            btnBase.setOnClickListener(PatientDetail.this);
            btnSpeInd.setOnClickListener(PatientDetail.this);


            int weight = 5;
            // The tab strip starts with a weight sum of 5, one per tab, and loses 1 for each
            // hidden tab. For example, hiding the special-indicator and report tabs gives 3, so
            // the three visible tabs share the width. Without a question every tab stays visible.
            if (question != null && question.getShowSpecInd() == 0) {
                weight--;
                rlSpe.setVisibility(View.GONE);
            }

            if (question != null && question.getShowBaseInd() == 0) {
                weight--;
                rlBase.setVisibility(View.GONE);
            }

            if (question != null && question.getShowOpeInfo() == 0) {
                weight--;
                rlOpe.setVisibility(View.GONE);
            }

            if (question != null && question.getShowDrugSche() == 0) {
                weight--;
                rlDrg.setVisibility(View.GONE);
            }

            // The report tab is hidden when the question has no attachments, while the other tabs
            // are hidden by a show flag equal to 0.
            if (question != null && ValueUtil.isEmpty(question.getAttachements())) {
                weight--;
                rlReport.setVisibility(View.GONE);
            }


            llTab.setWeightSum(weight);


            // These arrays feed setSingleSegmentButton, so a click recolors the buttons of the
            // latest header.
            buttons = new Button[]{btnOpeInfo, btnDrugSch, btnSpeInd, btnReport, btnBase};
            images = new ImageView[]{ivOpeInfo, ivDrugSch, ivSpeInd, ivReport, ivBase};


            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (currIndex == 0) {
                if (operation != null) {


                    BaseIndicatorHolder holder = null;

                    // The instanceof check also fails for a null view and for a view whose tag is
                    // not this holder type, and in both cases a new row is inflated.
                    if (convertView != null && convertView.getTag() instanceof BaseIndicatorHolder) {
                        holder = (BaseIndicatorHolder) convertView.getTag();
                    }

                    if (holder == null) {

                        convertView = mInflater.inflate(R.layout.v_fa_base_indicator, parent, false);
                        holder = new BaseIndicatorHolder();
                        holder.tvScheme = (TextView) convertView.findViewById(R.id.tvScheme);
                        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                        convertView.setTag(holder);
                    }

                    String name = "";
                    String value = "";
                    // Positions 0 to 3 appear for every operation.
                    if (childPosition == 0) {
                        name = "原发疾病";
                        value = operation.getPrimaryDisease();
                    }

                    if (childPosition == 1) {
                        name = "基本疾病";
                        value = operation.getBasicDisease();
                    }

                    if (childPosition == 2) {
                        name = "病理诊断";
                        value = operation.getPathology();
                    }
                    if (childPosition == 3) {
                        name = "术前治疗情况";
                        value = operation.getPeropeInfo();
                    }

                    // Positions 4 to 8 are filled only for opeStatus 1. For any other status,
                    // those positions keep the empty name and value set above.
                    if (operation.getOpeStatus() == 1) {

                        if (childPosition == 4) {
                            name = "器官来源";
                            // The organ source code is used as an index into ORGANSOURCEENUM, so
                            // it must lie within that array's bounds.
                            value = RXPApplication.ORGANSOURCEENUM[operation.getOrganSource()];
                        }
                        if (childPosition == 5) {
                            name = "手术时间";
                            value = DateTimeUtil.format(operation.getOpeDate(), "yyyy-MM-dd");
                        }
                        if (childPosition == 6) {
                            name = "手术医生";
                            value = operation.getDoctorName();
                        }
                        if (childPosition == 7) {
                            name = "手术医院";
                            value = operation.getHospitalName();
                        }

                        if (childPosition == 8) {
                            name = "手术术式";
                            value = operation.getOpeModel();
                        }
                    }

                    holder.tvName.setText(name);
                    holder.tvScheme.setText(value);


                } else {
                    // Empty-state rows are inflated fresh and their holder is not stored as a tag,
                    // so the holder checks above never match them for reuse.
                    convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
                    EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
                    emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
                    emptyRowHolder.tvEmpty.setText("暂无手术信息");

                }
            } else if (currIndex == 1) {

                if (drugScheme != null && !ValueUtil.isEmpty(drugScheme.getDrugs())) {

                    DrugSchemeRowHolder holder = null;

                    if (convertView != null && convertView.getTag() instanceof DrugSchemeRowHolder) {
                        holder = (DrugSchemeRowHolder) convertView.getTag();
                    }

                    if (holder == null) {
                        convertView = mInflater.inflate(R.layout.v_ar_drug_scheme_row, parent, false);
                        holder = new DrugSchemeRowHolder();
                        holder.rlDrug = (RelativeLayout) convertView.findViewById(R.id.rlDrug);
                        holder.tvDrugName = (TextView) convertView.findViewById(R.id.tvDrugName);
                        holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
                        holder.tvEachTimeLab = (TextView) convertView.findViewById(R.id.tvEachTimeLab);
                        holder.rlContent1 = (RelativeLayout) convertView.findViewById(R.id.rlContent1);
                        holder.tvEachTime1 = (TextView) convertView.findViewById(R.id.tvEachTime1);
                        holder.tvDrugVal1 = (TextView) convertView.findViewById(R.id.tvDrugVal1);
                        holder.tvDrugUnit1 = (TextView) convertView.findViewById(R.id.tvDrugUnit1);

                        holder.rlContent2 = (RelativeLayout) convertView.findViewById(R.id.rlContent2);
                        holder.tvEachTime2 = (TextView) convertView.findViewById(R.id.tvEachTime2);
                        holder.tvDrugVal2 = (TextView) convertView.findViewById(R.id.tvDrugVal2);
                        holder.tvDrugUnit2 = (TextView) convertView.findViewById(R.id.tvDrugUnit2);

                        holder.rlContent3 = (RelativeLayout) convertView.findViewById(R.id.rlContent3);
                        holder.tvEachTime3 = (TextView) convertView.findViewById(R.id.tvEachTime3);
                        holder.tvDrugVal3 = (TextView) convertView.findViewById(R.id.tvDrugVal3);
                        holder.tvDrugUnit3 = (TextView) convertView.findViewById(R.id.tvDrugUnit3);

                        holder.rlContent4 = (RelativeLayout) convertView.findViewById(R.id.rlContent4);
                        holder.tvEachTime4 = (TextView) convertView.findViewById(R.id.tvEachTime4);
                        holder.tvDrugVal4 = (TextView) convertView.findViewById(R.id.tvDrugVal4);
                        holder.tvDrugUnit4 = (TextView) convertView.findViewById(R.id.tvDrugUnit4);

                        holder.rlContent5 = (RelativeLayout) convertView.findViewById(R.id.rlContent5);
                        holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);

                        convertView.setTag(holder);
                    }


                    String[] r;
                    String result = "";

                    // The drug string is split again with the same ";" separator used for drugArr,
                    // so child positions line up with the row count from getChildrenCount.
                    r = drugScheme.getDrugs().split(";");

                    result = r[childPosition];

                    // The remark block is hidden first, so a recycled row does not keep a remark
                    // from another position. It is then shown only on the last entry, and only
                    // when remarks are not empty.
                    if (result != null) {
                        holder.rlContent5.setVisibility(View.GONE);
                    }

                    if (drugScheme != null && !ValueUtil.isEmpty(drugScheme.getReMarks()) && childPosition == (r.length - 1)) {

                        holder.rlContent5.setVisibility(View.VISIBLE);
                        holder.tvRemark.setText(drugScheme.getReMarks());

                    }


                    // An entry is comma-separated: the drug name, a times value matched against
                    // EACH_DURG_TIMES, then pairs of time and dose. For example, "DrugA,T,08:00,5
                    // mg", where T equals EACH_DURG_TIMES[0], shows time 08:00, value 5 and unit
                    // mg in slot 1.
                    r = result.split(",");

                    holder.tvDrugName.setText(r[0]);
                    holder.tvTimes.setText(r[1]);
                    String rr[];
                    // Indexes 0 and 4 use one dose slot. Index 0 reads its time and dose from
                    // fields 2 and 3. Index 4 reads its time from field 3 and its dose from field
                    // 4.
                    if (RXPApplication.EACH_DURG_TIMES[0].equals(r[1]) || RXPApplication.EACH_DURG_TIMES[4].equals(r[1])) {

                        if (RXPApplication.EACH_DURG_TIMES[0].equals(r[1])) {

                            holder.tvEachTimeLab.setText("第1次");
                            holder.tvEachTime1.setText(r[2]);
                            // A dose is "value unit" split on a space. "5 mg" fills the value and
                            // the unit. A bare "5" clears the unit view.
                            rr = r[3].split(" ");
                            holder.tvDrugVal1.setText(rr[0]);
                            holder.tvDrugUnit1.setText(rr.length == 2 ? rr[1] : "");
                        }

                        if (RXPApplication.EACH_DURG_TIMES[4].equals(r[1])) {

                            holder.tvEachTimeLab.setText("时间：");
                            holder.tvEachTime1.setText(r[3]);
                            rr = r[4].split(" ");
                            holder.tvDrugVal1.setText(rr[0]);
                            if (rr.length == 2)
                                holder.tvDrugUnit1.setText(rr[1]);
                        }


                        // A single-slot entry shows slot 1 and hides slots 2 to 4, which may still
                        // be visible on a recycled row.
                        holder.rlContent1.setVisibility(View.VISIBLE);
                        holder.rlContent2.setVisibility(View.GONE);
                        holder.rlContent3.setVisibility(View.GONE);
                        holder.rlContent4.setVisibility(View.GONE);
                    }
                    // Index 1 fills two slots from fields 2 to 5, as time and dose pairs.
                    if (RXPApplication.EACH_DURG_TIMES[1].equals(r[1])) {

                        holder.tvEachTimeLab.setText("第1次");
                        holder.tvEachTime1.setText(r[2]);
                        rr = r[3].split(" ");
                        holder.tvDrugVal1.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit1.setText(rr[1]);

                        holder.tvEachTime2.setText(r[4]);
                        rr = r[5].split(" ");
                        holder.tvDrugVal2.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit2.setText(rr[1]);

                        holder.rlContent1.setVisibility(View.VISIBLE);
                        holder.rlContent2.setVisibility(View.VISIBLE);
                        holder.rlContent3.setVisibility(View.GONE);
                        holder.rlContent4.setVisibility(View.GONE);
                    }
                    // Index 2 fills three slots from fields 2 to 7.
                    if (RXPApplication.EACH_DURG_TIMES[2].equals(r[1])) {

                        holder.tvEachTimeLab.setText("第1次");
                        holder.tvEachTime1.setText(r[2]);
                        rr = r[3].split(" ");
                        holder.tvDrugVal1.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit1.setText(rr[1]);

                        holder.tvEachTime2.setText(r[4]);
                        rr = r[5].split(" ");
                        holder.tvDrugVal2.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit2.setText(rr[1]);

                        holder.tvEachTime3.setText(r[6]);
                        rr = r[7].split(" ");
                        holder.tvDrugVal3.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit3.setText(rr[1]);

                        holder.rlContent1.setVisibility(View.VISIBLE);
                        holder.rlContent2.setVisibility(View.VISIBLE);
                        holder.rlContent3.setVisibility(View.VISIBLE);
                        holder.rlContent4.setVisibility(View.GONE);

                    }
                    // Index 3 fills four slots from fields 2 to 9. An entry with fewer fields than
                    // its times value needs throws ArrayIndexOutOfBoundsException.
                    if (RXPApplication.EACH_DURG_TIMES[3].equals(r[1])) {

                        holder.tvEachTimeLab.setText("第1次");
                        holder.tvEachTime1.setText(r[2]);
                        rr = r[3].split(" ");
                        holder.tvDrugVal1.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit1.setText(rr[1]);

                        holder.tvEachTime2.setText(r[4]);
                        rr = r[5].split(" ");
                        holder.tvDrugVal2.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit2.setText(rr[1]);

                        holder.tvEachTime3.setText(r[6]);
                        rr = r[7].split(" ");
                        holder.tvDrugVal3.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit3.setText(rr[1]);

                        holder.tvEachTime4.setText(r[8]);
                        rr = r[9].split(" ");
                        holder.tvDrugVal4.setText(rr[0]);
                        if (rr.length == 2)
                            holder.tvDrugUnit4.setText(rr[1]);

                        holder.rlContent1.setVisibility(View.VISIBLE);
                        holder.rlContent2.setVisibility(View.VISIBLE);
                        holder.rlContent3.setVisibility(View.VISIBLE);
                        holder.rlContent4.setVisibility(View.VISIBLE);

                    }

                    // Tapping any drug row opens DrugSchemes for this patient's user id.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PatientDetail.this, DrugSchemes.class);
                            intent.putExtra("patientId", patient.getUserId());
                            startActivity(intent);
                        }
                    });
                } else {
                    convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
                    EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
                    emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
                    emptyRowHolder.tvEmpty.setText("暂无用药方案");

                }


            } else if (currIndex == 2) {

                // The special tab shows rows when at least one shown indicator name has been
                // collected, even if the map holds no text for it.
                if (sepInsValuesKeys.size() > 0) {

                    BaseIndicatorHolder holder = null;

                    if (convertView != null && convertView.getTag() instanceof BaseIndicatorHolder) {
                        holder = (BaseIndicatorHolder) convertView.getTag();
                    }

                    if (holder == null) {

                        convertView = mInflater.inflate(R.layout.v_fa_base_indicator, parent, false);
                        holder = new BaseIndicatorHolder();
                        holder.tvScheme = (TextView) convertView.findViewById(R.id.tvScheme);
                        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                        convertView.setTag(holder);
                    }

                    // Names come in sorted order from sepInsValuesKeys, and the display text is
                    // looked up from the map by name.
                    String name = sepInsValuesKeys.get(childPosition);
                    String value = sepInsValues.get(name);

                    holder.tvName.setText(name);
                    holder.tvScheme.setText(value);

                    // Replacing the holder tag with the name means a later instanceof
                    // BaseIndicatorHolder check does not match this view, so a new row is inflated
                    // when it is recycled.
                    convertView.setTag(name);

                } else {
                    convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
                    EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
                    emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
                    emptyRowHolder.tvEmpty.setText("暂无专项指标");


                }

            } else if (currIndex == 3) {

                if (baseIns != null && baseIns.size() > 0) {

                    InspectHolder holder = null;

                    if (convertView != null && convertView.getTag() instanceof InspectHolder) {
                        holder = (InspectHolder) convertView.getTag();
                    }

                    if (holder == null) {
                        convertView = mInflater.inflate(R.layout.v_fa_inspect_row, parent, false);
                        holder = new InspectHolder();
                        holder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
                        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                        holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);

                        convertView.setTag(holder);
                    }

                    // Rows follow the order of the loaded list.
                    BaseIndicator indicator = baseIns.get(childPosition);
                    holder.tvName.setText(indicator.getName());
                    if (indicator.getName().equals("血压"))  // 血压显示反转!!! 后台的血压值是  {低压}/{高压}
                    {
                        // The two halves are swapped for display. For example, "80/120" with unit
                        // "mmHg" shows "120/80mmHg". A value without "/" throws
                        // ArrayIndexOutOfBoundsException.
                        String[] strXy = indicator.getIndValue().split("/");
                        holder.tvUnit.setText(String.format("%s/%s%s", strXy[1], strXy[0], indicator.getUnit()));
                    } else {
                        // Value and unit are joined with no space. For example, "65" and "kg" show
                        // "65kg".
                        holder.tvUnit.setText(indicator.getIndValue() + indicator.getUnit());
                    }


                    // When a record has no date, the date view is cleared.
                    if (indicator.getRecDate() != null) {
                        holder.tvDate.setText(DateTimeUtil.format(indicator.getRecDate(), "yyyy-MM-dd"));
                    } else {
                        holder.tvDate.setText("");
                    }
                } else {
                    convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
                    EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
                    emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
                    emptyRowHolder.tvEmpty.setText("暂无日常指标");
                }
            } else {

                // All reports share this one row as cells in a horizontal strip.
                if (reports != null && reports.size() > 0) {

                    ReportsCell holder = null;

                    if (convertView != null && convertView.getTag() instanceof ReportsCell) {
                        holder = (ReportsCell) convertView.getTag();
                    }

                    if (holder == null) {
                        convertView = mInflater.inflate(R.layout.v_fa_reports_row, parent, false);
                        holder = new ReportsCell();
                        holder.scReprots = (HorizontalScrollView) convertView.findViewById(R.id.scReprots);
                        holder.llReprots = (LinearLayout) convertView.findViewById(R.id.llReprots);
                        convertView.setTag(holder);
                    }


                    int i = 0;
                    // Cells are cleared before they are added again, so a rebind does not stack a
                    // second set of reports onto a reused row.
                    holder.llReprots.removeAllViews();
                    if (reports != null) {

                        for (ImageFile imageFile : reports) {
                            // Each cell is inflated without a parent, so its own layout parameters
                            // from the XML root are not applied before addView.
                            View vReport = mInflater.inflate(R.layout.v_fa_pat_detail_report_img_cell, null);
                            holder.llReprots.addView(vReport);
                            ImageView ivReport = (ImageView) vReport.findViewById(R.id.ivReport);
                            TextView tvReport = (TextView) vReport.findViewById(R.id.tvReport);
                            tvReport.setText(imageFile.getName());
                            MediaUtil.setRemoteImage(ivReport, imageFile.getImageUrl());
                            // The tag stores the cell's position in reports. The click handler
                            // reads it back to tell ScrollViewImg which image to open first.
                            vReport.setTag(i);
                            i++;

                            vReport.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PatientDetail.this, ScrollViewImg.class);
                                    intent.putExtra("select", Integer.parseInt(v.getTag().toString()));
                                    // The cast needs the list's runtime class to be Serializable,
                                    // as ArrayList is. The viewer gets the whole list along with
                                    // the selected index.
                                    intent.putExtra("rptImages", (Serializable) PatientDetail.this.reports);
                                    startActivity(intent);

                                }
                            });

                        }
                    }
                } else {
                    convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
                    EmptyRowHolder emptyRowHolder = new EmptyRowHolder();
                    emptyRowHolder.tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
                    emptyRowHolder.tvEmpty.setText("暂无其他资料");

                }
            }


            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * View holder for the single reports row: the horizontal scroller and the strip that holds
         * the report cells.
         */
        class ReportsCell {
            HorizontalScrollView scReprots;
            LinearLayout llReprots;
        }

        /**
         * View holder for a drug row. Slots 1 to 4 hold time, dose value and unit for up to four
         * doses, and rlContent5 holds the remark shown on the last entry.
         */
        class DrugSchemeRowHolder {
            TextView tvDrugName, tvTimes, tvEachTimeLab, tvEachTime1, tvEachTime2, tvEachTime3, tvEachTime4, tvDrugVal1, tvDrugVal2,
                    tvDrugVal3, tvDrugVal4, tvDrugUnit1, tvDrugUnit2, tvDrugUnit3, tvDrugUnit4, tvRemark;
            RelativeLayout rlDrug, rlContent1, rlContent2, rlContent3, rlContent4, rlContent5;
        }

        /**
         * View holder for name and value rows, shared by the operation tab and the
         * special-indicator tab.
         */
        public class BaseIndicatorHolder {
            TextView tvName, tvScheme;
        }

        /**
         * View holder for base-indicator rows: name, value with unit, and record date.
         */
        class InspectHolder {
            TextView tvName, tvDate, tvUnit;

        }

        /**
         * Holds the message view of an empty-state row. It is filled once and not kept as a tag.
         */
        public final class EmptyRowHolder {

            TextView tvEmpty;

        }


    }

}

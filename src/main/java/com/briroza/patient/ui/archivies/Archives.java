/*
 * Shows the logged-in patient's archive as a pull-to-refresh expandable list with two groups: one
 * header row holding a line chart of the selected daily indicator and its selector buttons, then a
 * paged feed of indicator readings, lab inspections and video entries grouped under day headers.
 * onCreateView builds the header and starts two ThreadManager loads, one for the chart's indicator
 * list and one for page 0 of the feed. doLoad3IndicatorsFinished and doLoadIndexData3Finished
 * store the results in baseInds and indexDatas and redraw. The page number pi, the selected index
 * currIndexIndicator and the isNeedRefresh flag are shared by the callbacks: refresh and onStart
 * reset pi to 0, and load-more advances it. Long-pressing a row confirms, requests deletion and
 * remembers the row in deleteIData so doDeleteIndexData2Finished can drop it.
 */
package com.briroza.patient.ui.archivies;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.XRefreshViewListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.briroza.patient.R;
import com.briroza.patient.domain.BaseCustIndi;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.domain.IndexData;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.LiveCam;
import com.briroza.patient.svc.BaseCustIndiSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.mine.OperationInfo;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 档案库
 */
public class Archives extends Fragment implements OnClickListener, XRefreshViewListener,
        OnScrollListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be Main, or this cast throws ClassCastException. Later code
        // relies on Main's showInProcess, hideInProcess, setTitleText and cIndex.
        this.activity = (Main) getActivity();
        // Records an analytics event each time the fragment is created, before any view exists.
        MobclickAgent.onEvent(this.activity, "archive", "档案库");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.a_ar_index, container, false);
        this.inflater = inflater;
        // This fragment is the XRefreshView listener, so its onRefresh and onLoadMore handle pull
        // down and pull up. Because auto load-more is off, the next page is requested only when
        // the user pulls at the bottom of the list.
        this.xrvArchives = (XRefreshView) v.findViewById(R.id.xrvArchives);
        this.xrvArchives.setMoveForHorizontal(true);
        this.xrvArchives.setXRefreshViewListener(this);
        this.xrvArchives.setOnAbsListViewScrollListener(this);
        this.xrvArchives.setPullRefreshEnable(true);
        this.xrvArchives.setPullLoadEnable(true);
        this.xrvArchives.setAutoLoadMore(false);
        this.lvAchieves = (ExpandableListView) v.findViewById(R.id.lvArchives);
        this.rlSelectView = (RelativeLayout) v.findViewById(R.id.rlSelectView);
        this.ibAdd = (ImageButton) v.findViewById(R.id.ibAdd);
        this.addBaseIndicator = (LinearLayout) v.findViewById(R.id.addBaseIndicator);
        this.addDrugscheme = (LinearLayout) v.findViewById(R.id.addDrugscheme);
        this.addHuayan = (LinearLayout) v.findViewById(R.id.addHuayan);
        this.addOperation = (LinearLayout) v.findViewById(R.id.addOperation);
        this.rlSelectView.setOnClickListener(this);
        this.ibAdd.setOnClickListener(this);
        this.addBaseIndicator.setOnClickListener(this);
        this.addDrugscheme.setOnClickListener(this);
        this.addHuayan.setOnClickListener(this);
        this.addOperation.setOnClickListener(this);
        // The adapter reads headerView and indexDatas from this fragment only when rows are drawn.
        // That happens after onCreateView returns, so initHeaderView below has already built
        // headerView by then.
        achieveAdapter = new AchieveAdapter(this);
        lvAchieves.setAdapter(achieveAdapter);
        lvAchieves.setGroupIndicator(null);
        // No group is expanded yet, so the flat item count equals the adapter's group count of 2,
        // and the loop expands both groups.
        int groupCount = lvAchieves.getCount();
        for (int i = 0; i < groupCount; i++) {
            lvAchieves.expandGroup(i);
        }
        // Returning true consumes every group tap, so neither group can be collapsed once expanded
        // above. The group views are zero-height anyway.
        lvAchieves.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        // indNames must stay in the same order as the numeric tags given to the header buttons in
        // initHeaderView (XY is 0 through XTH at 7), because a button's tag is used directly as an
        // index into this array.
        this.indexNames = new String[]{"日常指标", "化验检查", "用药方案", "手术信息"};
        this.idataNames = new String[]{"体温", "血糖", "饭后血糖", "身高", "体重", "心率", "尿量", "血压"};
        this.indNames = new String[]{"XY", "XT", "NL", "TW", "TZ", "SG", "XL", "XTH"};
        this.liveCams = new ArrayList<LiveCam>();
        // Index 0 selects the "XY" code, so the chart starts in its two-value mode and the first
        // header button is highlighted.
        this.currIndexIndicator = 0;
        this.currIndexTime = 12;
        // initHeaderView must run first: initHeaderViewData reads the holder from headerView's
        // tag. With baseInds still null, this first call only sets the unit text, clears the chart
        // and applies the customised-indicator visibility.
        this.initHeaderView();
        this.initHeaderViewData();
        // The progress indicator is hidden again in each of the Finished callbacks, whatever their
        // result code.
        this.activity.showInProcess();

        // The chart's readings are loaded for the selected code only, here "XY" because
        // currIndexIndicator is 0.
        ThreadManager.doLoad3Indicators(activity, PatientSvc.loginPatientID(),
                indNames[currIndexIndicator], true);
        // Page 0 tells doLoadIndexData3Finished to replace indexDatas instead of appending to it.
        this.pi = 0;
        ThreadManager.doLoadIndexData3(activity, PatientSvc.loginPatientID(), pi,
                true);


        SharedPreferences shared = getActivity()
                .getSharedPreferences("yingdao", 0);
        Boolean isYingdao = shared.getBoolean("isYingdao", false);
        isYingdao = true;
        if (!isYingdao) {
            this.setUnEnabled();
        }
        return v;
    }

    /**
     * Shows or hides each header selector button depending on whether the patient has a customised
     * indicator with that English code, read from BaseCustIndiSvc. The set is rebuilt from scratch
     * on every call, so removed customisations disappear on the next pass.
     */
    private void initShowVisibleViews() {
        archivesRowHolder = (ArchivesRowHolder) headerView.getTag();

        List<BaseCustIndi> baseCustIndis = BaseCustIndiSvc.loadAllByPatientId(PatientSvc.loginPatientID());
        if (set == null) {
            set = new HashSet<>();
        } else {
            set.clear();
        }

        // With no customised indicators, or a null list, every button keeps its current
        // visibility. On the first pass that is the layout's default.
        if (baseCustIndis != null && baseCustIndis.size() > 0) {
            for (BaseCustIndi baseIndicator : baseCustIndis) {
                set.add(baseIndicator.getEnName());
            }
            if (set.contains("XY")) {
                archivesRowHolder.tvXY.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvXY.setVisibility(View.GONE);
            }
            if (set.contains("XT")) {
                archivesRowHolder.tvXT.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvXT.setVisibility(View.GONE);
            }
            if (set.contains("XTH")) {
                archivesRowHolder.tvXTH.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvXTH.setVisibility(View.GONE);
            }
            if (set.contains("NL")) {
                archivesRowHolder.tvNL.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvNL.setVisibility(View.GONE);
            }
            if (set.contains("TW")) {
                archivesRowHolder.tvTW.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvTW.setVisibility(View.GONE);
            }
            if (set.contains("TZ")) {
                archivesRowHolder.tvTZ.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvTZ.setVisibility(View.GONE);
            }
            if (set.contains("SG")) {
                archivesRowHolder.tvSG.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvSG.setVisibility(View.GONE);
            }
            if (set.contains("XL")) {
                archivesRowHolder.tvXL.setVisibility(View.VISIBLE);
            } else {
                archivesRowHolder.tvXL.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 从添加页面返回后按需刷新数据
     */
    @Override
    public void onStart() {
        // The flag is cleared before the requests are made, so a second onStart without a new edit
        // does not reload again. On the first start it is still false and nothing extra is
        // requested.
        super.onStart();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            ThreadManager.doLoad3Indicators(activity, PatientSvc.loginPatientID(),
                    indNames[currIndexIndicator], true);
            // Resetting pi makes the returned page replace the feed rather than append to it.
            this.pi = 0;
            ThreadManager.doLoadIndexData3(activity, PatientSvc.loginPatientID(), pi,
                    true);
        }
    }

    Main activity; // 上下文
    XRefreshView xrvArchives; // 可自定义刷新的列表控件
    ExpandableListView lvAchieves; // 数据列表控件
    private RelativeLayout rlSelectView;  // 添加选项弹层
    ImageButton ibAdd; // 添加按钮
    LinearLayout addBaseIndicator; // 日常指标按钮
    LinearLayout addDrugscheme; // 用药方案按钮
    LinearLayout addHuayan; // 化验检查按钮
    LinearLayout addOperation; // 手术信息按钮
    AchieveAdapter achieveAdapter; // 数据Adapter
    LayoutInflater inflater;

    boolean isOpen = false; // 添加按钮弹层是否打开

    /**
     * Set to true when a screen that can change the archive is launched: adding a daily indicator
     * or an inspection, editing an indicator, or tapping the chart. onStart then reloads both the
     * chart and page 0 of the feed.
     */
    public boolean isNeedRefresh = false;

    String[] indexNames; // 索引数据模块名称

    String[] idataNames; // 索引数据名称
    String[] indNames; // 指标名称
    List<LiveCam> liveCams; // 视频列表数据

    List<IndexData> indexDatas; // 索引数据列表

    /**
     * On success, 0 makes the result replace indexDatas, and any larger value appends to it.
     */
    int pi; // 分页页码

    /**
     * Ranges over 0 to 7. It is used as an index into indNames and matches the tag of the
     * highlighted header button.
     */
    int currIndexIndicator; // 当前索引指标索引
    int currIndexTime; // 当前索引时间索引

    /**
     * Counterpart of setUnEnabled: re-enables the list, the refresh container and the add button
     * together.
     */
    public void setEnabled() {
        this.lvAchieves.setEnabled(true);
        this.xrvArchives.setEnabled(true);
        this.ibAdd.setEnabled(true);
    }

    public void setUnEnabled() {
        // Disables the list, the pull-to-refresh container and the add button. The header chart
        // and selector buttons stay enabled.
        this.lvAchieves.setEnabled(false);
        this.xrvArchives.setEnabled(false);
        this.ibAdd.setEnabled(false);
    }

    /*
     * 读取索引数据完成
     */
    public void doLoadIndexData3Finished(MessageObject msgObj) {
        // The progress indicator is hidden first so it is dismissed even on failure.
        this.activity.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            if (msgObj.list0 != null) {
                // A null current list is treated like page 0, so the first successful result
                // always installs a list. For example, with pi 2 and 10 rows already loaded, a
                // 10-row result makes 20 rows. With pi 0 the same result replaces everything with
                // those 10 rows.
                if (pi == 0 || this.indexDatas == null) {
                    this.indexDatas = (List<IndexData>) msgObj.list0;
                } else {
                    this.indexDatas.addAll((List<IndexData>) msgObj.list0);
                }
            }

            // The adapter is notified on every success, even when list0 was null and nothing
            // changed.
            achieveAdapter.notifyDataSetChanged();
        } else if (pi > 0) {
            this.pi--;
        }

        // Both refresh and load-more indicators are stopped on every result, since this one
        // callback ends either kind of request.
        this.xrvArchives.stopRefresh();
        this.xrvArchives.stopLoadMore();
    }

    /*
     * 读取指标完成
     */
    public void doLoad3IndicatorsFinished(MessageObject msgObj) {
        this.activity.hideInProcess();
        // On success the readings replace baseInds outright and the header is redrawn. On failure
        // the previous chart and list stay as they were.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            this.baseInds = (List<BaseIndicator>) msgObj.list0;
            this.initHeaderViewData();
        }
    }

    /**
     * The row whose deletion is pending. The long-press dialogs set it when the user confirms, and
     * doDeleteIndexData2Finished removes it. Only one is held, so a second deletion confirmed
     * before the first result arrives replaces it.
     */
    IndexData deleteIData;

    /*
     * 删除指标完成
     */
    public void doDeleteIndexData2Finished(MessageObject msgObj) {
        this.activity.hideInProcess();
        // On failure nothing changes and the row stays in the list.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // List.remove(Object) drops the first element equal to deleteIData, then the list is
            // redrawn without it.
            this.indexDatas.remove(this.deleteIData);
            achieveAdapter.notifyDataSetChanged();
            // A num0 of 0 reloads the chart readings for the currently selected code, so the chart
            // no longer includes the deleted reading. The indicator delete dialogs pass 0 as the
            // type and the inspection dialog passes 1.
            if (msgObj.num0.intValue() == 0) { // 日常指标
                ThreadManager.doLoad3Indicators(activity,
                        PatientSvc.loginPatientID(),
                        this.indNames[this.currIndexIndicator], true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only while Main's cIndex equals 1, so resuming while another index is
        // current leaves the title alone.
        if (activity.cIndex == 1) {
            activity.setTitleText("档案库");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The add button and the overlay behind the menu both toggle the menu, so tapping outside
        // the options closes it.
        if (v.getId() == R.id.ibAdd || v.getId() == R.id.rlSelectView) {
            this.isOpen();
        }

        // Each option first calls isOpen(), which flips the menu state and so closes it when it is
        // open, and then starts its screen.
        if (v.getId() == R.id.addBaseIndicator) {
            this.isOpen();
            // Only this option and the inspection option set isNeedRefresh. Returning from the
            // drug scheme or operation screens does not reload the archive.
            isNeedRefresh = true;
            Intent intent = new Intent(getActivity(), AddBaseIndicators.class);
            startActivity(intent);
            MobclickAgent.onEvent(activity, "archive_d", "档案-日常指标");
        }

        if (v.getId() == R.id.addDrugscheme) {
            this.isOpen();
            Intent intent = new Intent(getActivity(), DrugSchemes.class);
            startActivity(intent);
            MobclickAgent.onEvent(activity, "archive_y", "档案-用药方案");
        }

        if (v.getId() == R.id.addHuayan) {
            this.isOpen();
            isNeedRefresh = true;
            Intent intent = new Intent(getActivity(), InspectRecordsAdd.class);
            startActivity(intent);
            MobclickAgent.onEvent(activity, "archive_h", "档案-化验检查");
        }

        if (v.getId() == R.id.addOperation) {
            this.isOpen();
            Intent intent = new Intent(getActivity(), OperationInfo.class);
            startActivity(intent);
            MobclickAgent.onEvent(activity, "archive_s", "档案-手术信息");
        }
    }

    public void isOpen() {

        // Both controls are disabled before the animation starts so a second tap cannot start
        // another toggle mid-animation. onAnimationEnd re-enables them.
        this.ibAdd.setEnabled(false);
        this.xrvArchives.setEnabled(false);
        // Despite the name, this toggles the add menu rather than querying it, and flips the
        // isOpen field.
        if (this.isOpen) {

            Animation close = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.iv_animation_rorate_translate_colse);
            this.isOpen = false;
            ibAdd.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.jia));
            // The listener is attached after startAnimation. This still works because the
            // callbacks are delivered on later animation frames.
            ibAdd.startAnimation(close);
            close.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The list is re-enabled as soon as closing starts, while the add button waits
                    // for the animation to end.
                    lvAchieves.setEnabled(true);
                    xrvArchives.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ibAdd.setEnabled(true);
                    xrvArchives.setEnabled(true);
                    // The animation only moves the drawing, not the layout, so the button's real
                    // position is changed here in pixels. Subtracting 200 undoes the 200 added
                    // when opening; for example, a bottom margin of 40 goes to 240 on open and
                    // back to 40 on close. Open and close must stay paired for this to hold.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ibAdd
                            .getLayoutParams();
                    params.bottomMargin = params.bottomMargin - 200;
                    ibAdd.setLayoutParams(params);
                    // Clearing the finished animation stops it from drawing over the position just
                    // applied through the layout params.
                    ibAdd.clearAnimation();
                }
            });
            // The overlay is hidden at once rather than when the animation ends.
            this.rlSelectView.setVisibility(View.GONE);
        } else {
            // The analytics event is recorded only when opening, not when closing.
            MobclickAgent.onEvent(activity, "archive_p", "档案库添加");
            ibAdd.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.open_end));
            Animation open = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.iv_animation_rorate_translate_open);
            this.isOpen = true;
            ibAdd.startAnimation(open);
            open.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    // The list stays disabled for as long as the menu is open; only the closing
                    // branch re-enables it.
                    lvAchieves.setEnabled(false);
                    xrvArchives.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ibAdd.setEnabled(true);
                    xrvArchives.setEnabled(true);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ibAdd
                            .getLayoutParams();
                    // Moves the button up by 200 pixels to where the opening animation left it,
                    // mirroring the subtraction in the closing branch.
                    params.bottomMargin = params.bottomMargin + 200;
                    ibAdd.setLayoutParams(params);
                    ibAdd.clearAnimation();
                }
            });
            // The overlay is shown immediately, so its click handler can close the menu even while
            // the opening animation is still running.
            this.rlSelectView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Page 0 makes doLoadIndexData3Finished replace the feed. The chart readings are also
        // reloaded for the currently selected code.
        this.pi = 0;
        ThreadManager.doLoadIndexData3(activity, PatientSvc.loginPatientID(),
                pi, true);
        ThreadManager.doLoad3Indicators(activity, PatientSvc.loginPatientID(),
                indNames[currIndexIndicator], true);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page number is advanced before the request, and doLoadIndexData3Finished appends the
        // results, or steps the page number back if the request fails.
        this.pi++;
        ThreadManager.doLoadIndexData3(activity, PatientSvc.loginPatientID(),
                pi, true);
    }

    /**
     * Adapter with exactly two groups: group 0 holds the single header row and group 1 holds one
     * row per entry of indexDatas. It reads the enclosing fragment's fields directly, so a
     * notifyDataSetChanged after indexDatas changes is enough to redraw.
     */
    class AchieveAdapter extends BaseExpandableListAdapter {

        LayoutInflater mInflater;
        Archives fragment;

        public AchieveAdapter(Archives choiceFragment) {
            // The inflater is taken from the fragment's activity, so the adapter must be built
            // after the fragment is attached.
            this.mInflater = LayoutInflater.from(choiceFragment.getActivity());
            this.fragment = choiceFragment;
        }

        @Override
        public int getGroupCount() {
            // Fixed at two: the header group and the feed group.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int rows = 0;
            // Group 0 always has one child, the shared headerView.
            if (groupPosition == 0) {
                rows = 1;
            }
            if (groupPosition == 1) {
                // Before the first page arrives indexDatas is null and the feed group is empty.
                if (indexDatas != null) {
                    rows = indexDatas.size();
                } else {
                    rows = 0;
                }
            }
            return rows;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // No backing objects or ids are exposed. getChildView reads indexDatas by position
            // instead, and the constant ids are declared as not stable.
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
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, final ViewGroup parent) {

            // Each group header is a zero-height row, so the two groups look like one continuous
            // list.
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    (int) ViewUtil.pixelFromDp(0.0f)));
            return ll;
        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 final ViewGroup parent) {
            if (groupPosition == 0) {
                // The same headerView instance is returned every time and convertView is ignored,
                // so the chart and buttons keep their state across scrolls.
                return headerView;
            } else {
                // childPosition indexes indexDatas directly. Its range matches getChildrenCount
                // for group 1, which is indexDatas.size().
                IndexData idata = indexDatas.get(childPosition);
                // Type 2 is a video row, type 1 an inspection row, and any other type uses the
                // indicator layout.
                if (idata.getType() == 2) { // 视频
                    ArchivesRow3Holder holder = null;
                    // Recycled views can come from any of the three row layouts, so a view is
                    // reused only when its tag holder matches this type. Otherwise a fresh layout
                    // is inflated.
                    if (convertView != null
                            && convertView.getTag() instanceof ArchivesRow3Holder) {
                        holder = (ArchivesRow3Holder) convertView.getTag();
                    }
                    if (holder == null) {
                        convertView = this.mInflater.inflate(
                                R.layout.v_ar_index_row3, parent, false);
                        holder = new ArchivesRow3Holder();
                        holder.ivContent = (ImageView) convertView
                                .findViewById(R.id.ivContent);
                        holder.tvTime = (TextView) convertView
                                .findViewById(R.id.tvTime);
                        holder.llHeader = (LinearLayout) convertView
                                .findViewById(R.id.llHeader);
                        convertView.setTag(holder);
                    }
                    final LiveCam liveCam = idata.getLiveCam();
                    // An empty formatted date is shown as an empty string.
                    String key = DateTimeUtil.format(liveCam.getPlayTime(), "yyyy-MM-dd EEEE");
                    if (ValueUtil.isEmpty(key)) {
                        key = "";
                    }
                    holder.tvTime.setText(key);
                    // Tapping the image opens the video URL with an ACTION_VIEW intent; with an
                    // empty URL the tap does nothing.
                    holder.ivContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ValueUtil.isEmpty(liveCam.getUrl())) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(liveCam.getUrl());
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    });
                    if (liveCam != null && liveCam.getImageFile() != null
                            && liveCam.getImageFile().getImageUrl() != null) {
                        // The image is stretched to the window width and its height scaled in
                        // proportion, multiplying before dividing to keep integer precision. For
                        // example, an image of 400 by 300 on a 1080-wide window becomes 1080 by
                        // 300 × 1080 / 400 = 810.
                        ViewGroup.LayoutParams params = holder.ivContent
                                .getLayoutParams();
                        params.width = ViewUtil.windowWidth();
                        params.height = liveCam.getImageFile()
                                .getImageHeight() * ViewUtil.windowWidth()
                                / liveCam.getImageFile().getImageWidth();
                        MediaUtil.setRemoteImage(holder.ivContent, liveCam
                                .getImageFile().getImageUrl(), 0, 0);
                    }
                    // A day header is shown above the first row and wherever a row's date differs
                    // in day from the row before it. For example, rows dated 03-05, 03-05 and
                    // 03-06 show headers on rows 0 and 2 only.
                    if (childPosition == 0) {
                        holder.llHeader.setVisibility(View.VISIBLE);
                    } else {
                        IndexData bfData = indexDatas.get(childPosition - 1);
                        IndexData afData = indexDatas.get(childPosition);
                        if (isSameDay(bfData.getDate(), afData.getDate())) {
                            holder.llHeader.setVisibility(View.GONE);
                        } else {
                            holder.llHeader.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (idata.getType() == 1) { // 化验
                    ArchivesRow2Holder holder = null;
                    if (convertView != null
                            && convertView.getTag() instanceof ArchivesRow2Holder) {
                        holder = (ArchivesRow2Holder) convertView.getTag();
                    }
                    if (holder == null) {
                        convertView = this.mInflater.inflate(
                                R.layout.v_ar_index_row2, parent, false);
                        holder = new ArchivesRow2Holder();
                        holder.tvTime = (TextView) convertView
                                .findViewById(R.id.tvTime);
                        holder.tvContent = (TextView) convertView
                                .findViewById(R.id.tvContent);
                        holder.tvBottomTime = (TextView) convertView
                                .findViewById(R.id.tvBottomTime);
                        holder.llHeader = (LinearLayout) convertView
                                .findViewById(R.id.llHeader);
                        convertView.setTag(holder);
                    }
                    if (childPosition == 0) {
                        holder.llHeader.setVisibility(View.VISIBLE);
                    } else {
                        IndexData bfData = indexDatas.get(childPosition - 1);
                        IndexData afData = indexDatas.get(childPosition);
                        if (isSameDay(bfData.getDate(), afData.getDate())) {
                            holder.llHeader.setVisibility(View.GONE);
                        } else {
                            holder.llHeader.setVisibility(View.VISIBLE);
                        }
                    }
                    final Inspect ins = idata.getInspect();

                    String key = DateTimeUtil.format(ins.getInsDate(), "yyy-MM-dd EEEE");
                    if (ValueUtil.isEmpty(key)) {
                        key = "";
                    }
                    holder.tvTime.setText(key);
                    // The description depends on three fields in order. A non-empty class name
                    // gives the inspection label plus that name. Otherwise, if reports are empty
                    // or values are present, the plain inspection label is shown. Reports without
                    // values show the label saying a photo was uploaded and is waiting to be
                    // processed.
                    holder.tvContent
                            .setText(ValueUtil.isEmpty(ins.getClassName()) ? (ValueUtil
                                    .isEmpty(ins.getReports()) ? "化验检查"
                                    : (ValueUtil.isEmpty(ins.getIndValues()) ? "化验检查:已上传照片，等待处理"
                                    : "化验检查")) : "化验检查:" + ins.getClassName());
                    // The bottom time uses HH, a 24-hour clock, unlike the hh used in chart
                    // labels.
                    holder.tvBottomTime.setText(DateTimeUtil.format(idata.getDate(), "HH:mm"));
                    // Long-pressing asks for confirmation. On "删除" it requests deletion with type
                    // 1 and records this row as deleteIData for the delete callback.
                    convertView
                            .setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle("是否要删除当前检查")
                                            .setNegativeButton(
                                                    "不用了",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setPositiveButton(
                                                    "删除",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            ThreadManager
                                                                    .doDeleteIndexData2(
                                                                            activity,
                                                                            ins.getInspectId(),
                                                                            1, true);
                                                            deleteIData = idata;
                                                        }
                                                    }).show();
                                    // Returning true consumes the long press, so the click does not fire.
                                    return true;
                                }
                            });
                    // A normal tap opens the inspection detail screen for this inspectId.
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    InspectRecordsLook.class);
                            intent.putExtra("inspectId", ins.getInspectId());
                            startActivity(intent);
                        }
                    });
                } else { // 指标
                    // The indicator layout contains both a two-value view and a single-value view.
                    // Each bind shows one and hides the other, so a recycled row never shows both.
                    ArchivesRow1Holder holder = null;
                    if (convertView != null
                            && convertView.getTag() instanceof ArchivesRow1Holder) {
                        holder = (ArchivesRow1Holder) convertView.getTag();
                    }
                    if (holder == null) {
                        convertView = this.mInflater.inflate(
                                R.layout.v_ar_index_row1, parent, false);
                        holder = new ArchivesRow1Holder();
                        holder.llDoubleView = (LinearLayout) convertView
                                .findViewById(R.id.llDoubleView);
                        holder.llRightDouble = (LinearLayout) convertView
                                .findViewById(R.id.llRightDouble);
                        holder.llLeftView = (LinearLayout) convertView
                                .findViewById(R.id.llLeftView);
                        holder.ivDouble = (ImageView) convertView
                                .findViewById(R.id.ivDouble);
                        holder.tvTopTime = (TextView) convertView
                                .findViewById(R.id.tvTopTime);
                        holder.tvName = (TextView) convertView
                                .findViewById(R.id.tvName);
                        holder.tvValue = (TextView) convertView
                                .findViewById(R.id.tvValue);
                        holder.tvUnit = (TextView) convertView
                                .findViewById(R.id.tvUnit);
                        holder.tvValueUp = (TextView) convertView
                                .findViewById(R.id.tvValueUp);
                        holder.tvValueDown = (TextView) convertView
                                .findViewById(R.id.tvValueDown);
                        holder.tvValueUp2 = (TextView) convertView
                                .findViewById(R.id.tvValueUp2);
                        holder.tvValueDown2 = (TextView) convertView
                                .findViewById(R.id.tvValueDown2);
                        holder.tvValueSignleUp = (TextView) convertView
                                .findViewById(R.id.tvValueSignleUp);
                        holder.tvValueSignleDown = (TextView) convertView
                                .findViewById(R.id.tvtvValueSignleDown);

                        holder.tvName2 = (TextView) convertView
                                .findViewById(R.id.tvName2);
                        holder.tvValue2 = (TextView) convertView
                                .findViewById(R.id.tvValue2);
                        holder.tvUnit2 = (TextView) convertView
                                .findViewById(R.id.tvUnit2);
                        holder.llRight = (LinearLayout) convertView
                                .findViewById(R.id.llRight);
                        holder.llRight2 = (LinearLayout) convertView
                                .findViewById(R.id.llRight2);
                        holder.llHeader = (LinearLayout) convertView
                                .findViewById(R.id.llHeader);
                        holder.tvTime = (TextView) convertView
                                .findViewById(R.id.tvTime);

                        holder.llSignleView = (LinearLayout) convertView
                                .findViewById(R.id.llSignleView);
                        holder.llLeftSingleView = (LinearLayout) convertView
                                .findViewById(R.id.llLeftSingleView);
                        holder.tvTopTimeSignle = (TextView) convertView
                                .findViewById(R.id.tvTopTimeSignle);
                        holder.tvNameSignle = (TextView) convertView
                                .findViewById(R.id.tvNameSignle);
                        holder.tvValueSignle = (TextView) convertView
                                .findViewById(R.id.tvValueSignle);
                        holder.tvUnitSignle = (TextView) convertView
                                .findViewById(R.id.tvUnitSignle);
                        holder.ivSignle = (ImageView) convertView
                                .findViewById(R.id.ivSignle);
                        holder.llRightSignle = (LinearLayout) convertView
                                .findViewById(R.id.llRightSignle);

                        convertView.setTag(holder);
                    }
                    if (childPosition == 0) {
                        holder.llHeader.setVisibility(View.VISIBLE);
                    } else {
                        IndexData bfData = indexDatas.get(childPosition - 1);
                        IndexData afData = indexDatas.get(childPosition);
                        if (isSameDay(bfData.getDate(), afData.getDate())) {
                            holder.llHeader.setVisibility(View.GONE);
                        } else {
                            holder.llHeader.setVisibility(View.VISIBLE);
                        }
                    }
                    // Rows of types other than 0, 1 and 2 reach this layout but are bound no data,
                    // keeping whatever a recycled view last showed.
                    if (idata.getType() == 0) {// 指标
                        final BaseIndicator baseIndicator = idata.getIndicator();
                        // A type-0 row with no indicator gets its day header but no values.
                        if (baseIndicator != null) {

                            String key = DateTimeUtil.format(baseIndicator.getRecDate(), "yyyy-MM-dd EEEE");
                            if (ValueUtil.isEmpty(key)) {
                                key = "";
                            }

                            holder.tvTime.setText(key);
                            // Only a reading named "血压" uses the two-value layout; all others use
                            // the single-value layout.
                            if ("血压".equals(baseIndicator.getName())) {
                                holder.llDoubleView.setVisibility(View.VISIBLE);
                                holder.llSignleView.setVisibility(View.GONE);
                                holder.tvTopTime.setText(DateTimeUtil.format(
                                        baseIndicator.getRecDate(), "HH:mm"));
                                // The two "/"-separated parts are ordered by size regardless of
                                // input order. "80/120" and "120/80" both put 120 in the upper
                                // field and 80 in the lower one. If either part is missing or not
                                // a number, both fields stay empty.
                                String[] vals = baseIndicator.getIndValue().split(
                                        "/");
                                String gyStr = "";
                                String dyStr = "";
                                if (vals.length > 1
                                        && !ValueUtil.isEmpty(vals[0])
                                        && ValueUtil.isNumber(vals[0])
                                        && !ValueUtil.isEmpty(vals[1])
                                        && ValueUtil.isNumber(vals[1])) {
                                    if (Double.parseDouble(vals[0]) > Double
                                            .parseDouble(vals[1])) {
                                        gyStr = vals[0];
                                        dyStr = vals[1];
                                    } else {
                                        gyStr = vals[1];
                                        dyStr = vals[0];
                                    }
                                }
                                holder.tvValue.setText(gyStr);
                                // The upper value is flagged low below 90 and high above 120. For
                                // example, 130 shows the high mark and hides the low one.
                                if (!ValueUtil.isEmpty(gyStr)
                                        && ValueUtil.isNumber(gyStr)) {
                                    double gy = Double.parseDouble(gyStr);
                                    if (gy < 90.0) {
                                        holder.tvValueDown
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tvValueDown
                                                .setVisibility(View.GONE);
                                    }
                                    if (gy > 120.0) {
                                        holder.tvValueUp
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tvValueUp
                                                .setVisibility(View.GONE);
                                    }
                                }
                                holder.tvUnit.setText(baseIndicator.getUnit());
                                holder.tvName.setText("收缩压");

                                holder.tvValue2.setText(dyStr);
                                // The lower value uses its own range: below 50 is low and above 80
                                // is high. For example, 85 shows the high mark.
                                if (!ValueUtil.isEmpty(dyStr)
                                        && ValueUtil.isNumber(dyStr)) {
                                    double gy = Double.parseDouble(dyStr);
                                    if (gy < 50.0) {
                                        holder.tvValueDown2
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tvValueDown2
                                                .setVisibility(View.GONE);
                                    }
                                    if (gy > 80.0) {
                                        holder.tvValueUp2
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        holder.tvValueUp2
                                                .setVisibility(View.GONE);
                                    }
                                }
                                holder.tvUnit2.setText(baseIndicator.getUnit());
                                holder.tvName2.setText("舒张压");

                                // The variable is named gy in both blocks, but here it holds the
                                // lower of the two values.
                                holder.llRight2.setVisibility(View.VISIBLE);
                                holder.ivDouble
                                        .setBackgroundResource(R.drawable.img_xy);
                                holder.llDoubleView.setTag(baseIndicator);
                                // Tapping the right part opens the edit screen for this reading
                                // and marks the archive for reload on return.
                                holder.llRightDouble
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isNeedRefresh = true;
                                                Intent intent = new Intent(activity,
                                                        UpdateBaseIndicators.class);
                                                intent.putExtra("indId",
                                                        baseIndicator.getIndId());
                                                startActivity(intent);
                                            }
                                        });

                                // Tapping the left part opens the indicator description screen for
                                // "XY", the same code passed for every two-value row.
                                holder.llLeftView
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(activity,
                                                        BaseIndicatorsDesc.class);
                                                intent.putExtra("name", "XY");
                                                startActivity(intent);
                                            }
                                        });
                                // Long-pressing the two-value row confirms and requests deletion
                                // with type 0. Setting deleteIData lets the callback remove this
                                // row and reload the chart readings.
                                holder.llRightDouble
                                        .setOnLongClickListener(new OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                new AlertDialog.Builder(activity)
                                                        .setTitle("是否要删除当前指标")
                                                        .setNegativeButton(
                                                                "不用了",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                        .setPositiveButton(
                                                                "删除",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        ThreadManager
                                                                                .doDeleteIndexData2(
                                                                                        activity,
                                                                                        baseIndicator
                                                                                                .getIndId(),
                                                                                        0, true);
                                                                        deleteIData = idata;
                                                                    }
                                                                }).show();
                                                return true;
                                            }
                                        });
                            } else {
                                holder.llDoubleView.setVisibility(View.GONE);
                                holder.llSignleView.setVisibility(View.VISIBLE);
                                // Every high and low mark is reset first because a recycled row
                                // may still show marks from a previous reading. Only the XT, XTH
                                // and NL branches below turn them on again.
                                holder.tvValueDown.setVisibility(View.GONE);
                                holder.tvValueDown2.setVisibility(View.GONE);
                                holder.tvValueUp.setVisibility(View.GONE);
                                holder.tvValueUp2.setVisibility(View.GONE);
                                holder.tvValueSignleUp.setVisibility(View.GONE);
                                holder.tvValueSignleDown.setVisibility(View.GONE);
                                holder.tvTopTimeSignle.setText(DateTimeUtil
                                        .format(baseIndicator.getRecDate(),
                                                "HH:mm"));
                                // This raw value is the fallback; the TW, XT, XTH and SG branches
                                // overwrite it with a formatted version.
                                holder.tvValueSignle.setText(baseIndicator
                                        .getIndValue());
                                holder.tvUnitSignle.setText(baseIndicator
                                        .getUnit());
                                holder.tvNameSignle.setText(baseIndicator
                                        .getName());
                                if ("TW".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle
                                            .setBackgroundResource(R.drawable.img_tw);
                                    // TW values are shown with two decimals; for example, "36.5"
                                    // is shown as "36.50".
                                    holder.tvValueSignle
                                            .setText(formatDoubleStr(baseIndicator
                                                    .getIndValue()));
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            BaseIndicatorsDesc.class);
                                                    intent.putExtra("name", "TW");
                                                    startActivity(intent);
                                                }
                                            });
                                } else if ("XT".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle
                                            .setBackgroundResource(R.drawable.img_xt);
                                    // The value is shown with one decimal, but the range check
                                    // uses the two-decimal string. For example, 6.8 shows "6.8"
                                    // and exceeds 6.1, so the high mark appears; 3.5 shows the low
                                    // mark.
                                    holder.tvValueSignle.setText(formatFloatStr(baseIndicator.getIndValue()));
                                    if (!ValueUtil.isEmpty(formatDoubleStr(baseIndicator.getIndValue()))
                                            && ValueUtil.isNumber(formatDoubleStr(baseIndicator.getIndValue()))) {
                                        double gy = Double.parseDouble(formatDoubleStr(baseIndicator.getIndValue()));
                                        if (gy < 3.9) {
                                            holder.tvValueSignleDown.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tvValueSignleDown.setVisibility(View.GONE);
                                        }
                                        if (gy > 6.1) {
                                            holder.tvValueSignleUp.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tvValueSignleUp.setVisibility(View.GONE);
                                        }
                                    }
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            BaseIndicatorsDesc.class);
                                                    intent.putExtra("name", "XT");
                                                    startActivity(intent);
                                                }
                                            });
                                } else if ("XTH".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle.setBackgroundResource(R.drawable.img_xt);
                                    // Overrides the name set above with a fixed two-line label for
                                    // this code.
                                    holder.tvNameSignle.setText("血糖\n(餐后2小时)");
                                    // Same display as XT, but the upper limit is 11.1 instead of
                                    // 6.1. For example, 8.0 shows no mark under this code, whereas
                                    // it would be flagged high under XT.
                                    holder.tvValueSignle.setText(formatFloatStr(baseIndicator.getIndValue()));
                                    if (!ValueUtil.isEmpty(formatDoubleStr(baseIndicator.getIndValue()))
                                            && ValueUtil.isNumber(formatDoubleStr(baseIndicator.getIndValue()))) {
                                        double gy = Double.parseDouble(formatDoubleStr(baseIndicator.getIndValue()));
                                        if (gy < 3.9) {
                                            holder.tvValueSignleDown.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tvValueSignleDown.setVisibility(View.GONE);
                                        }
                                        if (gy > 11.1) {
                                            holder.tvValueSignleUp.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tvValueSignleUp.setVisibility(View.GONE);
                                        }
                                    }
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            BaseIndicatorsDesc.class);
                                                    intent.putExtra("name", "XTH");
                                                    startActivity(intent);
                                                }
                                            });
                                } else if ("SG".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle
                                            .setBackgroundResource(R.drawable.img_sg);
                                    // SG values are shown rounded to a whole number; for example,
                                    // "170.0" becomes "170".
                                    holder.tvValueSignle
                                            .setText(formatIntStr(baseIndicator
                                                    .getIndValue()));
                                    // An empty listener replaces any listener left by a recycled
                                    // row, so tapping the left part of this row does nothing.
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                } else if ("NL".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle
                                            .setBackgroundResource(R.drawable.img_nl);
                                    holder.tvValueSignle
                                            .setText(baseIndicator.getIndValue());
                                    // Values below 1000 are flagged low and above 2000 high. For
                                    // example, 800 shows the low mark and 1500 shows neither.
                                    if (!ValueUtil.isEmpty(formatDoubleStr(baseIndicator.getIndValue()))
                                            && ValueUtil.isNumber(formatDoubleStr(baseIndicator.getIndValue()))) {
                                        double gy = Double.parseDouble(formatDoubleStr(baseIndicator.getIndValue()));
                                        if (gy < 1000.0) {
                                            holder.tvValueSignleDown.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tvValueSignleDown.setVisibility(View.GONE);
                                        }
                                        if (gy > 2000.0) {
                                            holder.tvValueSignleUp.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.tvValueSignleUp.setVisibility(View.GONE);
                                        }
                                    }
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            BaseIndicatorsDesc.class);
                                                    intent.putExtra("name", "NL");
                                                    startActivity(intent);
                                                }
                                            });
                                } else if ("XL".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle
                                            .setBackgroundResource(R.drawable.img_xl);
                                    holder.tvValueSignle
                                            .setText(baseIndicator.getIndValue());
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            BaseIndicatorsDesc.class);
                                                    intent.putExtra("name", "XL");
                                                    startActivity(intent);
                                                }
                                            });
                                } else if ("TZ".equals(baseIndicator.getEnName())) {
                                    holder.ivSignle
                                            .setBackgroundResource(R.drawable.img_tz);
                                    holder.tvValueSignle
                                            .setText(baseIndicator.getIndValue());
                                    // As with SG, an empty listener clears any previous row's tap
                                    // action.
                                    holder.llLeftSingleView
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                }
                                // Every single-value row gets the same edit action, opening the
                                // edit screen with this reading's indId and setting isNeedRefresh.
                                holder.llRightSignle
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isNeedRefresh = true;
                                                Intent intent = new Intent(activity,
                                                        UpdateBaseIndicators.class);
                                                intent.putExtra("indId",
                                                        baseIndicator.getIndId());
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                        // This long-press is attached to the single-value right part for every
                        // type-0 row, including two-value rows, where that part is hidden.
                        // Confirming requests deletion with type 0 and records the row for the
                        // delete callback.
                        holder.llRightSignle
                                .setOnLongClickListener(new OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("是否要删除当前指标")
                                                .setNegativeButton(
                                                        "不用了",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setPositiveButton(
                                                        "删除",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                ThreadManager
                                                                        .doDeleteIndexData2(
                                                                                activity,
                                                                                baseIndicator
                                                                                        .getIndId(),
                                                                                0, true);
                                                                deleteIData = idata;
                                                            }
                                                        }).show();
                                        return true;
                                    }
                                });
                    }
                }
                // For group 1, the bound or newly inflated row is returned.
                return convertView;
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable as list items; taps are handled by the listeners set on
            // each row's own views.
            return false;
        }

        /**
         * View holder for the indicator layout, covering both the two-value and single-value
         * variants plus the day header. It is stored in the row's tag so recycled rows skip the
         * lookups.
         */
        public final class ArchivesRow1Holder { // 单行
            ImageView ivSignle; // 图标
            ImageView ivDouble; // 图标
            TextView tvNameSignle; // 名字
            TextView tvValueSignle; // 值
            TextView tvUnitSignle; // 单位
            TextView tvTopTimeSignle; // 顶部时间
            LinearLayout llSignleView; // 单行完整View
            LinearLayout llLeftSingleView; // 左部View
            LinearLayout llRightSignle; // 右部View
            TextView tvTopTime; // 顶部时间
            TextView tvName; // 名字
            TextView tvValue; // 值
            TextView tvValue2;
            TextView tvUnit2;
            TextView tvName2;
            TextView tvUnit; // 单位
            LinearLayout llDoubleView; // 双行完整view
            LinearLayout llLeftView; // 左侧View
            LinearLayout llRight2;
            LinearLayout llRight; // 右侧View
            TextView tvValueUp; // 值大图标
            TextView tvValueDown; // 小图标
            TextView tvValueUp2; // 值大图标
            TextView tvValueDown2; // 小图标
            TextView tvValueSignleUp;
            TextView tvValueSignleDown;

            LinearLayout llHeader; // 顶部View
            TextView tvTime; // 时间
            LinearLayout llRightDouble;

        }

        /**
         * View holder for inspection rows, stored as the row tag.
         */
        public final class ArchivesRow2Holder {
            TextView tvTime; // 顶部时间
            TextView tvContent; // 化验描述
            TextView tvBottomTime; // 底部时间
            LinearLayout llHeader; // 顶部View
        }

        /**
         * View holder for video rows, stored as the row tag.
         */
        public final class ArchivesRow3Holder {
            TextView tvTime; // 顶部时间
            ImageView ivContent; // 视频展示图标
            LinearLayout llHeader; // 顶部View
        }
    }

    /**
     * The single header row. It is inflated once and returned by the adapter for group 0 on every
     * bind.
     */
    View headerView = null;

    private ArchivesRowHolder archivesRowHolder;
    /**
     * The readings for the currently selected code. They are replaced by doLoad3IndicatorsFinished
     * and drawn by initHeaderViewData.
     */
    List<BaseIndicator> baseInds;
    /**
     * The selector buttons, in the same order as their numeric tags, so position i in this list is
     * the button tagged i.
     */
    List<TextView> top2Buttons;
    private HashSet<String> set; // 已定制的指标英文名

    public void initHeaderView() {
        // Builds the header only once. Later calls keep the existing views, listeners and
        // highlight state.
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(
                    R.layout.v_ar_index_row, null, false);
            this.archivesRowHolder = new ArchivesRowHolder();
            this.archivesRowHolder.vchart = (LineChart) headerView
                    .findViewById(R.id.lcBaseInds);
            this.archivesRowHolder.llScrollTop = (LinearLayout) headerView
                    .findViewById(R.id.llScrollTop);
            this.archivesRowHolder.llBaseIndicatorViews = (LinearLayout) headerView
                    .findViewById(R.id.llBaseIndicatorViews);
            this.archivesRowHolder.tvUnit = (TextView) headerView
                    .findViewById(R.id.tvUnit);
            this.archivesRowHolder.tvTW = (TextView) headerView
                    .findViewById(R.id.tvTW);
            this.archivesRowHolder.tvXY = (TextView) headerView
                    .findViewById(R.id.tvXY);
            this.archivesRowHolder.tvXT = (TextView) headerView
                    .findViewById(R.id.tvXT);
            this.archivesRowHolder.tvXTH = (TextView) headerView
                    .findViewById(R.id.tvXTH);
            this.archivesRowHolder.tvNL = (TextView) headerView
                    .findViewById(R.id.tvNL);
            this.archivesRowHolder.tvTZ = (TextView) headerView
                    .findViewById(R.id.tvTZ);
            this.archivesRowHolder.tvSG = (TextView) headerView
                    .findViewById(R.id.tvSG);
            this.archivesRowHolder.tvXL = (TextView) headerView
                    .findViewById(R.id.tvXL);

            // Each tag is the button's index into indNames. setSelectRadiosIndicator reads it back
            // as the new currIndexIndicator.
            this.archivesRowHolder.tvXY.setTag(0);
            this.archivesRowHolder.tvXT.setTag(1);
            this.archivesRowHolder.tvNL.setTag(2);
            this.archivesRowHolder.tvTW.setTag(3);
            this.archivesRowHolder.tvTZ.setTag(4);
            this.archivesRowHolder.tvSG.setTag(5);
            this.archivesRowHolder.tvXL.setTag(6);
            this.archivesRowHolder.tvXTH.setTag(7);

            this.archivesRowHolder.llScrollTop.removeAllViews();
            // The list order must match the tags above: the highlight loops compare a button's
            // position with currIndexIndicator.
            this.top2Buttons = new ArrayList<TextView>();
            top2Buttons.add(archivesRowHolder.tvXY);
            top2Buttons.add(archivesRowHolder.tvXT);
            top2Buttons.add(archivesRowHolder.tvNL);
            top2Buttons.add(archivesRowHolder.tvTW);
            top2Buttons.add(archivesRowHolder.tvTZ);
            top2Buttons.add(archivesRowHolder.tvSG);
            top2Buttons.add(archivesRowHolder.tvXL);
            top2Buttons.add(archivesRowHolder.tvXTH);
            this.archivesRowHolder.llScroll = (LinearLayout) headerView
                    .findViewById(R.id.llScroll);
            // A tap on the chart opens the daily indicator charts.
            this.archivesRowHolder.vchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    isNeedRefresh = true;
                    startActivity(new Intent(activity, BaseIndicators.class));
                }

                @Override
                public void onNothingSelected() {
                }
            });
            // initHeaderViewData and initShowVisibleViews read this holder back from the tag, so
            // it must be set before either runs.
            headerView.setTag(this.archivesRowHolder);
            int i = 0;
            // Wires every button to setSelectRadiosIndicator and highlights only the one whose
            // position equals currIndexIndicator.
            for (TextView v : this.top2Buttons) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectRadiosIndicator(v);
                    }
                });
                if (i == this.currIndexIndicator) {
                    v.setTextColor(this.getResources().getColor(
                            R.color.text_color22));
                    v.setBackgroundDrawable(this.getResources().getDrawable(
                            R.drawable.btn_blue_bd_white_light_bg_radius));
                } else {
                    v.setTextColor(this.getResources().getColor(
                            R.color.text_color21));
                    v.setBackgroundDrawable(this.getResources().getDrawable(
                            R.drawable.btn_gray_bd_gray_light_bg_radius));
                }
                i = i + 1;
            }
        }
    }

    /*
     * 初始化头部数据
     */
    public void initHeaderViewData() {
        // Requires initHeaderView to have run, since the holder comes from headerView's tag.
        this.archivesRowHolder = (ArchivesRowHolder) headerView.getTag();
        // Sets the unit label for the selected index and shows the extra indicator views for every
        // index except 3, 4 and 5. Index 6 falls through to the final else.
        if (this.currIndexIndicator == 0) {
            this.archivesRowHolder.tvUnit.setText("单位：mmHg");
            this.archivesRowHolder.llBaseIndicatorViews
                    .setVisibility(View.VISIBLE);
        } else if (this.currIndexIndicator == 1) {
            this.archivesRowHolder.tvUnit.setText("单位：mmol/L");
            this.archivesRowHolder.llBaseIndicatorViews
                    .setVisibility(View.VISIBLE);
        } else if (this.currIndexIndicator == 2) {
            this.archivesRowHolder.tvUnit.setText("单位：mL");
            this.archivesRowHolder.llBaseIndicatorViews
                    .setVisibility(View.VISIBLE);
        } else if (this.currIndexIndicator == 3) {
            this.archivesRowHolder.tvUnit.setText("单位：℃");
            this.archivesRowHolder.llBaseIndicatorViews.setVisibility(View.GONE);
        } else if (this.currIndexIndicator == 4) {
            this.archivesRowHolder.tvUnit.setText("单位：kg");
            this.archivesRowHolder.llBaseIndicatorViews.setVisibility(View.GONE);
        } else if (this.currIndexIndicator == 5) {
            this.archivesRowHolder.tvUnit.setText("单位：cm");
            this.archivesRowHolder.llBaseIndicatorViews.setVisibility(View.GONE);
        } else if (this.currIndexIndicator == 7) {
            this.archivesRowHolder.tvUnit.setText("单位：mmol/L");
            this.archivesRowHolder.llBaseIndicatorViews
                    .setVisibility(View.VISIBLE);
        } else {
            this.archivesRowHolder.tvUnit.setText("单位：次/分钟");
            this.archivesRowHolder.llBaseIndicatorViews
                    .setVisibility(View.VISIBLE);
        }

        // When baseInds is null or empty, the chart is cleared and shows its no-data text.
        if (baseInds != null && baseInds.size() > 0) {
            if (this.currIndexIndicator == 0) {
                // While isFirst is true, the first draw in a branch runs that chart method twice
                // in a row and then clears the flag. Later calls draw once.
                if (isFirst) {
                    isFirst = false;
                    this.showDoubleValueCharts(
                            this.archivesRowHolder.vchart, 0, this.baseInds, true);
                }
                this.showDoubleValueCharts(
                        this.archivesRowHolder.vchart, 0, this.baseInds, true);
            } else if (this.currIndexIndicator == 1) {
                if (isFirst) {
                    isFirst = false;
                    this.showXTChartsData(this.archivesRowHolder.vchart,
                            this.baseInds, true);
                }
                this.showXTChartsData(this.archivesRowHolder.vchart,
                        this.baseInds, true);
            }
            else if (this.currIndexIndicator == 7) {
                if (isFirst) {
                    isFirst = false;
                    this.showXTChartsData(this.archivesRowHolder.vchart,
                            this.baseInds, true);
                }
                this.showXTChartsData(this.archivesRowHolder.vchart,
                        this.baseInds, true);
            }
            else {
                if (isFirst) {
                    isFirst = false;
                    this.showSingleValueCharts(
                            this.archivesRowHolder.vchart, 0, this.baseInds, true);
                }
                this.showSingleValueCharts(
                        this.archivesRowHolder.vchart, 0, this.baseInds, true);
            }
        } else {
            this.archivesRowHolder.vchart.clear();
        }
        // Button visibility is refreshed on every header update, so changes to customised
        // indicators appear after the next indicator load.
        this.initShowVisibleViews();
    }

    public final class ArchivesRowHolder {
        LineChart vchart; // 图表控件
        LinearLayout llScrollTop;
        LinearLayout llBaseIndicatorViews;
        TextView tvUnit;
        TextView tvTW;
        TextView tvXY;
        TextView tvXT;
        TextView tvNL;
        TextView tvSG;
        TextView tvXL;
        TextView tvTZ;
        TextView tvXTH;
        LinearLayout llScroll;
    }

    /**
     * Cleared by the first initHeaderViewData call that has readings to draw.
     */
    boolean isFirst = true;

    /**
     * Formats a numeric string with at least one integer digit and exactly two decimals; for
     * example, "36.5" gives "36.50" and "7" gives "7.00". An empty input returns "0.0", which has
     * only one decimal.
     */
    public String formatDoubleStr(String doubleStr) {
        String newStr = "0.0";
        if (ValueUtil.isEmpty(doubleStr)) {
            newStr = "0.0";
        } else {
            float dou = ValueUtil.parseFloat(doubleStr);
            DecimalFormat df = new DecimalFormat("######0.00");
            newStr = df.format(dou);
        }
        return newStr;
    }

    /**
     * Formats with exactly one decimal; for example, "5" gives "5.0". An empty input returns
     * "0.0".
     */
    public String formatFloatStr(String floatStr) {
        String newStr = "0.0";
        if (ValueUtil.isEmpty(floatStr)) {
            newStr = "0.0";
        } else {
            float dou = ValueUtil.parseFloat(floatStr);
            DecimalFormat df = new DecimalFormat("######0.0");
            newStr = df.format(dou);
        }
        return newStr;
    }

    /**
     * Formats with no decimals, rounding the parsed float; for example, "170.0" gives "170". An
     * empty input returns "0".
     */
    public String formatIntStr(String intStr) {
        String newStr = "0";
        if (ValueUtil.isEmpty(intStr)) {
            newStr = "0";
        } else {
            float dou = ValueUtil.parseFloat(intStr);
            DecimalFormat df = new DecimalFormat("######0");
            newStr = df.format(dou);
        }
        return newStr;
    }

    /**
     * Compares only the yyyy-MM-dd form of both dates, so 09:00 and 23:59 on the same date count
     * as the same day.
     */
    private boolean isSameDay(Date date, Date date1) {
        return DateTimeUtil.format(date, "yyyy-MM-dd").equals(
                DateTimeUtil.format(date1, "yyyy-MM-dd"));
    }

    private void setSelectRadiosIndicator(View v) {
        // The tag holds the index set in initHeaderView, as an Integer.
        this.currIndexIndicator = (Integer) v.getTag();
        int i = 0;
        for (TextView button : this.top2Buttons) {
            // Only the button matching the new index is highlighted, and only it triggers a load.
            // The chart is redrawn when doLoad3IndicatorsFinished receives the readings, so until
            // then it still shows the previous code.
            if (i == this.currIndexIndicator) {
                button.setTextColor(this.getResources().getColor(
                        R.color.text_color22));
                button.setBackgroundDrawable(this.getResources().getDrawable(
                        R.drawable.btn_blue_bd_white_light_bg_radius));
                ThreadManager.doLoad3Indicators(activity,
                        PatientSvc.loginPatientID(),
                        this.indNames[this.currIndexIndicator], true);
            } else {
                button.setTextColor(this.getResources().getColor(
                        R.color.text_color21));
                button.setBackgroundDrawable(this.getResources().getDrawable(
                        R.drawable.btn_gray_bd_gray_light_bg_radius));
            }
            i = i + 1;
        }
    }

    // =========================chart begin=======================================

    private void initLineChart(LineChart lineChart, boolean showIdor) {
        // The description text is set while the main no-data text is blank, so a cleared chart
        // shows only the description.
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("您还没有添加此日常指标哦~");
        lineChart.setContentDescription("");
        lineChart.setNoDataText("");

        lineChart.setDragEnabled(true); // 是否可以通过手指拖动曲线
        lineChart.setPinchZoom(true); // 如果禁用，缩放各轴独立。否则，x和y两轴同时缩放
        lineChart.setTouchEnabled(true);
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(this.getResources().getColor(
                R.color.grid_line_color3));
        lineChart.setBorderWidth(0.5f);

        lineChart.getAxisLeft().setDrawAxisLine(true); // 是否绘制左侧轴线
        lineChart.getAxisLeft().setDrawGridLines(true); // 是否绘制网格线
        // showIdor controls the left-axis labels here and the x-axis line below. The chart methods
        // pass false when there is no data, so an empty chart has neither.
        lineChart.getAxisLeft().setDrawLabels(showIdor); // 是否显示刻度标签

        lineChart.getAxisLeft().setAxisLineColor(
                this.getResources().getColor(R.color.grid_line_color3)); // 刻度线颜色
        lineChart.getAxisLeft().setGridLineWidth(0.1f); // 网格背景线的宽度
        lineChart.getAxisLeft().setGridColor(
                this.getResources().getColor(R.color.grid_line_color3)); // 网格背景线颜色
        lineChart.getAxisLeft().setTextColor(
                this.getResources().getColor(R.color.text_grid_color2)); // 刻度字体颜色
        lineChart.getAxisLeft().setTextSize(9f); // 刻度字体大小

        lineChart.getAxisRight().setDrawAxisLine(true);
        lineChart.getAxisRight().setDrawGridLines(true);
        lineChart.getAxisRight().setAxisLineColor(
                this.getResources().getColor(R.color.grid_line_color3));
        lineChart.getAxisRight().setDrawLabels(false);

        lineChart.getXAxis().setDrawAxisLine(showIdor); // 是否绘制底部轴线
        lineChart.getXAxis().setDrawGridLines(true); // 是否绘制网格线
        lineChart.getXAxis().setDrawLabels(true); // 是否显示刻度标签
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTextColor(
                this.getResources().getColor(R.color.text_grid_color2)); // 刻度字体颜色
        lineChart.getXAxis().setTextSize(11f); // 刻度字体大小

        // This later call leaves the grid background off, overriding the setting made above.
        lineChart.setDrawGridBackground(false);

        lineChart.getLegend().setEnabled(false); // 右下角 图标 以及 文字
    }

    /*
     * 初始化血糖图表数据
     */
    private void showXTChartsData(LineChart vCharts, List<BaseIndicator> baseInds,
                                  boolean showIdor) {
        // Sets up the axes, clears the old data and, when there are readings, plots only the XT
        // and XTH entries as one line with a colored circle for each point.
        if (baseInds != null && baseInds.size() > 0) {
            this.initLineChart(vCharts, showIdor);
        } else {
            this.initLineChart(vCharts, false);
        }
        vCharts.clear();
        if (baseInds != null && baseInds.size() > 0) {
            String dp = "MM-dd";
            vCharts.setDescription("");

            List<Entry> lValues = new ArrayList<Entry>();
            List<String> xValues = new ArrayList<String>();
            List<BaseIndicator> inds = new ArrayList<BaseIndicator>();

            // inds holds only the XT and XTH readings. It is used to compute the padding labels at
            // both ends, while labels are still added for every reading in baseInds.
            for (BaseIndicator ind : baseInds) {
                if ("XT".equals(ind.getEnName())) {
                    inds.add(ind);
                }
                if ("XTH".equals(ind.getEnName())) {
                    inds.add(ind);
                }
            }
            List<Integer> lowColors = new ArrayList<Integer>();
            int postion = 0;
            for (BaseIndicator ind : baseInds) {
                String strX = DateTimeUtil.format(ind.getRecDate(), dp);
                // Each label after the first shows only what changed since the previous reading:
                // the full date when the year changes, MM-dd when the month changes, the day when
                // the day changes, and hh:mm when it is the same day. For example, 12-31, 01-02,
                // 01-02 14:30 gives "31", "2025-01-02" (with that year) and "02:30".
                if (postion > 0) {
                    BaseIndicator lastInd = baseInds.get(postion - 1);
                    String lastYyyyStrX = DateTimeUtil.format(lastInd.getRecDate(), "yyyy");
                    String yyyyStrX = DateTimeUtil.format(ind.getRecDate(), "yyyy");

                    String lastDmStrX = DateTimeUtil.format(lastInd.getRecDate(), "MM");
                    String mmStrX = DateTimeUtil.format(ind.getRecDate(), "MM");

                    String lastDdStrX = DateTimeUtil.format(lastInd.getRecDate(), "dd");
                    String ddStrX = DateTimeUtil.format(ind.getRecDate(), "dd");
                    if (!lastYyyyStrX.equals(yyyyStrX)) {
                        strX = DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd");
                    } else {
                        if (!lastDmStrX.equals(mmStrX)) {
                            strX = DateTimeUtil.format(ind.getRecDate(), "MM-dd");
                        } else {
                            if (!lastDdStrX.equals(ddStrX)) {
                                strX = ddStrX;
                            } else {
                                strX = DateTimeUtil.format(ind.getRecDate(), "hh:mm");
                            }
                        }
                    }
                } else {
                    strX = DateTimeUtil.format(ind.getRecDate(), "dd");
                }
                xValues.add(strX);
                // The x index is this label's own slot, shifted by the padding label inserted at
                // slot 0 later. Example: labels "05", "02:30" give x = 1 and x = 2.
                int i = xValues.size();
                double val = 0;
                // XT points are blue below 3.9, red above 6.1 and green otherwise; for example,
                // 7.0 is red. The colors are added in entry order because setCircleColors applies
                // them by entry index.
                if (ind.getEnName().equals("XT")) {
                    val = ValueUtil.parseFloat(ind.getIndValue());
                    if (val < 3.9) {
                        lowColors.add(this.getResources().getColor(
                                R.color.color_blue));
                    } else if (val > 6.1) {
                        lowColors.add(this.getResources().getColor(
                                R.color.color_red));
                    } else {
                        lowColors.add(this.getResources().getColor(
                                R.color.color_green));
                    }
                    Entry entry = new Entry(ValueUtil.parseFloat(ind
                            .getIndValue()), i);
                    entry.setData(ind.getEnName());
                    lValues.add(entry);
                }
                // XTH points use the same low limit but an upper limit of 11.1, so 7.0 here is
                // green.
                if (ind.getEnName().equals("XTH")) {
                    val = ValueUtil.parseFloat(ind.getIndValue());
                    if (val < 3.9) {
                        lowColors.add(this.getResources().getColor(
                                R.color.color_blue));
                    } else if (val > 11.1) {
                        lowColors.add(this.getResources().getColor(
                                R.color.color_red));
                    } else {
                        lowColors.add(this.getResources().getColor(
                                R.color.color_green));
                    }
                    Entry entry = new Entry(ValueUtil.parseFloat(ind.getIndValue()), i);
                    entry.setData(ind.getEnName());
                    lValues.add(entry);
                }
                postion = postion + 1;
            }

            // A label computed from the first reading, shifted by -1 through
            // DateTimeUtil.addToDate, is inserted at slot 0. This is why entry x values start at
            // 1.
            if (inds.size() > 0) {
                BaseIndicator fi = inds.get(0);
                Date fd = DateTimeUtil.addToDate(fi.getRecDate(), -1, 6);
                xValues.add(0, DateTimeUtil.format(fd, "yyyy-MM-dd"));
            }
            // A matching trailing label from the last XT or XTH reading, shifted by +1, leaves a
            // free slot after the last point.
            if (inds.size() > 0) {
                BaseIndicator la = inds.get(inds.size() - 1);
                Date ld = DateTimeUtil.addToDate(la.getRecDate(), 1, 6);
                xValues.add(DateTimeUtil.format(ld, dp));
            }

            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            LineDataSet ld = new LineDataSet(lValues, "");
            ld.setLineWidth(1.5f);
            ld.setCircleRadius(6f);
            ld.setCircleHoleRadius(4f);
            ld.setCircleColorHole(this.getResources().getColor(R.color.white));
            ld.setCircleColors(lowColors);
            ld.setDrawValues(false);
            ld.setDrawHorizontalHighlightIndicator(false);
            ld.setDrawVerticalHighlightIndicator(false);
            ld.setColor(this.getResources().getColor(R.color.line_color));
            dataSets.add(ld);

            LineData data = new LineData(xValues, dataSets);
            // When no XT or XTH reading exists, no data is set and the cleared chart keeps its
            // no-data text.
            if (lValues != null && lValues.size() > 0) {
                vCharts.setData(data);
                // The window shows at most 6 labels and is moved to the right end, so the newest
                // readings are in view.
                vCharts.setVisibleXRangeMaximum(6);
                vCharts.moveViewToX(xValues.size());
                vCharts.notifyDataSetChanged();
            }

        }
    }

    /**
     * Draws single-value readings as one line. The labels are built as in showXTChartsData, with
     * padding labels at both ends. Only type 0 fills the data. For any other type, an empty data
     * set is installed with no labels.
     */
    private void showSingleValueCharts(LineChart vCharts, int type,
                                       List objects, boolean showIdor) {
        if (objects != null && objects.size() > 0) {
            this.initLineChart(vCharts, showIdor);
        } else {
            this.initLineChart(vCharts, false);
        }
        vCharts.clear();
        if (objects != null && objects.size() > 0) {
            String dp = "MM-dd";
            vCharts.setDescription("");

            List<String> xValues = new ArrayList<String>();
            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            List<Entry> values = new ArrayList<Entry>();
            List<Integer> lowColors = new ArrayList<Integer>();
            int color = 0;
            boolean isColor = false;

            if (type == 0) { // 日常指标
                List<BaseIndicator> inds = (List<BaseIndicator>) objects;
                int postion = 0;
                for (BaseIndicator ind : inds) {
                    String strX = "";
                    if (postion > 0) {
                        BaseIndicator lastInd = baseInds.get(postion - 1);
                        String lastYyyyStrX = DateTimeUtil.format(lastInd.getRecDate(), "yyyy");
                        String yyyyStrX = DateTimeUtil.format(ind.getRecDate(), "yyyy");

                        String lastDmStrX = DateTimeUtil.format(lastInd.getRecDate(), "MM");
                        String mmStrX = DateTimeUtil.format(ind.getRecDate(), "MM");

                        String lastDdStrX = DateTimeUtil.format(lastInd.getRecDate(), "dd");
                        String ddStrX = DateTimeUtil.format(ind.getRecDate(), "dd");
                        if (!lastYyyyStrX.equals(yyyyStrX)) {
                            strX = DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd");
                        } else {
                            if (!lastDmStrX.equals(mmStrX)) {
                                strX = DateTimeUtil.format(ind.getRecDate(), "MM-dd");
                            } else {
                                if (!lastDdStrX.equals(ddStrX)) {
                                    strX = ddStrX;
                                } else {
                                    strX = DateTimeUtil.format(ind.getRecDate(), "hh:mm");
                                }
                            }
                        }
                    } else {
                        strX = DateTimeUtil.format(ind.getRecDate(), "dd");
                    }
                    xValues.add(strX);
                    postion = postion + 1;
                }
                if (inds.size() > 0) {
                    BaseIndicator fi = inds.get(0);
                    Date fd = DateTimeUtil.addToDate(fi.getRecDate(), -1, 6);
                    xValues.add(0, DateTimeUtil.format(fd, "yyyy-MM-dd"));
                }
                if (inds.size() > 0) {
                    BaseIndicator la = inds.get(inds.size() - 1);
                    Date ld = DateTimeUtil.addToDate(la.getRecDate(), 1, 6);
                    xValues.add(DateTimeUtil.format(ld, dp));
                }
                for (BaseIndicator ind : inds) {
                    // x is the reading's list position plus 1, matching the shift from the padding
                    // label at slot 0. For example, the third reading sits at x = 3.
                    int i = inds.indexOf(ind) + 1;
                    Entry entry = null;
                    if (ind.getEnName().equals("XL")) {// 心率
                        // An empty value is plotted at 0 and colored blue like a low value.
                        if (ValueUtil.isEmpty(ind.getIndValue())) {
                            lowColors.add(this.getResources().getColor(
                                    R.color.color_blue));
                            entry = new Entry(0, i);
                        } else {
                            double val = ValueUtil.parseFloat(ind.getIndValue());
                            // Points below 50 are blue, above 80 red, otherwise green; for
                            // example, 72 is green and 95 red.
                            if (val < 50) {
                                lowColors.add(this.getResources().getColor(
                                        R.color.color_blue));
                            } else if (val > 80) {
                                lowColors.add(this.getResources().getColor(
                                        R.color.color_red));
                            } else {
                                lowColors.add(this.getResources().getColor(
                                        R.color.color_hole_green));
                            }
                            entry = new Entry(ValueUtil.parseFloat(ind
                                    .getIndValue()), i);
                        }
                    } else if (ind.getEnName().equals("NL")) {// 尿量
                        if (ValueUtil.isEmpty(ind.getIndValue())) {
                            lowColors.add(this.getResources().getColor(
                                    R.color.color_blue));
                            entry = new Entry(0, i);
                        } else {
                            double val = ValueUtil.parseFloat(ind.getIndValue());
                            // Points below 1000 are blue, above 2000 red, otherwise green; for
                            // example, 2500 is red.
                            if (val < 1000) {
                                lowColors.add(this.getResources().getColor(
                                        R.color.color_blue));
                            } else if (val > 2000) {
                                lowColors.add(this.getResources().getColor(
                                        R.color.color_red));
                            } else {
                                lowColors.add(this.getResources().getColor(
                                        R.color.color_hole_green));
                            }
                            entry = new Entry(ValueUtil.parseFloat(ind
                                    .getIndValue()), i);
                        }
                    } else {
                        // All other codes use one fixed green for every circle, so lowColors is
                        // ignored for them.
                        isColor = true;
                        color = this.getResources().getColor(
                                R.color.color_hole_green);
                        if (ValueUtil.isEmpty(ind.getIndValue())) {
                            entry = new Entry(0, i);
                        } else {
                            entry = new Entry(ValueUtil.parseFloat(ind
                                    .getIndValue()), i);
                        }
                    }
                    values.add(entry);
                }

            }

            LineDataSet lds = new LineDataSet(values, "");
            lds.setLineWidth(1.5f);
            lds.setCircleRadius(6f);
            lds.setCircleHoleRadius(4f);
            lds.setCircleColorHole(this.getResources().getColor(R.color.white));
            lds.setDrawValues(false);
            lds.setDrawHorizontalHighlightIndicator(false);
            lds.setDrawVerticalHighlightIndicator(false);
            // isColor is set whenever any reading is not XL or NL, so mixed lists use the single
            // color.
            if (isColor) {
                lds.setCircleColor(color);
            } else {
                lds.setCircleColors(lowColors);
            }
            lds.setColor(this.getResources().getColor(R.color.line_color));
            dataSets.add(lds);

            LineData data = new LineData(xValues, dataSets);
            vCharts.setData(data);
            vCharts.setVisibleXRangeMaximum(6);
            vCharts.moveViewToX(xValues.size());
            // The line is drawn in over 800 ms each time the chart is rebuilt.
            vCharts.animateX(800);
        }
        // Called even when there was no data, so the cleared chart is repainted with its no-data
        // text.
        vCharts.invalidate();
    }

    /*
     * 血压双值图表数据
     */
    @SuppressWarnings("unchecked")
    private void showDoubleValueCharts(LineChart vCharts, int type,
                                       List objects, boolean showIdor) { // 血压

        // Draws two-value readings as two lines sharing x positions: the lower values in lValues
        // and the upper values in hValues, each with its own color list.
        String dp = "MM-dd";
        if (objects != null && objects.size() > 0) {
            this.initLineChart(vCharts, showIdor);
        } else {
            this.initLineChart(vCharts, false);
        }
        vCharts.clear();
        if (objects != null && objects.size() > 0) {
            vCharts.setDescription("");

            List<String> xValues = new ArrayList<String>();
            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            List<Entry> lValues = new ArrayList<Entry>();
            List<Entry> hValues = new ArrayList<Entry>();
            List<Integer> lowColors = new ArrayList<Integer>();
            List<Integer> highColors = new ArrayList<Integer>();
            if (type == 0) { // 日常指标
                List<BaseIndicator> inds = (List<BaseIndicator>) objects;
                int postion = 0;

                for (BaseIndicator ind : inds) {
                    String strX = "";
                    if (postion > 0) {
                        // The label rule matches showXTChartsData: only the part of the date that
                        // changed since the previous reading is shown.
                        BaseIndicator lastInd = baseInds.get(postion - 1);
                        String lastYyyyStrX = DateTimeUtil.format(lastInd.getRecDate(), "yyyy");
                        String yyyyStrX = DateTimeUtil.format(ind.getRecDate(), "yyyy");

                        String lastDmStrX = DateTimeUtil.format(lastInd.getRecDate(), "MM");
                        String mmStrX = DateTimeUtil.format(ind.getRecDate(), "MM");

                        String lastDdStrX = DateTimeUtil.format(lastInd.getRecDate(), "dd");
                        String ddStrX = DateTimeUtil.format(ind.getRecDate(), "dd");
                        if (!lastYyyyStrX.equals(yyyyStrX)) {
                            strX = DateTimeUtil.format(ind.getRecDate(), "yyyy-MM-dd");
                        } else {
                            if (!lastDmStrX.equals(mmStrX)) {
                                strX = DateTimeUtil.format(ind.getRecDate(), "MM-dd");
                            } else {
                                if (!lastDdStrX.equals(ddStrX)) {
                                    strX = ddStrX;
                                } else {
                                    strX = DateTimeUtil.format(ind.getRecDate(), "hh:mm");
                                }
                            }
                        }
                    } else {
                        strX = DateTimeUtil.format(ind.getRecDate(), "dd");
                    }
                    xValues.add(strX);
                    postion = postion + 1;
                }
                // A padding label is added at each end, so the reading at list position n is
                // plotted at x = n + 1.
                if (inds.size() > 0) {
                    BaseIndicator fi = inds.get(0);
                    Date fd = DateTimeUtil.addToDate(fi.getRecDate(), -1, 6);
                    xValues.add(0, DateTimeUtil.format(fd, "yyyy-MM-dd"));
                }
                if (inds.size() > 0) {
                    BaseIndicator la = inds.get(inds.size() - 1);
                    Date ld = DateTimeUtil.addToDate(la.getRecDate(), 1, 6);
                    xValues.add(DateTimeUtil.format(ld, dp));
                }

                // Each two-value reading is drawn as two points at the same x index: the lower of its two
                // "/"-separated values goes to lValues and the higher to hValues. The order the
                // values were typed in does not matter, so "120/80" and "80/120" plot the same.
                for (BaseIndicator ind : inds) {
                    // With showIdor false no points or data sets are built, and the chart receives
                    // only the labels.
                    if (showIdor) {
                        int i = inds.indexOf(ind) + 1;
                        String[] XY = ind.getIndValue().split("/");
                        // A reading without a "/" is skipped. Its label slot remains, so a gap
                        // appears at that x.
                        if (XY.length < 2) {
                            continue;
                        }
                        String[] vs = new String[2];
                        if (ValueUtil.parseFloat(XY[0]) < ValueUtil
                                .parseFloat(XY[1])) {
                            vs[0] = XY[0];
                            vs[1] = XY[1];
                        } else {
                            vs[0] = XY[1];
                            vs[1] = XY[0];
                        }
                        double val = ValueUtil.parseFloat(vs[0]);
                        // The lower value's circle is blue below 50, red above 80 and green
                        // otherwise; for example, 85 is red.
                        if (val < 50) {
                            lowColors.add(this.getResources().getColor(
                                    R.color.color_blue));
                        } else if (val > 80) {
                            lowColors.add(this.getResources().getColor(
                                    R.color.color_red));
                        } else {
                            lowColors.add(this.getResources().getColor(
                                    R.color.color_hole_green));
                        }
                        Entry entry = new Entry(ValueUtil.parseFloat(vs[0]), i);
                        lValues.add(entry);
                        double highVal = ValueUtil.parseFloat(vs[1]);
                        if (vs.length > 1) {
                            // The upper value's circle is blue below 90, red above 120 and green
                            // otherwise. For example, "130/85" gives a red upper point and a red
                            // lower point.
                            if (highVal < 90) {
                                highColors.add(this.getResources().getColor(
                                        R.color.color_blue));
                            } else if (highVal > 120) {
                                highColors.add(this.getResources().getColor(
                                        R.color.color_red));
                            } else {
                                highColors.add(this.getResources().getColor(
                                        R.color.color_hole_green));
                            }
                            Entry entry2 = new Entry(ValueUtil
                                    .parseFloat(vs[1]), i);
                            hValues.add(entry2);
                        }
                    }
                }
                if (showIdor) {
                    // The two data sets differ only in their points and circle colors; the line
                    // color and circle sizes are shared.
                    LineDataSet lds = new LineDataSet(lValues, "");
                    lds.setLineWidth(1.5f);
                    lds.setCircleRadius(6f);
                    lds.setCircleHoleRadius(4f);
                    lds.setCircleColorHole(this.getResources().getColor(
                            R.color.white));
                    lds.setDrawValues(false);
                    lds.setDrawHorizontalHighlightIndicator(false);
                    lds.setDrawVerticalHighlightIndicator(false);
                    lds.setCircleColors(lowColors);
                    lds.setColor(this.getResources().getColor(R.color.line_color));
                    dataSets.add(lds);

                    LineDataSet hd = new LineDataSet(hValues, "");
                    hd.setLineWidth(1.5f);
                    hd.setCircleRadius(6f);
                    hd.setCircleHoleRadius(4f);
                    hd.setCircleColorHole(this.getResources().getColor(
                            R.color.white));
                    hd.setDrawValues(false);
                    hd.setDrawHorizontalHighlightIndicator(false);
                    hd.setDrawVerticalHighlightIndicator(false);
                    hd.setCircleColors(highColors);
                    hd.setColor(this.getResources().getColor(R.color.line_color));

                    dataSets.add(hd);
                }
                LineData data = new LineData(xValues, dataSets);
                // Once the data is set, only 6 x values are visible at a time and the view
                // scrolls to the right end so the newest readings are visible.
                vCharts.setData(data);
                vCharts.setVisibleXRangeMaximum(6);
                vCharts.moveViewToX(xValues.size());
            }

        }
        // Runs even when no readings were given, so the chart refreshes after the clear above.
        vCharts.notifyDataSetChanged();
    }

}

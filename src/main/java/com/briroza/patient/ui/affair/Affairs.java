/*
 * Shows a paged feed of affairs in a pull-to-refresh list whose first row is a horizontal strip of
 * columns. From the feed the user can start a new post from a gallery or camera image, like an
 * affair, open its detail or comments, and share it. Data loads through ThreadManager requests
 * whose answers arrive in the matching do...Finished methods, which update the shared affairs
 * list, the columns list and the page index pi, then ask the adapter to redraw. AffairsAdapter
 * reads these fields directly: row 0 is always built by createHeadCell, and row n shows
 * affairs.get(n - 1). Image picking fills imageID, type and temImage before the picker or camera
 * starts, and onActivityResult reads them back; sharing reads the affair field, which a row's
 * share button sets before the share panel opens.
 */
package com.briroza.patient.ui.affair;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.XRefreshViewListener;
import com.briroza.patient.R;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Column;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.columns.ArticleDetail;
import com.briroza.patient.ui.columns.Columns;
import com.briroza.patient.ui.mine.HisPersonHome;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Affairs extends Fragment implements XRefreshViewListener, OnClickListener, OnScrollListener {
    /**
     * Host activity, cast to Main in onCreate. It is the context for every toast, intent and
     * ThreadManager request, and it shows and hides the progress display.
     */
    Main activity;
    XRefreshView xrvAffairs;
    ListView lvAffairs;
    /**
     * Created in onCreateView and notified by every callback that changes affairs or columns.
     */
    AffairsAdapter affairsAdapter;
    /**
     * Feed data shared with the adapter. A first-page response replaces it, later pages are
     * appended to it, and doParise2Finished swaps one entry in place.
     */
    List<Affair> affairs = new LinkedList<>();
    ImageButton ibNewAffair;
    TextView centerPoint;
    /**
     * Affair the share panel acts on. A row's share button sets it, and onClick and shareWeb read
     * it, so the share targets work only after a share button was tapped.
     */
    Affair affair;
    /**
     * Filled by doSearchIndexColumnsFinished. While it is null or empty, createHeadCell leaves the
     * column strip hidden.
     */
    private List<Column> columns;

    /**
     * Extension of the picked image. With imageID (the file's base name) and temImage (the file
     * created before the picker or camera starts), fillFace uses it once the activity result
     * arrives.
     */
    String type;
    File temImage;
    String imageID;
    ImageFile imageFile;

    //行动-分享
    RelativeLayout rlSelectView;
    TextView tvCancel;
    LinearLayout llWx, llPyq, llQQ, llQQkj, llWb;
    TextView line;

    /**
     * Page size sent with every affairs request. pi is the zero-based page index: onLoadMore
     * raises it, onRefresh resets it, and a failed load steps it back.
     */
    int pz = 10;
    int pi;
    /**
     * onResume clears both flags every time the fragment resumes.
     */
    boolean isOpen = false;
    boolean isEdit = false;
    /**
     * Holder for the list's first row. createHeadCell replaces it each time the adapter draws
     * position 0.
     */
    HeadView header;
    /**
     * Index into affairs of the row whose like button was tapped last. It is position - 1 because
     * list row 0 is the header, and doParise2Finished replaces the entry at this index.
     */
    int postion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment must be hosted by Main, or a ClassCastException is thrown.
        activity = (Main) getActivity();
        MobclickAgent.onEvent(activity, "news", "移植圈");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.a_mi_affairs, container, false);
        xrvAffairs = (XRefreshView) v.findViewById(R.id.xrvAffairs);
        xrvAffairs.setXRefreshViewListener(this);
        // Both pulls are enabled and automatic loading is switched off, so onRefresh and
        // onLoadMore run from user gestures.
        xrvAffairs.setPullRefreshEnable(true);
        xrvAffairs.setPullLoadEnable(true);
        // Scroll events come here so onScroll can hide or show the new-post button.
        xrvAffairs.setOnAbsListViewScrollListener(this);
        xrvAffairs.setMoveForHorizontal(true);
        xrvAffairs.setAutoLoadMore(false);
        lvAffairs = (ListView) v.findViewById(R.id.lvAffairs);
        ibNewAffair = (ImageButton) v.findViewById(R.id.ibNewAffair);
        ibNewAffair.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onToucheChooseImage();
            }
        });
        centerPoint = (TextView) v.findViewById(R.id.centerPoint);
        initSharedView(v);
        // The adapter must exist before the requests below, because their finished callbacks call
        // notifyDataSetChanged on it.
        affairsAdapter = new AffairsAdapter(this);
        lvAffairs.setAdapter(affairsAdapter);
        // On a new fragment pi is 0, so the first page is requested, and the result is handled in
        // doSearchAffairsFinished.
        ThreadManager.doSearchAffairs(activity, PatientSvc.loginPatientID(), pi, pz, true);
        // Column strip data; the result goes to doSearchIndexColumnsFinished.
        ThreadManager.doSearchIndexColumns(activity, PatientSvc.loginPatientID(), true);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity.cIndex == 4) {
            activity.setTitleText("移植圈");
        }
        if (isEdit) {
            isEdit = false;
        }
        isOpen = false;
    }

    /**
     * Looks up the share panel's views and sends their clicks to this fragment's onClick. The line
     * view gets no listener.
     */
    public void initSharedView(View v) {
        rlSelectView = (RelativeLayout) v.findViewById(R.id.rlSelectView);
        tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        llWx = (LinearLayout) v.findViewById(R.id.llWx);
        llPyq = (LinearLayout) v.findViewById(R.id.llPyq);
        llQQ = (LinearLayout) v.findViewById(R.id.llQQ);
        llQQkj = (LinearLayout) v.findViewById(R.id.llQQkj);
        llWb = (LinearLayout) v.findViewById(R.id.llWb);
        line = (TextView) v.findViewById(R.id.line);

        rlSelectView.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llPyq.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        llQQkj.setOnClickListener(this);
        llWb.setOnClickListener(this);

    }

    /**
     * On success, stores the column list and redraws. Redrawing makes getView(0) call
     * createHeadCell, which rebuilds the strip from the new list. On failure, shows the server's
     * message. Either way both indicators stop, because a refresh started this request.
     */
    public void doSearchIndexColumnsFinished(MessageObject msgObj) {
        activity.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // The cast is unchecked; the list from the message object is used as it is.
            columns = (List<Column>) msgObj.list0;
            affairsAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
        xrvAffairs.stopRefresh();
        xrvAffairs.stopLoadMore();
    }

    /**
     * num0 tells which page the response answers. Zero or less counts as a first page: pi takes
     * that value and the list is replaced. Larger values append, and an empty page only shows a
     * toast. Example: pi is 2, a pull raises it to 3, and page 3 comes back empty; the toast shows
     * and pi stays 3, so the next pull asks for page 4.
     */
    public void doSearchAffairsFinished(MessageObject msgObj) {
        activity.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            if (msgObj.num0.intValue() <= 0) {
                pi = msgObj.num0.intValue();
                // The list is swapped for the response's own list object. If list0 is null,
                // affairs becomes null and getCount reports only the header row.
                affairs = (List<Affair>) msgObj.list0;
            } else {
                if (msgObj.list0 == null || msgObj.list0.size() <= 0) {
                    Toast.makeText(activity, "没有更多的了", Toast.LENGTH_SHORT).show();
                } else {
                    affairs.addAll((Collection<? extends Affair>) msgObj.list0);
                }
            }
            affairsAdapter.notifyDataSetChanged();
        } else {
            // Failure undoes the increment made by onLoadMore without going below 0, so the next
            // pull asks for the same page again. Example: pi 2, onLoadMore makes it 3, the request
            // fails, pi goes back to 2, and the next pull requests page 3 again.
            if (pi > 0) {
                pi--;
            }
            Toast.makeText(activity, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
        // Both indicators are stopped because either a refresh or a load-more may have started
        // this request.
        xrvAffairs.stopRefresh();
        xrvAffairs.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        pi = 0;
        ThreadManager.doSearchAffairs(activity, PatientSvc.loginPatientID(), pi, pz, true);
        ThreadManager.doSearchIndexColumns(activity, PatientSvc.loginPatientID(), true);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        pi++;
        ThreadManager.doSearchAffairs(activity, PatientSvc.loginPatientID(), pi, pz, true);
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Shows a popup anchored to the new-post button with item 1 (gallery) and item 2 (camera). The
     * item id picks the branch, and the request codes 20 and 19 are the ones onActivityResult
     * checks.
     */
    public void onToucheChooseImage() {
        MobclickAgent.onEvent(activity, "sub_news", "动态-选择照片");
        PopupMenu popupMenu = new PopupMenu(activity, ibNewAffair);
        Menu menu = popupMenu.getMenu();
        menu.add(0, 1, 0, "相册");
        menu.add(0, 2, 1, "拍照");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1: { // 相册
                        // For the gallery, the target file is created before the picker starts, so
                        // onActivityResult can copy the picked content into it.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // A fresh id for each pick, so every picked image gets its own file name
                        // with the .jpg extension.
                        imageID = RainbowID.newID();
                        type = ".jpg";
                        temImage = MediaUtil.createMedia(imageID + type);
                        startActivityForResult(intent, 20);
                        break;
                    }
                    case 2: { // 拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera branch runs only when some activity can handle
                        // ACTION_IMAGE_CAPTURE; otherwise the menu closes and nothing starts.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) { // 判断是否有相机
                            imageID = RainbowID.newID();
                            type = ".jpg";
                            temImage = MediaUtil.createMedia(imageID + type);
                            // The camera writes the full image straight into temImage through
                            // EXTRA_OUTPUT, so the result intent does not need to carry image
                            // data.
                            Uri temUri = Uri.fromFile(temImage);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                            startActivityForResult(intent, 19);
                        }
                        break;
                    }
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the panel's backdrop reads the selected flag: if it is selected the panel
            // hides, otherwise it shows. A row's share button sets the flag before showing the
            // panel, so the next backdrop tap closes it.
            case R.id.rlSelectView:
                if (rlSelectView.isSelected()) {
                    rlSelectView.setSelected(true);
                    rlSelectView.setVisibility(View.GONE);
                } else {
                    rlSelectView.setSelected(false);
                    rlSelectView.setVisibility(View.VISIBLE);
                }

                break;
            // Cancel always hides the panel and leaves it marked selected.
            case R.id.tvCancel:
                rlSelectView.setSelected(true);
                rlSelectView.setVisibility(View.GONE);
                break;
            case R.id.llWx:


                // Needs affair to be set by a row's share button first, because its content, id
                // and author are all read here and in shareWeb.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(affair.getContent()).
                        withMedia(shareWeb()).
                        setCallback(umShareListener).share();

                ThreadManager.doShareAffair(activity, affair.getAffairId(), PatientSvc.loginPatientID(), true);
                break;
            case R.id.llPyq:
                // Same flow as the other platforms, aimed at WEIXIN_CIRCLE.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(affair.getContent()).
                        withMedia(shareWeb()).
                        withMedia(shareWeb()).
                        setCallback(umShareListener).share();
                ThreadManager.doShareAffair(activity, affair.getAffairId(), PatientSvc.loginPatientID(), true);
                break;
            case R.id.llQQ:
                // Same flow aimed at QQ.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(affair.getContent()).
                        withMedia(shareWeb()).
                        setCallback(umShareListener).share();
                ThreadManager.doShareAffair(activity, affair.getAffairId(), PatientSvc.loginPatientID(), true);
                break;
            case R.id.llQQkj:
                // Same flow aimed at QZONE.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withText(affair.getContent()).
                        withMedia(shareWeb()).
                        setCallback(umShareListener).share();
                ThreadManager.doShareAffair(activity, affair.getAffairId(), PatientSvc.loginPatientID(), true);
                break;
            case R.id.llWb:
                // Same flow aimed at SINA.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(affair.getContent()).
                        withMedia(shareWeb()).
                        setCallback(umShareListener).share();
                ThreadManager.doShareAffair(activity, affair.getAffairId(), PatientSvc.loginPatientID(), true);
                break;
        }

    }

    /**
     * Only a failure is reported; a successful share record changes nothing on screen.
     */
    public void doShareAffairFinished(MessageObject msgObj) {
        activity.hideInProcess();
        if (msgObj.resultCode != WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(activity, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the share SDK's callbacks into toasts: a success message on result and a failure
     * message on error. onResult also logs the platform; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == activity.RESULT_OK && requestCode == 20) { // 相册

            // Reads the picked content's URI from the result intent; MediaUtil.copy then fills the
            // file prepared before the picker started.
            Uri temUri = data.getData();
            MediaUtil.copy(temUri, temImage);
            // If compressImage returns null, fillFace returns null and ToAffair receives a null
            // image extra.
            imageFile = fillFace();
            Intent intent = new Intent(activity, ToAffair.class);
            intent.putExtra("image", imageFile);
            startActivity(intent);

            // Returning here keeps a handled gallery result away from the else branch below, which
            // would otherwise pass it to the share SDK.
            return;
        }

        if (resultCode == activity.RESULT_OK && requestCode == 19) {

            imageFile = fillFace();
            Intent intent = new Intent(activity, ToAffair.class);
            intent.putExtra("image", imageFile);
            startActivity(intent);

        } else {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compresses temImage and fills an ImageFile from the bitmap: id, url (the file name), status
     * 2, width, height and type. Example: imageID "abc" with type ".jpg" gives id "abc" and url
     * "abc.jpg". If the bitmap is null, the method returns null.
     */
    private ImageFile fillFace() {
        ImageFile imageFile = null;
        File dir = RXPApplication.getMediaCacheDir();
        File image = new File(dir, imageID + type);
        Bitmap bitmap = MediaUtil.compressImage(temImage);
        if (bitmap != null) {
            imageFile = new ImageFile();
            imageFile.setImageFileId(imageID);
            imageFile.setImageUrl(imageID + type);
            imageFile.setStatus(2);
            imageFile.setImageWidth(bitmap.getWidth());
            imageFile.setImageHeight(bitmap.getHeight());
            imageFile.setImageType(type);
        }
        return imageFile;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 5) {
            ibNewAffair.setVisibility(View.GONE);
        } else {
            ibNewAffair.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a new header each time the adapter draws position 0 and starts with the strip
     * hidden. When columns is non-empty, it shows the strip and adds one cell per column, then a
     * trailing more cell that opens Columns. Tapping the header itself also opens Columns.
     */
    public void createHeadCell() {
        header = new HeadView();
        header.view = LayoutInflater.from(activity).inflate(R.layout.v_mi_affair_head_row, null, false);
        header.rlMoreYzzl = (RelativeLayout) header.view.findViewById(R.id.rlMoreYzzl);
        header.scContent = (HorizontalScrollView) header.view.findViewById(R.id.scYzzl);
        header.llScContent = (LinearLayout) header.view.findViewById(R.id.llScContent);
        header.scContent.setVisibility(View.GONE);
        if (header != null) {
            if (columns != null && columns.size() > 0) {
                header.scContent.setVisibility(View.VISIBLE);
                if (header.columnses != null) {
                    if (header.columnses == columns) {
                        return;
                    }
                }
                header.columnses = columns;
                header.llScContent.removeAllViews();
                // Each column is final so that its own click listener opens that column's article
                // with its article id and column id.
                for (final Column column : columns) {
                    ColumnView cv = new ColumnView();
                    cv.view = LayoutInflater.from(activity).inflate(R.layout.v_mi_affair_head_row_cell, null, false);
                    cv.llView = (LinearLayout) cv.view.findViewById(R.id.llView);
                    cv.llView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ArticleDetail.class);
                            intent.putExtra("articleId", column.getArticle().getArticleId());
                            intent.putExtra("columnId", column.getColumnId());
                            startActivity(intent);
                        }
                    });
                    cv.ivFaceImage = (BSUserFace) cv.view.findViewById(R.id.ivFaceImage);
                    cv.tvSubName = (TextView) cv.view.findViewById(R.id.tvSubName);
                    cv.tvArticleDesc = (TextView) cv.view.findViewById(R.id.tvArticleDesc);
                    cv.tvYzzlUpdate = (TextView) cv.view.findViewById(R.id.tvYzzlUpdate);
                    cv.ivYzzlSub = (ImageView) cv.view.findViewById(R.id.ivYzzlSub);
                    cv.rlYzzlBg = (RelativeLayout) cv.view.findViewById(R.id.rlYzzlBg);
                    cv.ivYzzlBg = (ImageView) cv.view.findViewById(R.id.ivYzzlBg);
                    // The face image loads only when the column has both a face image and an image
                    // file, and its URL comes from the image file.
                    if (column.getFaceImage() != null && column.getImageFile() != null) {
                        MediaUtil.setFaceImage(cv.ivFaceImage, column.getImageFile().getImageUrl());
                    }
                    // nullToStrNull turns any name ValueUtil.isEmpty reports empty into an empty
                    // string before it is shown.
                    cv.tvSubName.setText(nullToStrNull(column.getName()));
                    // The title and background image load only when the column has an article, and
                    // each only when its own value is not empty.
                    if (column.getArticle() != null) {
                        if (!ValueUtil.isEmpty(column.getArticle().getTitle())) {
                            cv.tvArticleDesc.setText(nullToStrNull(column.getArticle().getTitle()));
                        }
                        if (!ValueUtil.isEmpty(column.getColumnImage())) {
                            MediaUtil.setRemoteImage(cv.ivYzzlBg, column.getColumnImage(), 5);
                        }
                    }
                    // The update badge shows the count followed by the update label when it is
                    // positive. For example, 3 gives "3更新". A count of zero or less hides the
                    // badge.
                    if (column.getUpdArticleCount() > 0) {
                        cv.tvYzzlUpdate.setVisibility(View.VISIBLE);
                        cv.tvYzzlUpdate.setText(nullToStrNull(column.getUpdArticleCount() + "更新"));
                    } else {
                        cv.tvYzzlUpdate.setVisibility(View.GONE);
                    }
                    // The subscribed marker shows only when the column has a subscription object.
                    if (column.getColSub() != null) {
                        cv.ivYzzlSub.setVisibility(View.VISIBLE);
                    } else {
                        cv.ivYzzlSub.setVisibility(View.GONE);
                    }
                    header.llScContent.addView(cv.view);
                }
                // Trailing cell after all the columns; tapping it opens the Columns list.
                View view = LayoutInflater.from(activity).inflate(R.layout.v_mi_affair_head_row_cell_more, null, false);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, Columns.class);
                        startActivity(intent);
                    }
                });
                header.llScContent.addView(view);
            }
            // Tapping anywhere on the header row outside the cells also opens the Columns list.
            header.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Columns.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Adapter over the outer fragment's affairs list with one extra row in front for the header.
     * Items are never looked up through getItem; getView reads affairs directly.
     */
    class AffairsAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        Affairs fragment;

        /**
         * Uses the fragment's activity only to get a LayoutInflater, and keeps the fragment
         * reference.
         */
        public AffairsAdapter(Affairs choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment.getActivity());
            fragment = choiceFragment;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public int getCount() {
            // Always at least one row, for the header. Examples: null gives 1, an empty list gives
            // 1, and 10 affairs give 11.
            return affairs == null ? 1 : affairs.size() > 0 ? affairs.size() + 1 : 1;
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
                createHeadCell();
                return header.view;
            }
            // This local holder shadows the header field within the rest of getView; it is the
            // row's holder, not the list header.
            AffairsRowHolder header = null;
            // The header view carries no AffairsRowHolder tag, so a recycled header is never
            // reused as an affair row and a new row is inflated instead.
            if (convertView != null && convertView.getTag() instanceof AffairsRowHolder) {
                header = (AffairsRowHolder) convertView.getTag();
            }
            if (header == null) {
                convertView = mInflater.inflate(R.layout.v_mi_affairs_cell, parent, false);
                header = new AffairsRowHolder();
                header.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
                header.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
                header.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                header.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                header.llImagesRow1 = (LinearLayout) convertView.findViewById(R.id.llImagesRow1);
                header.llImagesRow2 = (LinearLayout) convertView.findViewById(R.id.llImagesRow2);
                header.llImagesRow3 = (LinearLayout) convertView.findViewById(R.id.llImagesRow3);
                header.ivParise = (ImageView) convertView.findViewById(R.id.ivParise);
                header.ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
                header.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
                header.llParise = (LinearLayout) convertView.findViewById(R.id.llParise);
                header.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
                header.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
                header.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
                header.ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
                header.ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
                header.ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
                header.ivImage21 = (ImageView) convertView.findViewById(R.id.ivImage21);
                header.ivImage22 = (ImageView) convertView.findViewById(R.id.ivImage22);
                header.ivImage23 = (ImageView) convertView.findViewById(R.id.ivImage23);
                header.ivImage31 = (ImageView) convertView.findViewById(R.id.ivImage31);
                header.ivImage32 = (ImageView) convertView.findViewById(R.id.ivImage32);
                header.ivImage33 = (ImageView) convertView.findViewById(R.id.ivImage33);
                header.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
                header.tvPariseCount = (TextView) convertView.findViewById(R.id.tvPariseCount);
                header.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
                header.rlFace = (RelativeLayout) convertView.findViewById(R.id.rlFace);
                convertView.setTag(header);
            }

            // Shifts by one because list row 0 is the header. Example: list position 3 shows
            // affairs.get(2).
            final Affair aff = affairs.get(position - 1);
            // A null entry returns the view as it was inflated or recycled, with no binding.
            if (aff == null) {
                return convertView;
            }

            // Listeners are set on every bind because each closure captures this row's aff, and a
            // recycled view would otherwise act on an older affair.
            header.llContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AffairDetail.class);
                    intent.putExtra("affair", aff);
                    startActivity(intent);
                }

            });

            // The author's face and name come from the patient when there is one, otherwise from
            // the doctor.
            if (aff.getPatient() != null) {
                MediaUtil.setFaceImage(header.ivFace, aff.getPatient().getFaceImage());
                header.tvUserName.setText(String.format("%s", aff.getPatient().getName()));
            } else if (aff.getDoctor() != null) {
                MediaUtil.setFaceImage(header.ivFace, aff.getDoctor().getFaceImage());
                header.tvUserName.setText(String.format("%s", aff.getDoctor().getName()));
            }
            header.llParise.setTag(aff);
            header.llParise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the affair's index for doParise2Finished and shows the progress
                    // display until that callback hides it.
                    postion = position - 1;
                    activity.showInProcess();
                    ThreadManager.doParise2(activity, aff.getAffairId(), PatientSvc.loginPatientID(), 3, true);
                }
            });
            header.llComment.setTag(aff);
            header.llComment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AffairDetail.class);
                    intent.putExtra("affair", aff);
                    intent.putExtra("isComment", 1);
                    startActivity(intent);
                }
            });
            header.llShare.setTag(aff);
            header.llShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores this row's affair for the share panel and shows the panel marked
                    // selected, so the next backdrop tap hides it.
                    affair = aff;
                    rlSelectView.setSelected(true);
                    rlSelectView.setVisibility(View.VISIBLE);
                }
            });
            if (!ValueUtil.isEmpty(aff.getContent())) {
                SpannableString builderZk;
                // Content over 100 characters is cut to its first 65 characters plus "...". A
                // 120-character text is shown as 68 characters, while a 100-character text is
                // shown in full. Only a cut text is kept in builderZk, with the holder set as the
                // TextView's tag.
                if (aff.getContent().length() > 100) {
                    builderZk = new SpannableString(String.format("%s...", aff.getContent().substring(0, 65)));
                    header.builderZk = builderZk;
                    header.tvContent.setTag(header);
                } else {
                    builderZk = new SpannableString(aff.getContent());
                }
                header.tvContent.setText(builderZk);
            }
            // The creation time is shown as text computed by DateTimeUtil.caculate.
            header.tvTime.setText(DateTimeUtil.caculate(aff.getCreateTime()));
            // Counts show as numbers when positive. At zero or less, the share, comment and like
            // labels are shown instead.
            header.tvShare.setText(aff.getShareCount() > 0 ? String.format("%d", aff.getShareCount()) : "分享");
            header.tvCommentCount.setText(aff.getCommentCount() > 0 ? String.format("%d", aff.getCommentCount()) : "留言");
            header.tvPariseCount.setText(aff.getPariseCount() > 0 ? String.format("%d", aff.getPariseCount()) : "赞");
            // The like icon turns on only when getIsParised returns 1.
            if (aff.getIsParised() == 1) {
                header.ivParise.setBackgroundResource(R.drawable.to_parise_on);
            } else {
                header.ivParise.setBackgroundResource(R.drawable.to_parise);
            }

            // Empty content hides the TextView, which also hides any text left over from a
            // recycled row.
            if (!ValueUtil.isEmpty(aff.getContent())) {
                header.tvContent.setVisibility(View.VISIBLE);
            } else {
                header.tvContent.setVisibility(View.GONE);
            }
            // User type 0 opens the patient's home page with type 0, from taps on the face area or
            // the name. The face view's own listener is removed and it is made non-clickable so
            // taps reach rlFace. Any other user type puts the listener on the face view itself and
            // opens the doctor's home page with type 1.
            if (aff.getUserType() == 0) {
                header.ivFace.setOnClickListener(null);
                header.ivFace.setClickable(false);
                header.rlFace.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HisPersonHome.class);
                        intent.putExtra("patient", aff.getPatient());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                header.tvUserName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HisPersonHome.class);
                        intent.putExtra("patient", aff.getPatient());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            } else {
                header.ivFace.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HisPersonHome.class);
                        intent.putExtra("doctor", aff.getDoctor());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                header.tvUserName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HisPersonHome.class);
                        intent.putExtra("doctor", aff.getDoctor());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }

            // Lays out up to nine images in three rows of three (ivImage1–3, ivImage21–23,
            // ivImage31–33), chosen by the image count modulo 9. In a partly filled row, unused
            // cells are INVISIBLE so the shown ones keep one-third width; unused rows are GONE.
            // Example: 5 images fill row 1 and two cells of row 2, and row 3 is gone. With more
            // than nine images the remainder decides: 10 shows only the first image, 18 shows the
            // first nine.
            if (aff.getImages() != null && aff.getImages().size() > 0) {
                // A single image is sized by its shape. Landscape: width is 60% of the window and
                // height 80% of that. Square: 60% both ways. Portrait: the other way round. On a
                // 1080-pixel window, landscape gives 648 by 518 and portrait gives 518 by 648.
                if (aff.getImages().size() % 9 == 1) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    long imageWidth = aff.getImages().get(0).getImageWidth();
                    long imageHeight = aff.getImages().get(0).getImageHeight();
                    LayoutParams params1 = null;
                    if (imageWidth > imageHeight) {
                        int pw = (int) (ViewUtil.windowWidth() * 0.6);
                        int ph = (int) (pw * 0.8);
                        params1 = new LinearLayout.LayoutParams(pw, ph);
                    } else if (imageWidth == imageHeight) {
                        int pw = (int) (ViewUtil.windowWidth() * 0.6);
                        int ph = pw;
                        params1 = new LinearLayout.LayoutParams(pw, ph);
                    } else {
                        int ph = (int) (ViewUtil.windowWidth() * 0.6);
                        int pw = (int) (ph * 0.8);
                        params1 = new LinearLayout.LayoutParams(pw, ph);
                    }
                    header.ivImage1.setLayoutParams(params1);
                    // Row 1 gets full width, wrapped height, weight 1, and 10dp margins on every
                    // side but the bottom.
                    LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2, 1);
                    params2.setMargins((int) ViewUtil.pixelFromDp(10), (int) ViewUtil.pixelFromDp(10), (int) ViewUtil.pixelFromDp(10), 0);
                    header.llImagesRow1.setLayoutParams(params2);
                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.GONE);
                    header.ivImage3.setVisibility(View.GONE);
                    header.ivImage21.setVisibility(View.GONE);
                    header.ivImage22.setVisibility(View.GONE);
                    header.ivImage23.setVisibility(View.GONE);
                    header.ivImage31.setVisibility(View.GONE);
                    header.ivImage32.setVisibility(View.GONE);
                    header.ivImage33.setVisibility(View.GONE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.GONE);
                    header.llImagesRow3.setVisibility(View.GONE);
                }
                // Two images split row 1 through weightSum 2, each with weight 1 and a height of
                // half the window width (540 on a 1080-pixel window). The 5-pixel margins leave a
                // gap between them.
                if (aff.getImages().size() % 9 == 2) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 2, 1);
                    params1.setMargins(0, 5, 5, 5);
                    LayoutParams params2 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 2, 1);
                    params2.setMargins(5, 5, 0, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params2);
                    header.llImagesRow1.setWeightSum(2f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.GONE);
                    header.ivImage21.setVisibility(View.GONE);
                    header.ivImage22.setVisibility(View.GONE);
                    header.ivImage23.setVisibility(View.GONE);
                    header.ivImage31.setVisibility(View.GONE);
                    header.ivImage32.setVisibility(View.GONE);
                    header.ivImage33.setVisibility(View.GONE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.GONE);
                    header.llImagesRow3.setVisibility(View.GONE);
                }
                // Three images share one params object with a height of a third of the window
                // width (360 on a 1080-pixel window); weightSum 3 gives each cell a third of the
                // row.
                if (aff.getImages().size() % 9 == 3) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.GONE);
                    header.ivImage22.setVisibility(View.GONE);
                    header.ivImage23.setVisibility(View.GONE);
                    header.ivImage31.setVisibility(View.GONE);
                    header.ivImage32.setVisibility(View.GONE);
                    header.ivImage33.setVisibility(View.GONE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.GONE);
                    header.llImagesRow3.setVisibility(View.GONE);
                }
                // Four images use two rows; ivImage22 and ivImage23 stay INVISIBLE so the fourth
                // image keeps a third of row 2's width rather than stretching.
                if (aff.getImages().size() % 9 == 4) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage21, aff.getImages().get(3).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.ivImage21.setLayoutParams(params1);
                    header.ivImage22.setLayoutParams(params1);
                    header.ivImage23.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);
                    header.llImagesRow2.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.VISIBLE);
                    header.ivImage22.setVisibility(View.INVISIBLE);
                    header.ivImage23.setVisibility(View.INVISIBLE);
                    header.ivImage31.setVisibility(View.GONE);
                    header.ivImage32.setVisibility(View.GONE);
                    header.ivImage33.setVisibility(View.GONE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.VISIBLE);
                    header.llImagesRow3.setVisibility(View.GONE);
                }
                // Five images: row 2 shows two cells and keeps ivImage23 INVISIBLE as a spacer.
                if (aff.getImages().size() % 9 == 5) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage21, aff.getImages().get(3).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage22, aff.getImages().get(4).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.ivImage21.setLayoutParams(params1);
                    header.ivImage22.setLayoutParams(params1);
                    header.ivImage23.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);
                    header.llImagesRow2.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.VISIBLE);
                    header.ivImage22.setVisibility(View.VISIBLE);
                    header.ivImage23.setVisibility(View.INVISIBLE);
                    header.ivImage31.setVisibility(View.GONE);
                    header.ivImage32.setVisibility(View.GONE);
                    header.ivImage33.setVisibility(View.GONE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.VISIBLE);
                    header.llImagesRow3.setVisibility(View.GONE);
                }
                // Six images fill rows 1 and 2 completely; row 3 is gone.
                if (aff.getImages().size() % 9 == 6) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage21, aff.getImages().get(3).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage22, aff.getImages().get(4).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage23, aff.getImages().get(5).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.ivImage21.setLayoutParams(params1);
                    header.ivImage22.setLayoutParams(params1);
                    header.ivImage23.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);
                    header.llImagesRow2.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.VISIBLE);
                    header.ivImage22.setVisibility(View.VISIBLE);
                    header.ivImage23.setVisibility(View.VISIBLE);
                    header.ivImage31.setVisibility(View.GONE);
                    header.ivImage32.setVisibility(View.GONE);
                    header.ivImage33.setVisibility(View.GONE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.VISIBLE);
                    header.llImagesRow3.setVisibility(View.GONE);
                }
                // Seven images use all three rows, so every cell gets the shared params; ivImage32
                // and ivImage33 are invisible spacers.
                if (aff.getImages().size() % 9 == 7) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage21, aff.getImages().get(3).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage22, aff.getImages().get(4).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage23, aff.getImages().get(5).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage31, aff.getImages().get(6).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.ivImage21.setLayoutParams(params1);
                    header.ivImage22.setLayoutParams(params1);
                    header.ivImage23.setLayoutParams(params1);
                    header.ivImage31.setLayoutParams(params1);
                    header.ivImage32.setLayoutParams(params1);
                    header.ivImage33.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);
                    header.llImagesRow2.setWeightSum(3f);
                    header.llImagesRow3.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.VISIBLE);
                    header.ivImage22.setVisibility(View.VISIBLE);
                    header.ivImage23.setVisibility(View.VISIBLE);
                    header.ivImage31.setVisibility(View.VISIBLE);
                    header.ivImage32.setVisibility(View.INVISIBLE);
                    header.ivImage33.setVisibility(View.INVISIBLE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.VISIBLE);
                    header.llImagesRow3.setVisibility(View.VISIBLE);
                }
                // Eight images leave only ivImage33 as an invisible spacer.
                if (aff.getImages().size() % 9 == 8) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage21, aff.getImages().get(3).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage22, aff.getImages().get(4).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage23, aff.getImages().get(5).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage31, aff.getImages().get(6).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage32, aff.getImages().get(7).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.ivImage21.setLayoutParams(params1);
                    header.ivImage22.setLayoutParams(params1);
                    header.ivImage23.setLayoutParams(params1);
                    header.ivImage31.setLayoutParams(params1);
                    header.ivImage32.setLayoutParams(params1);
                    header.ivImage33.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);
                    header.llImagesRow2.setWeightSum(3f);
                    header.llImagesRow3.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.VISIBLE);
                    header.ivImage22.setVisibility(View.VISIBLE);
                    header.ivImage23.setVisibility(View.VISIBLE);
                    header.ivImage31.setVisibility(View.VISIBLE);
                    header.ivImage32.setVisibility(View.VISIBLE);
                    header.ivImage33.setVisibility(View.INVISIBLE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.VISIBLE);
                    header.llImagesRow3.setVisibility(View.VISIBLE);
                }
                // A remainder of 0 here means 9, 18 and so on, since the empty list was excluded
                // above; the first nine images fill the whole grid.
                if (aff.getImages().size() % 9 == 0) {
                    MediaUtil.setRemoteImage(header.ivImage1, aff.getImages().get(0).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage2, aff.getImages().get(1).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage3, aff.getImages().get(2).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage21, aff.getImages().get(3).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage22, aff.getImages().get(4).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage23, aff.getImages().get(5).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage31, aff.getImages().get(6).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage32, aff.getImages().get(7).getImageUrl());
                    MediaUtil.setRemoteImage(header.ivImage33, aff.getImages().get(8).getImageUrl());
                    LayoutParams params1 = new LinearLayout.LayoutParams(-1, ViewUtil.windowWidth() / 3, 1);
                    params1.setMargins(5, 5, 5, 5);
                    header.ivImage1.setLayoutParams(params1);
                    header.ivImage2.setLayoutParams(params1);
                    header.ivImage3.setLayoutParams(params1);
                    header.ivImage21.setLayoutParams(params1);
                    header.ivImage22.setLayoutParams(params1);
                    header.ivImage23.setLayoutParams(params1);
                    header.ivImage31.setLayoutParams(params1);
                    header.ivImage32.setLayoutParams(params1);
                    header.ivImage33.setLayoutParams(params1);
                    header.llImagesRow1.setWeightSum(3f);
                    header.llImagesRow2.setWeightSum(3f);
                    header.llImagesRow3.setWeightSum(3f);

                    header.ivImage1.setVisibility(View.VISIBLE);
                    header.ivImage2.setVisibility(View.VISIBLE);
                    header.ivImage3.setVisibility(View.VISIBLE);
                    header.ivImage21.setVisibility(View.VISIBLE);
                    header.ivImage22.setVisibility(View.VISIBLE);
                    header.ivImage23.setVisibility(View.VISIBLE);
                    header.ivImage31.setVisibility(View.VISIBLE);
                    header.ivImage32.setVisibility(View.VISIBLE);
                    header.ivImage33.setVisibility(View.VISIBLE);
                    header.llImagesRow1.setVisibility(View.VISIBLE);
                    header.llImagesRow2.setVisibility(View.VISIBLE);
                    header.llImagesRow3.setVisibility(View.VISIBLE);
                }
            } else {
                // With no images, all three rows are hidden so a recycled row shows no leftover
                // pictures.
                header.llImagesRow1.setVisibility(View.GONE);
                header.llImagesRow2.setVisibility(View.GONE);
                header.llImagesRow3.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds one affair row's views and is stored as the row's tag, so recycled rows skip the
         * view lookups.
         */
        public final class AffairsRowHolder {

            BSUserFace ivFace;
            TextView tvUserName; // 抬头
            TextView tvContent; // 内容
            TextView tvTime;
            LinearLayout llImagesRow1;
            LinearLayout llImagesRow2;
            LinearLayout llImagesRow3;
            ImageView ivImage1, ivImage2;
            ImageView ivImage3;
            ImageView ivImage21, ivImage22;
            ImageView ivImage23;
            ImageView ivImage31, ivImage32;
            ImageView ivImage33;
            ImageView ivParise;
            ImageView ivShare;
            ImageView ivComment;
            LinearLayout llParise;
            LinearLayout llShare;
            LinearLayout llContent;
            LinearLayout llComment;
            public TextView tvShare; // 分享
            TextView tvPariseCount; // 赞
            TextView tvCommentCount; // 留言
            RelativeLayout rlFace;

            SpannableString builderZk = null; // 展开还是收起
            SpannableString builderSq = null;
        }
    }

    /**
     * Builds the shared web page for the current affair: a detail-page URL with the affair id as
     * its query value, a fixed thumbnail, a title made of a fixed prefix and the author's name,
     * and the content as the description. The author is the patient when user type is 0, otherwise
     * the doctor.
     */
    private UMWeb shareWeb() {

        String url = String.format("%s://%s%s/views/cont/f_detail.xhtml?f=%s", "https",
                "svc.patient-app.example",
                "", affair.getAffairId());
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(activity, "https://img.patient-app.example/app-logo.png"));
        web.setTitle(String.format("%s-%s", "移植专家动态", affair.getUserType() == 0 ? affair.getPatient().getName() : affair.getDoctor().getName()));   //标题
        // Falls back to a fixed description when the affair has no content.
        if (!ValueUtil.isEmpty(affair.getContent())) {
            web.setDescription(affair.getContent());
        } else {
            web.setDescription("动态");//描述
        }

        return web;
    }

    /**
     * Holder for the header row. columnses records which column list the strip was built from.
     */
    public final class HeadView {
        View view;
        HorizontalScrollView scContent;
        LinearLayout llScContent;
        RelativeLayout rlMoreYzzl;
        List<Column> columnses = null;
    }

    /**
     * Holder for one column cell, used only while createHeadCell builds the strip.
     */
    public final class ColumnView {
        LinearLayout llView;
        BSUserFace ivFaceImage;
        TextView tvSubName;
        TextView tvArticleDesc;
        TextView tvYzzlUpdate;
        ImageView ivYzzlSub;
        RelativeLayout rlYzzlBg;
        ImageView ivYzzlBg;
        View view;
    }


    /**
     * On success, puts the server's updated affair in place of the tapped one, so the like icon
     * and counts redraw. A null affair in the response leaves the list as it is. A failure shows
     * the server's message.
     */
    public void doParise2Finished(MessageObject msgObj) {
        activity.hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Affair affair = (Affair) msgObj.obj0;
            if (affair != null) {
                // Removing and re-adding at the same index keeps the order and size. Example: with
                // 10 affairs and postion 2, the list still has 10 and the new object sits at index
                // 2.
                affairs.remove(postion);
                affairs.add(postion, affair);
                affairsAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(activity, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an empty string for anything ValueUtil.isEmpty reports empty, otherwise the value
     * itself, so TextViews never receive a null.
     */
    public String nullToStrNull(String val) {
        return ValueUtil.isEmpty(val) ? "" : val;
    }
}

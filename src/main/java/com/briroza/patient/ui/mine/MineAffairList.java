/*
 * Shows a paged, pull-to-refresh list of the posts of the user whose id comes in the launching
 * intent, and lets the viewer like, comment on and share each post, or start a new post from a
 * picked or captured photo. Page requests go out through ThreadManager, and their replies come
 * back to doSearchUserAffairsFinished, which fills the affairs list that AffairsAdapter reads
 * directly. Like replies come back to doParise2Finished, which swaps the updated post into that
 * same list. Sharing is split in two steps: a row's share button stores its post in the affair
 * field and opens the share panel, then a panel button builds the share from that field. A new
 * post goes from gallery or camera, through a square crop and compression, into ToAffair.
 */
package com.briroza.patient.ui.mine;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.affair.AffairDetail;
import com.briroza.patient.ui.affair.ToAffair;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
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

/**
 * Serves as its own XRefreshView listener and as the click listener of the share panel, so pull
 * gestures and panel taps both land in methods of this class.
 */
public class MineAffairList  extends RXPActivity implements XRefreshView.XRefreshViewListener,View.OnClickListener {
    /**
     * Wraps the list view and drives onRefresh and onLoadMore.
     */
    XRefreshView xrvAffairs;
    ListView lvAffairs;
    ImageButton ibNewAffair;
    /**
     * Backing list for AffairsAdapter. A first-page reply replaces the reference rather than its
     * contents, and it becomes null if that reply carries no list; the adapter reads the field on
     * every call, so it follows either change.
     */
    List<Affair> affairs = new LinkedList<>();
    AffairsAdapter affairsAdapter;
    /**
     * Page index sent with every search: it starts at 0, onLoadMore raises it, onRefresh resets
     * it, a failed reply lowers it, and a first-page reply sets it from num0.
     */
    int pi;
    /**
     * Page size sent with every search request, 10 posts per page.
     */
    int pz = 10;
    TextView centerPoint;
    /**
     * In this class both flags are only cleared in onResume; nothing here sets either one to true.
     */
    boolean isOpen = false;
    boolean isEdit = false;
    /**
     * Set to the cropped photo's file when the crop activity returns.
     */
    File cropedImage;
    /**
     * Extension appended to every generated image file name, also recorded as the image type of
     * the new post.
     */
    String type = ".jpg";
    /**
     * Source image handed to the crop step. The camera path sets it before launching, because a
     * capture written to EXTRA_OUTPUT may come back with no data URI.
     */
    Uri temUri;

    /**
     * Id of the user whose posts are listed, read from the "id" extra and sent with every search
     * together with the logged-in patient's id.
     */
    String id;
    /**
     * typePerson comes from the "type" extra, -1 when absent; postion is written by a row's like
     * button.
     */
    int typePerson,postion;

    /**
     * Share panel: a backdrop, a cancel label and one button per share platform.
     */
    RelativeLayout rlSelectView;
    LinearLayout llWx,llPyq,llQQ,llQQkj,llWb;
    TextView tvCancel,line;
    /**
     * Post picked by the last tap on a row's share button. shareWeb and every platform branch of
     * onClick read it, so a row must set it before any platform button is used.
     */
    Affair affair;
    /**
     * Built from the cropped photo once the crop returns; left null when compression yields no
     * bitmap.
     */
    ImageFile imageFile;
    /**
     * One generated id per crop: it names the crop output file, and the crop result reads the file
     * of the same name, so both steps must see the same value.
     */
    String imageID;
    /**
     * Runs in this order: inflate layout, read extras, set up refresh, look up views, bind the
     * share panel, attach the adapter, then ask for the first page. That request uses pi at its
     * default 0 and pz 10, and its reply goes to doSearchUserAffairsFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mi_affairs);
        typePerson = getIntent().getIntExtra("type",-1);
        id = getIntent().getStringExtra("id");
        xrvAffairs=(XRefreshView)findViewById(R.id.xrvAffairs);
        // Registering this activity is what routes pull-down to onRefresh and pull-up to
        // onLoadMore.
        xrvAffairs.setXRefreshViewListener(this);
        xrvAffairs.setPullRefreshEnable(true);//设置刷新
        xrvAffairs.setPullLoadEnable(true);//设置加载
        xrvAffairs.setMoveForHorizontal(true);//设置上拉或下拉时,整个View是会随着上拉或下拉
        xrvAffairs.setAutoLoadMore(false);//设置true,会在手指滑到底部的时候自动加载更多
        lvAffairs = (ListView) findViewById(R.id.lvAffairs);
        ibNewAffair = (ImageButton) findViewById(R.id.ibNewAffair);
        centerPoint = (TextView) findViewById(R.id.centerPoint);
        // Must follow setContentView, since initSharedView looks its views up in the current
        // layout.
        initSharedView();
        // The new-post button stays hidden on this screen.
        ibNewAffair.setVisibility(View.GONE);
        affairsAdapter = new AffairsAdapter(this);
        lvAffairs.setAdapter(affairsAdapter);
        ThreadManager.doSearchUserAffairs(this,id,PatientSvc.loginPatientID(),pi,pz,true);
    }


    /**
     * Only clears the two flags; it makes no request and leaves the list as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resuming keeps pi, so the next load-more asks for the page after the last one loaded.
        // Posts that are already loaded are not fetched again here.
        if (isEdit) {
            isEdit = false;
        }
        isOpen = false;
    }

    /**
     * Looks up the share panel views and routes the backdrop, cancel and each platform button to
     * onClick; the divider view line is looked up but gets no listener.
     */
    public void initSharedView(){
        rlSelectView = (RelativeLayout) findViewById(R.id.rlSelectView);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        llWx = (LinearLayout) findViewById(R.id.llWx);
        llPyq = (LinearLayout) findViewById(R.id.llPyq);
        llQQ = (LinearLayout) findViewById(R.id.llQQ);
        llQQkj = (LinearLayout) findViewById(R.id.llQQkj);
        llWb = (LinearLayout) findViewById(R.id.llWb);
        line = (TextView) findViewById(R.id.line);
        rlSelectView.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llPyq.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        llQQkj.setOnClickListener(this);
        llWb.setOnClickListener(this);
    }

    /**
     * Handles each page reply, whether it came from onCreate, onRefresh or onLoadMore. The
     * progress indicator is hidden first whatever the outcome. On success the reply's num0 and
     * list0 decide between replacing the list, appending to it, or reporting that nothing more
     * exists; on failure the server message is shown.
     */
    public void doSearchUserAffairsFinished(MessageObject msgObj){
        hideInProcess();
        if (msgObj.resultCode==WebResultCode.OPERATION_SUCCESS) {
            // A num0 of zero or less marks a first-page reply: the list is replaced, not appended,
            // and pi takes num0, so num0 = 0 puts pi back to 0 for the next load-more.
            if (msgObj.num0.intValue()<= 0){

                pi = msgObj.num0.intValue();
                affairs = (List<Affair>) msgObj.list0;
                if (affairs!=null&&affairs.size()>0) {
                    // The title depends on whether the first post's owner is the logged-in
                    // patient; a null or empty list leaves the title unchanged.
                    if (affairs.get(0).getUserId().equals(PatientSvc.loginPatientID())) {
                        setTitleText("我的动态");
                    } else {
                        setTitleText("TA的动态");
                    }
                }
            }else if (msgObj.list0!=null&&msgObj.list0.size()>0){

                affairs.addAll((Collection<? extends Affair>) msgObj.list0);
            }else {

                Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
            }
            // Runs for all three success cases, so a replaced list is also redrawn.
            affairsAdapter.notifyDataSetChanged();
        }
        else {
            // Undoes the raise made by onLoadMore, never going below 0: if a load-more from pi 2
            // to 3 fails, pi returns to 2. A failed refresh leaves pi at 0.
            if (pi > 0) {
                pi--;
            }
            Toast.makeText(this,msgObj.resultMsg,Toast.LENGTH_SHORT).show();
        }
        // Both indicators are stopped, because the reply does not record whether a pull-down or a
        // pull-up started it.
        xrvAffairs.stopRefresh();
        xrvAffairs.stopLoadMore();
    }

    /**
     * Resets to the first page so its reply replaces the list and the next load-more asks for page
     * 1.
     */
    @Override
    public void onRefresh() {
        pi=0;
        ThreadManager.doSearchUserAffairs(this, id, PatientSvc.loginPatientID(), pi, pz, true);

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page index is advanced before the request, so the first load-more after page 0 asks
        // for page 1. A failed reply lowers it again.
        pi++;

        ThreadManager.doSearchUserAffairs(this, id, PatientSvc.loginPatientID(), pi, pz, true);

    }

    /**
     * This and onHeaderMove are required by XRefreshViewListener; no action is needed for either.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Offers album or camera in a popup anchored on centerPoint. Item 1 starts a gallery pick with
     * request code 20 and item 2 starts a capture with code 19; onActivityResult takes both on to
     * the crop step.
     */
    public void onToucheChooseImage(){
        PopupMenu popupMenu = new PopupMenu(this,centerPoint);
        Menu menu = popupMenu.getMenu();
        menu.add(0,1,0,"相册");
        menu.add(0,2,1,"拍照");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case 1:
                        //打开图册
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 20);
                        break;
                    case 2:
                        //打开照相机
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Capture starts only if some app can handle it; otherwise the tap does
                        // nothing.
                        if (intent2.resolveActivity(getPackageManager()) != null) {
                            // The capture is written to a new file named by a fresh id plus the
                            // extension, and temUri keeps its location for onActivityResult.
                            temUri = Uri.fromFile(MediaUtil.createMedia(RainbowID.newID()+ type));
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                            startActivityForResult(intent2,19);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false reports the item click as not consumed by this listener.
                return false;
            }
        });
        popupMenu.show();


    }

    /**
     * Handles the share panel: the backdrop and cancel hide it, and each of the five platform
     * buttons shares the stored post with its text and a web link from shareWeb, reporting to
     * umShareListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlSelectView:
                // A row's share button shows the panel with selected set to true, so a backdrop
                // tap takes this branch and hides it, leaving selected true.
                if (rlSelectView.isSelected()){
                    rlSelectView.setSelected(true);
                    rlSelectView.setVisibility(View.GONE);
                }else {
                    rlSelectView.setSelected(false);
                    rlSelectView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvCancel:
                // Cancel leaves the panel in the same state as a backdrop tap: selected and
                // hidden.
                rlSelectView.setSelected(true);
                rlSelectView.setVisibility(View.GONE);
                break;
            case R.id.llWx:
                // Each platform branch needs affair set by a row's share button first, because the
                // text and the link are both read from it.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(affair.getContent())
                        .withMedia(shareWeb())
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.llPyq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(affair.getContent())
                        .withMedia(shareWeb())
                        .withMedia(shareWeb())
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.llQQ:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .withText(affair.getContent())
                        .withMedia(shareWeb())
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.llQQkj:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .withText(affair.getContent())
                        .withMedia(shareWeb())
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.llWb:
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withText(affair.getContent())
                        .withMedia(shareWeb())
                        .setCallback(umShareListener)
                        .share();
                break;
            default:
                break;
        }
    }
    /**
     * Only a finished or failed share gives feedback, each by a toast; a success also logs the
     * platform. Start and cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            Toast.makeText(MineAffairList.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(MineAffairList.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Only results with RESULT_OK reach any branch, so a cancelled pick, capture or crop does
     * nothing. Codes 20 (gallery) and 19 (camera) lead to a crop started with code 21, whose
     * result opens the post editor; any other code goes to the share library.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if (resultCode==RESULT_OK){
            if (requestCode==20||requestCode==19) {
                // A gallery pick returns its URI in data. A capture returns none, so temUri keeps
                // the value set before the camera was launched.
                if (requestCode==20) {
                    temUri = data.getData();
                }
                // The crop starts only when a source URI is known.
                if (temUri != null) {
                    // A fresh id per crop gives each crop its own output file, and the same id is
                    // read again when code 21 returns.
                    imageID =  RainbowID.newID();
                    Uri cropedUri = Uri.fromFile(MediaUtil.createMedia(imageID + type));
                    // Asks for a square crop (aspect 1:1). With return-data false the cropped
                    // image is written to cropedUri rather than carried back in the result intent.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(temUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropedUri);
                    startActivityForResult(intent, 21);
                }
            }else if (requestCode==21){//裁剪完毕回调
                // Builds the file for the same name that was given to the crop as its output.
                cropedImage = MediaUtil.createMedia(imageID + type);
                // When compression returns no bitmap, the editor still opens, with a null image
                // extra.
                Bitmap bitmap = MediaUtil.compressImage(cropedImage, 512);
                if (bitmap != null) {
                    imageFile = new ImageFile();
                    imageFile.setImageFileId(imageID);
                    imageFile.setImageUrl(imageID + type);
                    imageFile.setStatus(2);
                    // Width and height come from the compressed bitmap, not from the file as saved
                    // by the crop.
                    imageFile.setImageWidth(bitmap.getWidth());
                    imageFile.setImageHeight(bitmap.getHeight());
                    imageFile.setImageType(type);
                } else {
                    imageFile = null;
                }
                // The post editor opens after every finished crop, whether or not an image was
                // built.
                Intent intent = new Intent(this, ToAffair.class);
                intent.putExtra("image", imageFile);
                startActivity(intent);
            }else {
                // Passes other results to the share library so it can complete and call
                // umShareListener; this also runs only for RESULT_OK.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Handles the like reply, whose obj0 is the post as updated by the server; on failure only the
     * server message is shown and the list stays unchanged.
     */
    public void doParise2Finished(MessageObject msgObj){
        hideInProcess();
        if (msgObj.resultCode==WebResultCode.OPERATION_SUCCESS){
            // This local variable hides the field of the same name, so the post stored for sharing
            // is not changed here.
            Affair affair = (Affair)msgObj.obj0;
            if (affair!=null){
                // The returned post replaces the entry with the same affair id, so order is kept.
                // If that post is no longer in the list, nothing is replaced.
                int index = indexOfAffair(affair);
                if (index >= 0) {
                    affairs.remove(index);
                    affairs.add(index, affair);
                }
                // Redraws even when no matching post was found.
                affairsAdapter.notifyDataSetChanged();
            }
        }
        else{
            Toast.makeText(this,msgObj.resultMsg,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Linear scan for the first entry with the same affair id. Ids are compared as strings, which
     * works whether the getter returns a number or text; null entries are skipped. For ids [5, 8,
     * 9] and a target with id 8 it returns 1; with no match it returns -1.
     */
    private int indexOfAffair(Affair target){
        for (int i = 0; i < affairs.size(); i++) {
            Affair a = affairs.get(i);
            if (a != null && String.valueOf(target.getAffairId()).equals(String.valueOf(a.getAffairId()))) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Builds the web link for the stored post: scheme, host and an empty path prefix, then a
     * detail page with the post's id as the f query parameter. The title is a fixed prefix, a
     * hyphen and the post content; the description is the content; the thumbnail is a fixed remote
     * image. It reads the affair field, so that field must be set first.
     */
    private  UMWeb shareWeb(){
        String url=String.format("%s://%s%s/views/cont/f_detail.xhtml?f=%s", "https", "svc.patient-app.example", "",affair.getAffairId());
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(String.format("%s-%s","移植专家",affair.getContent()));
        umWeb.setThumb(new UMImage(this, "https://cdn.patient-app.example/platform-icon.png"));
        umWeb.setDescription(affair.getContent());
        return umWeb;
    }
    /**
     * Reads the outer affairs field on every call instead of keeping its own copy, so a list
     * replaced by doSearchUserAffairsFinished shows after the next notifyDataSetChanged.
     */
    class AffairsAdapter extends BaseAdapter {

        /**
         * The activity serves as the inflater's context and is kept in fragment.
         */
        public AffairsAdapter(MineAffairList choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment);
            fragment = choiceFragment;
        }

        LayoutInflater mInflater;
        MineAffairList fragment;

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            return affairs!=null&&affairs.size()>0?affairs.size():0;
        }
        /**
         * Rows are not looked up through getItem or getItemId; getView reads affairs by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Builds one post row: author, content, time, counters, action buttons and an image grid
         * of up to nine pictures.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so nothing set on
            // an earlier row can carry over into this one.
            View view = mInflater.inflate(R.layout.v_mi_affairs_cell, parent,false);
            AffairsRowHolder holder = new AffairsRowHolder();
            holder.ivFace = (BSUserFace) view.findViewById(R.id.ivFace);
            holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.llImagesRow1 = (LinearLayout) view.findViewById(R.id.llImagesRow1);
            holder.llImagesRow2 = (LinearLayout) view.findViewById(R.id.llImagesRow2);
            holder.llImagesRow3 = (LinearLayout) view.findViewById(R.id.llImagesRow3);
            holder.ivParise = (ImageView) view.findViewById(R.id.ivParise);
            holder.ivShare = (ImageView) view.findViewById(R.id.ivShare);
            holder.ivComment = (ImageView) view.findViewById(R.id.ivComment);
            holder.llParise = (LinearLayout) view.findViewById(R.id.llParise);
            holder.llShare = (LinearLayout) view.findViewById(R.id.llShare);
            holder.llComment = (LinearLayout) view.findViewById(R.id.llComment);
            holder.llContent = (LinearLayout) view.findViewById(R.id.llContent);
            holder.ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
            holder.ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
            holder.ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
            holder.ivImage21 = (ImageView) view.findViewById(R.id.ivImage21);
            holder.ivImage22 = (ImageView) view.findViewById(R.id.ivImage22);
            holder.ivImage23 = (ImageView) view.findViewById(R.id.ivImage23);
            holder.ivImage31 = (ImageView) view.findViewById(R.id.ivImage31);
            holder.ivImage32 = (ImageView) view.findViewById(R.id.ivImage32);
            holder.ivImage33 = (ImageView) view.findViewById(R.id.ivImage33);
            holder.tvShare = (TextView) view.findViewById(R.id.tvShare);
            holder.tvPariseCount = (TextView) view.findViewById(R.id.tvPariseCount);
            holder.tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
            holder.rlFace = (RelativeLayout)view.findViewById(R.id.rlFace);
            view.setTag(holder);
            // The final post is captured by every listener below, so each listener acts on the
            // post its row was built for; a null entry leaves a blank row with no listeners.
            final Affair aff = affairs.get(position);

            if (aff!=null){
                // Tapping the content opens the post detail.
                holder.llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MineAffairList.this, AffairDetail.class);
                        intent.putExtra("affair",aff);
                        startActivity(intent);
                    }
                });
                // Face and name are filled only when the post has a patient.
                if (aff.getPatient()!=null){


                    MediaUtil.setFaceImage(holder.ivFace, aff.getPatient().getFaceImage());
                    holder.tvUserName.setText(String.format("%s", aff.getPatient().getName()));
                }
                holder.llParise.setTag(aff);
                holder.llParise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showInProcess();
                        // The tapped row's index is saved. doParise2Finished finds the entry to
                        // replace by affair id.
                        postion=position;

                        // Sends the post id, the logged-in patient's id, 3 and true; the reply
                        // reaches doParise2Finished.
                        ThreadManager.doParise2(MineAffairList.this,aff.getAffairId(),PatientSvc.loginPatientID(),3,true);
                    }
                });
                holder.llComment.setTag(aff);
                // Opens the same detail screen as the content tap, with isComment set to 1.
                holder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MineAffairList.this, AffairDetail.class);
                        intent.putExtra("affair",aff);
                        intent.putExtra("isComment",1);
                        startActivity(intent);

                    }
                });
                holder.llShare.setTag(aff);
                // Stores this row's post for the share panel and shows the panel marked selected,
                // so a backdrop tap will hide it again.
                holder.llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        affair=aff;
                        rlSelectView.setSelected(true);
                        rlSelectView.setVisibility(View.VISIBLE);

                    }
                });
                // Content over 100 characters is cut to its first 65 plus "...": a 120-character
                // text shows 65 characters and the dots, while an 80-character text is shown
                // whole. Only a cut text is kept in the holder, with the holder set as the content
                // view's tag.
                if (!ValueUtil.isEmpty(aff.getContent())){
                    SpannableString builderZk;
                    if (aff.getContent().length()>100){
                        builderZk=new SpannableString(String.format("%s...",aff.getContent().substring(0,65)));
                        holder.builderZk=builderZk;
                        holder.tvContent.setTag(holder);
                    }
                    else
                        builderZk=new SpannableString(aff.getContent());
                    holder.tvContent.setText(builderZk);
                }
                // Shows the creation time as computed by DateTimeUtil.caculate.
                holder.tvTime.setText(DateTimeUtil.caculate(aff.getCreateTime()));
                // Each counter shows its number when positive; zero or less shows the action label
                // instead.
                holder.tvShare.setText(aff.getShareCount()>0?String.format("%d", aff.getShareCount()):"分享");
                holder.tvCommentCount.setText(aff.getCommentCount()>0?String.format("%d", aff.getCommentCount()):"评论");
                holder.tvPariseCount.setText(aff.getPariseCount()>0?String.format("%d", aff.getPariseCount()):"赞");
                // Only an isParised value of 1 gives the highlighted like icon; any other value
                // gives the plain one.
                if (aff.getIsParised()==1)
                    holder.ivParise.setBackgroundResource(R.drawable.to_parise_on);
                else
                    holder.ivParise.setBackgroundResource(R.drawable.to_parise);
                // The content view shows only for non-empty content, the same test that decides
                // whether text was set above.
                if (!ValueUtil.isEmpty(aff.getContent()))
                    holder.tvContent.setVisibility(View.VISIBLE);
                else
                    holder.tvContent.setVisibility(View.GONE);
                // A userType of 0 opens the author's page with the patient and type 0, from a tap
                // on the face area or the name. Any other value sends the doctor and type 1, from
                // a tap on the face view itself or the name. Each transition fades in and out.
                if (aff.getUserType()==0) {
                    holder.rlFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(MineAffairList.this, HisPersonHome.class);
                            intent.putExtra("patient", aff.getPatient());
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 淡入淡出效果；
                        }
                    });
                    holder.tvUserName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(MineAffairList.this, HisPersonHome.class);
                            intent.putExtra("patient", aff.getPatient());
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 淡入淡出效果；
                        }
                    });
                }else {
                    holder.ivFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(MineAffairList.this, HisPersonHome.class);
                            intent.putExtra("doctor", aff.getDoctor());
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 淡入淡出效果；
                        }
                    });
                    holder.tvUserName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(MineAffairList.this, HisPersonHome.class);
                            intent.putExtra("doctor", aff.getDoctor());
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 淡入淡出效果；
                        }
                    });
                }
                // The grid layout is picked by image count modulo 9: one image gives case 1, nine
                // give remainder 0, the full grid. Slots fill in row order, ivImage1 to 3, then 21
                // to 23, then 31 to 33, and every case sets all nine slots and all three rows.
                if (aff.getImages()!=null&&aff.getImages().size()>0){
                    // A single image's box follows its recorded shape: on a 1080-pixel-wide window
                    // a landscape image gets 648 x 518, a square one 648 x 648 and a portrait one
                    // 518 x 648.
                    if (aff.getImages().size()%9==1){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        long imageWidth=aff.getImages().get(0).getImageWidth();
                        long imageHeight=aff.getImages().get(0).getImageHeight();
                        LinearLayout.LayoutParams params;
                        if (imageWidth>imageHeight){
                            int pw=(int)(ViewUtil.windowWidth()*0.6);
                            int ph=(int)(pw*0.8);
                            params = new LinearLayout.LayoutParams(pw, ph);
                        }else if (imageWidth==imageHeight){
                            int pw=(int)(ViewUtil.windowWidth()*0.6);
                            int ph=pw;
                            params = new LinearLayout.LayoutParams(pw, ph);
                        }else {
                            int ph=(int)(ViewUtil.windowWidth()*0.6);
                            int pw=(int)(ph*0.8);
                            params = new LinearLayout.LayoutParams(pw, ph);
                        }
                        holder.ivImage1.setLayoutParams(params);
                        // The row takes the full width with 10 dp margins on the left, top and
                        // right, and none at the bottom.
                        LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        paramsRow.setMargins((int)ViewUtil.pixelFromDp(10)
                                ,(int)ViewUtil.pixelFromDp(10)
                                ,(int)ViewUtil.pixelFromDp(10)
                                ,(int)ViewUtil.pixelFromDp(0));
                        holder.llImagesRow1.setLayoutParams(paramsRow);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.GONE);
                        holder.ivImage3.setVisibility(View.GONE);
                        holder.ivImage21.setVisibility(View.GONE);
                        holder.ivImage22.setVisibility(View.GONE);
                        holder.ivImage23.setVisibility(View.GONE);
                        holder.ivImage31.setVisibility(View.GONE);
                        holder.ivImage32.setVisibility(View.GONE);
                        holder.ivImage33.setVisibility(View.GONE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.GONE);
                        holder.llImagesRow3.setVisibility(View.GONE);
                    }
                    // Two images share row 1 at equal weight with a weight sum of 2, each as tall
                    // as half the window width (540 on a 1080 window), with 5 pixels of gap on
                    // each side of the middle.
                    if (aff.getImages().size()%9==2){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/2, 1);
                        params1.setMargins(0,0,5,0);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/2, 1);
                        params2.setMargins(5,0,0,0);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params2);
                        holder.llImagesRow1.setWeightSum(2);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.GONE);
                        holder.ivImage21.setVisibility(View.GONE);
                        holder.ivImage22.setVisibility(View.GONE);
                        holder.ivImage23.setVisibility(View.GONE);
                        holder.ivImage31.setVisibility(View.GONE);
                        holder.ivImage32.setVisibility(View.GONE);
                        holder.ivImage33.setVisibility(View.GONE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.GONE);
                        holder.llImagesRow3.setVisibility(View.GONE);
                    }
                    // Three images share one set of layout params, each as tall as a third of the
                    // window width (360 on a 1080 window).
                    if (aff.getImages().size()%9==3){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,0,5,0);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.GONE);
                        holder.ivImage22.setVisibility(View.GONE);
                        holder.ivImage23.setVisibility(View.GONE);
                        holder.ivImage31.setVisibility(View.GONE);
                        holder.ivImage32.setVisibility(View.GONE);
                        holder.ivImage33.setVisibility(View.GONE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.GONE);
                        holder.llImagesRow3.setVisibility(View.GONE);
                    }
                    // Four images: a full first row and one image in row 2. The empty slots are
                    // INVISIBLE rather than GONE, so they keep their place and row 2 still lays
                    // out as three columns.
                    if (aff.getImages().size()%9==4){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage21,aff.getImages().get(3).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,5,5,5);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.ivImage21.setLayoutParams(params1);
                        holder.ivImage22.setLayoutParams(params1);
                        holder.ivImage23.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.llImagesRow2.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.VISIBLE);
                        holder.ivImage22.setVisibility(View.INVISIBLE);
                        holder.ivImage23.setVisibility(View.INVISIBLE);
                        holder.ivImage31.setVisibility(View.GONE);
                        holder.ivImage32.setVisibility(View.GONE);
                        holder.ivImage33.setVisibility(View.GONE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.VISIBLE);
                        holder.llImagesRow3.setVisibility(View.GONE);
                    }
                    // Five images: row 2 holds two, and its last slot stays INVISIBLE to keep the
                    // columns.
                    if (aff.getImages().size()%9==5){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage21,aff.getImages().get(3).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage22,aff.getImages().get(4).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,5,5,5);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.ivImage21.setLayoutParams(params1);
                        holder.ivImage22.setLayoutParams(params1);
                        holder.ivImage23.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.llImagesRow2.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.VISIBLE);
                        holder.ivImage22.setVisibility(View.VISIBLE);
                        holder.ivImage23.setVisibility(View.INVISIBLE);
                        holder.ivImage31.setVisibility(View.GONE);
                        holder.ivImage32.setVisibility(View.GONE);
                        holder.ivImage33.setVisibility(View.GONE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.VISIBLE);
                        holder.llImagesRow3.setVisibility(View.GONE);
                    }
                    // Six images fill rows 1 and 2; row 3 stays hidden.
                    if (aff.getImages().size()%9==6){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage21,aff.getImages().get(3).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage22,aff.getImages().get(4).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage23,aff.getImages().get(5).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,5,5,5);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.ivImage21.setLayoutParams(params1);
                        holder.ivImage22.setLayoutParams(params1);
                        holder.ivImage23.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.llImagesRow2.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.VISIBLE);
                        holder.ivImage22.setVisibility(View.VISIBLE);
                        holder.ivImage23.setVisibility(View.VISIBLE);
                        holder.ivImage31.setVisibility(View.GONE);
                        holder.ivImage32.setVisibility(View.GONE);
                        holder.ivImage33.setVisibility(View.GONE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.VISIBLE);
                        holder.llImagesRow3.setVisibility(View.GONE);
                    }
                    // Seven images open row 3 with one picture; its other two slots stay
                    // INVISIBLE.
                    if (aff.getImages().size()%9==7){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage21,aff.getImages().get(3).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage22,aff.getImages().get(4).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage23,aff.getImages().get(5).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage31,aff.getImages().get(6).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,5,5,5);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.ivImage21.setLayoutParams(params1);
                        holder.ivImage22.setLayoutParams(params1);
                        holder.ivImage23.setLayoutParams(params1);
                        holder.ivImage31.setLayoutParams(params1);
                        holder.ivImage32.setLayoutParams(params1);
                        holder.ivImage33.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.llImagesRow2.setWeightSum(3);
                        holder.llImagesRow3.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.VISIBLE);
                        holder.ivImage22.setVisibility(View.VISIBLE);
                        holder.ivImage23.setVisibility(View.VISIBLE);
                        holder.ivImage31.setVisibility(View.VISIBLE);
                        holder.ivImage32.setVisibility(View.INVISIBLE);
                        holder.ivImage33.setVisibility(View.INVISIBLE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.VISIBLE);
                        holder.llImagesRow3.setVisibility(View.VISIBLE);
                    }
                    // Eight images leave only the last slot of row 3 INVISIBLE.
                    if (aff.getImages().size()%9==8){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage21,aff.getImages().get(3).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage22,aff.getImages().get(4).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage23,aff.getImages().get(5).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage31,aff.getImages().get(6).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage32,aff.getImages().get(7).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,5,5,5);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.ivImage21.setLayoutParams(params1);
                        holder.ivImage22.setLayoutParams(params1);
                        holder.ivImage23.setLayoutParams(params1);
                        holder.ivImage31.setLayoutParams(params1);
                        holder.ivImage32.setLayoutParams(params1);
                        holder.ivImage33.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.llImagesRow2.setWeightSum(3);
                        holder.llImagesRow3.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.VISIBLE);
                        holder.ivImage22.setVisibility(View.VISIBLE);
                        holder.ivImage23.setVisibility(View.VISIBLE);
                        holder.ivImage31.setVisibility(View.VISIBLE);
                        holder.ivImage32.setVisibility(View.VISIBLE);
                        holder.ivImage33.setVisibility(View.INVISIBLE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.VISIBLE);
                        holder.llImagesRow3.setVisibility(View.VISIBLE);
                    }
                    // Remainder 0 with a non-empty list fills all nine slots; for nine images it
                    // reads indices 0 through 8.
                    if (aff.getImages().size()%9==0){
                        MediaUtil.setRemoteImage(holder.ivImage1,aff.getImages().get(0).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage2,aff.getImages().get(1).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage3,aff.getImages().get(2).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage21,aff.getImages().get(3).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage22,aff.getImages().get(4).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage23,aff.getImages().get(5).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage31,aff.getImages().get(6).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage32,aff.getImages().get(7).getImageUrl());
                        MediaUtil.setRemoteImage(holder.ivImage33,aff.getImages().get(8).getImageUrl());
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.windowWidth()/3, 1);
                        params1.setMargins(5,5,5,5);
                        holder.ivImage1.setLayoutParams(params1);
                        holder.ivImage2.setLayoutParams(params1);
                        holder.ivImage3.setLayoutParams(params1);
                        holder.ivImage21.setLayoutParams(params1);
                        holder.ivImage22.setLayoutParams(params1);
                        holder.ivImage23.setLayoutParams(params1);
                        holder.ivImage31.setLayoutParams(params1);
                        holder.ivImage32.setLayoutParams(params1);
                        holder.ivImage33.setLayoutParams(params1);
                        holder.llImagesRow1.setWeightSum(3);
                        holder.llImagesRow2.setWeightSum(3);
                        holder.llImagesRow3.setWeightSum(3);
                        holder.ivImage1.setVisibility(View.VISIBLE);
                        holder.ivImage2.setVisibility(View.VISIBLE);
                        holder.ivImage3.setVisibility(View.VISIBLE);
                        holder.ivImage21.setVisibility(View.VISIBLE);
                        holder.ivImage22.setVisibility(View.VISIBLE);
                        holder.ivImage23.setVisibility(View.VISIBLE);
                        holder.ivImage31.setVisibility(View.VISIBLE);
                        holder.ivImage32.setVisibility(View.VISIBLE);
                        holder.ivImage33.setVisibility(View.VISIBLE);
                        holder.llImagesRow1.setVisibility(View.VISIBLE);
                        holder.llImagesRow2.setVisibility(View.VISIBLE);
                        holder.llImagesRow3.setVisibility(View.VISIBLE);
                    }
                }
            }
            return view;
        }

        /**
         * Holds the views of one row and is set as the row's tag; builderZk is filled only when
         * the content was cut short.
         */
        public final class AffairsRowHolder {
            BSUserFace ivFace;
            RelativeLayout rlFace;
            TextView tvUserName,tvContent,tvTime,tvPariseCount,tvCommentCount;
            public TextView tvShare;
            ImageView ivParise,ivShare,ivComment,ivImage1,ivImage2,ivImage3,ivImage21,ivImage22,ivImage23,ivImage31,ivImage32,ivImage33;
            LinearLayout llImagesRow1,llImagesRow2,llImagesRow3,llParise,llShare,llComment,llContent;
            SpannableString builderZk=null;
        }
    }
}

/*
 * Android screen for writing a patient question with a title, a description, image attachments,
 * four toggles for which patient data to show, and an anonymity toggle. onCreate picks the working
 * Question in one of three ways: the one passed in the intent (edit mode), the one returned by
 * QuestionSvc.getOldQuestion, or a new one with a fresh ID. Images come from the album or the
 * camera through a popup menu. onActivityResult turns each result into an ImageFile, appends it to
 * the question's attaches, and calls showFile to rebuild the thumbnail strip. Submitting from the
 * menu validates the question and hands it to ThreadManager, whose finished callbacks close the
 * screen. Pressing back on a new question passes it to QuestionSvc.resetObject.
 */
package com.briroza.patient.ui.answers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Question;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.QuestionSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * All edits go straight into the shared question object, so every handler below reads and writes
 * the same state that saveQuestion finally sends.
 */
public class ToQuestion extends RXPActivity implements View.OnClickListener {
    private ImageButton insert_image;
    private EditText etTitle;
    private EditText etContent;
    private TextView tvZxzb;
    private TextView tvYyfa;
    private TextView tvSsxx;
    private TextView tvRczb;

    HorizontalScrollView scDoReprots;
    ScrollView scAnswer;
    LinearLayout llDoReprots;
    LinearLayout llAno;
    /**
     * Holds the file prepared when the picker or camera is launched. The camera writes into it
     * through EXTRA_OUTPUT, and album picks are copied into it. It lives in a field because the
     * result arrives in a later callback.
     */
    File temImage;
    /**
     * True only when the question arrived through the intent extra. It makes submit call the
     * update path instead of the save path, and it stops back from passing the question to
     * resetObject.
     */
    boolean isUpdate = false;
    Question question;
    /**
     * imageID and type are always set together at launch and read together in fillFace, so the
     * attachment's ID and file name match the temImage name.
     */
    String imageID;
    String type;
    private ImageView anoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_as_to_question);

        //提问
        question = (Question) getIntent().getSerializableExtra("question");
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        insert_image = (ImageButton) findViewById(R.id.action_insert_image);
        tvZxzb = (TextView) findViewById(R.id.tvZxzb);
        tvYyfa = (TextView) findViewById(R.id.tvYyfa);
        tvSsxx = (TextView) findViewById(R.id.tvSsxx);
        tvRczb = (TextView) findViewById(R.id.tvRczb);

        scDoReprots = (HorizontalScrollView) findViewById(R.id.scDoReprots);
        llDoReprots = (LinearLayout) findViewById(R.id.llDoReprots);
        llAno = (LinearLayout) findViewById(R.id.llAno);
        anoBtn = (ImageView) findViewById(R.id.anoBtn);
        tvZxzb.setOnClickListener(this);
        tvYyfa.setOnClickListener(this);
        tvSsxx.setOnClickListener(this);
        tvRczb.setOnClickListener(this);
        insert_image.setOnClickListener(this);
        llAno.setOnClickListener(this);

        // An intent extra means the screen edits an existing question. Otherwise it continues from
        // the question that QuestionSvc.getOldQuestion returns, or starts a new one.
        if(question!=null){
            isUpdate = true;
            initViewData(question);
        }else{
            question = QuestionSvc.getOldQuestion();
            if(question==null || !PatientSvc.loginPatientID().equals(question.getCreater())) {
                question = new Question();
                question.setQuestionId(RainbowID.newID());
            } else if(question!=null) {
                // A stored question is reused only if its creator is the logged-in patient;
                // another patient's one is replaced by a new question above.
                if(question.getCreater().equals(PatientSvc.loginPatientID())){
                    initViewData(question);
                }
            }
        }
    }

    /**
     * Copies title and description into the inputs, turning an empty value into "". Each of the
     * four display flags is normalised to exactly 1 or 0, so the toggles in onClick flip cleanly.
     * For example, a stored showBaseInd of 2 becomes 0 and tvRczb is drawn unselected.
     */
    public void initViewData(Question question){
        etTitle.setText(ValueUtil.isEmpty(question.getTitle()) ? "" : question.getTitle());
        etContent.setText(ValueUtil.isEmpty(question.getDesc()) ? "" : question.getDesc());
        boolean falg = question.getShowBaseInd()==1;
        question.setShowBaseInd(question.getShowBaseInd()==1?1:0);
        setButtonSelected(tvRczb, falg);
        falg = question.getShowOpeInfo()==1;
        question.setShowOpeInfo(question.getShowOpeInfo()==1?1:0);
        setButtonSelected(tvSsxx, falg);
        falg = question.getShowDrugSche()==1;
        question.setShowDrugSche(question.getShowDrugSche()==1?1:0);
        setButtonSelected(tvYyfa, falg);
        falg = question.getShowSpecInd()==1;
        question.setShowSpecInd(question.getShowSpecInd()==1?1:0);
        setButtonSelected(tvZxzb, falg);
        if(question.getAnoState()==1 && !llAno.isSelected()) onClick(llAno);
        showFile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.btn_submit, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only a new question goes through saveQuestion(1), which records the current text and
        // skips validation. Edits to an existing question are not passed on when leaving this way.
        if(!isUpdate){
            saveQuestion(1);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnSubmit:
                // State 0 is the submit path with validation and a network call. The menu event
                // then still falls through to the superclass.
                saveQuestion(0);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers two popup items. Item 1 opens the album with request code 20, and item 2 opens the
     * camera with request code 19. onActivityResult tells the two sources apart by these codes.
     */
    private void chooseImageFile(){
        //创建PopupMenu对象
        PopupMenu popupMenu = new PopupMenu(ToQuestion.this, findViewById(R.id.action_insert_image));
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 1, 0, "相册");
        menu.add(Menu.NONE, 2, 1, "拍照");
        //为popup菜单的菜单项单击事件绑定事件监听器
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // A new ID is made for every pick, so each attachment gets its own file
                        // name, such as imageID + ".jpg".
                        imageID = RainbowID.newID();
                        type = ".jpg";
                        temImage = MediaUtil.createMedia(imageID + type);
                        startActivityForResult(intent, 20);
                        break;
                    case 2:
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //系统常量， 启动相机的关键
                        //判断是否有相机
                        if (photoIntent.resolveActivity(getPackageManager()) != null) {
                            imageID = RainbowID.newID();
                            type = ".jpg";
                            temImage = MediaUtil.createMedia(imageID + type);
                            Uri temUri = Uri.fromFile(temImage);
                            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                            startActivityForResult(photoIntent, 19);
                        }
                        break;
                    default:break;
                }
                return false;
            }
        });
        popupMenu.show();
    }


    /**
     * The two sources are checked in separate branches. A cancelled or failed result matches
     * neither, so the question and the strip stay unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        ImageFile imageFile;
        // 20: picked from the album, 19: taken with the camera
        if(resultCode == RESULT_OK
                && requestCode == 20
                ){
            // The album returns a content Uri. Copying it into temImage makes both sources end
            // with the image at the same place before fillFace reads it.
            Uri temUri = data.getData();
            MediaUtil.copy(temUri, temImage);
            imageFile = fillFace();
            if(question!=null && imageFile!=null){
                // The attaches list is created on the first image. Later images are appended in
                // the order they were added, and that order drives the thumbnail index used by the
                // viewer.
                if(question.getAttaches()==null) {
                    question.setAttaches(new ArrayList<ImageFile>());
                    question.getAttaches().add(imageFile);
                } else {
                    question.getAttaches().add(imageFile);
                }
                showFile();
            }
        }
        // The camera has already written to temImage through EXTRA_OUTPUT, so the returned intent
        // is not read here.
        if(resultCode == RESULT_OK && requestCode == 19){
            imageFile = fillFace();
            if(question!=null && imageFile!=null){
                if(question.getAttaches()==null) {
                    question.setAttaches(new ArrayList<ImageFile>());
                    question.getAttaches().add(imageFile);
                } else {
                    question.getAttaches().add(imageFile);
                }
                showFile();
            }
        }
    }


    /**
     * Reads temImage through MediaUtil.compressImage only to get the bitmap's size. It records the
     * ID, the file name as the image URL, status 2, width, height and type. It returns null when
     * compressImage gives no bitmap.
     */
    private ImageFile fillFace(){
        File dir = RXPApplication.getMediaCacheDir();
        File imageF = new File(dir, imageID + type);
        Bitmap bitmap = MediaUtil.compressImage(temImage);

        ImageFile imageFile = null;
        if(bitmap!=null) {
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

    /**
     * Rebuilds the thumbnail strip from question.getAttaches(). The strip is shown for a non-empty
     * list and hidden for an empty one. If the list is null, the strip keeps its current
     * visibility.
     */
    private void showFile(){
        if(question !=null && question.getAttaches()!=null) {
            List<ImageFile> imageFiles = question.getAttaches();
            if (imageFiles != null && imageFiles.size() > 0) {
                llDoReprots.setVisibility(View.VISIBLE);
                int i = 0;
                // Clearing first keeps repeated calls (after each new image, or from initViewData)
                // from stacking duplicate cells.
                llDoReprots.removeAllViews();
                for(final ImageFile imageFile : imageFiles) {
                    View vReport = LayoutInflater.from(this).inflate(R.layout.v_fa_pat_detail_report_img_cell, null);
                    ImageView ivReport = (ImageView) vReport.findViewById(R.id.ivReport);
                    final TextView tvReport = (TextView) vReport.findViewById(R.id.tvReport);
                    tvReport.setText(String.format("%s", imageFile.getName() == null ? "" : imageFile.getName()));
                    tvReport.setVisibility(View.GONE);
                    MediaUtil.setRemoteImage(ivReport, imageFile.getImageUrl());
                    // The tag is the cell's position in the list when the strip is built. For
                    // example, tapping the third image sends select=2 so the viewer opens on it.
                    vReport.setTag(i);
                    i ++;
                    final List<ImageFile> imgs = imageFiles;
                    vReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ToQuestion.this, ScrollViewImg.class);
                            intent.putExtra("select", Integer.parseInt(v.getTag().toString()));
                            // The viewer gets the whole attachment list, so it can page through
                            // every image starting from the selected one.
                            intent.putExtra("rptImages", (Serializable) imgs);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                    vReport.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            new AlertDialog.Builder(ToQuestion.this)
                                    .setTitle("确定要删除此附件吗？")
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("立即删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the attachment object and rebuilds the strip, so the
                                    // other cells get tags matching their new positions.
                                    question.getAttaches().remove(imageFile);
                                    showFile();
                                }
                            }).show();
                            return true;
                        }
                    });
                    llDoReprots.addView(vReport);
                }
            } else {
                llDoReprots.setVisibility(View.GONE);
            }
        }
    }

    private void setRichEditorValue(RichEditor re, String placeHolder){
        //设置编辑器高度
        re.setEditorHeight(200);
        //设置编辑器字体大小
        re.setEditorFontSize(14);
        //设置编辑器字体颜色
        re.setEditorFontColor(getResources().getColor(R.color.text_gray2));
        //设置编辑器内边距
        re.setPadding(10, 10, 10, 10);
        //设置编辑器提示信息
        re.setPlaceholder(placeHolder);
    }
    /**
     * The anonymity choice is kept only in llAno's selected state and read by saveQuestion. Each
     * of the four text toggles flips its 0/1 flag on the question and restyles its button. For
     * example, showOpeInfo 1 becomes 0, and tvSsxx turns grey.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.llAno:
                if(llAno.isSelected()) {
                    llAno.setSelected(false);
                    anoBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ano_un_select));
                }else {
                    llAno.setSelected(true);
                    anoBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ano_select));
                }
                break;
            case R.id.action_insert_image:
                chooseImageFile();
                break;
            case R.id.tvSsxx:
                boolean falg = question.getShowOpeInfo()==1?false:true;
                question.setShowOpeInfo(falg?1:0);
                setButtonSelected(tvSsxx, falg);
                break;
            case R.id.tvYyfa:
                 falg = question.getShowDrugSche()==1?false:true;
                question.setShowDrugSche(falg?1:0);
                setButtonSelected(tvYyfa, falg);
                break;
            case R.id.tvZxzb:
                 falg = question.getShowSpecInd()==1?false:true;
                question.setShowSpecInd(falg?1:0);
                setButtonSelected(tvZxzb, falg);
                break;
            case R.id.tvRczb:
                falg = question.getShowBaseInd()==1?false:true;
                question.setShowBaseInd(falg?1:0);
                setButtonSelected(tvRczb, falg);
                break;
            default:
                break;

        }
    }

    /**
     * The selected state is white text on the orange background. The unselected state is
     * text_color10 on the grey background. It also sets the view's selected flag, which the
     * toggles use alongside the question field.
     */
    private void setButtonSelected(TextView v, boolean falg){
        if(falg){
            v.setSelected(true);
            v.setTextColor(getResources().getColor(R.color.white));
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_bg2));
        } else {
            v.setSelected(false);
            v.setTextColor(getResources().getColor(R.color.text_color10));
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_bg2));
        }

    }

    /**
     * Title, description and creator are always copied from the screen first, so both the submit
     * path and the back path capture the current text.
     */
    private void saveQuestion(int state){
        question.setCreater(PatientSvc.loginPatientID());
        question.setTitle(etTitle.getText().toString());
        question.setDesc(etContent.getText().toString());
        if(state==0){
            // The creation time is set before validation, so a rejected submit still leaves the
            // new time on the question.
            question.setCreateTime(new Date());
            // Checks run in order and only the first failure shows a message: empty title, then
            // title over 50 characters, then description over 500. For example, a 51-character
            // title shows only the second message and nothing is sent.
            if (ValueUtil.isEmpty(question.getTitle())) {
                Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
            } else if(question.getTitle().length() > 50){
                Toast.makeText(this, "标题不能超过50字符！", Toast.LENGTH_SHORT).show();
            } else if(question.getDesc().length() > 500){
                Toast.makeText(this, "内容不能超过500字符！", Toast.LENGTH_SHORT).show();
            } else {
                // A selected llAno sends anoState 1, and otherwise 0.
                if(llAno.isSelected()){
                    question.setAnoState(1);
                } else {
                    question.setAnoState(0);
                }
                // The progress indicator shown here is hidden in doUpdateQuestionFinished or
                // doSaveQuestionFinished.
                showInProcess();
                if(isUpdate) {
                    ThreadManager.doUpdateQuestion(this, question, true);
                }else {
                    ThreadManager.doSaveQuestion(this, question, true);
                }
                MobclickAgent.onEvent(this, "subquest", "问答提交问题");
            }
        } else {
            // Any non-zero state skips validation and the network call, and passes the question as
            // it is to QuestionSvc.resetObject.
            QuestionSvc.resetObject(question);
        }
    }

    /**
     * Result handler for the update call. A resultCode of 1001 closes the screen. Any other code
     * only hides the progress indicator and leaves the form open for another try.
     */
    public void doUpdateQuestionFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ){
            finish();
        }
    }

    /**
     * Result handler for the save call. On 1001 it shows a confirmation dialog and finishes only
     * after the user confirms. Any other code leaves the form as it is.
     */
    public void doSaveQuestionFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS ){
            new AlertDialog.Builder(this).setTitle("提交成功！可在“我的”-“我的问答”查看").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText("提问");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

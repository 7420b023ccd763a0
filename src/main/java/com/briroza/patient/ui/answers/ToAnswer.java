/*
 * A screen for writing or editing an answer to a question in a rich-text editor, with optional
 * inline photos and an anonymity toggle. onCreate picks the Answer to work on: one passed in by
 * the caller (edit mode), a stored draft for the same question by the logged-in patient, or a new
 * one. The editor's text is mirrored into stringBuffer on every change, and saveAnswer copies that
 * buffer into the Answer. Submitting hands the answer and picked images to ThreadManager, which
 * reports back through the do...Finished callbacks. Pressing back on a non-edit answer stores it
 * through AnswerSvc.
 */
package com.briroza.patient.ui.answers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.AnswerSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class ToAnswer extends RXPActivity implements View.OnClickListener {

    /**
     * Holds the editor's latest full HTML and is the only source saveAnswer reads the content
     * from, so it must be seeded when existing content is loaded.
     */
    StringBuffer stringBuffer = new StringBuffer();
    Answer answer;

    private RichEditor reContent;
    String title;
    /**
     * Images inserted during this session, passed along with the answer on submit.
     */
    List<ImageFile> images;
    /**
     * imageID, type and temImage describe the pending photo between chooseImageFile and
     * onActivityResult; a second pick overwrites them.
     */
    File temImage;
    String imageID;
    String type;
    String questionId;
    /**
     * True only when the answer came in through the intent; it selects the update call on submit
     * and turns off the draft save on back.
     */
    boolean isUpdate = false;

    RelativeLayout rlContent;

    LinearLayout llAno;
    private TextView tvAskTitle;

    private ImageButton insert_image;
    private ImageView anoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_as_to_answer);
        title = getIntent().getStringExtra("title");
        questionId = getIntent().getStringExtra("questionId");
        answer = (Answer) getIntent().getSerializableExtra("answer");
        images = new ArrayList<>();

        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        tvAskTitle = (TextView) findViewById(R.id.tvAskTitle);

        reContent = (RichEditor) findViewById(R.id.reContent);
        reContent.loadUrl("file:///android_asset/editor.html");

        insert_image = (ImageButton) findViewById(R.id.action_insert_image);

        llAno = (LinearLayout) findViewById(R.id.llAno);
        anoBtn = (ImageView) findViewById(R.id.anoBtn);

        setRichEditorValue(reContent, "请填写您的答案(5000字符以内)..");

        tvAskTitle.setText(title);

        insert_image.setOnClickListener(this);
        llAno.setOnClickListener(this);

        // The listener receives the whole editor text each time, so the buffer is replaced rather
        // than appended to.
        reContent.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                stringBuffer = new StringBuffer();
                stringBuffer.append(text);
            }
        });

        // An answer passed by the caller is edited in place. Its HTML is set half a second after
        // loadUrl was issued, not immediately.
        if (answer != null) {
            isUpdate = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViewData(answer);
                }
            }, 500);
        } else {
            // Otherwise a stored draft is reused only if it belongs to this question and its
            // creator is the logged-in patient. Any other result is discarded for a fresh answer
            // with a new id.
            answer = AnswerSvc.loadByQuestionId(questionId);
            if (answer != null && questionId.equals(answer.getQuestionId()) && answer.getCreater().equals(PatientSvc.loginPatientID())) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initViewData(answer);
                    }
                }, 500);
            } else {
                answer = new Answer();
                answer.setAnswerId(RainbowID.newID());
                answer.setCreater(PatientSvc.loginPatientID());
            }
        }

    }

    /**
     * Seeds stringBuffer as well as the editor, so saving without typing keeps the loaded content
     * instead of an empty string.
     */
    public void initViewData(Answer answer) {
        stringBuffer = new StringBuffer();
        stringBuffer.append(ValueUtil.isEmpty(answer.getContent())?"":answer.getContent());
        reContent.setHtml(ValueUtil.isEmpty(stringBuffer.toString()) ? "" : stringBuffer.toString());
        if (answer.getAnoState() == 1 && !llAno.isSelected()) onClick(llAno);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.btn_submit, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only new answers are kept as a draft on back; edits of an existing answer are dropped.
        if (!isUpdate) {
            saveAnswer(1);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btnSubmit:
                saveAnswer(0);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void chooseImageFile() {
        // The popup is anchored to the insert button. Item 1 opens the gallery (request 20) and
        // item 2 opens the camera (request 19).
        PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.action_insert_image));
        Menu menu = popupMenu.getMenu();
        menu.add(0, 1, 0, "相册");
        menu.add(0, 2, 1, "拍照");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        Intent getAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (getAlbumIntent.resolveActivity(getPackageManager()) != null) {
                            imageID = RainbowID.newID();
                            type = ".jpg";
                            // The target file is created before launching, because the gallery
                            // result is copied into it and the camera writes into it directly.
                            temImage = MediaUtil.createMedia(imageID + type);
                            ToAnswer.this.startActivityForResult(getAlbumIntent, 20);
                        }
                        break;
                    case 2:
                        Intent getCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (getCameraIntent.resolveActivity(getPackageManager()) != null) {
                            imageID = RainbowID.newID();
                            type = ".jpg";
                            temImage = MediaUtil.createMedia(imageID + type);
                            Uri temUri = Uri.fromFile(temImage);
                            getCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                            ToAnswer.this.startActivityForResult(getCameraIntent, 19);
                        }
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. For a gallery result the chosen Uri is first
        // copied into temImage. For a camera result the file is already filled through
        // EXTRA_OUTPUT.
        if (resultCode == RESULT_OK) {
            ImageFile imageFile = null;
            if (requestCode == 20) {
                Uri temUri = data.getData();
                MediaUtil.copy(temUri, temImage);
                imageFile = fillImage();
            }
            if (requestCode == 19) {
                imageFile = fillImage();
            }
            // A null ImageFile means compression failed, and then nothing is inserted or queued
            // for upload.
            if (imageFile != null) {
                images.add(imageFile);
                String url = "file://" + temImage.getAbsolutePath();
                reContent.insertImage(url, imageFile.getName());
            }
        }
    }

    /**
     * Builds the ImageFile from the pending imageID and type. Its width and height are those of
     * the bitmap MediaUtil.compressImage returns for temImage.
     */
    private ImageFile fillImage() {
        Bitmap bitmap = MediaUtil.compressImage(temImage);
        ImageFile imageFile;
        if (bitmap != null) {
            imageFile = new ImageFile();
            imageFile.setImageFileId(imageID);
            imageFile.setImageUrl(imageID + type);
            imageFile.setStatus(2);
            imageFile.setImageWidth(bitmap.getWidth());
            imageFile.setImageHeight(bitmap.getHeight());
            imageFile.setImageType(type);
        } else {
            imageFile = null;
        }
        return imageFile;
    }

    private void setRichEditorValue(RichEditor re, String placeHolder) {
        re.setEditorHeight(200);
        re.setEditorFontSize(14);
        re.loadCSS("file:///android_asset/style.css");
        re.setEditorFontColor(getResources().getColor(R.color.text_gray2));
        re.setPlaceholder(placeHolder);
    }

    // state 0 submits the answer, any other state only stores the draft locally
    private void saveAnswer(int state) {
        answer.setCreater(PatientSvc.loginPatientID());
        answer.setQuestionId(questionId);
        answer.setCreater(PatientSvc.loginPatientID());
        answer.setCreateTime(new Date());
        answer.setContent(stringBuffer.toString());
        answer.setCreaterType(0);

        // Submission checks run only for state 0: empty or over-5000-character content shows a
        // toast and returns without sending anything.
        if (state == 0) {
            if (ValueUtil.isEmpty(answer.getContent())) {
                Toast.makeText(this, "內容不能为空！", Toast.LENGTH_SHORT).show();
                return;
            } else if (answer.getContent().length() > 5000) {
                Toast.makeText(this, "內容不能超过5000字符！", Toast.LENGTH_SHORT).show();
                return;

            }else{
                // The summary is the text part of the content with div tags removed. If it is
                // longer than 50 characters, "..." is appended. For example, 51 taken characters
                // become 51 characters plus "...".
                String val = getConSummaryValue(answer.getContent()).replace("<div>","").replace("</div>","");
                if(!ValueUtil.isEmpty(val)){
                    if(val.length()>50){
                        answer.setConSummary(String.format("%s...",val));
                    }else{
                        answer.setConSummary(val);
                    }
                }else{
                    // If no text remains but the content holds an image tag, a fixed image label
                    // becomes the summary. With neither, conSummary keeps its previous value.
                    if(answer.getContent().contains("<img")){
                        answer.setConSummary("图片");
                    }
                }
            }

            // The selected state of llAno, toggled in onClick, is the anonymity flag: 1 when
            // selected, 0 otherwise.
            if(llAno.isSelected()){
                answer.setAnoState(1);
            }else{
                answer.setAnoState(0);
            }

            // The progress indicator shown here is hidden in doSaveAnswerFinished or
            // doUpdateAnswerFinished.
            showInProcess();
            if (isUpdate){
                ThreadManager.doUpdateAnswer(ToAnswer.this, answer, images, true);
            }else{
                ThreadManager.doSaveAnswer(ToAnswer.this, answer, images, true);
            }

        } else {
            AnswerSvc.resetObject(answer);
        }
    }

    // Collects the leading text of the content, skipping <img> tags, until more than 50 characters are taken
    public String getConSummaryValue(String content){
        StringBuffer result = new StringBuffer();
        int length = 0;
        if (!ValueUtil.isEmpty(content)) {
            char[] chars = content.toCharArray();
            boolean isImage=false;
            for(int postion=0;postion<chars.length;postion++){
                char c= chars[postion];
                if(length>50){
                    break;
                }
                if(c == '<'){
                    // The four-character lookahead only runs when three more characters follow, so
                    // an "<img" at the very end is copied as text.
                    if(postion+3<chars.length){
                        StringBuffer tmpStr = new StringBuffer();
                        tmpStr.append(chars[postion]);
                        tmpStr.append(chars[postion+1]);
                        tmpStr.append(chars[postion+2]);
                        tmpStr.append(chars[postion+3]);
                        if(tmpStr.toString().equalsIgnoreCase("<img")){
                            isImage=true;
                        }
                    }
                }
                if (isImage) {
                    if (c == '>') {
                        isImage = false;
                    }
                } else {
                    result.append(c);
                    length++;
               }
            }
        }
        return result.toString();
    }


    public void doUpdateAnswerFinished(MessageObject msgObj){
        hideInProcess();
        // The screen closes only for result code 1001; for any other code it stays open with the
        // content intact so the user can retry.
        if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS){
            finish();
        }
    }

    public void doUploadImageFinished(MessageObject msgObj) {
        hideInProcess();
        ImageFile img = (ImageFile) msgObj.obj0;
    }

    public void doSaveAnswerFinished(MessageObject msgObj) {
        hideInProcess();
        // As with updates, only result code 1001 shows the success toast and closes the screen.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(this,"回答成功！",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAno:
                // Flips the anonymity selection and swaps the icon to match; saveAnswer reads the
                // flag on submit.
                if(llAno.isSelected()){
                    llAno.setSelected(false);
                    anoBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ano_un_select));
                }else{
                    llAno.setSelected(true);
                    anoBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ano_select));

                }
            break;
            case R.id.action_insert_image:
                chooseImageFile();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard is requested again after returning from the
        // gallery or camera.
        showSoftKeyBoard(reContent);
        setTitleText("我来回答");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}

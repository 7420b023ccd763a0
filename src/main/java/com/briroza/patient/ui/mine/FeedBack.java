/*
 * Collects written feedback, a contact phone and optional image attachments, then submits them as
 * an Advise. The user picks images from the gallery or the camera through a popup; the chosen slot
 * is stored in imageID, type and temImage before launch, and onActivityResult reads it back to
 * build an ImageFile into imageFiles. showFile redraws the attachment strip from that list. The
 * toolbar button validates the text, shows progress and passes the Advise to
 * ThreadManager.doSaveAdvise; doSaveAdviseFinished hides progress and either closes the screen or
 * shows the returned message.
 */
package com.briroza.patient.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Advise;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBack extends RXPActivity implements View.OnClickListener, TextWatcher {

    EditText etFeedBack;
    EditText etPhone;
    TextView tvTip;
    ImageButton action_insert_image;
    HorizontalScrollView scDoReprots;
    LinearLayout llDoReprots;

    /**
     * The pending image's id, extension and target file are set when a picker launches and read
     * when its result arrives, so only one pick can be in flight at a time.
     */
    String imageID;
    File temImage;
    String type;

    /**
     * Attachments built so far, in display order; the same list object is handed to the Advise on
     * submit and captured by the strip's click handlers.
     */
    List<ImageFile> imageFiles;

    Advise advise;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mi_feedback);

        imageFiles = new ArrayList<ImageFile>();

        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        tvTip = (TextView) findViewById(R.id.tvTip);
        etPhone = (EditText) findViewById(R.id.etPhone);

        action_insert_image = (ImageButton) findViewById(R.id.action_insert_image);
        llDoReprots = (LinearLayout) findViewById(R.id.llDoReprots);
        scDoReprots = (HorizontalScrollView) findViewById(R.id.scDoReprots);


        // Prefills the phone field with the logged-in patient's number, or leaves it blank when
        // ValueUtil treats the number as empty.
        etPhone.setText(ValueUtil.isEmpty(PatientSvc.loginPatient().getPhoneNo()) ? "" :PatientSvc.loginPatient().getPhoneNo());
        // The activity is its own TextWatcher, so every edit refreshes the character counter in
        // afterTextChanged.
        etFeedBack.addTextChangedListener(this);

        action_insert_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImageFile();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.btn_feed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnFeed:
                // The Advise is built before validation, so a rejected attempt still replaces the
                // field with an unsent object.
                advise = new Advise();
                advise.setAdviseId(RainbowID.newID());
                advise.setContents(etFeedBack.getText().toString());
                advise.setPhone(etPhone.getText().toString());
                advise.setSrcId(PatientSvc.loginPatientID());
                advise.setFrom(0);
                advise.setAttaches(imageFiles);
                // The empty check reads the field directly, while the length check uses the copied
                // contents, which hold the same text.
                if (ValueUtil.isEmpty(etFeedBack.getText())) {
                    Toast.makeText(this, "意见不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else if (advise.getContents().length() > 500) {
                    Toast.makeText(this, "字数超出限制，保存失败", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The progress indicator stays up until doSaveAdviseFinished calls
                    // hideInProcess.
                    showInProcess();
                    ThreadManager.doSaveAdvise(this, advise, true);
                }
                break;
        }

        // Every branch, including the rejected ones, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public void doSaveAdviseFinished(MessageObject msgObj) {
        hideInProcess();
        // Only resultCode 1001 counts as success; it confirms and leaves the screen, and any other
        // code shows resultMsg as it came back.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            Toast.makeText(this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleText("意见反馈");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {

    }

    public void doClearCachesFinished(MessageObject msgObject) {
        hideInProcess();
        Toast.makeText(this, "缓存清理完成", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter reads the field rather than s; both hold the same text. For example, 12
        // typed characters show 12/500.
        tvTip.setText(String.format("%s/500", etFeedBack.getText().length()));
    }

    private void chooseImageFile() {
        // The popup anchors on the insert button; item id 1 is the gallery and id 2 is the camera,
        // and onMenuItemClick switches on these ids.
        PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.action_insert_image));
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 1, Menu.NONE, "相册");
        menu.add(Menu.NONE, 2, 1, "拍照");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // 调用相册
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // A fresh id and file are made before the picker opens, because the
                        // selected image is copied into temImage once result code 20 returns.
                        imageID = RainbowID.newID();
                        type = ".jpg";
                        temImage = MediaUtil.createMedia(imageID + type);
                        startActivityForResult(intent, 20);
                        break;
                    case 2:
                        // 调用照相
                        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is only launched when some app can handle the capture intent;
                        // otherwise the tap does nothing.
                        if (takePhoto.resolveActivity(getPackageManager()) != null) {
                            imageID = RainbowID.newID();
                            type = ".jpg";
                            temImage = MediaUtil.createMedia(imageID + type);
                            // The file Uri is passed as EXTRA_OUTPUT, so the camera writes the
                            // photo straight into temImage and request 19 needs no copy step.
                            Uri temUri = Uri.fromFile(temImage);
                            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                            startActivityForResult(takePhoto, 19);
                        }
                        break;
                }
                // Returning false reports the item click as not consumed; both actions have
                // already been started by then.
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the chosen content Uri is copied into the prepared temImage before
        // fillFace reads that file.
        if (resultCode == RESULT_OK && requestCode == 20) {// 处理相册选择返回后
            Uri temUri = data.getData();
            MediaUtil.copy(temUri, temImage);
            ImageFile imageFile = fillFace();
            if (imageFile != null) {
                imageFiles.add(imageFile);
            }

            showFile();
        }

        // Camera result: the photo is already in temImage, so the ImageFile is built directly.
        if (resultCode == RESULT_OK && requestCode == 19) {
            ImageFile imageFile = fillFace();
            if (imageFile != null) {
                imageFiles.add(imageFile);
            }

            showFile();
        }
    }

    private ImageFile fillFace() {
        File dir = RXPApplication.getMediaCacheDir();
        new File(dir, imageID + type);
        // The image is decoded and compressed only to learn its width and height; the ImageFile
        // keeps the file name imageID plus type, not the bitmap.
        Bitmap bitmap = MediaUtil.compressImage(temImage);
        ImageFile imageFile = null;
        // When compression yields no bitmap, the method returns null instead of a half-filled
        // ImageFile.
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

    private void showFile() {
        // The strip is shown only when at least one attachment exists and is hidden when the list
        // is empty.
        if (imageFiles != null) {
            if (imageFiles != null && imageFiles.size() > 0) {
                llDoReprots.setVisibility(View.VISIBLE);
                int i = 0;
                // Clearing all cells first lets each call rebuild the strip from imageFiles
                // without duplicating earlier cells.
                llDoReprots.removeAllViews();
                for (final ImageFile imageFile : imageFiles) {
                    View vReport = LayoutInflater.from(this).inflate(R.layout.v_fa_pat_detail_report_img_cell, null);
                    ImageView ivReport = (ImageView) vReport.findViewById(R.id.ivReport);
                    TextView tvReport = (TextView) vReport.findViewById(R.id.tvReport);
                    tvReport.setText(String.format("%s", imageFile.getName() == null ? "" : imageFile.getName()));
                    tvReport.setVisibility(View.GONE);
                    MediaUtil.setRemoteImage(ivReport, imageFile.getImageUrl());
                    final List<ImageFile> imgs = imageFiles;
                    // Each cell's tag holds its position (0, 1, 2 …), and the click handler turns
                    // it back into the "select" index for ScrollViewImg.
                    vReport.setTag(i++);
                    vReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent rptIntent = new Intent(FeedBack.this, ScrollViewImg.class);
                            rptIntent.putExtra("select", Integer.parseInt(v.getTag().toString()));
                            // The whole list goes to the viewer along with the index, so the
                            // viewer can page through every attachment starting at the tapped one.
                            rptIntent.putExtra("rptImages", (Serializable) imgs);
                            startActivity(rptIntent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                    vReport.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            new AlertDialog.Builder(FeedBack.this)
                                    .setTitle("确定要删除此附件吗？")
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("立即删除", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming removes both the ImageFile from the list
                                            // and its cell from the strip, so the attachments that
                                            // are submitted match what is shown.
                                            imageFiles.remove(imageFile);
                                            llDoReprots.removeView(v);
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
}

/*
 * Lets the user attach one image with a text description and return it to the calling screen.
 * Tapping the image opens a popup to pick from the album or take a photo. Either choice first sets
 * imageID, type and temImage, and these fields are read again when the result comes back.
 * onActivityResult then calls fillFace to build an ImageFile and shows a preview. The save menu
 * item returns that ImageFile under the extra key Face.
 */
package com.briroza.patient.ui.archivies;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;

import java.io.File;

public class AddRecordImage extends RXPActivity implements View.OnClickListener {

    // file
    ImageFile face;
    /**
     * Destination file for the picked or captured image. It is recreated, together with imageID
     * and type, each time a popup option is chosen.
     */
    File temImage;
    // image
    String imageID;
    /**
     * imageID plus type forms the file name, so an ID X gives X.jpg. The same name is used for the
     * cached file, the preview lookup and the ImageFile's URL.
     */
    String  type;
    //view
    ImageView ivRecordImage;
    EditText etRecordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ar_add_record_image);
        etRecordInfo = (EditText) findViewById(R.id.etRecordInfo);
        ivRecordImage = (ImageView) findViewById(R.id.ivRecordImage);
        ivRecordImage.setOnClickListener(this);
        if (savedInstanceState != null) {
            imageID = savedInstanceState.getString("imageID");
            type = savedInstanceState.getString("type");
            String temPath = savedInstanceState.getString("temImage");
            if (temPath != null) temImage = new File(temPath);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString("imageID", imageID);
        outState.putString("type", type);
        if (temImage != null) outState.putString("temImage", temImage.getAbsolutePath());
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.btn_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btnSave:

                // Saving needs both a built ImageFile and a non-empty description. Otherwise only
                // a toast is shown and the screen stays open.
                if(face==null||etRecordInfo.getText().toString().isEmpty()) {
                    Toast.makeText(this, "图片或简介不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The description becomes the ImageFile's name before the object is returned
                    // to the caller and this activity finishes.
                    face.setName(etRecordInfo.getText().toString());

                    // back to archive record
                    Intent i = new Intent();
                    i.putExtra("Face", face);
                    setResult(RESULT_OK, i);
                    finish();
                }

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
        setTitleText("添加附件");

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivRecordImage) {
            // show popup menu and select method
            PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.ivRecordImage));
            Menu menu = popupMenu.getMenu();
            // Item IDs 1 and 2 added here are the cases matched by the listener below.
            menu.add(0, 1, 0, "相册");
            menu.add(0, 2, 1, "拍照");

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {

                        case 1:

                            // go album
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            imageID = RainbowID.newID();
                    		type = ".jpg";
                    		// The temp file is prepared before launching the picker, so
                    		// onActivityResult can copy the chosen image into it.
                    		temImage = MediaUtil.createMedia(imageID + type);
                            // album request code
                            startActivityForResult(intent, 20);
                            break;

                        case 2:

                            // go camera
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                                // Create the File where the photo should go
                                imageID = RainbowID.newID();
                        		type = ".jpg";
                        		temImage = MediaUtil.createMedia(imageID + type);
                            	// The camera writes its output straight into temImage through this
                            	// file URI, so nothing is read back from the result intent.
                            	Uri image_uri = Uri.fromFile(temImage);
                            	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
                                // camera request code
                        		startActivityForResult(takePictureIntent, 19);
                            }

                            break;
                    }
                    return false;
                }
            });

            popupMenu.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album results (code 20) are used only on RESULT_OK. The picked URI is copied into
        // temImage, face is rebuilt, and the preview is loaded by file name.
        if (resultCode == RESULT_OK&&requestCode==20) {
        	Uri image_uri = data.getData();
        	MediaUtil.copy(image_uri, temImage);
        	fillFace();
        	MediaUtil.setRemoteImage(ivRecordImage, imageID+type);
        }
        // Camera results (code 19) are used only on RESULT_OK; the preview is refreshed only when
        // face was built.
        if(requestCode== 19 && resultCode == RESULT_OK){
        	fillFace();
        	if(face!=null)
        	MediaUtil.setRemoteImage(ivRecordImage, imageID+type);
        }
    }
    
    /**
     * Builds face from the bitmap MediaUtil.compressImage returns for temImage, recording its ID,
     * file name, type and pixel width and height. When no bitmap is returned, face is set to null,
     * which blocks saving.
     */
    private void fillFace(){
        File dir = RXPApplication.getMediaCacheDir();
        File localImage = new File(dir, imageID+type);
    	Bitmap bitmap = MediaUtil.compressImage(temImage);
    	if(bitmap!=null){
	    	face = new ImageFile();
	    	face.setImageFileId(imageID);
	    	face.setImageUrl(imageID+type);
	    	face.setStatus(2);
	    	face.setImageWidth(bitmap.getWidth());
	    	face.setImageHeight(bitmap.getHeight());
			face.setImageType(type);
	    	}else face = null;
    	}
}

/*
 * Shows a chat between the logged-in patient and the one doctor passed in the launching intent: it
 * pages chat history from the server, sends text, image and recorded voice messages, and draws
 * them in a list. Loads and sends are started through ThreadManager, and their results come back
 * to doLoadChatMessagesFinished, doLoadUnreadedMessagesFinished and doSendMessageFinished. Those
 * callbacks update the shared messages, images and audios lists and then redraw the adapter. The
 * panel below the input switches between consult buttons, media buttons and a voice recorder
 * through the integer fields showState or assistantState; which of the two is used depends on
 * whether the doctor ID equals a fixed platform ID. Recording and playback share mPlayer,
 * mRecorder, one Timer, audioLength and the state field, which moves through 0 idle, 1 recording,
 * 2 recording ready and 3 previewing.
 */
package com.briroza.patient.ui.consult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.AudioFile;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Message;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.archivies.DrugSchemes;
import com.briroza.patient.ui.archivies.ScrollViewImg;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.utils.ViewUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the listener for clicks, the record button's touches, pull-to-refresh, text
 * changes, root layout changes and playback completion, so each callback below dispatches on the
 * view ID or on the activity's state fields.
 */
public class ConsultChat extends RXPActivity
        implements OnClickListener, OnTouchListener, SensorEventListener, MediaPlayer.OnCompletionListener, TextWatcher, XRefreshView.XRefreshViewListener, View.OnLayoutChangeListener {
    /**
     * Reads the activity's messages, images and doctor fields directly, so every change to
     * messages has to be followed by notifyDataSetChanged on the UI thread.
     */
    ConsultChatAdapter consultChatAdapter;

    RelativeLayout rlConsultChat;
    ListView lvConsultChat;
    XRefreshView xrvConsultChats;

    LinearLayout llMedia;
    RelativeLayout rlChatInput;
    EditText etChatInput;
    Button btnAddMedia;
    Button btnSend;

    RelativeLayout rlMedia, rlConsult, rlAudio;
    ImageButton btnPhoto;
    ImageButton btnCamera;
    Button btnRecode;
    Button btnSendAudio;
    Button btnReact;
    TextView tvAudioTip;

    ImageButton btnAudio;
    ImageButton btnFU;
    ImageButton btnDH;
    ImageButton btnTW;

    ConsultChatAdapter.ConsultChatRowHolder holder;

    Doctor doctor;
    Consult consult;
    /**
     * Null until the first successful load, and getCount reports 0 until then. It is kept oldest
     * first: older pages are prepended, while unread and sent messages are appended.
     */
    List<Message> messages;

    /**
     * imageID, type and temImage hold the pending picture between launching the camera or picker
     * and onActivityResult, which needs all three to build the ImageFile. A second launch before
     * the result arrives overwrites them.
     */
    String imageID;
    String type;
    File temImage;
    ImageFile imageFile;

    /**
     * Collect every attachment seen in loaded, unread and sent messages. images is passed whole to
     * the image viewer together with the position of the tapped picture.
     */
    List<AudioFile> audios;
    ArrayList<ImageFile> images;

    /**
     * The recording being prepared for sending. btnReact sets it back to null, and btnSendAudio
     * refuses to send while it is null or still has no URL.
     */
    AudioFile audio;
    File audioFile;
    /**
     * Shared by the preview of a fresh recording and by clips tapped in the list; each new
     * playback replaces the reference.
     */
    MediaPlayer mPlayer;
    MediaRecorder mRecorder;
    /**
     * A single Timer runs every once-a-second tick task for recording and playback. It is created
     * once in onCreate and cancelled in onDestroy, so nothing can be scheduled on it after that.
     */
    Timer audioTimer;
    TimerTask audioTimerTask;
    /**
     * Listener of the list clip now playing, or null. Calling its onCompletion stops that clip
     * early, which is how a new playback silences the old one.
     */
    RowAudioPalyCompletionListener rowAudioListener;
    /**
     * Recorder state read by onTouch: 0 idle, 1 recording, 2 recording ready, 3 previewing the
     * recording.
     */
    int state;
    /**
     * Seconds counter shared by all tick tasks. It counts up while recording, then is reset to the
     * clip length and counted down while a clip plays.
     */
    int audioLength;

    /**
     * assistantState serves the fixed platform doctor and showState every other doctor. In both,
     * -1 means the keyboard is up, and 0 to 2 select what the panel below the input shows.
     */
    int assistantState;
    int showState;

    Handler uiHandler;
    /**
     * Page index of chat history. 0 is the newest page, onRefresh adds one for each older page,
     * and a failed load steps it back.
     */
    private int pi = 0;

    Sensor mSensor;//距离传感器
    AudioManager audioManager;

    /**
     * The order of setup matters: views and the adapter must exist before the panel is drawn and
     * before the first load starts, because the load's callback writes into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_co_consult_chat);

        rlConsultChat = (RelativeLayout) findViewById(R.id.rlConsultChat);

        // The "doctor" extra is required. getSerializableExtra returns null when it is missing,
        // and the next line would then throw.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");

        setTitleText(doctor.getName());
        images = new ArrayList<ImageFile>();
        audios = new ArrayList<AudioFile>();

        // 初始化
        consultChatAdapter = new ConsultChatAdapter(this);
        lvConsultChat = (ListView) findViewById(R.id.lvConsultChat);
        lvConsultChat.setAdapter(consultChatAdapter);
        xrvConsultChats = (XRefreshView) findViewById(R.id.xrvConsultChats);
        xrvConsultChats.setXRefreshViewListener(this);
        xrvConsultChats.setPullRefreshEnable(true);

        llMedia = (LinearLayout) findViewById(R.id.llMedia);
        rlChatInput = (RelativeLayout) findViewById(R.id.rlChatInput);
        etChatInput = (EditText) findViewById(R.id.etChatInput);
        btnAddMedia = (Button) findViewById(R.id.btnAddMedia);
        btnSend = (Button) findViewById(R.id.btnSend);
        rlMedia = (RelativeLayout) findViewById(R.id.rlMedia);
        btnCamera = (ImageButton) findViewById(R.id.btnCamera);
        btnPhoto = (ImageButton) findViewById(R.id.btnPhoto);
        btnAudio = (ImageButton) findViewById(R.id.btnAudio);

        //图文电话视频
        rlConsult = (RelativeLayout) findViewById(R.id.rlConsult);

        btnTW = (ImageButton) findViewById(R.id.btnTW);
        btnDH = (ImageButton) findViewById(R.id.btnDH);
        btnFU = (ImageButton) findViewById(R.id.btnFU);

        rlMedia = (RelativeLayout) findViewById(R.id.rlMedia);
        rlAudio = (RelativeLayout) findViewById(R.id.rlAudio);
        tvAudioTip = (TextView) findViewById(R.id.tvAudioTip);

        btnRecode = (Button) findViewById(R.id.btnRecode);
        btnReact = (Button) findViewById(R.id.btnReact);
        btnSendAudio = (Button) findViewById(R.id.btnSendAudio);

        // The input starts unfocusable so the keyboard does not open together with the screen.
        // Tapping the input in onClick turns focus back on and shows the keyboard.
        etChatInput.setFocusable(false);
        etChatInput.setFocusableInTouchMode(false);
        // 添加监听
        etChatInput.addTextChangedListener(this);
        etChatInput.setOnClickListener(this);
        btnAddMedia.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnRecode.setOnTouchListener(this);
        btnReact.setOnClickListener(this);
        btnTW.setOnClickListener(this);
        btnDH.setOnClickListener(this);
        btnFU.setOnClickListener(this);
        btnSendAudio.setOnClickListener(this);

        audioTimer = new Timer();
        uiHandler = new Handler();

        // The fixed platform ID selects the assistant panel states; every other doctor starts on
        // the consult panel, showState 0.
        if (doctor.getDoctorId().equals("BriroZaPlatformID-999999")) {
            assistantState = 0;
            showAssistantView();
        } else {
            showState = 0;
            showBottomView();
        }

        // Loads page pi, which is 0 here. The progress indicator stays up until
        // doLoadChatMessagesFinished hides it.
        showInProcess();
        ThreadManager.doLoadChatMessages(this, PatientSvc.loginPatientID(), doctor.getDoctorId(), pi, true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Changes in the root layout's height are how keyboard show and hide are detected; see
        // onLayoutChange.
        rlConsultChat.addOnLayoutChangeListener(this);

        // Replaces the doctor's name, set as the title in onCreate, with a fixed title each time
        // the screen resumes.
        setTitleText("咨询聊天");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the shared timer stops every tick task. The player and recorder are released
        // so the media hardware is freed even if a clip or a recording is still running.
        audioTimer.cancel();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }

    public void doLoadChatMessagesFinished(final MessageObject msgObj) {
        // On success the loaded page is merged and the list redrawn; on failure only the page
        // index is rolled back. The progress indicator is hidden in both cases.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
                // A num0 of 0 is the newest page: it replaces the list and scrolls to the end. Any
                // other value prepends an older page. For example, holding [m5..m9] and receiving
                // [m0..m4] gives [m0..m9], and the list returned by the load becomes the new list.
                if (msgObj.num0.intValue() == 0) {
                    messages = (List<Message>) msgObj.list0;
                    consult = (Consult) msgObj.obj0;

                    scrollChatListViewToBottom();
                } else {
                    List<Message> newMsgs = (List<Message>) msgObj.list0;
                    if (newMsgs != null && newMsgs.size() > 0) {
                        newMsgs.addAll(messages);
                        messages = newMsgs;
                    } else {// 没有老的聊天记录了
                        Toast.makeText(this, "没有更多的了", Toast.LENGTH_SHORT).show();
                    }
                    xrvConsultChats.stopRefresh();

                }
            // The panel is rebuilt after every load. With a current consult the text input is
            // shown; with none, the input is hidden and the consult buttons remain.
            if (doctor.getDoctorId().equals("BriroZaPlatformID-999999")) {
                assistantState = 0;
                showAssistantView();
            } else if ((consult) != null) {
                showState = 0;
                showBottomView();
                rlChatInput.setVisibility(View.VISIBLE);
            } else {
                rlChatInput.setVisibility(View.GONE);
                rlConsult.setVisibility(View.VISIBLE);
            }
            // Every load walks the whole list, not just the new page, so addImageFile's ID check
            // is what keeps an image from being listed twice.
            if (messages != null) {
                for (Message msg : messages) {
                    if (msg.getImage() != null) {
                        addImageFile(msg.getImage());
                    }
                    if (msg.getAudio() != null) {
                        audios.add(msg.getAudio());
                    }
                }
            }
            xrvConsultChats.stopRefresh();
            consultChatAdapter.notifyDataSetChanged();
        } else {
            // Undoes the increment made by onRefresh so that the next pull asks for the same page
            // again. The guard keeps the index from going below 0.
            if (pi > 0) {
                pi--;
            }
            xrvConsultChats.stopRefresh();
        }
        hideInProcess();
    }

    // 用于监听获取最新聊天内容.
    @Override
    public void doJmpMessageArrived(final MessageObject msgObject) {
        // A push notification reloads the newest page rather than merging the pushed message.
        ThreadManager.doLoadChatMessages(this, PatientSvc.loginPatientID(), doctor.getDoctorId(), pi = 0, true);
        // The base class still gets the push after the reload has been requested.
        super.doJmpMessageArrived(msgObject);
    }

    public void doLoadUnreadedMessagesFinished(final MessageObject msgObj) {
        // Called before the result check, so it runs on failure as well as on success.
        Consults.needsRefresh();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            hideInProcess();
            List<Message> newmsgs = (List<Message>) msgObj.list0;
            if (newmsgs != null) {
                for (Message msg : newmsgs) {
                    // Only messages between this doctor and the logged-in patient are appended;
                    // unread messages from other conversations are skipped. messages must already
                    // hold a loaded list here.
                    if (msg.getFrom().equals(doctor.getDoctorId()) || msg.getFrom().equals(PatientSvc.loginPatientID())) {
                        messages.add(msg);
                        if (msg.getImage() != null) {
                            addImageFile(msg.getImage());
                        }
                        if (msg.getAudio() != null) {
                            audios.add(msg.getAudio());
                        }
                    }
                }
                consultChatAdapter.notifyDataSetChanged();
            }
        }
        // Scrolls even when nothing was added; the posted scroll runs after any pending relayout.
        scrollChatListViewToBottom();
    }

    /**
     * XREFreshViewListner
     */
    @Override
    public void onRefresh() {
        // Pulling down asks for the next older page. doLoadChatMessagesFinished prepends that
        // page, or steps pi back on failure.
        pi++;
        ThreadManager.doLoadChatMessages(this, PatientSvc.loginPatientID(), doctor.getDoctorId(), pi, true);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // 什么都不做
    }

    @Override
    public void onRelease(float direction) {
        // 什么都不做
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
        // 什么都不做
    }

    // 软键盘弹起时的视图变化,键盘弹起后软键盘和表情该如何处理.
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A larger bottom means the root grew because the keyboard closed, so the panel gets its
        // 200 dp back. A smaller bottom, for example 1800 falling to 1100 pixels, means the
        // keyboard opened: the panel collapses to 0 and both states become -1, so the next
        // add-media tap first hides the keyboard.
        if (oldBottom < bottom) {// 软键盘消失
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(200.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            scrollChatListViewToBottom();
        }
        if (oldBottom > bottom) {// 有键盘出现
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(0.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            showState = -1;
            assistantState = -1;
            scrollChatListViewToBottom();
        }
    }

    @Override
    public void onClick(View v) {
        // The checks below are separate ifs on the view ID, and each click matches at most one of
        // them. The doctor's service status must be 1 before the inquiry screen opens, with type 0
        // here and type 1 for btnDH.
        if (v.getId() == R.id.btnTW) {
            if (doctor.getSvcTwStatus() == 1) {
                Intent in = new Intent(ConsultChat.this, ConsultInquiry.class);
                in.putExtra("type", 0);
                in.putExtra("doctor", doctor);
                startActivity(in);
                MobclickAgent.onEvent(ConsultChat.this, "advisory_j", "医服务-图文咨询");
            } else {
                Toast.makeText(ConsultChat.this, "该医生暂未开通图文咨询，现在不能咨询", Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == R.id.btnDH) {
            if (doctor.getSvcDhStatus() == 1) {
                Intent in = new Intent(ConsultChat.this, ConsultInquiry.class);
                in.putExtra("type", 1);
                in.putExtra("doctor", doctor);
                startActivity(in);
                MobclickAgent.onEvent(ConsultChat.this, "advisory_p", "电话咨询");
            } else {
                Toast.makeText(ConsultChat.this, "该医生暂未开通电话咨询，现在不能咨询", Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == R.id.btnFU) {
        }


        // Tapping the input collapses the panel, makes the field focusable again and asks for the
        // keyboard; onLayoutChange then sets both states to -1.
        if (v.getId() == R.id.etChatInput) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(0.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            etChatInput.setFocusable(true);
            etChatInput.setFocusableInTouchMode(true);
            etChatInput.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etChatInput, InputMethodManager.SHOW_IMPLICIT);
        }

        // State machine for the add-media button. From -1 it hides the keyboard and draws the
        // panel 100 ms later, giving the keyboard time to close; 0 and 1 toggle; from 2, the
        // recorder, it goes to 1. For the platform doctor, 0 is a collapsed panel, so the button
        // shows and hides the media buttons; for other doctors it switches between consult and
        // media buttons.
        if (v.getId() == R.id.btnAddMedia) {
            if (doctor.getDoctorId().equals("BriroZaPlatformID-999999")) {
                if (assistantState == -1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etChatInput.getWindowToken(), 0);

                    assistantState = 0;
                    lvConsultChat.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showAssistantView();
                        }
                    }, 100);


                } else if (assistantState == 0) {
                    assistantState = 1;
                    showAssistantView();
                } else if (assistantState == 1) {
                    assistantState = 0;
                    showAssistantView();
                } else if (assistantState == 2) {
                    assistantState = 1;
                    showAssistantView();
                }

            } else {
                if (showState == -1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etChatInput.getWindowToken(), 0);

                    showState = 0;
                    lvConsultChat.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showBottomView();
                        }
                    }, 100);
                } else if (showState == 0) {
                    showState = 1;
                    showBottomView();
                } else if (showState == 1) {
                    showState = 0;
                    showBottomView();
                } else if (showState == 2) {
                    showState = 1;
                    showBottomView();
                }

            }
        }
        // Text is sent only when the input is not empty. The message gets a new ID, the patient as
        // sender, the doctor as receiver, the current consult ID or null, type code 3010 and the
        // current time. The input is cleared only when doSendMessageFinished reports success.
        if (v.getId() == R.id.btnSend) {
            etChatInput.getText().toString().replace("", " ");
            if (ValueUtil.isEmpty(etChatInput.getText())) {
                return;
            }

            Message msg = new Message();
            msg.setMsgId(RainbowID.newID());
            msg.setFrom(PatientSvc.loginPatientID());
            msg.setTo(doctor.getDoctorId());
            msg.setContent(etChatInput.getText().toString());
            msg.setMasterId(consult == null ? null : consult.getConsultId());
            msg.setMsgType(3010);
            msg.setSendTime(new Date());
            showInProcess();
            ThreadManager.doSendMessage(this, msg, true);
        }
        // The camera writes the full picture straight into temImage through EXTRA_OUTPUT, so
        // request 19 returns no data to copy. When no app can take the picture nothing happens,
        // and any exception is only printed.
        if (v.getId() == R.id.btnCamera) {
            try {

                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (intent1.resolveActivity(getPackageManager()) != null)
                {
                    imageID = RainbowID.newID();
                    type = ".jpg";
                    // 创建临时的跟原图
                    temImage = MediaUtil.createMedia(imageID + type);
                    //获取这个临时文件的URI
                    Uri temUri = Uri.fromFile(temImage);
                    //指定相机拍照存储的路径
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, temUri);
                    startActivityForResult(intent1, 19);// 用户点击了从相机获取
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The picker returns a content URI. temImage is created now, and the picked image is
        // copied into it when request 20 returns.
        if (v.getId() == R.id.btnPhoto) {

            try {
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                imageID = RainbowID.newID();
                type = ".jpg";
                temImage = MediaUtil.createMedia(imageID + type);

                startActivityForResult(intent1, 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Switches the panel to the recorder through state 2 of whichever state machine this
        // doctor uses.
        if (v.getId() == R.id.btnAudio) {
            rlMedia.setVisibility(View.GONE);
            rlAudio.setVisibility(View.VISIBLE);

            if (doctor.getDoctorId().equals("BriroZaPlatformID-999999")) {
                assistantState = 2;
                showAssistantView();
            } else {
                showState = 2;
                showBottomView();
            }
        }
        // Retake: goes back to idle with the default icon and drops the recording, so it can no
        // longer be sent.
        if (v.getId() == R.id.btnReact) {
            state = 0;
            btnRecode.setBackgroundResource(R.drawable.ic_rec_default);
            audio = null;
            tvAudioTip.setText("按住下面的按钮录音。");
        }
        // audio gets its URL only in stopRecording, once a clip of at least 2 seconds is kept, so
        // this check also refuses a recording still in progress. The message is built as for text,
        // but with the audio attachment instead of content.
        if (v.getId() == R.id.btnSendAudio) {
            if ((audio == null) || ValueUtil.isEmpty(audio.getAudioUrl())) {
                Toast.makeText(this, "请先录制音频", Toast.LENGTH_SHORT).show();
                return;
            }
            Message msg = new Message();
            msg.setMsgId(RainbowID.newID());
            msg.setFrom(PatientSvc.loginPatientID());
            msg.setTo(doctor.getDoctorId());
            msg.setMasterId(consult == null ? null : consult.getConsultId());
            msg.setMsgType(3010);
            msg.setAudio(audio);
            msg.setSendTime(new Date());
            showInProcess();
            ThreadManager.doSendMessage(this, msg, true);
        }
        // Tap on a voice bubble; the tag holds the AudioFile set by the adapter. A clip that
        // MediaUtil.isValidAudio accepts is played from the file with that URL as its name in the
        // application's media cache dir. Any other clip is handed, with its view, to
        // MediaUtil.setRemoteAudio.
        if (v.getId() == R.id.tvLeftAudio || v.getId() == R.id.tvRightAudio) {
            try {
                final TextView tvAudio = (TextView) v;
                final AudioFile audioFile = (AudioFile) v.getTag();
                if (MediaUtil.isValidAudio(audioFile)) {
                    File dir = RXPApplication.getMediaCacheDir();
                    File file = new File(dir, audioFile.getAudioUrl());
                    try {
                        // Countdown on the bubble: each tick posts to the UI thread, shows the
                        // seconds left, then decrements audioLength, stopping at 0.
                        TimerTask rowAudioTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvAudio.setText(String.format("%d'", audioLength));
                                        if (audioLength > 0)
                                            audioLength--;
                                    }
                                });
                            }
                        };
                        // Any clip already playing in the list is stopped first, and so is a
                        // preview of the fresh recording (state 3), so only one player sounds at a
                        // time.
                        if (rowAudioListener != null) {
                            rowAudioListener.onCompletion(rowAudioListener.player);
                        }
                        if (state == 3) {
                            stopPlaying();
                        }
                        // The listener must hold the new player so that it can release it on
                        // completion, or when a later tap stops it early.
                        RowAudioPalyCompletionListener rowListener = new RowAudioPalyCompletionListener(tvAudio, rowAudioTimerTask);
                        mPlayer = new MediaPlayer();
                        rowListener.player = mPlayer;
                        mPlayer.setDataSource(file.getPath());
                        mPlayer.setOnCompletionListener(rowListener);
                        mPlayer.prepare();
                        mPlayer.start();

                        // Rounds the duration up to whole seconds: 2300 ms gives 2 + 1 = 3, and
                        // 2000 ms gives 2.
                        audioLength = mPlayer.getDuration() / 1000 + (mPlayer.getDuration() % 1000 > 0 ? 1 : 0);

                        // A delay of 0 shows the full length at once; after that there is one tick
                        // per second.
                        audioTimer.schedule(rowAudioTimerTask, 0, 1000);

                        // Left bubbles animate a drawable in the left slot and right bubbles one
                        // in the right slot. The completion listener checks the same slots, 0 and
                        // 2, to undo this.
                        if (v.getId() == R.id.tvLeftAudio) {
                            Drawable drawable = getResources().getDrawable(R.drawable.btn_animation_row_bg_playing_left);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvAudio.setCompoundDrawables(drawable, null, null, null);
                            AnimationDrawable playinAnimation = (AnimationDrawable) tvAudio.getCompoundDrawables()[0];
                            playinAnimation.start();
                        }
                        if (v.getId() == R.id.tvRightAudio) {
                            Drawable drawable = getResources().getDrawable(R.drawable.btn_animation_row_bg_playing_right);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvAudio.setCompoundDrawables(null, null, drawable, null);
                            AnimationDrawable playinAnimation = (AnimationDrawable) tvAudio.getCompoundDrawables()[2];
                            playinAnimation.start();
                        }
                        // Set only after playback has started. If playback fails, it stays null,
                        // because the earlier onCompletion call cleared it.
                        rowAudioListener = rowListener;
                    } catch (IOException e) {
                        mPlayer.release();
                        Toast.makeText(this, "语音播放失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    MediaUtil.setRemoteAudio(tvAudio, audioFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 reloads the current page and closes this screen. Request code 2, used
        // when the advice screen is opened from a row, reloads from the newest page.
        if (resultCode == RESULT_OK && requestCode == 0) {
            ThreadManager.doLoadChatMessages(this, PatientSvc.loginPatientID(), doctor.getDoctorId(), pi, true);
            finish();

        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            ThreadManager.doLoadChatMessages(this, PatientSvc.loginPatientID(), doctor.getDoctorId(), pi = 0, true);
        }

        // Image results: request 20 copies the picked URI into temImage, while request 19 already
        // has the camera output there. Both then compress the picture and send it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:// 相册
                    Uri temUri = data.getData();
                    MediaUtil.copy(temUri, temImage);
                    fillImageAndSend();
                    break;
                case 19:// 拍照
                    fillImageAndSend();
                    break;
            }
        }

    }

    /**
     * Builds the image message from the pending imageID and type. Nothing is sent if temImage is
     * missing or MediaUtil.compressImage returns null. Width and height come from the compressed
     * bitmap, and the adapter later uses their ratio to size the thumbnail.
     */
    private void fillImageAndSend() {
        if (temImage != null) {
            Bitmap bitmap = MediaUtil.compressImage(temImage);
            if (bitmap != null) {
                imageFile = new ImageFile();
                imageFile.setImageFileId(imageID);
                imageFile.setImageUrl(imageID + type);
                imageFile.setStatus(2);
                imageFile.setImageWidth(bitmap.getWidth());
                imageFile.setImageHeight(bitmap.getHeight());
                imageFile.setImageType(type);
                Message msg = new Message();
                msg.setMsgId(RainbowID.newID());
                msg.setFrom(PatientSvc.loginPatientID());
                msg.setTo(doctor.getDoctorId());
                msg.setMasterId(consult == null ? null : consult.getConsultId());
                msg.setMsgType(3010);
                msg.setImage(imageFile);
                msg.setSendTime(new Date());
                showInProcess();
                ThreadManager.doSendMessage(this, msg, true);
            }
        }
    }

    public void doSendMessageFinished(final MessageObject msgObj) {
        // On success, the server's copy of the message is appended, its attachments are recorded
        // and the input is cleared. On failure the typed text is kept. The progress indicator, the
        // Consults.needsRefresh call and the scroll happen in both cases.
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Message message = (Message) msgObj.obj0;
            if (message.getImage() != null) {
                addImageFile(message.getImage());
            }

            if (message.getAudio() != null) {
                audios.add(message.getAudio());
            }
            messages.add(message);
            etChatInput.setText("");
            consultChatAdapter.notifyDataSetChanged();
        }

        hideInProcess();
        Consults.needsRefresh();
        btnSendAudio.setEnabled(true);
        scrollChatListViewToBottom();

    }

    /**
     * 以下是聊天内容输入区域广播重要方法.
     */

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows the send button only while there is text, and the add-media button otherwise, so the
     * two never appear together.
     */
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            btnSend.setVisibility(View.VISIBLE);
            btnAddMedia.setVisibility(View.GONE);
        } else {
            btnSend.setVisibility(View.GONE);
            btnAddMedia.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 录音按钮触摸监听器
     *
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Press-and-release state machine. In state 0 a press starts recording, in state 1 a
        // release stops it, and in state 2 a release plays the result; state 3 ignores touches.
        // Returning true consumes every event, so this button never receives a click.
        if (v.getId() == R.id.btnRecode) {
            switch (state) {
                case 0: {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startRecoding();
                    }
                }
                break;
                case 1: {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        stopRecording();
                    }
                }
                break;
                case 2: {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        startPlaying();
                    }
                }
                break;
            }

        }
        return true;
    }

    /*
     * 开始录音
     */
    private void startRecoding() {
        // Start and stop both lock the activity, so a stop from the max-duration listener cannot
        // interleave with a start or with a finger-lift stop. The recording gets a new ID, and its
        // file is named by that ID plus ".m4a".
        synchronized (this) {
            state = 1;
            audio = new AudioFile();
            audio.setAudioFileId(RainbowID.newID());
            audioFile = MediaUtil.createMedia(audio.getAudioFileId() + ".m4a");
            tvAudioTip.setText("开始录音……");
            btnRecode.setBackgroundResource(R.drawable.btn_animation_bg_recoding);
            AnimationDrawable playinAnimation = (AnimationDrawable) btnRecode.getBackground();
            playinAnimation.start();

            // MediaRecorder needs this order: audio source, output format, output file, encoder,
            // then prepare and start. Setting them out of order throws.
            mRecorder = new MediaRecorder();
            try {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 用于设置正确的输出路径
                mRecorder.setOutputFile(audioFile.getPath());
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // 设置最大时长为2分钟
                mRecorder.setMaxDuration(120000);
                mRecorder.prepare();

                // 设置录音监听器
                mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            stopRecording();
                        }
                    }
                });
                mRecorder.start();
            } catch (IOException e) {
                Log.e("EditPhoto-StartRecode", "start failed");
            }

            // 添加计时器
            audioLength = 0;
            // Elapsed-time counter: it starts at 0, ticks first after one second, then adds a
            // second and shows it on each tick.
            audioTimerTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            audioLength++;
                            String tip = String.format(Locale.CHINA, "正在录音中，已经录制了%d秒。", audioLength);
                            tvAudioTip.setText(tip);
                        }
                    });
                }
            };
            audioTimer.schedule(audioTimerTask, 1000, 1000);
        }
    }

    /*
     * 结束录音
     */
    private void stopRecording() {
        // Has no effect without an active recorder, so a second stop, for example a max-duration
        // event followed by a finger lift, does nothing.
        synchronized (this) {
            if (mRecorder != null) {
                try {
                    // stop throws when nothing valid was recorded, as after a very short press.
                    // The recorder is released in finally either way.
                    mRecorder.stop();
                } catch (Exception e) {
                    Log.e("EditPhoto-StopRecording", "stop failed");
                } finally {
                    mRecorder.release();
                    mRecorder = null;
                }
                audioTimerTask.cancel();

                // The kept length is measured from the file: whole seconds, plus one when the
                // remainder exceeds 400 ms, so 2450 ms gives 3 and 2300 ms gives 2. If the file
                // cannot be read, the tick counter's value stays.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audioFile.getPath());
                    player.prepare();
                    audioLength = player.getDuration() / 1000 + (player.getDuration() % 1000 > 400 ? 1 : 0);
                } catch (Exception e) {
                } finally {
                    player.release();
                }

                // Clips under 2 seconds are discarded and the recorder returns to idle. Longer
                // ones get their length, type, file-name URL and status 2, which makes them
                // sendable.
                if (audioLength < 2) {
                    audioLength = 0;
                    state = 0;
                    tvAudioTip.setText(R.string.audio_press_to_recode);
                    Toast.makeText(this, "录音太短", Toast.LENGTH_SHORT).show();
                    btnRecode.setBackgroundResource(R.drawable.ic_rec_default);
                } else {
                    btnRecode.setBackgroundResource(R.drawable.ic_rec_play_default);
                    state = 2;
                    tvAudioTip.setText(String.format("已经录制了%d秒，点击下面的按钮可以播放。", audioLength));
                    audio.setAudioLength(audioLength);
                    audio.setAudioType(".m4a");
                    audio.setAudioUrl(audio.getAudioFileId() + ".m4a");
                    audio.setStatus(2);
                }
            }
        }
    }

    /*
     * 开始播放
     */
    private void startPlaying() {
        // Enters state 3 and stops any list clip first. The activity itself is the completion
        // listener, so the end of the preview runs stopPlaying.
        state = 3;
        if (rowAudioListener != null) {
            rowAudioListener.onCompletion(rowAudioListener.player);
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(audioFile.getPath());
            mPlayer.prepare();
            mPlayer.start();

            // Same round-up as list playback: 4001 ms gives 4 + 1 = 5 seconds.
            audioLength = mPlayer.getDuration() / 1000 + (mPlayer.getDuration() % 1000 > 0 ? 1 : 0);

            mPlayer.setOnCompletionListener(this);

            audioTimerTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvAudioTip.setText(String.format("播放中，还剩%d秒。", audioLength));
                            if (audioLength > 0)
                                audioLength--;
                        }
                    });
                }
            };
            audioTimer.schedule(audioTimerTask, 0, 1000);
            btnRecode.setBackgroundResource(R.drawable.btn_animation_bg_playing);
            AnimationDrawable playinAnimation = (AnimationDrawable) btnRecode.getBackground();
            playinAnimation.start();
        } catch (IOException e) {
            Log.e("PhotoEdit-startPlaying", "prepare() failed");
        }
    }

    private void stopPlaying() {
        // Acts only while a player exists. It returns to state 2 and shows the stored length of
        // the recording, not the countdown value.
        if (mPlayer != null) {
            state = 2;
            mPlayer.release();
            mPlayer = null;
            audioTimerTask.cancel();
            tvAudioTip.setText(String.format("已经录制了%d秒，点击下面的按钮可以播放。", (int) audio.getAudioLength()));
            AnimationDrawable playinAnimation = (AnimationDrawable) btnRecode.getBackground();
            playinAnimation.stop();

            btnRecode.setBackgroundResource(R.drawable.ic_rec_play_default);
        }
    }

    public void onCompletion(MediaPlayer mp) {
        // Handles the end of the recording preview only; list clips use
        // RowAudioPalyCompletionListener instead.
        stopPlaying();
    }

    /**
     * 以下是传感器相关方法.
     */

    public void onSensorChanged(SensorEvent event) {
        // A reading equal to the sensor's maximum range is taken as nothing near the phone: normal
        // mode on the speaker. Any smaller reading switches to in-call mode on the earpiece and
        // restarts a running playback from the beginning on the new route.
        float range = event.values[0];
        if (range == mSensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
            if (mPlayer != null && mPlayer.isPlaying()) {
                stopPlaying();
                startPlaying();
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * For doctors other than the platform one: each state gives the panel 200 dp and shows exactly
     * one sub-panel, 0 the consult buttons, 1 the media buttons, 2 the recorder. State -1 changes
     * nothing, leaving the collapse done in onLayoutChange.
     */
    private void showBottomView() {
        if (showState == 0) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(200.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            rlConsult.setVisibility(View.VISIBLE);
            rlMedia.setVisibility(View.GONE);
            rlAudio.setVisibility(View.GONE);
        } else if (showState == 1) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(200.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            rlConsult.setVisibility(View.GONE);
            rlMedia.setVisibility(View.VISIBLE);
            rlAudio.setVisibility(View.GONE);

        } else if (showState == 2) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(200.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            rlConsult.setVisibility(View.GONE);
            rlMedia.setVisibility(View.GONE);
            rlAudio.setVisibility(View.VISIBLE);
        }



    }

    /**
     * For the platform doctor the consult buttons are never shown. State 0 keeps the media buttons
     * selected but collapses the panel to 0 height, 1 shows them at 200 dp, and 2 shows the
     * recorder.
     */
    private void showAssistantView() {
        if (assistantState == 0) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(0.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            rlConsult.setVisibility(View.GONE);
            rlMedia.setVisibility(View.VISIBLE);
            rlAudio.setVisibility(View.GONE);
        } else if (assistantState == 1) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(200.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            rlConsult.setVisibility(View.GONE);
            rlMedia.setVisibility(View.VISIBLE);
            rlAudio.setVisibility(View.GONE);

        } else if (assistantState == 2) {
            ViewGroup.LayoutParams params = llMedia.getLayoutParams();
            params.height = (int) ViewUtil.pixelFromDp(200.0F); // 保持和下方显示面板所占高度相等
            llMedia.setLayoutParams(params);

            rlConsult.setVisibility(View.GONE);
            rlMedia.setVisibility(View.GONE);
            rlAudio.setVisibility(View.VISIBLE);
        }



    }

    private void scrollChatListViewToBottom() {
        // Posted so that the selection is applied after the list has laid out the rows just added
        // through notifyDataSetChanged.
        lvConsultChat.post(new Runnable() {
            @Override
            public void run() {
                lvConsultChat.setSelection(lvConsultChat.getCount() - 1);
            }
        });
    }

    private void addImageFile(ImageFile imageFile) {
        // A linear search by ID, so an image is added once however often the list is rescanned.
        // Images keep their order of first appearance, which is the order the viewer pages
        // through.
        boolean hasImg = false;
        for (ImageFile img : images) {
            if (imageFile.getImageFileId().equals(img.getImageFileId())) {
                hasImg = true;
                break;
            }
        }
        if (!hasImg) {
            images.add(imageFile);
        }
    }

    /**
     * Completion listener for one list clip. It owns the player it was given and the bubble's
     * countdown task, and it is also the hook for an early stop when another clip starts.
     */
    class RowAudioPalyCompletionListener implements MediaPlayer.OnCompletionListener {
        TextView textView;
        TimerTask timerTask;
        MediaPlayer player;

        RowAudioPalyCompletionListener(TextView v, TimerTask t) {
            textView = v;
            timerTask = t;
        }

        public void onCompletion(MediaPlayer mp) {
            AudioFile audioFile = (AudioFile) textView.getTag();
            // Releases the player, clears the activity's reference only if this is still the
            // current listener, and stops the countdown.
            mp.release();
            if (rowAudioListener == this) {
                rowAudioListener = null;
            }
            timerTask.cancel();

            // The animation on whichever side holds it is stopped and replaced by that side's
            // static icon, and the text goes back to the clip's full length.
            Drawable[] drawables = textView.getCompoundDrawables();
            if (drawables[0] != null) {
                AnimationDrawable playinAnimation = (AnimationDrawable) drawables[0];
                playinAnimation.stop();

                Drawable drawable = getResources().getDrawable(R.drawable.ic_chat_audio_play_left_3);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
            }

            if (drawables[2] != null) {
                AnimationDrawable playinAnimation = (AnimationDrawable) drawables[2];
                playinAnimation.stop();

                Drawable drawable = getResources().getDrawable(R.drawable.ic_chat_audio_play_right_3);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
            }

            textView.setText(String.format("%d'", (int) audioFile.getAudioLength()));
        }
    }

    /**
     * getView reads messages by position and picks one of two layouts for each message; getItem
     * and getItemId return fixed values.
     */
    class ConsultChatAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ConsultChat activity;

        public ConsultChatAdapter(ConsultChat activity) {
            mInflater = LayoutInflater.from(activity);
            this.activity = activity;
        }

        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);

            // Messages with one of these type codes are drawn as cards with a title and a content
            // line; all others are drawn as bubbles holding text, an image or a voice clip.
            if (message.getMsgType() == 3001
                    || message.getMsgType() == 3051
                    || message.getMsgType() == 3007
                    || message.getMsgType() == 3052
                    || message.getMsgType() == 3002
                    || message.getMsgType() == 3006
                    || message.getMsgType() == 4001
                    || message.getMsgType() == 7001
                    || message.getMsgType() == 7002) {

                PressChatRowHolder holder = null;
                // A recycled view is reused only when its tag is a card holder; otherwise a card
                // row is inflated and its views are looked up.
                if (convertView != null && convertView.getTag() instanceof PressChatRowHolder) {
                    holder = (PressChatRowHolder) convertView.getTag();
                }
                if (holder == null) {
                    convertView = mInflater.inflate(R.layout.v_co_press_chat_row, parent, false);
                    holder = new PressChatRowHolder();
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

                    holder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.rlLeft);
                    holder.rlLeftBg = (RelativeLayout) convertView.findViewById(R.id.rlLeftBg);
                    holder.btnLeftFace = ((BSUserFace) convertView.findViewById(R.id.btnLeftFace));
                    holder.ivLeftTitle = (TextView) convertView.findViewById(R.id.ivLeftTitle);
                    holder.ivLeftContent = (TextView) convertView.findViewById(R.id.ivLeftContent);
                    holder.ivLeftArraw = (ImageView) convertView.findViewById(R.id.ivLeftArraw);

                    holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rlRight);
                    holder.btnRightFace = (BSUserFace) convertView.findViewById(R.id.btnRightFace);
                    holder.rlRightBg = (RelativeLayout) convertView.findViewById(R.id.rlRightBg);
                    holder.ivRightTitle = (TextView) convertView.findViewById(R.id.ivRightTitle);
                    holder.ivRightContent = (TextView) convertView.findViewById(R.id.ivRightContent);
                    holder.ivRightArraw = (ImageView) convertView.findViewById(R.id.ivRightArraw);
                }
                // A message to the patient goes on the left with the doctor's face; a message from
                // the patient goes on the right with the patient's face. For the platform doctor,
                // the face click that opens the doctor's details is not installed.
                if (message.getTo().equals(PatientSvc.loginPatientID())) {
                    holder.rlLeft.setVisibility(View.VISIBLE);
                    holder.rlRight.setVisibility(View.GONE);
                    holder.btnLeftFace.setVisibility(View.VISIBLE);
                    holder.rlLeftBg.setVisibility(View.VISIBLE);
                    holder.ivLeftArraw.setVisibility(View.VISIBLE);


                    MediaUtil.setFaceImage(holder.btnLeftFace, doctor.getFaceImage());
                    if (!doctor.getDoctorId().equals("BriroZaPlatformID-999999")) {
                        holder.btnLeftFace.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ConsultChat.this, DoctorDetail.class);
                                intent.putExtra("Doctor", doctor);
                                ConsultChat.this.startActivity(intent);
                            }
                        });

                        MediaUtil.setFaceImage(holder.btnLeftFace, doctor.getFaceImage());

                    } else {
                        MediaUtil.setFaceImage(holder.btnLeftFace, doctor.getFaceImage());
                    }

                    holder.ivLeftTitle.setText(message.getContent());

                    // The content line depends on the type: empty for 7001 and 7002, the next
                    // follow-up date for 4001 when one is present, otherwise the consult's demands
                    // or empty.
                    if (message.getMsgType() == 7001 || message.getMsgType() == 7002) {
                        holder.ivLeftContent.setText("");
                    } else if (message.getMsgType() == 4001) {
                        if (message.getDisposal() != null && message.getDisposal().getNextInsDate() != null) {
                            holder.ivLeftContent.setText(String.format("下次随访时间:%s",
                                    DateTimeUtil.format(message.getDisposal().getNextInsDate(), "yyyy-MM-dd")));
                        }
                    } else {
                        holder.ivLeftContent.setText(message.getConsult() == null ? "" : message.getConsult().getDemands());
                    }

                    // A card click opens a screen chosen by type code: the drug scheme, the
                    // consult detail built from the message's master ID, or the advice screen with
                    // request code 2, whose result reloads the chat. A card with an image opens
                    // the viewer at the image's index in images, or at 0 when it is not found.
                    holder.rlLeftBg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (message.getMsgType() == 7002
                                    || message.getMsgType() == 7001) {//进入药物治疗方案
                                Intent intent = new Intent(ConsultChat.this, DrugSchemes.class);
                                intent.putExtra("message", message);
                                startActivity(intent);
                            }
                            if (message.getMsgType() == 3001 ||
                                    message.getMsgType() == 3051 ||
                                    message.getMsgType() == 3007 ||
                                    message.getMsgType() == 3052 ||
                                    message.getMsgType() == 3002 ||
                                    message.getMsgType() == 3006) {

                                //进入查看健康建议
                                Intent intent = new Intent(ConsultChat.this, ConsultHistoryDetail.class);
                                Consult consult1 = new Consult();
                                consult1.setDoctorId(doctor.getDoctorId());
                                consult1.setConsultId(message.getMasterId());
                                intent.putExtra("obj", consult1);
                                startActivity(intent);
                            }

                            if (message.getMsgType() == 4001) {
                                Intent intent = new Intent(ConsultChat.this, PatientAdvise.class);
                                intent.putExtra("Disposal", message.getDisposal());
                                startActivityForResult(intent, 2);
                            }
                            if (message.getImage() != null) {
                                int index = 0;
                                for (int i = 0; i < images.size(); i++) {
                                    ImageFile imageFile = images.get(i);
                                    if (imageFile.getImageFileId().equals(message.getImage().getImageFileId())) {
                                        index = i;
                                    }
                                }
                                Intent intent = new Intent(ConsultChat.this, ScrollViewImg.class);
                                intent.putExtra("rptImages", images);
                                intent.putExtra("select", index);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    });

                }
                if (message.getFrom().equals(PatientSvc.loginPatientID())) {
                    holder.rlLeft.setVisibility(View.GONE);
                    holder.rlRight.setVisibility(View.VISIBLE);
                    holder.btnRightFace.setVisibility(View.VISIBLE);
                    holder.rlRightBg.setVisibility(View.VISIBLE);
                    holder.ivRightArraw.setVisibility(View.VISIBLE);

                    MediaUtil.setFaceImage(holder.btnRightFace, PatientSvc.loginPatient().getFaceFile().getImageUrl());
                    holder.ivRightTitle.setText(message.getContent());
                    if (message.getMsgType() == 7001
                            || message.getMsgType() == 7002) {
                        holder.ivRightContent.setText("");
                    } else if (message.getMsgType() == 4001) {
                        if (message.getDisposal() != null && message.getDisposal().getNextInsDate() != null) {
                            holder.ivRightContent.setText(String.format("下次随访时间:%s",
                                    DateTimeUtil.format(message.getDisposal().getNextInsDate(), "yyyy-MM-dd")));
                        }
                    } else {
                        holder.ivRightContent.setText(message.getConsult() == null ? "" : message.getConsult().getDemands());
                    }

                }

                // A time header is shown when the message comes at least 60 s after the previous
                // one. For 10:00:30 followed by 10:01:10, the gap is 40 s, so the second row hides
                // its header. The first row always shows it.
                boolean showTime = true;
                if (position > 0) {
                    Message prev = messages.get(position - 1);
                    if (message.getSendTime().getTime() - prev.getSendTime().getTime() < 60000) {
                        showTime = false;
                    }
                }
                if (showTime) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(DateTimeUtil.format(message.getSendTime(), "yyyy-MM-dd HH:mm"));
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                    holder.tvTime.setText("");
                }

                // Right-side card click, with the same type-code dispatch as the left card.
                holder.rlRightBg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (message.getMsgType() == 7002
                                || message.getMsgType() == 7001) {//进入药物治疗方案
                            Intent intent = new Intent(ConsultChat.this, DrugSchemes.class);
                            intent.putExtra("message", message);
                            startActivity(intent);
                        }
                        if (message.getMsgType() == 3001 ||
                                message.getMsgType() == 3051 ||
                                message.getMsgType() == 3007 ||
                                message.getMsgType() == 3052 ||
                                message.getMsgType() == 3002 ||
                                message.getMsgType() == 3006) {

                            //进入查看健康建议
                            Intent intent = new Intent(ConsultChat.this, ConsultHistoryDetail.class);
                            Consult consult1 = new Consult();
                            consult1.setDoctorId(doctor.getDoctorId());
                            consult1.setConsultId(message.getMasterId());
                            intent.putExtra("obj", consult1);
                            startActivity(intent);
                        }

                        if (message.getMsgType() == 4001) {
                            Intent intent = new Intent(ConsultChat.this, PatientAdvise.class);
                            intent.putExtra("Disposal", message.getDisposal());
                            startActivityForResult(intent, 2);
                        }

                        if (message.getImage() != null) {
                            int index = 0;
                            for (int i = 0; i < images.size(); i++) {
                                ImageFile imageFile = images.get(i);
                                if (imageFile.getImageFileId().equals(message.getImage().getImageFileId())) {
                                    index = i;
                                }
                            }
                            Intent intent = new Intent(ConsultChat.this, ScrollViewImg.class);
                            intent.putExtra("rptImages", images);
                            intent.putExtra("select", index);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                });
                return convertView;
            } else {
                // The recycled view's tag is taken as the bubble holder; when the tag is null, a
                // bubble row is inflated and its views are looked up.
                holder = null;
                if (convertView != null) {
                    holder = ((ConsultChatRowHolder) convertView.getTag());
                }
                if (holder == null) {
                    convertView = mInflater.inflate(R.layout.v_co_consult_chat_row, parent, false);
                    holder = new ConsultChatRowHolder();
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holder.rlLeft = ((RelativeLayout) convertView.findViewById(R.id.rlLeft));
                    holder.flLeftImg = (FrameLayout) convertView.findViewById(R.id.flLeftImg);
                    holder.btnLeftFace = ((BSUserFace) convertView.findViewById(R.id.btnLeftFace));
                    holder.tvLeftMsg = (TextView) convertView.findViewById(R.id.tvLeftMsg);
                    holder.tvLeftAudio = (TextView) convertView.findViewById(R.id.tvLeftAudio);
                    holder.ivLeftImg = (ImageView) convertView.findViewById(R.id.ivLeftImg);
                    holder.ivLeftArraw = (ImageView) convertView.findViewById(R.id.ivLeftArraw);

                    holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rlRight);
                    holder.btnRightFace = (BSUserFace) convertView.findViewById(R.id.btnRightFace);
                    holder.tvRightMsg = (TextView) convertView.findViewById(R.id.tvRightMsg);
                    holder.tvRightAudio = (TextView) convertView.findViewById(R.id.tvRightAudio);
                    holder.flRightImg = (FrameLayout) convertView.findViewById(R.id.flRightImg);
                    holder.ivRightImg = (ImageView) convertView.findViewById(R.id.ivRightImg);
                    holder.ivRightArraw = (ImageView) convertView.findViewById(R.id.ivRightArraw);
                }
                // Each side first hides its image frame, voice label and text, then shows only the
                // one the content calls for.
                if (message.getTo().equals(PatientSvc.loginPatientID())) {
                    holder.rlLeft.setVisibility(View.VISIBLE);
                    holder.rlRight.setVisibility(View.GONE);
                    holder.btnLeftFace.setVisibility(View.VISIBLE);
                    holder.flLeftImg.setVisibility(View.GONE);
                    holder.tvLeftAudio.setVisibility(View.GONE);
                    holder.tvLeftMsg.setVisibility(View.GONE);
                    holder.ivLeftArraw.setVisibility(View.VISIBLE);
                    // 小助手不设置跳转至医生详情
                    if (!doctor.getDoctorId().equals("BriroZaPlatformID-999999")) {
                        holder.btnLeftFace.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ConsultChat.this, DoctorDetail.class);
                                intent.putExtra("Doctor", doctor);
                                startActivity(intent);
                            }
                        });
                        MediaUtil.setFaceImage(holder.btnLeftFace, doctor.getFaceImage());
                    } else {
                        MediaUtil.setFaceImage(holder.btnLeftFace, doctor.getFaceImage());
                    }

                    // The content prefix picks the bubble: "[image:" shows the thumbnail,
                    // "[audio:" the voice label, and anything else the text.
                    if (message.getContent().startsWith("[image:")) {
                        holder.flLeftImg.setVisibility(View.VISIBLE);
                        holder.ivLeftArraw.setVisibility(View.GONE);

                        if (message.getImage() != null) {
                            // The thumbnail is 100 dp wide with the image's aspect ratio: an 800
                            // by 600 image gives 100 / 800 × 600 = 75 dp of height.
                            float height = (100f / message.getImage().getImageWidth()) * message.getImage().getImageHeight();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.flLeftImg.getLayoutParams();
                            params.height = (int) ViewUtil.pixelFromDp(height);
                            holder.flLeftImg.setLayoutParams(params);

                            MediaUtil.setRemoteImage(holder.ivLeftImg, message.getImage().getImageUrl(), 20);
                        }

                    } else if (message.getContent().startsWith("[audio:")) {
                        holder.tvLeftAudio.setVisibility(View.VISIBLE);
                        // The label is the clip length in whole seconds followed by a prime. The
                        // AudioFile goes in the tag, and the click reaches the activity's onClick,
                        // which matches these two IDs.
                        holder.tvLeftAudio.setText(String.format(Locale.CHINA, "%d'", (int) message.getAudio().getAudioLength()));
                        holder.tvLeftAudio.setTag(message.getAudio());
                        holder.tvLeftAudio.setOnClickListener(ConsultChat.this);
                    } else {
                        holder.tvLeftMsg.setVisibility(View.VISIBLE);
                        holder.tvLeftMsg.setText(message.getContent());
                    }
                }
                if (message.getFrom().equals(PatientSvc.loginPatientID())) {
                    holder.rlLeft.setVisibility(View.GONE);
                    holder.rlRight.setVisibility(View.VISIBLE);
                    holder.btnRightFace.setVisibility(View.VISIBLE);
                    holder.flRightImg.setVisibility(View.GONE);
                    holder.tvRightAudio.setVisibility(View.GONE);
                    holder.tvRightMsg.setVisibility(View.GONE);
                    holder.ivRightArraw.setVisibility(View.VISIBLE);

                    MediaUtil.setFaceImage(holder.btnRightFace, PatientSvc.loginPatient().getFaceFile().getImageUrl());

                    if (message.getContent().startsWith("[image:")) {
                        holder.flRightImg.setVisibility(View.VISIBLE);
                        holder.ivRightArraw.setVisibility(View.GONE);

                        if (message.getImage() != null) {
                            float height = (100f / message.getImage().getImageWidth()) * message.getImage().getImageHeight();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.flRightImg.getLayoutParams();
                            params.height = (int) ViewUtil.pixelFromDp(height);
                            holder.flRightImg.setLayoutParams(params);

                            MediaUtil.setRemoteImage(holder.ivRightImg, message.getImage().getImageUrl(), 20);
                        }

                    } else if (message.getContent().startsWith("[audio:")) {
                        holder.tvRightAudio.setVisibility(View.VISIBLE);
                        holder.tvRightAudio.setText(String.format(Locale.CHINA, "%d'", (int) message.getAudio().getAudioLength()));
                        holder.tvRightAudio.setTag(message.getAudio());
                        holder.tvRightAudio.setOnClickListener(ConsultChat.this);
                    } else {
                        holder.tvRightMsg.setVisibility(View.VISIBLE);
                        holder.tvRightMsg.setText(message.getContent());
                    }

                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (message.getMsgType() == 7002
                                    || message.getMsgType() == 7001) {//进入药物治疗方案
                                Intent intent = new Intent(ConsultChat.this, DrugSchemes.class);
                                startActivity(intent);
                            }
                            if (message.getMsgType() == 3001 ||
                                    message.getMsgType() == 3051 ||
                                    message.getMsgType() == 3007 ||
                                    message.getMsgType() == 3052 ||
                                    message.getMsgType() == 3002 ||
                                    message.getMsgType() == 3006) {

                                //进入查看健康建议
                                Intent intent = new Intent(ConsultChat.this, ConsultHistoryDetail.class);
                                Consult consult = new Consult();
                                consult.setConsultId(message.getMasterId());
                                intent.putExtra("obj", consult);
                                intent.putExtra("doctorId", doctor.getDoctorId());
                                startActivity(intent);
                            }

                            if (message.getMsgType() == 4001) {
                                Intent intent = new Intent(ConsultChat.this, PatientAdvise.class);
                                intent.putExtra("Disposal", message.getDisposal());
                                startActivityForResult(intent, 2);
                            }

                            // images is searched by the row's image ID. The last match wins, and
                            // the index stays 0 when nothing matches.
                            int index = 0;
                            for (int i = 0; i < images.size(); i++) {
                                ImageFile imageFile = images.get(i);
                                if (message.getImage() != null && imageFile.getImageFileId().equals(message.getImage().getImageFileId())) {
                                    index = i;
                                }
                            }
                            if (message.getImage() != null) {
                                Intent intent = new Intent(ConsultChat.this, ScrollViewImg.class);
                                intent.putExtra("rptImages", images);
                                intent.putExtra("select", index);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    });
                }

                // Same 60 s rule for the time header as in the card rows.
                boolean showTime = true;
                if (position > 0) {
                    Message prev = messages.get(position - 1);
                    if (message.getSendTime().getTime() - prev.getSendTime().getTime() < 60000) {
                        showTime = false;
                    }
                }

                if (showTime) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(DateTimeUtil.format(message.getSendTime(), "yyyy-MM-dd HH:mm"));
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                    holder.tvTime.setText("");
                }

                // The row click dispatches on type code like the card clicks and opens the image
                // viewer when the row carries an image.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (message.getMsgType() == 7002
                                || message.getMsgType() == 7001) {//进入药物治疗方案
                            Intent intent = new Intent(ConsultChat.this, DrugSchemes.class);
                            startActivity(intent);
                        }
                        if (message.getMsgType() == 3001 ||
                                message.getMsgType() == 3051 ||
                                message.getMsgType() == 3007 ||
                                message.getMsgType() == 3052 ||
                                message.getMsgType() == 3002 ||
                                message.getMsgType() == 3006) {

                            //进入查看健康建议
                            Intent intent = new Intent(ConsultChat.this, ConsultHistoryDetail.class);
                            Consult consult = new Consult();
                            consult.setConsultId(message.getMasterId());
                            intent.putExtra("obj", consult);
                            intent.putExtra("doctorId", doctor.getDoctorId());
                            startActivity(intent);
                        }

                        if (message.getMsgType() == 4001) {
                            Intent intent = new Intent(ConsultChat.this, PatientAdvise.class);
                            intent.putExtra("Disposal", message.getDisposal());
                            startActivityForResult(intent, 2);
                        }

                        int index = 0;
                        for (int i = 0; i < images.size(); i++) {
                            ImageFile imageFile = images.get(i);
                            if (message.getImage() != null && imageFile.getImageFileId().equals(message.getImage().getImageFileId())) {
                                index = i;
                            }
                        }
                        if (message.getImage() != null) {
                            Intent intent = new Intent(ConsultChat.this, ScrollViewImg.class);
                            intent.putExtra("rptImages", images);
                            intent.putExtra("select", index);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Views of a bubble row, looked up once after inflation.
         */
        public final class ConsultChatRowHolder {
            TextView tvTime;
            RelativeLayout rlLeft;
            FrameLayout flLeftImg;
            BSUserFace btnLeftFace;
            TextView tvLeftMsg;
            TextView tvLeftAudio;
            ImageView ivLeftImg;
            ImageView ivLeftArraw;
            RelativeLayout rlRight;
            BSUserFace btnRightFace;
            TextView tvRightMsg;
            TextView tvRightAudio;
            ImageView ivRightArraw;
            FrameLayout flRightImg;
            ImageView ivRightImg;
        }

        /**
         * Views of a card row; getView checks for this type before it reuses a view as a card.
         */
        public final class PressChatRowHolder {
            TextView tvTime;
            RelativeLayout rlLeft;
            RelativeLayout rlRight;

            BSUserFace btnLeftFace;
            BSUserFace btnRightFace;
            RelativeLayout rlLeftBg;
            RelativeLayout rlRightBg;
            TextView ivLeftTitle;
            TextView ivRightTitle;
            TextView ivLeftContent;
            TextView ivRightContent;
            ImageView ivRightArraw;

            ImageView ivLeftArraw;
        }
    }

}

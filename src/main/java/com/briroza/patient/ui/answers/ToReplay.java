/*
 * Shows one comment and its replies as a single list, and lets the logged-in patient reply to,
 * like and delete replies. The first row shows the comment passed in the launching intent. The
 * rows after it show the shared replays list, which is filled page by page through ThreadManager
 * searches started in onResume, onRefresh and onLoadMore. Replying, liking and deleting are also
 * sent through ThreadManager, and the public methods ending in Finished take each request's
 * MessageObject result, update replays or the comment's counters, and redraw the adapter. The
 * postion and state fields carry the chosen reply target from a row tap through to saveReplay.
 */
package com.briroza.patient.ui.answers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.ui.mine.HisPersonHome;
import com.briroza.patient.utils.DateTimeUtil;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.RainbowID;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToReplay extends RXPActivity implements XRefreshView.XRefreshViewListener, View.OnClickListener {

    /**
     * Index in replays of the reply last chosen as a reply target or liked. It is set from the
     * tapped view's tag, which getView sets to the row position minus one.
     */
    int postion;
    /**
     * The comment whose replies are listed, or null when the intent carried none.
     */
    Comments comments;
    TextView tvReplay;
    TextView tvSendComment;
    RelativeLayout rlBottom;
    RelativeLayout rlReplay;
    ListView lvReplays;
    TextView tvCancelReplay;
    EditText etWriteComment;
    ReplayAdapter replayAdapter;
    /**
     * Replies in list order, where adapter row n (n >= 1) shows entry n - 1.
     * doSearchOneCommentsReplayFinished may replace this field with a new list object, and the
     * adapter always reads the field, so it follows that swap.
     */
    List<Replay> replays;
    Replay replay;
    XRefreshView xrvReplays;
    /**
     * state is 1 while a specific reply is the reply target and 0 otherwise, which means replying
     * to the comment itself. pi is the page index of the last search request and starts at 0.
     */
    int state, pi;
    boolean isOpen = false;
    Map<String, Replay> mapReplay = new HashMap<String, Replay>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_as_replays);
        // comments may be absent. Without it the bottom input bar stays hidden and onResume loads
        // nothing. onRefresh and onLoadMore only stop their indicators.
        comments = (Comments) getIntent().getSerializableExtra("comments");
        replays = new ArrayList<Replay>();
        initView();
        pi = 0;
    }

    @Override
    public void onClick(View v) {
        // Row buttons use this activity as their listener, so the tapped view's id picks the
        // action and its tag, where set, gives the index into replays.
        switch (v.getId()) {
            case R.id.tvReplay:// 选择回复对象
                // Setting state to 1 makes saveReplay quote the reply at postion and record it as
                // the target.
                state = 1;
                postion = (Integer) v.getTag();
                // Create type 0 means a patient wrote the reply and anything else means a doctor.
                // The header strip names that author and is tagged with the author object.
                if (replays.get(postion).getCreateType() == 0) {
                    tvReplay.setTag(replays.get(postion).getPatient());
                    tvReplay.setText(String.format("正在回复   %s",
                            replays.get(postion).getPatient().getName()));
                } else {
                    tvReplay.setTag(replays.get(postion).getDoctor());
                    tvReplay.setText(String.format("正在回复   %s",
                            replays.get(postion).getDoctor().getName()));
                }
                rlReplay.setVisibility(View.VISIBLE);
                showSoftKeyBoard(etWriteComment);
                break;
            case R.id.tvCancelReplay:// 关闭回复
                // Clearing state makes the next send a plain reply to the comment again.
                state = 0;
                tvReplay.setText("");
                rlReplay.setVisibility(View.GONE);
                break;
            case R.id.tvSendComment:// 发布回复
                saveReplay();
                break;
            case R.id.ivParise:
                postion = (Integer) v.getTag();
                // Likes the reply at the tapped index for the logged-in patient; the result
                // arrives in doParise2Finished.
                ThreadManager.doParise2(ToReplay.this, replays.get(postion).getReplayId(),
                        PatientSvc.loginPatientID(), 2, true);
                break;
        }
    }

    /**
     * 回复帖子
     */
    private void saveReplay() {
        // The send button stays disabled until validation fails or doSaveReplayFinished runs, so a
        // single tap sends at most one request.
        tvSendComment.setEnabled(false);
        this.replay = new Replay();
        replay.setReplayId(RainbowID.newID());
        replay.setContent(etWriteComment.getText().toString());
        replay.setCreateTime(new Date());
        replay.setCommentsId(comments.getCommentsId());
        replay.setPariseCount(0);
        replay.setCreater(PatientSvc.loginPatientID());
        replay.setCreateType(0);
        // When a reply is targeted, the quoted text is added after the typed text. Example: typing
        // "ok" while replying to Ann's reply "hi" gives "ok//@Ann:hi", and the target's create
        // type and id are recorded as well.
        if (state == 1) {
            if (replays.get(postion).getCreateType() == 0) {
                replay.setContent(String.format("%s//@%s:%s", replay.getContent(),
                        replays.get(postion).getPatient().getName(), replays.get(postion).getContent()));
            } else {
                replay.setContent(String.format("%s//@%s:%s", replay.getContent(),
                        replays.get(postion).getDoctor().getName(), replays.get(postion).getContent()));
            }
            replay.setTgtType(replays.get(postion).getCreateType());
            replay.setTgtId(replays.get(postion).getReplayId());
        }
        // Validation reads the raw input rather than the built content, so the added quote counts
        // toward neither the empty check nor the 500-character limit. Example: 480 typed
        // characters pass even if the quoted reply makes the stored content longer.
        if (ValueUtil.isEmpty(etWriteComment.getText().toString())) {
            Toast.makeText(ToReplay.this, "內容不能为空！", Toast.LENGTH_SHORT).show();
            tvSendComment.setEnabled(true);
        } else if (etWriteComment.getText().toString().length() > 500) {
            Toast.makeText(ToReplay.this, "內容不能超过500字符！", Toast.LENGTH_SHORT).show();
            tvSendComment.setEnabled(true);
        } else {
            // Only the logged-in patient's user id, name and face image are copied into a fresh
            // Patient attached to the reply. These are the fields a reply row displays.
            Patient p = new Patient();
            Patient old = PatientSvc.loginPatient();
            p.setUserId(old.getUserId());
            p.setName(old.getName());
            p.setFaceImage(old.getFaceImage());
            replay.setPatient(p);
            showInProcess();
            ThreadManager.doSaveReplay(ToReplay.this, replay, true);
        }
    }

    /**
     * Handles the save result. The input is cleared and the send button re-enabled whatever the
     * outcome. On failure nothing else changes and no message is shown.
     */
    public void doSaveReplayFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            if (this.replays == null) {
                this.replays = new ArrayList<Replay>();
            }
            // The saved reply returned in obj0, not the locally built one, goes to the top of the
            // list.
            this.replay = (Replay) msgObj.obj0;
            this.replays.add(0, replay);
            // Inserting at index 0 shifts every existing reply down by one, so postion moves with
            // it to keep pointing at the same target. state is left unchanged, so the next send
            // still quotes that reply.
            postion += 1;
            // Row 0 reads the comment's reply count, so the header's count goes up with this
            // redraw.
            comments.setReplayCount(comments.getReplayCount() + 1);
            this.replayAdapter.notifyDataSetChanged();
            Toast.makeText(ToReplay.this, "回复成功！", Toast.LENGTH_SHORT).show();
        }

        etWriteComment.setText("");
        tvSendComment.setEnabled(true);
    }

    /**
     * Binds the views and registers the listeners. Pull-to-refresh and pull-to-load are both
     * enabled, but loading more waits for the user's pull instead of starting by itself.
     */
    private void initView() {
        xrvReplays = (XRefreshView) findViewById(R.id.xrvReplays);
        xrvReplays.setXRefreshViewListener(this);
        xrvReplays.setPullRefreshEnable(true);
        xrvReplays.setPullLoadEnable(true);
        xrvReplays.setAutoLoadMore(false);

        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        etWriteComment = (EditText) findViewById(R.id.etWriteComment);
        tvSendComment = (TextView) findViewById(R.id.tvSendComment);

        lvReplays = (ListView) findViewById(R.id.lvReplays);
        rlReplay = (RelativeLayout) findViewById(R.id.rlReplay);
        tvReplay = (TextView) findViewById(R.id.tvReplay);
        tvCancelReplay = (TextView) findViewById(R.id.tvCancelReplay);

        tvCancelReplay.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        initData();

    }

    /**
     * Attaches the adapter on the first call and only redraws on later calls. The bottom input bar
     * is shown only when there is a comment to reply to.
     */
    private void initData() {
        rlBottom.setVisibility(View.GONE);
        if (replayAdapter == null) {
            replayAdapter = new ReplayAdapter(this);
            lvReplays.setAdapter(replayAdapter);
        } else {
            replayAdapter.notifyDataSetChanged();
        }

        if (comments != null) {
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText("回复列表");
        isOpen = false;
        if (this.comments != null) {
            pi = 0;
            ThreadManager.doSearchOneCommentsReplay(ToReplay.this, PatientSvc.loginPatientID(),
                    this.comments.getCommentsId(), pi, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Handles a like result. On success the returned reply replaces the one with the same id and
     * the list is redrawn. A null reply changes nothing, and a failure shows the server message.
     */
    public void doParise2Finished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            Replay replay = (Replay) msgObj.obj0;
            if (replay != null) {
                // The updated reply replaces the entry with the same id, wherever it now sits.
                for (int i = 0; i < replays.size(); i++) {
                    if (replays.get(i).getReplayId().equals(replay.getReplayId())) {
                        replays.set(i, replay);
                        break;
                    }
                }
                initData();
            }
        } else {
            Toast.makeText(ToReplay.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a page of replies. A positive num0 means rows are appended to replays, or "no more"
     * is shown if the page came back empty. Otherwise pi takes num0 and list0 replaces replays
     * entirely. Either way, both the refresh and load-more indicators are stopped.
     */
    public void doSearchOneCommentsReplayFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            if (msgObj.num0.intValue() > 0) {
                if (msgObj.list0 != null && msgObj.list0.size() > 0) {
                    replays.addAll((Collection<? extends Replay>) msgObj.list0);
                } else {
                    Toast.makeText(ToReplay.this, "没有更多的了", Toast.LENGTH_SHORT).show();
                }
            } else {
                pi = msgObj.num0.intValue();
                replays = (List<Replay>) msgObj.list0;
            }
            replayAdapter.notifyDataSetChanged();
        } else {
            // Undoing the increment made by onLoadMore lets the next pull ask for the same page
            // again, and pi is kept from going below 0.
            if (pi > 0) {
                pi -= 1;
            }
            Toast.makeText(ToReplay.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
        xrvReplays.stopRefresh();
        xrvReplays.stopLoadMore();
    }

    /**
     * Adapter over the outer activity's fields. Row 0 shows the comment and each later row shows a
     * reply, or a single placeholder row when there are no replies.
     */
    class ReplayAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ToReplay fragment;

        public ReplayAdapter(ToReplay choiceFragment) {
            mInflater = LayoutInflater.from(choiceFragment);
            this.fragment = choiceFragment;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public int getCount() {
            // One header row plus one row per reply, or the header plus the placeholder when
            // replays is null or empty. Example: 3 replies give 4 rows, and none give 2.
            return replays != null && replays.size() > 0 ? replays.size() + 1 : 2;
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
                CommentRowHolder holder = null;
                // Header, reply and placeholder rows can all come back as convertView. A view is
                // reused only when its tag holds the matching holder type; otherwise a fresh one
                // is inflated.
                if (convertView != null && convertView.getTag() instanceof CommentRowHolder) {
                    holder = (CommentRowHolder) convertView.getTag();
                }
                if (holder == null) {
                    convertView = mInflater.inflate(R.layout.v_as_replay_comment_cell, parent, false);
                    holder = new CommentRowHolder();
                    holder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    holder.tvReplay = (TextView) convertView.findViewById(R.id.tvReplay);
                }
                // Create type 0 shows the patient author and 1 shows the doctor author. Tapping
                // the face opens that person's home screen with a matching "type" extra. Without a
                // comment the header stays blank.
                if (comments != null) {
                    if (comments.getCreateType() == 0) {
                        MediaUtil.setFaceImage(holder.ivFace, comments.getPatient().getFaceImage());
                        holder.ivFace.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToReplay.this, HisPersonHome.class);
                                intent.putExtra("patient", comments.getPatient());
                                intent.putExtra("type", 0);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        });
                        holder.tvName.setText(comments.getPatient().getName());
                    }
                    if (comments.getCreateType() == 1) {
                        MediaUtil.setFaceImage(holder.ivFace, comments.getDoctor().getFaceImage());
                        holder.ivFace.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ToReplay.this, HisPersonHome.class);
                                intent.putExtra("doctor", comments.getDoctor());
                                intent.putExtra("type", 1);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        });
                        holder.tvName.setText(comments.getDoctor().getName());
                    }
                    // The header shows the comment's reply count, which doSaveReplayFinished
                    // raises after each successful send.
                    holder.tvReplay.setText(String.format("%d回复", comments.getReplayCount()));
                    holder.tvContent.setText(comments.getContent());
                }
                // Storing the holder as the tag is what allows the type check above to reuse this
                // view.
                convertView.setTag(holder);
            } else {
                ReplaysRowHolder replaysRowHolder = null;
                if (convertView != null && convertView.getTag() instanceof ReplaysRowHolder) {
                    replaysRowHolder = (ReplaysRowHolder) convertView.getTag();
                }
                if (replaysRowHolder == null) {
                    convertView = mInflater.inflate(R.layout.v_as_comments_cell, parent, false);
                    replaysRowHolder = new ReplaysRowHolder();
                    replaysRowHolder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
                    replaysRowHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    replaysRowHolder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
                    replaysRowHolder.tvPariseCount = (TextView) convertView.findViewById(R.id.tvPariseCount);
                    replaysRowHolder.tvReplay = (TextView) convertView.findViewById(R.id.tvReplay);
                    replaysRowHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
                    replaysRowHolder.ivParise = (ImageView) convertView.findViewById(R.id.ivParise);
                }

                // When replies exist, row position p shows replays[p - 1]. The holder also keeps
                // that reply so the long-press listener can read it back from the view's tag.
                if (replays != null && replays.size() > 0) {
                    final Replay replay = replays.get(position - 1);
                    replaysRowHolder.replay = replay;
                    if (replay != null) {
                        replaysRowHolder.tvComments.setText(replay.getContent());
                        replaysRowHolder.tvPariseCount.setText(String.format("%d", replay.getPariseCount()));
                        replaysRowHolder.tvCommentTime.setText(DateTimeUtil.caculate(replay.getCreateTime()));
                        // Patient and doctor authors each get a name, face and profile link here.
                        if (replay.getPatient() != null) {
                            replaysRowHolder.tvName.setText(replay.getPatient().getName());
                            MediaUtil.setFaceImage(replaysRowHolder.ivFace, replay.getPatient().getFaceImage());
                            replaysRowHolder.ivFace.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ToReplay.this, HisPersonHome.class);
                                    intent.putExtra("patient", replay.getPatient());
                                    intent.putExtra("type", 0);
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            });
                        } else if (replay.getDoctor() != null) {
                            replaysRowHolder.tvName.setText(replay.getDoctor().getName());
                            MediaUtil.setFaceImage(replaysRowHolder.ivFace, replay.getDoctor().getFaceImage());
                            replaysRowHolder.ivFace.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ToReplay.this, HisPersonHome.class);
                                    intent.putExtra("doctor", replay.getDoctor());
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            });
                        }

                        // The like icon uses the filled variant when isParised is 1, meaning the
                        // patient has already liked this reply.
                        if (replay.getIsParised() == 1) {
                            replaysRowHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.parise2_on));
                        } else {
                            replaysRowHolder.ivParise.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.parise2));
                        }

                        // Both buttons carry the reply's index in replays, which onClick reads
                        // back into postion.
                        replaysRowHolder.tvReplay.setTag(position - 1);
                        replaysRowHolder.tvReplay.setOnClickListener(ToReplay.this);
                        replaysRowHolder.ivParise.setTag(position - 1);
                        replaysRowHolder.ivParise.setOnClickListener(ToReplay.this);
                        // Only replies created by the logged-in patient can be long-pressed to
                        // delete. Other rows have long-press turned off here, so a reused view
                        // does not keep that setting from a previous row.
                        if (replay.getCreater().equals(PatientSvc.loginPatientID())) {
                            convertView.setLongClickable(true);
                            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    ReplaysRowHolder holder = (ReplaysRowHolder) view.getTag();
                                    onTouchedDeleteReplay(holder.replay, view);
                                    return false;
                                }
                            });
                        } else
                            convertView.setLongClickable(false);
                    }
                    convertView.setTag(replaysRowHolder);
                } else {
                    // The placeholder is inflated on every call and gets no tag, so neither holder
                    // check will reuse it.
                    convertView = mInflater.inflate(R.layout.w_empty_row, parent, false);
                    final TextView tvEmpty = (TextView) convertView.findViewById(R.id.tvEmpty);
                    tvEmpty.setBackgroundColor(getResources().getColor(R.color.white));
                    tvEmpty.setText("还没有人回复~\n回复一下吧");
                }
            }
            return convertView;
        }

        public final class CommentRowHolder {
            TextView tvName, tvReplay, tvContent;
            BSUserFace ivFace;
        }

        public final class ReplaysRowHolder {
            BSUserFace ivFace;
            ImageView ivParise;
            TextView tvName, tvComments, tvReplay, tvPariseCount, tvLookReplay, tvCommentTime;
            Replay replay;
        }
    }

    @Override
    public void onRefresh() {
        if (this.comments == null) {
            xrvReplays.stopRefresh();
            return;
        }
        pi = 0;
        ThreadManager.doSearchOneCommentsReplay(ToReplay.this, PatientSvc.loginPatientID(),
                this.comments.getCommentsId(), pi, true);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        if (this.comments == null) {
            xrvReplays.stopLoadMore();
            return;
        }
        // The page index is advanced before the request. A failed load rolls it back in
        // doSearchOneCommentsReplayFinished.
        pi += 1;
        ThreadManager.doSearchOneCommentsReplay(ToReplay.this, PatientSvc.loginPatientID(),
                this.comments.getCommentsId(), pi, true);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Shows a one-item popup anchored on the long-pressed row. Choosing item 1 sends a delete
     * request for that reply, which is answered in doDeleteReplayFinished.
     */
    private void onTouchedDeleteReplay(final Replay replay, View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);

        popupMenu.getMenu().add(0, 1, 0, "删除");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        ThreadManager.doDeleteReplay(ToReplay.this, PatientSvc.loginPatientID(), replay, true);
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * On success, the reply returned in obj0 is removed from replays and the list is redrawn. On
     * failure, the server message is shown.
     */
    public void doDeleteReplayFinished(MessageObject msgObj) {
        hideInProcess();
        if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            replays.remove(msgObj.obj0);
            replayAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(ToReplay.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }

}

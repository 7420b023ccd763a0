/*
 * Shows one column's header and its paged article list, with pull-to-refresh, load-more and a
 * share overlay. onCreate, onRefresh and onLoadMore request a page through ThreadManager, and
 * doLoadColumnArticlesFinished stores the results in the shared column and articles fields.
 * ColumnsAdapter then renders those fields as two always-expanded groups: one header row, then one
 * row per article. The header's subscribe button triggers doOnColumnSub, whose result arrives in
 * doOnColumnSubFinished. The share buttons, whose overlay is opened from the options menu, build a
 * web link from columnId and the loaded column.
 */
package com.briroza.patient.ui.columns;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.briroza.patient.R;
import com.briroza.patient.RXPActivity;
import com.briroza.patient.domain.Article;
import com.briroza.patient.domain.ColSub;
import com.briroza.patient.domain.Column;
import com.briroza.patient.svc.ArticleSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;
import com.briroza.patient.widget.BSUserFace;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click and scroll listener, so all callbacks read and write the same
 * fields on the UI thread.
 */
public class ColumnArticles extends RXPActivity implements XRefreshView.XRefreshViewListener, View.OnClickListener, AbsListView.OnScrollListener {
    XRefreshView xrvColumns;
    ExpandableListView lvColumns;
    ColumnsAdapter columnsAdapter;
    /**
     * Page index for the next request: onCreate and onRefresh set it to 0 and each onLoadMore adds
     * 1, so three load-mores ask for page 3.
     */
    int pi;
    RelativeLayout rlSelectView;
    TextView tvCancel;
    LinearLayout llWx;
    LinearLayout llPyq;
    LinearLayout llQQ;
    LinearLayout llQQkj;
    LinearLayout llWb;
    TextView line;

    /**
     * Read once from the launching Intent's "columnId" extra; it is sent with every page request
     * and used in the share link.
     */
    String columnId;
    /**
     * Assigned only when a page-0 result arrives; the header row and every share action read it.
     */
    Column column;
    /**
     * Replaced on a page-0 result and appended to on later results; the adapter's group 1 size
     * follows it.
     */
    List<Article> articles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_col_author_columns);

        columnId = getIntent().getStringExtra("columnId");

        xrvColumns = (XRefreshView)this.findViewById(R.id.xrvColumns);
        xrvColumns.setXRefreshViewListener(this);
        xrvColumns.setPullRefreshEnable(true);
        xrvColumns.setOnAbsListViewScrollListener(this);
        // Load-more is enabled but fires only on a user pull, because auto load is turned off on
        // the next line.
        xrvColumns.setPullLoadEnable(true);
        xrvColumns.setAutoLoadMore(false);

        columnsAdapter = new ColumnsAdapter(this);
        lvColumns = (ExpandableListView)this.findViewById(R.id.lvColumns);
        lvColumns.setAdapter(columnsAdapter);

        // With the indicator removed and group rows drawn at zero height, the expandable list
        // looks like a flat list of children.
        lvColumns.setGroupIndicator(null);
        // getGroupCount is always 2, so both groups are expanded here before any data arrives and
        // stay open afterwards.
        for (int i = 0 ; i < columnsAdapter.getGroupCount(); ++i) {
            lvColumns.expandGroup(i);
        }

        pi = 0;
        // This progress view is hidden again by doLoadColumnArticlesFinished; refresh and
        // load-more do not show it, but the callback hides it anyway.
        showInProcess();
        ThreadManager.doLoadColumnArticles(this, PatientSvc.loginPatientID(), columnId, pi, true);
        initSharedView();
        // The action bar starts hidden, and onScroll toggles it once the list moves past the
        // header.
        ActionBar actionBar = getActionBar();
        actionBar.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.btn_point, menu);
        return true;
    }

    /**
     * The menu item only opens the share overlay; it marks the overlay selected so the next tap on
     * its background hides it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnPoint:
                rlSelectView.setSelected(true);
                rlSelectView.setVisibility(View.VISIBLE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Must run after setContentView, because it looks up the overlay and button views that onClick
     * and onOptionsItemSelected rely on.
     */
    public void initSharedView(){
        rlSelectView = (RelativeLayout)this.findViewById(R.id.rlSelectView);
        tvCancel = (TextView)this.findViewById(R.id.tvCancel);
        llWx = (LinearLayout)this.findViewById(R.id.llWx);
        llPyq = (LinearLayout)this.findViewById(R.id.llPyq);
        llQQ = (LinearLayout)this.findViewById(R.id.llQQ);
        llQQkj = (LinearLayout)this.findViewById(R.id.llQQkj);
        llWb = (LinearLayout)this.findViewById(R.id.llWb);
        line = (TextView)this.findViewById(R.id.line);

        rlSelectView.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llPyq.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        llQQkj.setOnClickListener(this);
        llWb.setOnClickListener(this);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ActionBar actionBar = getActionBar();
        // Flat positions 0–2 hold the group-0 row, the header child and the group-1 row. The bar
        // therefore appears only when an article row (position 3 or later) is at the top.
        if(firstVisibleItem > 2){
            actionBar.show();
        }else{
            actionBar.hide();
        }
    }


    public void initSharedData( ){

    }
    @Override
    public void onClick(View v) {
        if(column == null && v.getId() != R.id.rlSelectView && v.getId() != R.id.tvCancel) {
            return;
        }
        switch (v.getId()){
            case R.id.rlSelectView:
                // A selected overlay is hidden and stays selected. An unselected one is cleared
                // and shown, so visibility depends on how the overlay was last opened.
                if(rlSelectView.isSelected()){
                    rlSelectView.setSelected(true);
                    rlSelectView.setVisibility(View.GONE);
                }else{
                    rlSelectView.setSelected(false);
                    rlSelectView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvCancel:
                rlSelectView.setSelected(true);
                rlSelectView.setVisibility(View.GONE);
                break;
            case R.id.llWx:
                // Reads column.getName(), so sharing relies on a page-0 result having set column.
                new ShareAction(ColumnArticles.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(column.getName())
                    .withMedia (shareWeb())
                    .setCallback(umShareListener)
                    .share();
                break;
            case R.id.llPyq:
                new ShareAction(ColumnArticles.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(column.getName())
                    .withMedia (shareWeb())
                    .withMedia (shareWeb())
                    .setCallback(umShareListener)
                    .share();
                break;
            case R.id.llQQ:
                new ShareAction(ColumnArticles.this).setPlatform(SHARE_MEDIA.QQ)
                    .withText(column.getName())
                    .withMedia (shareWeb())
                    .setCallback(umShareListener)
                    .share();
                break;
            case R.id.llQQkj:
                new ShareAction(ColumnArticles.this).setPlatform(SHARE_MEDIA.QZONE)
                    .withText(column.getName())
                    .withMedia (shareWeb())
                    .setCallback(umShareListener)
                    .share();
                break;
            case R.id.llWb:
                new ShareAction(ColumnArticles.this).setPlatform(SHARE_MEDIA.SINA)
                    .withText(column.getName())
                    .withMedia (shareWeb())
                    .setCallback(umShareListener)
                    .share();
                break;
        }
    }
    /**
     * Handles the result of every page request. Only resultCode 1001 takes the data path; any
     * other code shows msgObj.resultMsg and keeps the current list.
     */
    public void doLoadColumnArticlesFinished(MessageObject msgObj) {
        if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            // page 0 replaces the data, later pages are appended
            if(msgObj.num0.intValue() == 0) {
                column = (Column) msgObj.obj0;
                articles = (List<Article>) msgObj.list0;
            } else {
                List<Article> newArts = (List<Article>) msgObj.list0;
                if(newArts != null && newArts.size() > 0) {
                    // Appending starts a new list if no page-0 result has set articles; an empty or
                    // null page leaves the list unchanged and shows a toast instead.
                    if(articles == null) {
                        articles = new ArrayList<Article>();
                    }
                    articles.addAll(newArts);
                } else {
                    Toast.makeText(ColumnArticles.this, "没有更多的了", Toast.LENGTH_SHORT).show();
                }
            }

            // Redraws both the header, which may now have a column, and the article rows.
            columnsAdapter.notifyDataSetChanged();

        } else {
            if(pi > 0) {
                pi -= 1;
            }
            Toast.makeText(ColumnArticles.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }
        // Both indicators are stopped whatever the outcome, so a failed refresh or load-more still
        // ends its animation.
        xrvColumns.stopRefresh();
        xrvColumns.stopLoadMore();
        hideInProcess();
    }

    /**
     * Returns value unless it is empty, then Default, then "": nullString(null, "x") gives "x" and
     * nullString("", "") gives "".
     */
    private String nullString(String value, String Default){
        if(ValueUtil.isEmpty(value)){
            if(ValueUtil.isEmpty(Default)){
                return "";
            }
            return Default;
        }
        return value;
    }
    @Override
    public void onRefresh() {
        pi = 0;
        ThreadManager.doLoadColumnArticles(this, PatientSvc.loginPatientID(), columnId, pi, true);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // pi advances before the request is sent. A page that returns nothing only produces the
        // toast, and pi stays advanced.
        pi += 1;
        ThreadManager.doLoadColumnArticles(this, PatientSvc.loginPatientID(), columnId, pi, true);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Result of the header's subscribe tap. The ColSub from obj0 is attached to the Column carried
     * in obj3, and its update count is reset to 0.
     */
    public void doOnColumnSubFinished(MessageObject msgObj) {
        if(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
            ColSub sub = (ColSub)msgObj.obj0;
            Column c = (Column)msgObj.obj3;
            c.setColSub(sub);
            c.setUpdArticleCount(0);
            // After the redraw, the header icon and the article unread markers reflect the new
            // ColSub.
            columnsAdapter.notifyDataSetChanged();
        }

        else {
            Toast.makeText(ColumnArticles.this, msgObj.resultMsg, Toast.LENGTH_SHORT).show();
        }

        hideInProcess();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored when returning from ArticleDetail.
        this.setTitleText("专栏详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Adapter over the outer fields rather than its own copy of the data, so notifyDataSetChanged
     * after any field change is enough to redraw.
     */
    class ColumnsAdapter extends BaseExpandableListAdapter {
        LayoutInflater mInflater;
        ColumnArticles fragment;

        public ColumnsAdapter(ColumnArticles choiceFragment) {
            this.mInflater = LayoutInflater.from(choiceFragment);
            this.fragment = choiceFragment;
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        /**
         * Group 0 always has one header child, even before column loads; group 1 has one child per
         * article, e.g. five articles give six child rows.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case 0:
                    return 1;
                case 1:
                    return (articles == null) ? 0 : articles.size();
                default:
                    return 0;
            }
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
            // group rows are hidden with zero height
            LinearLayout ll = new LinearLayout(ColumnArticles.this);
            // Zero height keeps the group rows in flat positions while hiding them.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
            ll.setLayoutParams(params);

            return ll;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ColumnRowHolder holder = null;

            if(groupPosition == 0) {
                ColumnHeadRowHolder hHolder = null;
                if(convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ColumnHeadRowHolder) {
                    hHolder = (ColumnHeadRowHolder) convertView.getTag();
                }
                if(hHolder == null) {
                    hHolder = new ColumnHeadRowHolder();
                    convertView = mInflater.inflate(R.layout.v_col_author_head_columns, parent, false);
                    hHolder.ivFace = (BSUserFace) convertView.findViewById(R.id.ivFace);
                    hHolder.ivColBg = (ImageView) convertView.findViewById(R.id.ivColBg);
                    hHolder.ivSub = (ImageView) convertView.findViewById(R.id.ivSub);
                    hHolder.tvYzzlName = (TextView) convertView.findViewById(R.id.tvYzzlName);
                    hHolder.tvCert = (ImageView)convertView.findViewById(R.id.tvCert);
                    hHolder.tvArticleCount = (TextView) convertView.findViewById(R.id.tvArticleCount);
                    hHolder.tvColumnDesc = (TextView) convertView.findViewById(R.id.tvColumnDesc);
                }

                // Before the first page arrives the header is inflated but left unfilled.
                if(column != null) {
                    MediaUtil.setRemoteImage(hHolder.ivColBg, column.getColumnImage());
                    MediaUtil.setRemoteImage(hHolder.ivFace, column.getImageFile().getImageUrl(), 5);

                    // The icon reflects whether the column has a ColSub, which
                    // doOnColumnSubFinished sets after a tap.
                    if (column.getColSub() != null) {
                        hHolder.ivSub.setBackgroundResource(R.drawable.btn_icon_sub);
                    } else {
                        hHolder.ivSub.setBackgroundResource(R.drawable.btn_icon_un_sub);
                    }

                    hHolder.ivSub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the current column, and doOnColumnSubFinished updates the
                            // Column returned with the result.
                            ThreadManager.doOnColumnSub(ColumnArticles.this, PatientSvc.loginPatientID(), column, true);
                        }
                    });


                    hHolder.tvYzzlName.setText(nullString(column.getName(),""));
                    hHolder.tvCert.setVisibility(View.VISIBLE);
                    // The cert badge uses one of two drawables for the two matched getCerts
                    // values; any other value hides it.
                    if("官方".equals(column.getCerts())) {
                        hHolder.tvCert.setBackgroundResource(R.drawable.cert_official);
                    } else if("医生".equals(column.getCerts())){
                        hHolder.tvCert.setBackgroundResource(R.drawable.cert_doctor);
                    }else {
                        hHolder.tvCert.setVisibility(View.GONE);
                    }


                    // Fills the two placeholders with the subscriber count and then the article
                    // count.
                    hHolder.tvArticleCount.setText(String.format("%s人订阅·%s文章", column.getSubsCount(), column.getArticleCount()));
                    hHolder.tvColumnDesc.setText(nullString(column.getDesc(),""));
                }
            }else {
                if(convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ColumnRowHolder) {
                    holder = (ColumnRowHolder) convertView.getTag();
                }
                if(holder == null) {
                    holder = new ColumnRowHolder();
                    convertView = mInflater.inflate(R.layout.v_col_author_columns, parent, false);
                    holder.tvArticlTitle = (TextView)convertView.findViewById(R.id.tvArticlTitle);
                    holder.ivArticlFace = (ImageView) convertView.findViewById(R.id.ivArticlFace);
                    holder.tvArticlDesc = (TextView)convertView.findViewById(R.id.tvArticlDesc);
                    holder.ivImgUnRead = (ImageView)convertView.findViewById(R.id.ivImgUnRead);
                    holder.ivUnRead = (ImageView)convertView.findViewById(R.id.ivUnRead);
                    holder.tvAuthor = (TextView)convertView.findViewById(R.id.tvAuthor);
                    holder.tvQishu = (TextView)convertView.findViewById(R.id.tvQishu);
                    // The tag lets later calls reuse this row, and it lets the row's click
                    // listener find its unread markers.
                    convertView.setTag(holder);
                }

                // Guards the articles.get below; childPosition stays in range because
                // getChildrenCount reports articles.size().
                if(articles != null && articles.size() > 0) {
                    // Final so the click listener created below captures this row's article.
                    final Article article = articles.get(childPosition);
                    if(article != null) {
                        holder.tvArticlTitle.setText(article.getTitle());
                        if(article.getFaceFile() != null) {
                            MediaUtil.setRemoteImage(holder.ivArticlFace, article.getFaceFile().getImageUrl());
                        }
                        holder.tvArticlDesc.setText(article.getSummary());
                        // articles newer than the last sync that are not stored locally are marked unread
                        if(column != null && column.getColSub() != null) {
                            // Only a compareTo result of exactly -1 counts as newer than the last
                            // sync.
                            if(column.getColSub().getLastSync().compareTo(article.getCreateTime()) == -1) {
                                Article dbArticle = ArticleSvc.loadById(article.getArticleId());
                                if(dbArticle == null) {
                                    holder.ivImgUnRead.setVisibility(View.VISIBLE);
                                    holder.ivUnRead.setVisibility(View.VISIBLE);
                                } else {
                                    holder.ivImgUnRead.setVisibility(View.GONE);
                                    holder.ivUnRead.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivImgUnRead.setVisibility(View.GONE);
                                holder.ivUnRead.setVisibility(View.GONE);
                            }
                        } else {
                            holder.ivImgUnRead.setVisibility(View.GONE);
                            holder.ivUnRead.setVisibility(View.GONE);
                        }
                        // Author and volume fill the two format placeholders; a null value is
                        // shown as "null" by String.format.
                        holder.tvAuthor.setText(String.format("作者：%s",article.getAuthor()));
                        holder.tvQishu.setText(String.format("第%s期",article.getVolume()));
                    }

                    // The listener is replaced on each bind, so a recycled row always opens the
                    // article it currently shows.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ColumnArticles.this, ArticleDetail.class);
                            intent.putExtra("articleId", article.getArticleId());
                            intent.putExtra("columnId", columnId);
                            // The markers are hidden on the row at once, without waiting for the
                            // adapter to redraw.
                            ColumnRowHolder holder = (ColumnRowHolder) v.getTag();
                            holder.ivImgUnRead.setVisibility(View.GONE);
                            holder.ivUnRead.setVisibility(View.GONE);
                            // ArticleSvc.resetObject is passed the tapped article before
                            // ArticleDetail starts with the articleId and columnId extras.
                            ArticleSvc.resetObject(article);

                            ColumnArticles.this.startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Holds the article-row views so a recycled row is refilled without repeated findViewById
         * calls.
         */
        class ColumnRowHolder {
            TextView tvArticlTitle;
            TextView tvArticlDesc;
            ImageView ivArticlFace;
            TextView tvAuthor;
            TextView tvQishu;
            ImageView ivImgUnRead;
            ImageView ivUnRead;
        }

        /**
         * Holds the header views, matched by type in getChildView so article rows are never reused
         * as the header.
         */
        class ColumnHeadRowHolder{
            ImageView ivColBg;
            BSUserFace ivFace;
            ImageView ivSub;
            TextView tvYzzlName;
            ImageView tvCert;
            TextView tvArticleCount;
            TextView tvColumnDesc;
        }
    }

    /**
     * Shared by every ShareAction in onClick. Only the result and error callbacks give the user
     * feedback; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Logs the platform the share finished on before showing the toast.
            Log.d("plat","platform"+platform);

            Toast.makeText(ColumnArticles.this,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ColumnArticles.this,"分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Builds the shared link by putting columnId in the cid query parameter. The title joins a
     * fixed label and the column name with "-", and the column name is also the description, so
     * column must already be loaded.
     */
    private UMWeb shareWeb() {
        String url = String.format("%s://%s%s/views/cont/t_list.xhtml?cid=%s", "https", "svc.app.example", "", columnId);
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(String.format("%s-%s", "移植专家专栏", column.getName()));
        // The thumbnail is a fixed remote image, the same for every column.
        UMImage thumb = new UMImage(ColumnArticles.this, "https://cdn.app.example/platform-face.png");
        umWeb.setThumb(thumb);

        umWeb.setDescription(column.getName());
        return umWeb;
    }
}

/*
 * Shows one repair order, passed in the launching intent as a serialized RepairOrderVO: its header
 * details, up to three attachment thumbnails, a rating-or-reason panel and a paged list of
 * replies. Reply pages, the hotline lookup and reply sends run as Runnables on the app's loading
 * executor. Each result comes back as a Message to the main-thread handler, which is the only
 * place the views change after a load; reply-page results are posted two seconds after the call
 * returns. The scroll listener, onResume and the handler share currentPage, maxPage, dataList and
 * onloading to page through replies. A logged-in user can open a bottom reply bar with an
 * expression panel and post a reply, after which page 1 is reloaded; onActivityResult writes the
 * outcome of rating or reason screens into the panel.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PostAccessoryVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.network.vo.repair.GetHotlineRespVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderReplyRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReplyVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.network.vo.repair.UpdateRepairOrderReasonRespVO;
import hk.taldazo.vanke.ui.adapter.RepairOrderReplysAdapter;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.RepairUtils;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.view.Expression;
import hk.taldazo.vanke.view.PullToRefreshListView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, and onClick dispatches on the clicked view's id.
 */
public class RepairOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "RepairOrderVO" extra in onCreate. Its id keys every reply load and every
     * reply send, so those paths dereference it even though onCreate fills the header only when it
     * is non-null.
     */
    RepairOrderVO repairOrder;

    TextView tvRepairTimeTitle;
    TextView tvRepairStatus;
    /**
     * Each LinearLayout row here is paired with the TextView inside it, and the two are passed
     * together to RepairUtils.repairOrderInfoHandler along with the order status and the value for
     * that row.
     */
    LinearLayout llRepairNumber;
    TextView tvRepairNumber;
    LinearLayout llRepairHotLine;
    TextView tvRepairHotLine;
    LinearLayout llRepairHouseId;
    TextView tvRepairHouseId;
    TextView tvRepairMan;
    LinearLayout llRepairMan;
    TextView tvRepairManTel;
    LinearLayout llRepairManTel;
    LinearLayout llRepairTroubleType;
    TextView tvRepairTroubleType;

    /**
     * Lives in the list header inflated in onCreate, not in the activity layout. It toggles the
     * reply bar and is hidden once a rating or reason result comes back.
     */
    Button btRepairReply;
    Button btnRepairHandler;

    /**
     * Bottom reply bar, shown with menuInAnimation and hidden with menuOutAnimation.
     */
    View repairReplyEdit;
    Expression expression;

    Animation menuInAnimation;
    Animation menuOutAnimation;

    EditText sendRepairContent;

    Button expression_but;

    /**
     * Shown before a reply send; the SEND_REPLY_RESULT and NETWORK_ERROR branches each cancel it
     * if it is still showing.
     */
    ProgressDialog sendProgressDialog;

    /**
     * Request codes that onActivityResult compares to tell a rating result from a reason result.
     */
    final public int REPAIR_VALUE_REQUEST = 1;
    final public int REPAIR_REASON_REQUEST = 2;

    // 用户评价的是否已经浮层打开
    boolean isAlreadyHasValueStatus;

    /**
     * Becomes the header row of the replies list, so the order's content, author, time, thumbnails
     * and reply button scroll with the replies.
     */
    LinearLayout repairInfoLayout;

    TextView tvRepairContent;
    TextView tvRepairUser;
    TextView tvRepairTime;

    ImageView img_thumbnail_1;
    ImageView img_thumbnail_2;
    ImageView img_thumbnail_3;

    /**
     * One panel with two uses: the rating and comment when the order has a comment, otherwise a
     * postponed, non-complete or cancel reason.
     */
    LinearLayout llRepairValueStatus;
    RatingBar rbStatusLevel;
    TextView tvStatusText;
    TextView tvStatusContent;
    TextView tvStatusTime;

    /**
     * Footer appended to the replies list. viewPageText sets its text from the paging state, and
     * the scroll listener compares its position with the last visible one to detect the end of the
     * list.
     */
    View postListViewFooter;
    TextView postListViewFooter_More;
    ProgressBar postListViewFooter_Progress;
    /**
     * Set when the scroll listener starts a next-page load and cleared by REFRESH_DATA or
     * STOP_REFRESH, so a second scroll to the end cannot request the same page again.
     */
    boolean onloading = false;
    RepairOrderReplysAdapter adapter;

    /**
     * Message codes used only inside this handler, so their values can coincide with the request
     * codes above without conflict.
     */
    private final int REFRESH_DATA = 1;
    private final int STOP_REFRESH = 2;
    private final int SEND_REPLY_RESULT = 3;
    private final int HOTLINE = 4;
    private final int NETWORK_ERROR = 5;

    /**
     * currentPage is the last page merged into dataList. maxPage is overwritten with the server's
     * total page count on each non-empty reply load; starting at 1 means no next page is requested
     * before the first answer.
     */
    int currentPage = 1;
    int maxPage = 1;

    /**
     * Replaced outright when page 1 arrives rather than refilled, which is why the handler passes
     * the current list to adapter.update every time.
     */
    List<RepairOrderReplyVO> dataList = new ArrayList<RepairOrderReplyVO>();
    PullToRefreshListView replysListView;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper; the background Runnables post here instead of touching views themselves.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The server's text is toasted on every reply result. Only a successful status clears
            // the input, closes the bar and expression panel, restores the rating or reason panel
            // if it was open, and reloads page 1.
            if (msg.what == SEND_REPLY_RESULT) {
                if (sendProgressDialog.isShowing()) {
                    sendProgressDialog.cancel();
                }

                ResultRespVO result = (ResultRespVO) msg.obj;
                app.showToastMsg(result.getText());
                if (result.resultStatus()) {
                    sendRepairContent.setText("");
                    repairReplyEdit.setAnimation(menuOutAnimation);
                    expression.setVisibility(View.GONE);
                    repairReplyEdit.setVisibility(View.GONE);
                    if (isAlreadyHasValueStatus) {
                        llRepairValueStatus.setVisibility(View.VISIBLE);
                    }

                    // Reloading from page 1 makes the new reply appear, because page 1 replaces
                    // dataList instead of appending.
                    loadRemoteReplys(repairOrder.getId(), 1);
                    Utils.hidesoftInput(RepairOrderInfoActivity.this);
                }
            } else if (msg.what == REFRESH_DATA) {
                onloading = false;

                // loadRemoteReplys sends REFRESH_DATA only with a non-empty list, so obj is set in
                // practice; onloading is reset either way.
                if (null != msg.obj) {
                    List<RepairOrderReplyVO> list = (List<RepairOrderReplyVO>) msg.obj;
                    currentPage = msg.arg1;
                    // arg1 is the page that was requested. For example, page 1 replaces the rows,
                    // while page 3 is appended after the rows of pages 1 and 2.
                    if (msg.arg1 == 1) {
                        // The old list is emptied and then swapped for the list from the message,
                        // so dataList from here on refers to the server's list object.
                        dataList.clear();
                        dataList = list;
                    } else {
                        dataList.addAll(list);
                    }
                    if (null != adapter) {
                        adapter.update(dataList);
                    }
                    if (null != replysListView) {
                        replysListView.onRefreshComplete();
                    }

                    // Footer text is recomputed only after currentPage has been moved to the
                    // received page.
                    viewPageText(currentPage, maxPage);

                    postListViewFooter_Progress.setVisibility(View.GONE);
                }
            } else if (msg.what == STOP_REFRESH) {
                onloading = false;
                if (null != replysListView) {
                    replysListView.onRefreshComplete();
                }
                viewPageText(currentPage, maxPage);
                postListViewFooter_Progress.setVisibility(View.GONE);
            } else if (msg.what == HOTLINE) {
                // loadRemoteHotline stores the number in systemSP before posting HOTLINE, so the
                // text is re-read from there.
                tvRepairHotLine.setText(app.systemSP.getHotline(""));
            } else if (msg.what == NETWORK_ERROR) {
                // Sent only when the reply send throws. It closes the dialog and shows a generic
                // failure toast.
                if (sendProgressDialog.isShowing()) {
                    sendProgressDialog.cancel();
                }
                app.showToastMsg(R.string.msg_request_defeated);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairorder_info);

        Intent intent = getIntent();
        repairOrder = (RepairOrderVO) intent.getSerializableExtra("RepairOrderVO");

        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.btn_repair_reply_send).setOnClickListener(this);

        tvRepairTimeTitle = (TextView) findViewById(R.id.tv_repairorder_info_time);
        tvRepairStatus = (TextView) findViewById(R.id.tv_repairorder_info_status);

        llRepairNumber = (LinearLayout) findViewById(R.id.ll_repairorder_info_orderid);
        tvRepairNumber = (TextView) findViewById(R.id.tv_repairorder_info_orderid);

        llRepairHotLine = (LinearLayout) findViewById(R.id.ll_repairorder_hotline);
        tvRepairHotLine = (TextView) findViewById(R.id.tv_repair_info_hotline);
        // Shows the stored hotline at once, possibly empty. onResume fetches it when it is blank,
        // and the HOTLINE message then refreshes this text.
        tvRepairHotLine.setText(app.systemSP.getHotline(""));

        llRepairHouseId = (LinearLayout) findViewById(R.id.ll_repairorder_info_houseid);
        tvRepairHouseId = (TextView) findViewById(R.id.tv_repairorder_info_houseid);

        llRepairMan = (LinearLayout) findViewById(R.id.ll_repair_worker_name);
        tvRepairMan = (TextView) findViewById(R.id.tv_repair_worker_name);
        llRepairManTel = (LinearLayout) findViewById(R.id.ll_repair_worker_tel);
        tvRepairManTel = (TextView) findViewById(R.id.tv_repair_worker_tel);
        llRepairTroubleType = (LinearLayout) findViewById(R.id.ll_repair_trouble_type);
        tvRepairTroubleType = (TextView) findViewById(R.id.tv_repair_trouble_type);
        btnRepairHandler = (Button) findViewById(R.id.btn_repairorder_info_userorder);
        /* btnRepairHandler根据不同状态显示不同的控件 */
        repairReplyEdit = findViewById(R.id.ll_repairorder_reply);
        menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        menuOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        sendProgressDialog = app.getProgressDialog(this, "发送中...");

        sendRepairContent = (EditText) findViewById(R.id.repairorder_post_content);
        sendRepairContent.setOnClickListener(this);
        // Only afterTextChanged does work. When the text contains an expression code, the live
        // Editable is passed to ExpressionUtil.updateExpression.
        sendRepairContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                boolean result = ExpressionUtil.checkHasExpress(text);
                if (result) {
                    ExpressionUtil.updateExpression(RepairOrderInfoActivity.this, s);
                }
            }
        });
        expression_but = (Button) findViewById(R.id.repairorder_expression_but);
        expression_but.setOnClickListener(this);

        expression = (Expression) findViewById(R.id.expression);
        expression.setEditTextContent(sendRepairContent);

        // Inflated without a parent because it is added as the list header later in onCreate.
        repairInfoLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_repair_order_info, null);

        tvRepairContent = (TextView) repairInfoLayout.findViewById(R.id.tv_content);
        tvRepairUser = (TextView) repairInfoLayout.findViewById(R.id.tv_name);
        tvRepairTime = (TextView) repairInfoLayout.findViewById(R.id.tv_time);

        img_thumbnail_1 = (ImageView) repairInfoLayout.findViewById(R.id.img_thumbnail_1);
        img_thumbnail_2 = (ImageView) repairInfoLayout.findViewById(R.id.img_thumbnail_2);
        img_thumbnail_3 = (ImageView) repairInfoLayout.findViewById(R.id.img_thumbnail_3);

        // Hidden by default; each one is shown only when the order has at least that many files.
        img_thumbnail_1.setVisibility(View.GONE);
        img_thumbnail_2.setVisibility(View.GONE);
        img_thumbnail_3.setVisibility(View.GONE);

        btRepairReply = (Button) repairInfoLayout.findViewById(R.id.bt_repair_reply);
        btRepairReply.setOnClickListener(this);

        llRepairValueStatus = (LinearLayout) findViewById(R.id.ll_repairorder_user_status);

        rbStatusLevel = (RatingBar) findViewById(R.id.rb_repairorder_user_status_title_level);
        tvStatusText = (TextView) findViewById(R.id.tv_repairorder_user_status_title_text);
        tvStatusContent = (TextView) findViewById(R.id.tv_repairorder_user_status_content_text);
        tvStatusTime = (TextView) findViewById(R.id.tv_repairorder_user_status_time);

        // Without an order, the header, panel and buttons keep their layout defaults, while the
        // list and its listeners are still set up below.
        if (repairOrder != null) {
            tvRepairTimeTitle.setText(
                    Utils.timestampToStr(new Timestamp(repairOrder.getUpdate_time()), "yyyy-MM-dd HH:mm"));

            tvRepairStatus.setText(StringUtil.getRepairStatusText(repairOrder.getStatus()));
            SpannableString spannableString = ExpressionUtil.getExpressionString(this, repairOrder.getContent());
            tvRepairContent.setText(spannableString);
            tvRepairUser.setText(repairOrder.getName());
            tvRepairTime.setText(
                    Utils.timestampToStr(new Timestamp(repairOrder.getCreatetime()), "yyyy-MM-dd HH:mm"));
            // The order-number row is handled with a null status, unlike the rows below, which all
            // receive the order's status.
            RepairUtils.repairOrderInfoHandler(null, repairOrder.getRepair_no(), llRepairNumber, tvRepairNumber,
                    llRepairHotLine);

            // Both parts empty sends a null value; otherwise they are joined with "/", so building
            // "3" and house number "1201" show as "3/1201".
            if (StringUtil.isEmpty(repairOrder.getBuilding())
                    && StringUtil.isEmpty(repairOrder.getHouse_number())) {
                RepairUtils.repairOrderInfoHandler(repairOrder.getStatus(), null, llRepairHouseId, tvRepairHouseId,
                        llRepairHotLine);
            } else {
                RepairUtils.repairOrderInfoHandler(repairOrder.getStatus(),
                        repairOrder.getBuilding() + "/" + repairOrder.getHouse_number(), llRepairHouseId,
                        tvRepairHouseId, llRepairHotLine);
            }
            /* tvRepairHouseId根据不同状态显示不同的控件(此处把房屋号用/分开显示) */
            String service_name = "";
            String service_telnumber = "";
            // Without a service user, the worker name and phone rows receive empty strings rather
            // than null.
            if (repairOrder.getServiceUser() != null) {
                service_name = repairOrder.getServiceUser().getService_name();
                service_telnumber = repairOrder.getServiceUser().getService_telnumber();
            }
            RepairUtils.repairOrderInfoHandler(repairOrder.getStatus(), service_name, llRepairMan, tvRepairMan,
                    llRepairHotLine);
            RepairUtils.repairOrderInfoHandler(repairOrder.getStatus(), service_telnumber, llRepairManTel,
                    tvRepairManTel, llRepairHotLine);
            // The trouble-type row is the only one handled without the hotline row.
            RepairUtils.repairOrderInfoHandler(repairOrder.getStatus(),
                    repairOrder.getService_order_reason_desc(), llRepairTroubleType, tvRepairTroubleType, null);

            // 添加1-3张图片
            int size = repairOrder.getFile() == null ? 0 : repairOrder.getFile().size();
            // Both URL lists hold every file, not just the first three, so the viewer can page
            // through all of them. With five files, three thumbnails show, and tapping the third
            // opens the viewer at index 2 of five-element lists.
            List<PostAccessoryVO> allImageUrl = repairOrder.getFile();
            if (allImageUrl != null && size > 0) {
                final ArrayList<String> fileurllist = new ArrayList<String>();
                final ArrayList<String> originalfileurllist = new ArrayList<String>();
                for (PostAccessoryVO accessory : allImageUrl) {
                    fileurllist.add(accessory.getFile_url());
                    originalfileurllist.add(accessory.getOriginalfile_url());
                }
                if (size > 0) {
                    img_thumbnail_1.setVisibility(View.VISIBLE);
                    PostAccessoryVO postAccessory = allImageUrl.get(0);
                    ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(),
                            img_thumbnail_1, R.drawable.post_image_default);
                    // Each thumbnail opens the viewer at its own index into the shared lists.
                    img_thumbnail_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayImage(0, fileurllist, originalfileurllist);
                        }
                    });
                }

                if (size > 1) {
                    img_thumbnail_2.setVisibility(View.VISIBLE);
                    PostAccessoryVO postAccessory = allImageUrl.get(1);
                    ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(),
                            img_thumbnail_2, R.drawable.post_image_default);
                    img_thumbnail_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayImage(1, fileurllist, originalfileurllist);
                        }
                    });
                }

                if (size > 2) {
                    img_thumbnail_3.setVisibility(View.VISIBLE);
                    PostAccessoryVO postAccessory = allImageUrl.get(2);
                    ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, postAccessory.getFile_url(),
                            img_thumbnail_3, R.drawable.post_image_default);
                    img_thumbnail_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayImage(2, fileurllist, originalfileurllist);
                        }
                    });
                }
            }

            /* 已点评时显示点评内容，否则显示延期、未完成或取消的原因 */
            if (repairOrder.getComment() != null) {
                tvStatusText.setVisibility(View.GONE);
                llRepairValueStatus.setVisibility(View.GONE);

                // The panel is hidden first and shown again only for a level of 0 or more, so a
                // negative level leaves it hidden even though its text fields are still filled.
                if (repairOrder.getComment().getComment_level() >= 0) {
                    llRepairValueStatus.setVisibility(View.VISIBLE);
                    rbStatusLevel.setVisibility(View.VISIBLE);
                    rbStatusLevel.setRating(repairOrder.getComment().getComment_level());
                }

                if (!StringUtil.isBlank(repairOrder.getComment().getComment())) {
                    // Line breaks are removed so the comment shows as one run of text.
                    tvStatusContent.setText(repairOrder.getComment().getComment().replace("\n", ""));
                }
                tvStatusTime.setText(Utils.timestampToStr(new Timestamp(repairOrder.getComment().getCreatetime()),
                        "yyyy-MM-dd HH:mm"));
            } else {
                rbStatusLevel.setVisibility(View.GONE);
                llRepairValueStatus.setVisibility(View.GONE);

                String type = "";
                // With no reason object, type stays "", which matches none of the three types
                // below.
                if (repairOrder.getRepairOrderReason() != null) {
                    type = repairOrder.getRepairOrderReason().getType();
                }

                // Only these three types display a reason, and matching one implies the reason
                // object is non-null. For example, "POSTPONED" with a blank reason_desc still sets
                // the content and time, but the panel stays hidden.
                if ("POSTPONED".equals(type) || 
                    "NON_COMPLETE".equals(type) ||
                    "CANCELL".equals(type)) {
                    if (!StringUtil.isBlank(repairOrder.getRepairOrderReason().getReason_desc())) {
                        llRepairValueStatus.setVisibility(View.VISIBLE);
                        tvStatusText.setVisibility(View.VISIBLE);
                        tvStatusText.setText(repairOrder.getRepairOrderReason().getReason_desc());
                    }
                    if (!StringUtil.isBlank(repairOrder.getRepairOrderReason().getReason_status_desc())) {
                        tvStatusContent.setText(repairOrder.getRepairOrderReason().getReason_status_desc()
                                .replace("\n", ""));
                    }
                    tvStatusTime.setText(Utils.timestampToStr(
                            new Timestamp(repairOrder.getRepairOrderReason().getLast_update_time()),
                            "yyyy-MM-dd HH:mm"));
                }
            }

            // Buttons are configured last, after the header and panel reflect the order.
            RepairUtils.repairOrderButtonHandler(this, app, repairOrder, btnRepairHandler, btRepairReply);

        }

        replysListView = (PullToRefreshListView) findViewById(R.id.repair_replys_list_view);
        // Pull-to-refresh is off, so paging is driven by scrolling to the footer.
        replysListView.setEnablePullRefresh(false);

        postListViewFooter = View.inflate(this, R.layout.listview_footer, null);
        postListViewFooter_More = (TextView) postListViewFooter.findViewById(R.id.listview_foot_more);
        postListViewFooter_Progress = (ProgressBar) postListViewFooter.findViewById(R.id.listview_foot_progress);
        // Footer and header are added before setAdapter, which ListView requires on older platform
        // versions.
        replysListView.addFooterView(postListViewFooter);

        // The adapter starts with the initial empty list; every later page reaches it through
        // update.
        adapter = new RepairOrderReplysAdapter(this, dataList);
        replysListView.addHeaderView(repairInfoLayout);
        replysListView.setAdapter(adapter);
        replysListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // With no rows, scrolling only sets the empty text and never starts a load.
                if (dataList.isEmpty()) {
                    postListViewFooter_More.setText(app.getString(R.string.load_empty));
                } else {
                    boolean scrollEnd = false;
                    try {
                        // The end is reached when the footer's adapter position equals the last
                        // visible position; any exception there counts as not at the end.
                        if (view.getPositionForView(postListViewFooter) == view.getLastVisiblePosition()) {
                            scrollEnd = true;
                        }
                    } catch (Exception e) {
                        scrollEnd = false;
                    }

                    if (scrollEnd && !onloading) {
                        onloading = true;
                        postListViewFooter_More.setText(R.string.load_ing);
                        postListViewFooter_Progress.setVisibility(View.VISIBLE);

                        if (currentPage < maxPage) {
                            // The page after currentPage is fetched. Because it is not 1, the
                            // handler appends that page and advances currentPage to it.
                            loadRemoteReplys(repairOrder.getId(), currentPage + 1);
                        } else {
                            // On the last page no request is made; STOP_REFRESH still clears
                            // onloading and hides the progress bar.
                            handler.sendEmptyMessage(STOP_REFRESH);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Footer text is refreshed on every scroll callback, not only when scrolling
                // stops.
                viewPageText(currentPage, maxPage);
            }
        });

        replysListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 so the reload replaces the rows instead of appending.
                currentPage = 1;
                loadRemoteReplys(repairOrder.getId(), currentPage);
            }
        });
    }

    @Override
    public void onResume() {
        /* 记录评价状态浮层当前是否显示 */
        if (llRepairValueStatus.getVisibility() == View.VISIBLE) {
            isAlreadyHasValueStatus = true;
        } else {
            isAlreadyHasValueStatus = false;
        }

        // Each resume reloads page 1, which refreshes the replies but drops any later pages
        // already loaded.
        currentPage = 1;
        loadRemoteReplys(repairOrder.getId(), currentPage);
        // Only issues a request while the stored hotline is blank.
        loadRemoteHotline();
        super.onResume();
    }

    /* img_thumbnail: position, file_url, originalfile_url */
    public void displayImage(int position, ArrayList<String> fileurllist,
            ArrayList<String> originalfileurllist) {
        // The viewer receives the start index together with both URL lists, which are
        // index-aligned.
        Intent intent = new Intent(this, ImageSelectActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("file_url", fileurllist);
        intent.putStringArrayListExtra("originalfile_url", originalfileurllist);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_but) {
            onBackPressed();
        } else if (v.getId() == R.id.repairorder_expression_but) {
            Utils.hidesoftInput(this);

            // The soft keyboard is hidden before the expression panel is toggled, so the two are
            // not shown together.
            if (expression.getVisibility() == View.GONE) {
                expression.setVisibility(View.VISIBLE);
            } else {
                expression.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.repairorder_post_content) {
            // Tapping the input closes the expression panel and leaves room for the keyboard.
            expression.setVisibility(View.GONE);
        } else if (v.getId() == R.id.bt_repair_reply) {
            // The reply bar opens only for a logged-in user. Opening it hides the rating or reason
            // panel if it was showing, and closing it shows that panel again.
            if (app.checkLogin(this)) {

                if (repairReplyEdit.getVisibility() == View.GONE) {

                    if (isAlreadyHasValueStatus) {
                        llRepairValueStatus.setVisibility(View.GONE);
                    }
                    /* 点击回复，底部回复栏出现，评价状态隐藏 */
                    repairReplyEdit.setAnimation(menuInAnimation);
                    repairReplyEdit.setVisibility(View.VISIBLE);
                    Utils.showSoftInput(this, sendRepairContent);
                } else {

                    if (isAlreadyHasValueStatus) {
                        llRepairValueStatus.setVisibility(View.VISIBLE);
                    }

                    repairReplyEdit.setAnimation(menuOutAnimation);
                    expression.setVisibility(View.GONE);
                    repairReplyEdit.setVisibility(View.GONE);
                    Utils.hidesoftInput(this);
                }
            }
        } else if (v.getId() == R.id.btn_repair_reply_send) {
            // Trimmed first, so text made only of spaces counts as empty and is not sent.
            final String sendContent = sendRepairContent.getText().toString().trim();
            if (StringUtil.isEmpty(sendContent)) {
                app.showToastMsg("补充回复内容不能为空！");
            } else {
                sendProgressDialog.show();
                // The reply is posted off the main thread with the account from systemSP, and the
                // response goes back as SEND_REPLY_RESULT.
                app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResultRespVO result = NetService.get()
                                    .setRepairOrderReply(repairOrder.getId(),
                                            app.systemSP.getAccount(""), sendContent);
                            Message msg = handler.obtainMessage();
                            msg.what = SEND_REPLY_RESULT;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            // Any exception during the send becomes NETWORK_ERROR.
                            Message msg = handler.obtainMessage();
                            msg.what = NETWORK_ERROR;
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches one reply page for the order with the role "User". Every outcome posts a message two
     * seconds later. On a non-empty page, maxPage is set before posting, so a total of 4 for page
     * 1 gives maxPage 4 and REFRESH_DATA with arg1 1.
     */
    public void loadRemoteReplys(final String repairOrderId, final int currentpage) {
        app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    GetRepairOrderReplyRespVO repairOrderReplys = NetService.get().getRepairOrderInfo("User",
                            repairOrderId, currentpage);
                    if (null != repairOrderReplys && repairOrderReplys.resultStatus()) {

                        // An empty or missing list is treated like a failure: STOP_REFRESH is sent
                        // and currentPage stays the same.
                        if (null == repairOrderReplys.getRepairOrderReply()
                                || repairOrderReplys.getRepairOrderReply().size() <= 0) {
                            handler.sendEmptyMessageDelayed(STOP_REFRESH, 2000L);
                        } else {
                            maxPage = repairOrderReplys.getTotalpage();
                            Message msg = handler.obtainMessage();
                            msg.obj = repairOrderReplys.getRepairOrderReply();
                            msg.arg1 = currentpage;
                            msg.what = REFRESH_DATA;
                            handler.sendMessageDelayed(msg, 2000L);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(STOP_REFRESH, 2000L);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessageDelayed(STOP_REFRESH, 2000L);
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadRemoteHotline() {
        // Runs only when no hotline is stored. A successful response is saved to systemSP before
        // HOTLINE is sent; failures are only printed, so no message is sent.
        if (StringUtil.isBlank(app.systemSP.getHotline(""))) {
            app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        GetHotlineRespVO hotlineRespVO = NetService.get().getRepairHotline();
                        if (null != hotlineRespVO && hotlineRespVO.resultStatus()) {
                            app.systemSP.setHotline(hotlineRespVO.getHotline());
                            handler.sendEmptyMessage(HOTLINE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back also closes the reply bar along with the expression panel.
        if (expression.getVisibility() == View.VISIBLE) {
            expression.setVisibility(View.GONE);
            repairReplyEdit.setVisibility(View.GONE);
            /* 表情界面存在时，不关闭界面 */
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Later checks override earlier ones. Page 2 of 3 shows load_more, page 3 of 3 shows
     * load_full, and an empty dataList shows the no-replies text whatever the page numbers are.
     */
    public void viewPageText(int currentPage, int maxPage) {
        if (currentPage > 0 && currentPage < maxPage) {
            postListViewFooter_More.setText(R.string.load_more);
        }

        if (currentPage == maxPage) {
            postListViewFooter_More.setText(app.getString(R.string.load_full));
        }

        if ((dataList == null) || (dataList.size() < 1)) {
            postListViewFooter_More.setText(app
                    .getString(R.string.tv_repair_order_info_reply_nodata_warm));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK with a data intent is handled. Both branches hide the action buttons and
        // rewrite the title time and status from the returned object.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == REPAIR_VALUE_REQUEST) {
                /* 评价成功返回，更新评价状态 */
                RepairOrderVO repairOrderVO = (RepairOrderVO) intent
                        .getSerializableExtra("repairValueOrder");
                int repairLevel = repairOrderVO.getComment().getComment_level();
                String commentText = repairOrderVO.getComment().getComment().replace("\n", "");
                String createTime = Utils.timestampToStr(
                        new Timestamp(repairOrderVO.getComment().getCreatetime()), "yyyy-MM-dd HH:mm");

                llRepairValueStatus.setVisibility(View.VISIBLE);
                tvStatusText.setVisibility(View.GONE);
                rbStatusLevel.setVisibility(View.VISIBLE);
                rbStatusLevel.setRating(repairLevel);
                tvStatusContent.setText(commentText);
                tvStatusTime.setText(createTime);
                btnRepairHandler.setVisibility(View.GONE);
                btRepairReply.setVisibility(View.GONE);
                /* 评价成功后按钮隐藏 */

                tvRepairTimeTitle.setText(Utils.timestampToStr(
                        new Timestamp(repairOrderVO.getUpdate_time()), "yyyy-MM-dd HH:mm"));
                tvRepairStatus.setText(StringUtil.getRepairStatusText(repairOrderVO.getStatus()));
                /* 更新标题的时间及状态 */
            }

            if (requestCode == REPAIR_REASON_REQUEST) {
                /* 返回后更新原因显示 */
                UpdateRepairOrderReasonRespVO result = (UpdateRepairOrderReasonRespVO) intent.getSerializableExtra("repairOrderReason");
                // The panel switches to reason mode with the rating hidden. Its text fields change
                // only when a reason is returned, but the title time and status are always
                // updated.
                llRepairValueStatus.setVisibility(View.VISIBLE);
                rbStatusLevel.setVisibility(View.GONE);
                tvStatusText.setVisibility(View.VISIBLE);
                if(result.getRepairOrderReason() != null){
                	tvStatusText.setText(result.getRepairOrderReason().getReason_desc());//替换label
                	tvStatusContent.setText(result.getRepairOrderReason().getReason_status_desc().replace("\n", ""));
                	tvStatusTime.setText(Utils.timestampToStr(new Timestamp(result.getRepairOrderReason().getLast_update_time()), "yyyy-MM-dd HH:mm"));
                }
                btnRepairHandler.setVisibility(View.GONE);
                btRepairReply.setVisibility(View.GONE);

                tvRepairTimeTitle.setText(Utils.timestampToStr(new Timestamp(result.getUpdate_time()), "yyyy-MM-dd HH:mm"));
                tvRepairStatus.setText(StringUtil.getRepairStatusText(result.getStatus()));
            }
        }
    }
}

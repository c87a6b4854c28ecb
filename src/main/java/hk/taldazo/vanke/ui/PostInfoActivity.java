/*
 * Shows one post passed in through the launching intent as the header of a list, with its replies
 * paged beneath it, and lets a logged-in user reply, open the post's images, view the author or
 * start a chat. Network calls run on the app's task executor and report back only through the
 * handler, which is where dataList, currentPage, onloading and the footer text change. loadData
 * delivers its result two seconds late, and the onloading flag stops scrolling from starting a
 * second page load until the handler clears it. A successful reply reloads the replies from page
 * 1.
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
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PostAccessoryVO;
import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.network.vo.ReplyVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.network.vo.community.QueryReplysRespVO;
import hk.taldazo.vanke.ui.adapter.ReplysListAdapter;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.view.Expression;
import hk.taldazo.vanke.view.PullToRefreshListView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PostInfoActivity extends BaseActivity implements View.OnClickListener {

	EditText postContentEdit;
	View postListViewFooter; // ListView的加载中footer
	TextView postListViewFooter_More; // 点击加载更多
	ProgressBar postListViewFooter_Progress;
	LinearLayout postInfoLayout;
	TextView tvPostTime, tvPostTitle, tvPostContent, tvPostUser;
	Button btCallStore, btComment;
	ReplysListAdapter adapter;
	PullToRefreshListView replysListView;
	private Expression expression;
	Button expression_but, btnSend;

	boolean onloading = false; // 是否正在加载中
	ProgressDialog sendProgressDialog;
	PostVO post;

	Animation menuInAnimation, menuOutAnimation;
	View replyEditeLayout;

	/**
	 * Message codes for the handler: REFRESH_DATA carries a page of replies, STOP_REFRESH only
	 * ends the loading state, and SEND_REPLY_RESULT carries a ResultRespVO.
	 */
	private final int REFRESH_DATA = 1;
	private final int STOP_REFRESH = 2;
	private final int SEND_REPLY_RESULT = 3;
	/**
	 * Passed unchanged from the intent extra to every queryReplys call.
	 */
	String replyType;
	/**
	 * currentPage is the last page shown; maxPage is written by the background loader from the
	 * server's total page count, and scrolling asks for currentPage + 1 only while that is below
	 * maxPage.
	 */
	int currentPage = 1;
	int maxPage = 1;
	/**
	 * Backing list handed to the adapter; the handler replaces it on page 1 and appends to it on
	 * later pages, then passes it back through adapter.update.
	 */
	List<ReplyVO> dataList = new ArrayList<ReplyVO>();
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 发表回复完成
			if (msg.what == SEND_REPLY_RESULT) {
				// The dialog is closed whatever the outcome, and the server's message text is
				// shown as a toast.
				sendProgressDialog.cancel();
				ResultRespVO result = (ResultRespVO) msg.obj;
				app.showToastMsg(result.getText());
				if (result.resultStatus()) {
					// On success the editor is cleared and hidden, and the replies are reloaded
					// from page 1 so the new reply appears.
					postContentEdit.setText("");
					replyEditeLayout.setAnimation(menuOutAnimation);
					expression.setVisibility(View.GONE);
					replyEditeLayout.setVisibility(View.GONE);
					currentPage = 1;
					loadData(post.getId(), currentPage,
							app.systemSP.getAccount(""), replyType);
					Utils.hidesoftInput(PostInfoActivity.this);
				}
			} else if (msg.what == REFRESH_DATA) {
				onloading = false;
				if (msg.obj != null) {
					List<ReplyVO> list = (List<ReplyVO>) msg.obj;
					// arg1 is the page that was requested, so currentPage advances only when that
					// page arrives; e.g. with currentPage 2 and maxPage 3, scrolling to the end
					// loads page 3 and this sets currentPage to 3.
					currentPage = msg.arg1;
					// Page 1 replaces the list (first load, or after a reply); any other page is
					// appended below the replies already shown.
					if (msg.arg1 == 1) {
						dataList.clear();
						dataList = list;
					} else {
						dataList.addAll(list);
					}

					if (adapter != null) {
						adapter.update(dataList);
					}

					if (replysListView != null) {
						replysListView.onRefreshComplete();
					}
					// The footer text is recomputed from the new page state and the spinner is
					// hidden.
					viewPageText(currentPage, maxPage);
					postListViewFooter_Progress.setVisibility(View.GONE);
				}
			} else if (msg.what == STOP_REFRESH) {
				// Sent when a load found nothing, failed, or no pages remain; it ends the loading
				// state without touching the list.
				onloading = false;
				if (replysListView != null) {
					replysListView.onRefreshComplete();
				}
				viewPageText(currentPage, maxPage);
				postListViewFooter_Progress.setVisibility(View.GONE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_info);
		findViewById(R.id.back_but).setOnClickListener(this);
		Intent intent = getIntent();
		// The post is read from the "postVO" extra; header fields are filled only when it is
		// non-null.
		post = (PostVO) intent.getSerializableExtra("postVO");
		replyType = intent.getStringExtra("replyType");
		replyEditeLayout = findViewById(R.id.reply_edite_layout);

		findViewById(R.id.btn_send).setOnClickListener(this);
		sendProgressDialog = app.getProgressDialog(this, "发送中...");
		menuInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_in);
		menuOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_out);
		postContentEdit = (EditText) findViewById(R.id.post_content_edit);
		postContentEdit.setOnClickListener(this);
		// After each edit, if the text holds expression codes, ExpressionUtil rewrites the
		// Editable in place so they display as images.
		postContentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入框内有表情
				String text = s.toString();
				boolean result = ExpressionUtil.checkHasExpress(text);
				if (result) {
					ExpressionUtil.updateExpression(PostInfoActivity.this, s);
				}
			}
		});
		expression_but = (Button) findViewById(R.id.expression_but);
		expression_but.setOnClickListener(this);
		expression = (Expression) findViewById(R.id.expression);
		// The expression panel writes the chosen expressions into postContentEdit.
		expression.setEditTextContent(postContentEdit);

		// The post details are inflated as a separate layout so they can be added as the list
		// header and scroll together with the replies.
		postInfoLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_post_info, null);

		tvPostTime = (TextView) postInfoLayout.findViewById(R.id.tv_post_time);
		tvPostTitle = (TextView) postInfoLayout
				.findViewById(R.id.tv_post_title);
		tvPostContent = (TextView) postInfoLayout
				.findViewById(R.id.tv_post_content);
		btCallStore = (Button) postInfoLayout.findViewById(R.id.bt_call_store);
		tvPostUser = (TextView) postInfoLayout.findViewById(R.id.tv_post_user);
		postInfoLayout.findViewById(R.id.bt_comment).setOnClickListener(this);
		btCallStore.setOnClickListener(this);

		if (post != null) {
			tvPostTime.setText(Utils.timestampToStr(
					new Timestamp(post.getCreatetime()), "yyyy-MM-dd HH:mm"));
			tvPostTitle.setText(post.getTitle());

			SpannableString spannableString = ExpressionUtil
					.getExpressionString(this, post.getContent());
			tvPostContent.setText(spannableString);
			tvPostUser.setText(post.getNick_name());
			// The call-store button stays hidden unless the author's role is shop_user or
			// house_shop_user.
			if (post.getRole().equals("shop_user")
					|| post.getRole().equals("house_shop_user")) {
				btCallStore.setVisibility(View.VISIBLE);
			}

			// 加载图片
			if (post.getFile() != null) {
				LinearLayout accessoryImagLayout = (LinearLayout) postInfoLayout
						.findViewById(R.id.accessory_imag_layout);
				List<PostAccessoryVO> allImageUrl = post.getFile();
				// Both URL lists are filled completely before any click listener runs, so each
				// image opens ImageSelectActivity with every image of the post and its own index
				// as the starting position.
				final ArrayList<String> fileurllist = new ArrayList<String>();
				final ArrayList<String> originalfileurllist = new ArrayList<String>();
				for (PostAccessoryVO accessory : allImageUrl) {
					fileurllist.add(accessory.getFile_url());
					originalfileurllist.add(accessory.getOriginalfile_url());
				}
				for (final PostAccessoryVO accessory : allImageUrl) {
					final int position = allImageUrl.indexOf(accessory);
					ImageView iv = new ImageView(accessoryImagLayout
							.getContext());
					iv.setScaleType(ImageView.ScaleType.FIT_START);
					iv.setAdjustViewBounds(true);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					// Margins are in pixels: 10 left, 5 top, 40 right, 5 bottom.
					lp.setMargins(10, 5, 40, 5);

					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(PostInfoActivity.this,
									ImageSelectActivity.class);
							intent.putExtra("position", position);
							intent.putStringArrayListExtra("file_url",
									fileurllist);
							intent.putStringArrayListExtra("originalfile_url",
									originalfileurllist);
							startActivity(intent);
						}
					});

					accessoryImagLayout.addView(iv, lp);
					// Loads the original-size URL from the web, with post_image_default shown in
					// the meantime.
					ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB,
							accessory.getOriginalfile_url(), iv,
							R.drawable.post_image_default);

				}
			}

			// Tapping the author's name opens OthersInfoActivity for the post's account.
			tvPostUser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							OthersInfoActivity.class);
					intent.putExtra("account", post.getAccount());
					startActivity(intent);
				}
			});

		}

		// 评论
		replysListView = (PullToRefreshListView) findViewById(R.id.replys_list_view);
		// Pull-down refresh is disabled, so new pages come only from scrolling to the footer; the
		// OnRefreshListener below is still registered.
		replysListView.setEnablePullRefresh(false);
		postListViewFooter = View.inflate(this, R.layout.listview_footer, null);
		postListViewFooter_More = (TextView) postListViewFooter
				.findViewById(R.id.listview_foot_more);
		postListViewFooter_Progress = (ProgressBar) postListViewFooter
				.findViewById(R.id.listview_foot_progress);
		// The footer is the view the scroll listener checks to detect that the end of the list is
		// visible.
		replysListView.addFooterView(postListViewFooter);
		adapter = new ReplysListAdapter(this, dataList);
		replysListView.addHeaderView(postInfoLayout);
		replysListView.setAdapter(adapter);

		replysListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With no replies, the footer just shows the empty text and no load is started.
				if (dataList.isEmpty()) {
					postListViewFooter_More.setText(app
							.getString(R.string.load_empty));
				} else {
					boolean scrollEnd = false;
					try {
						// The end is reached when the footer is the last visible row; any
						// exception while checking is treated as not at the end.
						if (view.getPositionForView(postListViewFooter) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}

					if (scrollEnd && !onloading) {
						onloading = true;
						postListViewFooter_More.setText(R.string.load_ing);
						postListViewFooter_Progress.setVisibility(View.VISIBLE);
						// 当前pageIndex
						if (currentPage < maxPage) {
							loadData(post.getId(), currentPage + 1, app.systemSP
									.getAccount(""), replyType);
						} else {
							handler.sendEmptyMessage(STOP_REFRESH);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer text is recomputed on every scroll callback.
				viewPageText(currentPage, maxPage);
			}
		});

		replysListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						currentPage = 1;
						loadData(post.getId(), currentPage,
								app.systemSP.getAccount(""), replyType);
					}
				});
		// First load of page 1 of the replies.
		loadData(post.getId(), currentPage, app.systemSP.getAccount(""),
				replyType);

	}

	@Override
	public void onBackPressed() {

		// Back first closes an open expression panel and reply editor, and leaves the activity
		// only when the panel is already hidden.
		if (expression.getVisibility() == View.VISIBLE) {
			expression.setVisibility(View.GONE);
			replyEditeLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			this.onBackPressed();
		} else if (v.getId() == R.id.expression_but) {
			// Hides the keyboard so it and the expression panel are not shown at the same time.
			Utils.hidesoftInput(this);
			if (expression.getVisibility() == View.GONE) {
				this.expression.setVisibility(View.VISIBLE);
			} else {
				this.expression.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.bt_comment) {
			// Opening the reply editor needs a login; each tap toggles it with a slide animation
			// and shows or hides the keyboard to match.
			if (app.checkLogin(this)) {
				if (replyEditeLayout.getVisibility() == View.GONE) {
					replyEditeLayout.setAnimation(menuInAnimation);
					replyEditeLayout.setVisibility(View.VISIBLE);
					Utils.showSoftInput(this, postContentEdit);
				} else {
					replyEditeLayout.setAnimation(menuOutAnimation);
					expression.setVisibility(View.GONE);
					replyEditeLayout.setVisibility(View.GONE);
					Utils.hidesoftInput(this);
				}
			}
		} else if (v.getId() == R.id.btn_send) {
			if (app.checkLogin(this)) {
				// The text is trimmed, so a reply of only spaces counts as empty and is refused
				// with a toast.
				final String replyContent = postContentEdit.getText().toString()
						.trim();
				if (replyContent != null && !replyContent.equals("")) {
					sendProgressDialog.show();
					// addReply runs on the executor; its result goes back to the handler as
					// SEND_REPLY_RESULT.
					app.getLoadingDataTaskExecutor().executeTask(
							new Runnable() {
								@Override
								public void run() {

									ResultRespVO result = netService
											.addReply(post.getId(),
													app.systemSP
															.getAccount(""),
													replyContent);

									Message msg = handler.obtainMessage();
									msg.what = SEND_REPLY_RESULT;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							});
				} else {
					app.showToastMsg("回复内容不能为空!");
				}
			}

		} else if (v.getId() == R.id.post_content_edit) {
			expression.setVisibility(View.GONE);
		} else if (v.getId() == R.id.bt_call_store) {

			if (app.checkLogin(this)) {
				// Users cannot chat with themselves; otherwise a chat opens only when the post has
				// a non-empty account.
				if (app.getUserInfo().getAccount().equals(post.getAccount())) {
					app.showToastMsg("不能和自己对话");
				} else {
					if (post.getAccount() != null
							&& !post.getAccount().equals("")) {
						Intent intent = new Intent(PostInfoActivity.this,
								ChatActivity.class);
						intent.putExtra("receiver", post.getAccount());
						intent.putExtra("receiverName", post.getName());
						startActivity(intent);
					} else {
						app.showToastMsg("没有改用户!");
					}
				}
			}
		}
	}

	/**
	 * Fetches one page of replies off the main thread. A successful, non-empty page sets maxPage
	 * here and reaches the handler as REFRESH_DATA with the page number in arg1; an empty page, a
	 * null or failed response, or an exception sends STOP_REFRESH instead. Both messages are
	 * delayed by two seconds.
	 */
	public void loadData(final String postId, final int pagenum,
			final String account, final String replyType) {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				try {

					QueryReplysRespVO queryReplysResp = NetService.get()
							.queryReplys(postId, pagenum, account, replyType);
					if (queryReplysResp != null) {
						if (queryReplysResp.resultStatus()
								&& queryReplysResp.getReplys() != null
								&& queryReplysResp.getReplys().size() > 0) {
							// 设置最大页数
							maxPage = queryReplysResp.getTotalpage();
							Message msg = handler.obtainMessage();
							msg.obj = queryReplysResp.getReplys();
							msg.arg1 = pagenum;
							msg.what = REFRESH_DATA;
							handler.sendMessageDelayed(msg, 2000);
						} else {
							handler.sendEmptyMessageDelayed(STOP_REFRESH, 2000);
						}
					} else {
						handler.sendEmptyMessageDelayed(STOP_REFRESH, 2000);
					}
				} catch (Exception e) {
					handler.sendEmptyMessageDelayed(STOP_REFRESH, 2000);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 修改底部标签内容
	 * 
	 * @param currentPage
	 * @param maxPage
	 */
	public void viewPageText(int currentPage, int maxPage) {
		// The checks run in order and later ones win: below maxPage shows load-more, equal to
		// maxPage shows fully loaded, and an empty list overrides both with the no-replies text.
		// E.g. page 2 of 3 shows load-more and page 3 of 3 shows fully loaded.
		if (currentPage > 0 && currentPage < maxPage) {
			postListViewFooter_More.setText(R.string.load_more);
		}
		if (currentPage == maxPage) {
			postListViewFooter_More.setText(app.getString(R.string.load_full));
		}
		if (dataList == null || dataList.size() < 1) {
			postListViewFooter_More.setText(app
					.getString(R.string.tv_notereply_nodata_warm_text));
		}
	}

}

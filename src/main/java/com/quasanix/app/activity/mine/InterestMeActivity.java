/*
 * Shows two lists of people who showed interest in the current user: those who viewed the profile
 * and those who followed. onCreate builds a two-page ViewPager and fires three requests: a summary
 * of counts, and the first page of each list. Answers return through onHttpSuccessUI, keyed by
 * tag, to a handler per request. The list handlers fill the shared visits and attentions lists
 * that the page adapters display. The isVisitRefresh and isAttentionRefresh flags decide whether a
 * result replaces a list or is appended to it. A radio group, the two count labels and the pager
 * are kept in step, so any of them can switch pages.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PageQueryBean;
import com.quasanix.network.response.ActivitiesUrlBean;
import com.quasanix.network.response.InterestMeBean;
import com.quasanix.network.response.InterestPeopleBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class InterestMeActivity extends QuasanixBaseActivity {

	/**
	 * Request tags; onHttpSuccessUI routes each result by the tag it was sent with, and tag 0
	 * matches none of them.
	 */
	private static final int TAG_QUERY_VISIT = 1;
	private static final int TAG_QUERY_ATTENTION = 2;
	private static final int TAG_QUERY_INTEREST_ME = 3;
	
	/**
	 * Used both to work out the next page number and, when a page comes back shorter than this, to
	 * switch off load-more.
	 */
	private int pageSize = 10;
	/**
	 * True means the next result replaces the list (pull to refresh); false means it is appended
	 * (load more). The refresh and load listeners set it just before each request.
	 */
	private boolean isAttentionRefresh = true;
	private boolean isVisitRefresh = true;
	/**
	 * Row maps for the two adapters; handlers clear or append to these same instances and then
	 * call notifyDataSetChanged.
	 */
	private List<Map<String, Object>> attentions = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
	
	/**
	 * Created inside MessageAdapter.updateUi, so they stay null until the matching page has been
	 * instantiated.
	 */
	private RefreshLayout rlVisit,rlAttention;
	private ListView lvVisit,lvAttention;
	private View attention,visit;
	private TextView tvAttention;
	private TextView tvVisit;
	/**
	 * Like the other annotated fields, read in initView only after addCenterView has installed the
	 * layout.
	 */
	@FindViewById(id = R.id.tv_new_attention_count)
	private TextView tvNewAttentionCount;
	@FindViewById(id = R.id.tv_new_visit_count)
	private TextView tvNewVisitCount;
	private GeneralAdapter visitAdapter;
	private GeneralAdapter attentionAdapter;
	
	@FindViewById(id = R.id.iv_activities)
	private ImageView ivActivities;
	/**
	 * Parsed from preferences in initView and may be null; each use checks for null first.
	 */
	private ActivitiesUrlBean activitiesUrlBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because it creates the pager pages, adapters and refresh
		// layouts that the result handlers touch.
		super.onCreate(savedInstanceState);
		initView();
		ApiManager.queryUserInterestMe(TAG_QUERY_INTEREST_ME, this);
		loadVisitData();
		loadAttentionData();
	}
	
	@Override
	public String getPageName() {
		return "谁对我感兴趣";
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		switch (tag) {
		case TAG_QUERY_VISIT:
			handleQueryVisitResult(result);
			break;
		case TAG_QUERY_ATTENTION:
			handleQueryAttentionResult(result);
			break;
		case TAG_QUERY_INTEREST_ME:
			handleQueryInterestMeResult(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activities:
			// The banner is hidden before the activities link of the page shown opens. A default link
			// is used when none is stored.
			v.setVisibility(View.GONE);
			AppUtils.openUrl(this, activitiesUrlBean == null ? "http://www.host.example"
					: viewPager.getCurrentItem() == 0 ? activitiesUrlBean.getSeeMePeople() : activitiesUrlBean.getAttentionToMePeople());
			break;
		case R.id.lly_open_member:
			if(viewPager.getCurrentItem() != 0){
				Intent intent = new Intent(this, BeVipActivity.class);
				startActivity(intent);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	@FindViewById(id = R.id.rgp_interest)
	private RadioGroup radioGroup;
	@FindViewById(id = R.id.vp_interest)
	private ViewPager viewPager;
	private MessageAdapter adapter;
	@FindViewById(id = R.id.tv_visit_count)
	private TextView tvVisitCount;
	@FindViewById(id = R.id.tv_attention_count)
	private TextView tvAttentionCount;
	
	/**
	 * Wires the radio group, the two count labels and the pager both ways. The count labels click
	 * radio buttons, checking a button moves the pager, and swiping the pager clicks the matching
	 * button.
	 */
	private void initView(){
		addCenterView(R.layout.mine_who_interest_me, InterestMeActivity.class);
		setTitleString("谁对我感兴趣");
		setTopLeftView(R.drawable.btn_left);
		topLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int RadioId) {
            	// The checked button's position in the group is used as the page index, so the
            	// buttons must be the group's first two children, in page order. The active tab's
            	// count label turns blue and the other black.
            	viewPager.setCurrentItem(radioGroup.indexOfChild(findViewById(RadioId)),false);
            	if(RadioId==R.id.rbtn_interest_visit){
            		tvVisitCount.setTextColor(getColorMethod(R.color.mm_color_blue));
        			tvAttentionCount.setTextColor(getColorMethod(R.color.mm_color_black));
            	}else{
            		tvVisitCount.setTextColor(getColorMethod(R.color.mm_color_black));
        			tvAttentionCount.setTextColor(getColorMethod(R.color.mm_color_blue));
            	}
            }
        });
		tvVisitCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	radioGroup.getChildAt(0).performClick();
            }
        });
		tvAttentionCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	radioGroup.getChildAt(1).performClick();
            }
        });
		// Clicking a radio button that is already checked does not change the check, so this
		// handler does not re-enter the check listener when the radio group itself moved the
		// pager.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	radioGroup.getChildAt(position).performClick();
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
		// The adapter must be set before setCurrentItem. For example, a page_location extra of 1
		// opens on the follower page, and the page-change listener then checks the second radio
		// button.
		adapter = new MessageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(getIntent().getIntExtra("page_location", 0));
		
		// The activity URLs are stored as JSON under this preference key, with an empty string as
		// the default when nothing is stored.
		activitiesUrlBean = GsonUtils.toBean(SharedPreferencesUtils.get("_activities_url", "").toString(), ActivitiesUrlBean.class);
	}
	
	/**
	 * Holds two pages, each inflated from the same layout on demand. Building a page also repoints
	 * the activity's view and adapter fields at that page's widgets.
	 */
	class MessageAdapter extends PagerAdapter{
		@Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == (View) arg1;
        }
		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = updateUi(position);
            container.addView(v);
            return v;
		}
		 // pages are always rebuilt when the adapter is notified
		 @Override
         public int getItemPosition(Object object) {
             return POSITION_NONE;
         }
		 
		/**
		 * Position 0 builds the visitor list and position 1 the follower list; any other position
		 * gets a blank View.
		 */
		private View updateUi(int position) {
		View v;
		switch (position) {
		case 0:
			v = View.inflate(InterestMeActivity.this, R.layout.interest_me, null);			
			// Placeholder that the visit result handler shows only when the visitor list has no
			// rows.
			visit = v.findViewById(R.id.interest_me_reject);
			tvVisit = (TextView) v.findViewById(R.id.text);
			Button btnOpen = (Button) v.findViewById(R.id.btn_open);
			btnOpen.setText("上架2位好友，看看都有谁");
			btnOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);

			final ImageView visitActivities = (ImageView) v.findViewById(R.id.iv_activities);
			// A nonzero preference value enables the banner; the picture loads only when URLs were
			// parsed, but the banner is shown either way.
			int isEnableActivities = (int) SharedPreferencesUtils.get("_is_enable_activities", 0);
			if(isEnableActivities != 0){
				visitActivities.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						visitActivities.setVisibility(View.GONE);
						if(activitiesUrlBean != null)
							AppUtils.openUrl(InterestMeActivity.this, activitiesUrlBean.getSeeMePeople());
					}
				});
				visitActivities.setVisibility(View.VISIBLE);
				if(activitiesUrlBean != null)
					ImageLoader.getInstance().displayImage(activitiesUrlBean.getSeeMePeoplePic(), visitActivities, new DisplayImageOptions.Builder().build());
			}
			
			rlVisit = (RefreshLayout)v.findViewById(R.id.refresh);
			// Swipe-down reloads from page 1; reaching the bottom requests the next page computed
			// from the current row count.
			rlVisit.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isVisitRefresh = true;
					loadVisitData();
				}
			});
			rlVisit.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					isVisitRefresh = false;
					loadVisitData();
				}
			});
			lvVisit = (ListView) rlVisit.findViewById(R.id.lsv_interest);
			// Binds each row map's four keys to the four views in order. The listener below
			// customises three of them: it prefixes the server URL onto the portrait path, styles
			// the age label by gender, and renders createTime as relative time.
			visitAdapter = new GeneralAdapter(InterestMeActivity.this, visits, R.layout.interest_me_item,
					new String[]{"headPortrait", "nickname", "age", "createTime"},
					new int[]{R.id.iv_interest_head, R.id.tv_interest_name, R.id.tv_interest_age, R.id.tv_interest_time});
			visitAdapter.setPeculiarListener(new AdapterPeculiarListener() {
				@Override
				public boolean peculiarView(View view, Object data, View parentView, Map<String, Object> item, int position) {
					switch (view.getId()) {
					case R.id.iv_interest_head:
						ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(data), (ImageView) view, GlobalField.options);
						break;
					case R.id.tv_interest_age:
						TextView tvAge = (TextView) view;
						InfoCode.GenderAttributes ga = InfoCode.genderBackGround(StringUtils.getInt(item.get("gender")));
						tvAge.setCompoundDrawablesWithIntrinsicBounds(ga.drawLeft, 0, 0, 0);
						tvAge.setBackgroundResource(ga.backGround);
						tvAge.setText(StringUtils.getString(data));
						tvAge.setTextSize(9);
						break;
					case R.id.tv_interest_time:
						TextView tvTime = (TextView) view;
						// createTime must be a numeric millisecond string, or parseLong throws;
						// the relative-time text is put into the visit-time string resource.
						String timeString = String.format(getResources().getString(R.string.interest_visit_time),
								DateUtils.getBeforeTimeString(Long.parseLong(data.toString())));
						tvTime.setText(timeString);
						break;

					default:
						break;
					}
					return false;
				}
			}, R.id.iv_interest_head, R.id.tv_interest_age, R.id.tv_interest_time);
			lvVisit.setAdapter(visitAdapter);
			lvVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are the maps produced from InterestPeopleBean, and the userId value is
					// passed to the profile screen as ta_id.
					@SuppressWarnings("unchecked")
					Map<String, Object> temMap = (Map<String, Object>) parent.getAdapter().getItem(position);				
					Intent toOther = new Intent(InterestMeActivity.this, OthersInfoActivity.class);
					toOther
					.putExtra("ta_id", StringUtils.getInt(temMap.get("userId")));
					startActivity(toOther);
				}
			});
			break;
		case 1:
			v = View.inflate(InterestMeActivity.this, R.layout.interest_me, null);			
			attention = v.findViewById(R.id.interest_me_reject);
			tvAttention = (TextView) v.findViewById(R.id.text);
			final ImageView ivActivities = (ImageView) v.findViewById(R.id.iv_activities);
			int isEnableActivities2 = (int) SharedPreferencesUtils.get("_is_enable_activities", 0);
			if(isEnableActivities2 != 0){
				ivActivities.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ivActivities.setVisibility(View.GONE);
						if(activitiesUrlBean != null)
							AppUtils.openUrl(InterestMeActivity.this, activitiesUrlBean.getAttentionToMePeople());
					}
				});
				ivActivities.setVisibility(View.VISIBLE);
				if(activitiesUrlBean != null)
					ImageLoader.getInstance().displayImage(activitiesUrlBean.getAttentionToMePeoplePic(), ivActivities, new DisplayImageOptions.Builder().build());
			}
			
			rlAttention = (RefreshLayout)v.findViewById(R.id.refresh);
			rlAttention.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isAttentionRefresh = true;
					loadAttentionData();
				}
			});
			rlAttention.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					isAttentionRefresh = false;
					loadAttentionData();
				}
			});
			lvAttention = (ListView) rlAttention.findViewById(R.id.lsv_interest);
			attentionAdapter = new GeneralAdapter(InterestMeActivity.this, attentions, R.layout.interest_me_item,
					new String[]{"headPortrait", "nickname", "age", "createTime"},
					new int[]{R.id.iv_interest_head, R.id.tv_interest_name, R.id.tv_interest_age, R.id.tv_interest_time});
			// Same bindings as the visitor list, except that the time uses the attention-time
			// string resource.
			attentionAdapter.setPeculiarListener(new AdapterPeculiarListener() {
				@Override
				public boolean peculiarView(View view, Object data, View parentView, Map<String, Object> item, int position) {
					switch (view.getId()) {
					case R.id.iv_interest_head:
						ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(data), (ImageView) view, GlobalField.options);
						break;
					case R.id.tv_interest_age:
						TextView tvAge = (TextView) view;
						InfoCode.GenderAttributes ga = InfoCode.genderBackGround(StringUtils.getInt(item.get("gender")));
						tvAge.setCompoundDrawablesWithIntrinsicBounds(ga.drawLeft, 0, 0, 0);
						tvAge.setBackgroundResource(ga.backGround);
						tvAge.setText(StringUtils.getString(data));
						tvAge.setTextSize(9);
						break;
					case R.id.tv_interest_time:
						TextView tvTime = (TextView) view;
						String timeString = String.format(getResources().getString(R.string.interest_attention_time),
								DateUtils.getBeforeTimeString(Long.parseLong(data.toString())));
						tvTime.setText(timeString);
						break;

					default:
						break;
					}
					return false;
				}
			}, R.id.iv_interest_head, R.id.tv_interest_age, R.id.tv_interest_time);
			lvAttention.setAdapter(attentionAdapter);
			lvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					@SuppressWarnings("unchecked")
					Map<String, Object> temMap = (Map<String, Object>) parent.getAdapter().getItem(position);				
					Intent toOther = new Intent(InterestMeActivity.this, OthersInfoActivity.class);
					toOther
					.putExtra("ta_id", StringUtils.getInt(temMap.get("userId")));
					startActivity(toOther);
				}
			});
			break;
		default:
			v = new View(InterestMeActivity.this);
			break;
		}
		return v;
	}
	}
	
	private void loadVisitData() {
		int tag = 0;
		// Members send the request with TAG_QUERY_VISIT and others with tag 0, which no result
		// handler takes. Only members see the full-screen loading view, and only before the first
		// result has been handled.
		if(QuasanixBaseApplication.getInstance().getUserBean().getMemberType() > 0) {
			tag = TAG_QUERY_VISIT;
			if(!isLoaded)
				showLoadingView();
		}
		PageQueryBean pqb = new PageQueryBean();
		// The next page number comes from the rows already held. For example, with 20 visits and
		// pageSize 10, the request asks for page 3.
		pqb.setCurrentPage(isVisitRefresh ? 1 : (visits.size() / pageSize + 1));
		pqb.setPageSize(pageSize);				
		ApiManager.queryUserViewMy(pqb, tag, this);
	}
	
	private void loadAttentionData() {
		PageQueryBean pqb = new PageQueryBean();
		pqb.setCurrentPage(isAttentionRefresh ? 1 : (attentions.size() / pageSize + 1));
		pqb.setPageSize(pageSize);
		// Members send the request with TAG_QUERY_ATTENTION and others with tag 0.
		ApiManager.queryUserAttentionMy(pqb, QuasanixBaseApplication.getInstance().getUserBean().getMemberType() > 0 ? TAG_QUERY_ATTENTION : 0, this);
	}
	
	private void handleQueryVisitResult(final String result) {
		// The update runs 500 ms later on the pager's thread. The first result only hides the
		// loading view and sets isLoaded; later results clear the list on refresh or stop the
		// load-more spinner.
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isLoaded) {
					if(isVisitRefresh) {
						visits.clear();
						rlVisit.setRefreshing(false);
					} else {
						rlVisit.setLoading(false);
					}
				} else {
					hideLoadingView();
					isLoaded = true;
				}
				// An unparseable or empty result leaves the current rows in place; the placeholder
				// appears only when no rows remain.
				List<InterestPeopleBean> listVisist = GsonUtils.toList(result, InterestPeopleBean[].class);
				if(listVisist == null || listVisist.isEmpty()) {
					visitAdapter.notifyDataSetChanged();
					if(visits.isEmpty())
						visit.setVisibility(View.VISIBLE);
					return;
				}
				visit.setVisibility(View.GONE);
				// A page shorter than pageSize turns off load-more, so 7 rows with pageSize 10
				// ends paging. An empty or unparseable result returns above, leaving this flag as it
				// was and showing the placeholder when no rows remain.
				rlVisit.setLoadingEnable(listVisist.size() >= pageSize);
				visits.addAll(ReflectionUtils.toMapList(listVisist));
				visitAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
	
	private void handleQueryAttentionResult(final String result) {
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Unlike the visit handler, this handler does not check isLoaded. A refresh result
				// always clears the list and stops the refresh spinner, and any other result stops
				// the load-more spinner.
				if(isAttentionRefresh) {
					attentions.clear();
					rlAttention.setRefreshing(false);
				} else
					rlAttention.setLoading(false);
				List<InterestPeopleBean> listAttention = GsonUtils.toList(result, InterestPeopleBean[].class);
				if(listAttention == null || listAttention.isEmpty()) {
					attentionAdapter.notifyDataSetChanged();
					if(attentions.isEmpty())
						attention.setVisibility(View.VISIBLE);
					return;
				}
				attention.setVisibility(View.GONE);
				// A short page, such as 4 rows with pageSize 10, turns load-more off.
				rlAttention.setLoadingEnable(listAttention.size() >= pageSize);
				attentions.addAll(ReflectionUtils.toMapList(listAttention));
				attentionAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
	
	private void handleQueryInterestMeResult(final String result) {
		// Fills both tab counts and both "new" badges. It also fills each page's headline when
		// that page's text view already exists.
		final InterestMeBean imb = GsonUtils.toBean(result, InterestMeBean.class);
		if(imb == null)
			return;
		tvAttentionCount.setText(String.valueOf(imb.getAttentionedCount()));
		if(tvAttention != null){
			
			 // The highlighted range runs from just after the first character to the first "人".
			 // For a count of 12, the text positions are 0 for "有", then 1 and 2 for the digits,
			 // and 3 for "人". So [1,3) covers "12", which gets colour rgb(255,192,40) and a 70 px
			 // absolute size.
			 String text = "有" + imb.getAttentionedCount() + "人关注过你哟";  
			 SpannableString span = new SpannableString(text);  
			ForegroundColorSpan              foreColor  =new ForegroundColorSpan(Color.rgb(0xff, 0xc0, 0x28));
			// highlight and enlarge the number between "有" and "人"
			span.setSpan(foreColor, text.indexOf("有")+1, text.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(70);
		    span.setSpan(bigSpan, text.indexOf("有")+1, text.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvAttention.setText(span);
		}
			
		// A zero count hides the badge; otherwise the badge shows the count with a plus sign, such
		// as "+3" for 3.
		if(imb.getNewAttentionedCount() == 0)
			tvNewAttentionCount.setVisibility(View.GONE);
		else {
			tvNewAttentionCount.setText(String.format("+%d", imb.getNewAttentionedCount()));
			tvNewAttentionCount.setVisibility(View.VISIBLE);
		}
			
		tvVisitCount.setText(String.valueOf(imb.getViewerCount()));
		// Skipped when the visitor page has not been built yet, so the headline stays unset until
		// a later count result.
		if(tvVisit != null){
			String text = "有" + imb.getViewerCount() + "人看过你哟";  
			SpannableString span = new SpannableString(text);  
			ForegroundColorSpan              foreColor  =new ForegroundColorSpan(Color.rgb(0xff, 0xc0, 0x28));
			span.setSpan(foreColor, text.indexOf("有")+1, text.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(70);
			span.setSpan(bigSpan, text.indexOf("有")+1, text.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvVisit.setText(span);
		}
		// Same badge rule as for followers: it is hidden at zero, and otherwise shows the count
		// prefixed with "+".
		if(imb.getNewViewerCount() == 0)
			tvNewVisitCount.setVisibility(View.GONE);
		else {
			tvNewVisitCount.setText("+" + imb.getNewViewerCount());
			tvNewVisitCount.setVisibility(View.VISIBLE);
		}
	}
}

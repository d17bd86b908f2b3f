/*
 * Hosts the app's main screen: a ViewPager of ringtone, category and recommendation pages driven
 * by a scrollable tab strip, a left drawer of shortcuts and settings, and several launch-time
 * prompts. createMainActivity runs once from onCreate after the layout is set. It reads and bumps
 * launch counters in the "pref" preferences, which decide when a review dialog, a house promotion,
 * an interstitial ad or an update check appears. The device locale, captured once into loc,
 * decides which pages and tabs exist, so the page indexes used by onClick, onPageSelected and the
 * adapter must follow the order in which fragmentList is filled. Broadcast receivers registered at
 * creation reload ads when the network returns and stop ringtone playback on the Home key or
 * screen-off. The exit dialog unregisters them, and so does onDestroy when the activity is
 * destroyed without finishing.
 */
package com.lu.ringbannermulw.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.lu.autoupdate.manager.UpdateManager;
import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.figerflyads.receiver.NetworkConnectReceiver;
import com.lu.figerflyads.utils.ProduceAdUtils;
import com.lu.promotion.Promotion;
import com.lu.recommendapp.activity.RecommendAppActivity;
import com.lu.recommendapp.activity.RecommendAppFragment;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.CommonUtil;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.adpters.FixedSpeedScroller;
import com.lu.ringbannermulw.adpters.MyAdapter;
import com.lu.ringbannermulw.fragment.BeautifulGirlLiveFragment;
import com.lu.ringbannermulw.fragment.CategoriesFragment;
import com.lu.ringbannermulw.fragment.ColorRingToneFragment;
import com.lu.ringbannermulw.fragment.RingtoneListFragment;
import com.lu.ringbannermulw.receiver.BootReceiver;
import com.lu.ringbannermulw.service.RingtonePlayService;
import com.lu.ringbannermulw.utils.RingtoneDownUtils;
import com.lu.taobao.ShowWeb;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for the interstitial ad callbacks and for taps on every tab
 * button, so onReceiveAd and onClick both depend on fields that createMainActivity fills.
 */
public class MainActivity extends FragmentActivity implements AdListener, View.OnClickListener{
	LinearLayout adLayout;
	AdView baiduAdView;
	private ProduceAdUtils produceAdUtils;
	
	private UpdateManager updateManager;
	
	/**
	 * Last known connectivity, first captured right after the receivers are registered;
	 * NetConnectReceiver compares against it so that ads are requested again only on a change from
	 * disconnected to connected.
	 */
	private boolean networkStateBefore;
	private List<String> sameAppsPkgNameList;
	
	/**
	 * Launch counters loaded from "pref" in createMainActivity and written back, each incremented
	 * by one, on every creation; startCount uses the value -2 to mean that the review prompt was
	 * accepted.
	 */
	int startCount = 0;
	int recCount = 0;
	int updateCheckCount = 0;
	/**
	 * Item ids matched in onOptionsItemSelected; onCreateOptionsMenu adds no items of its own.
	 */
	private final int FEEDBACK = 2;
	private final int MYSOFTWARE = 3;
	private final int REC = 4;
	private final int EXIT = 5;
	String uri_en="http://www.promo-one.example/housead.xml";
	String uri_ar="http://www.promo-one.example/housead_ar.xml";
	String uri_de="http://www.promo-one.example/housead_de.xml";
	String uri_es="http://www.promo-one.example/housead_es.xml";
	String uri_fr="http://www.promo-one.example/housead_fr.xml";
	String uri_it="http://www.promo-one.example/housead_it.xml";
	String uri_ja="http://www.promo-one.example/housead_ja.xml";
	String uri_ko="http://www.promo-one.example/housead_ko.xml";
	String uri_pt="http://www.promo-one.example/housead_pt.xml";
	String uri_ru="http://www.promo-one.example/housead_ru.xml";
	String uri_tr="http://www.promo-one.example/housead_tr.xml";
	String uri_zhcn="http://www.promo-one.example/housead_zhcn.xml";
	String uri_zhtw="http://www.promo-one.example/housead_zhtw.xml";
	
	String uri_en_exit="http://www.promo-one.example/housead_exit.xml";
	String uri_ar_exit="http://www.promo-one.example/housead_exit_ar.xml";
	String uri_de_exit="http://www.promo-one.example/housead_exit_de.xml";
	String uri_es_exit="http://www.promo-one.example/housead_exit_es.xml";
	String uri_fr_exit="http://www.promo-one.example/housead_exit_fr.xml";
	String uri_it_exit="http://www.promo-one.example/housead_exit_it.xml";
	String uri_ja_exit="http://www.promo-one.example/housead_exit_ja.xml";
	String uri_ko_exit="http://www.promo-one.example/housead_exit_ko.xml";
	String uri_pt_exit="http://www.promo-one.example/housead_exit_pt.xml";
	String uri_ru_exit="http://www.promo-one.example/housead_exit_ru.xml";
	String uri_tr_exit="http://www.promo-one.example/housead_exit_tr.xml";
	String uri_zhcn_exit="http://www.promo-one.example/housead_exit_zhcn.xml";
	String uri_zhtw_exit="http://www.promo-one.example/housead_exit_zhtw.xml";
	/**
	 * Created only on the branch that does not use the house promotion, and shown from onReceiveAd
	 * once its request has loaded.
	 */
	private com.google.ads.InterstitialAd interstitial;


    /**
     * Taken from Locale.getDefault() in createMainActivity before any region check; all the
     * is...User helpers read it and return false while it is null.
     */
    Locale loc;
    private InterstitialAd interAd;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew in createMainActivity. A saved state is not handed on, since
        // restoring its RingtoneListFragment (no empty constructor) would throw after a rotation.
        super.onCreate(null);
        setContentView(R.layout.main);
        // setContentView has to come first because createMainActivity and setSildeBarListener both
        // look up views from the main layout.
        createMainActivity(savedInstanceState);
        // The drawer rows and the feedback agent are wired after the pages, so the logo tap that
        // the guide overlay forwards finds its click listener in place.
        setSildeBarListener();
    }

	/**
	 * Set to this activity during createMainActivity and used by the continuous-play toggle to
	 * show its toasts.
	 */
	Context context = null;
	private ViewPager pager = null;
	List<Fragment> fragmentList;
	public TextView recommendAppButton;
	TextView categoriesButton,featuredButton,recentButton,popularButton,colorRingToneButton, beautifulGirlLiveButton;
	View line;
	/**
	 * Last page index the pager settled on; finishUpdate updates it after each adapter pass, and
	 * -1 means no page has been shown yet.
	 */
	int currenttab = -1;
	/**
	 * Layout params of the indicator line under the tabs; only the width is changed, to a quarter
	 * of the screen width.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	HorizontalScrollView scrollview;
	
	RingtoneListFragment featuredFragment,recentFragment,popularFragment;	
	CategoriesFragment categoriesFragment;
	ColorRingToneFragment colorRingToneFragment;
	BeautifulGirlLiveFragment beautifulGirlLiveFragment;
	RecommendAppFragment recommendAppFragment;
	/**
	 * Builds the whole screen in a fixed order: the first-run guide, the update check, ads, the
	 * launch counters with their prompts, the receivers, the search and shop entries, and then the
	 * pager and tab strip. The region checks further down need loc, which is set partway through.
	 */
	private void createMainActivity(Bundle savedInstanceState) {
        BootReceiver.registerReceiver(this);

		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		// The guide flag defaults to true and is committed as false before the overlay is shown,
		// so the overlay appears on the first creation only.
		Boolean isGuideMenu = sp.getBoolean("isGuideMenu", true);
		if(isGuideMenu){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isGuideMenu", false);
			editor.commit();
			
			slideScreenLayout = (FrameLayout) findViewById(R.id.slideScreenLayout);
			slideScreenLayout.setVisibility(View.VISIBLE);
			//点击logo附近时打开侧边栏，点击其他位置只关闭引导层
			slideScreenLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						// The logo's bounds are widened by 30 pixels on every side. For a logo
						// with left 10 and width 40, a release at any x from -20 to 80 counts as a
						// tap on it, and the overlay closes either way.
						View view = findViewById(R.id.logoSmall);
						int offset = 30;
						if(event.getX() >= view.getLeft()-offset && event.getX() <= (view.getLeft()+view.getWidth()+offset) 
								&& event.getY() >= view.getTop()-offset && event.getY() <= view.getTop()+view.getHeight()+offset){
							slideScreenLayout.setVisibility(View.GONE);
							findViewById(R.id.logoSmall).performClick();
						} else {
							slideScreenLayout.setVisibility(View.GONE);
						}
						break;
					}
					// Returning true consumes every touch, so nothing under the overlay reacts
					// while it is visible.
					return true;
				}
			});
		}

		// A pending recommended-update address takes priority. Only when it is empty does the
		// normal update check run.
		if( TextUtils.isEmpty(AppConstant.StaticVairable.urlRecommendUpdate) ){
			checkUpdate();
		}else{
			downloadRecUpdApp();
		}
		
		loc=Locale.getDefault();
		
		// The stored switch falls back to the current static value. When it is not "on",
		// produceAdUtils stays null, and NetConnectReceiver checks for that.
		AppConstant.SETTING.AD_SWITCH = sp.getString("ad_switch", AppConstant.SETTING.AD_SWITCH);
		if(AppConstant.SETTING.AD_SWITCH.equals("on")){
			adLayout= (LinearLayout) findViewById(R.id.adLayout);
			produceAdUtils = new ProduceAdUtils(this, adLayout, "YOUR_BAIDU_AD_UNIT_ID", "YOUR_ADMOB_AD_UNIT_ID");
			produceAdUtils.productAds();
		}
		
		startCount = sp.getInt("startCount", 0);
		recCount = sp.getInt("recCount", 0);
		updateCheckCount = sp.getInt("updateCheckCount", 0);
		if(AppConstant.SETTING.REC_HOUSEAD_SWITCH.equals("on")){
			// recCount still holds the value from before this launch's increment. Java's remainder
			// makes 0 give -1, so the first launch skips the promotion, and counts 1, 4, 7 show
			// it, which is every third launch from the second.
			if((recCount-1)%3 == 0){
				ShowLaunchPromotion();
			}
		}else{
			if((recCount-1)%3 == 0){
				// With the house-ad switch off, zh-CN users still get the house promotion, while
				// every other locale, or a null one, loads an interstitial that onReceiveAd shows.
				if(loc!=null ){
					if(loc.getLanguage().equals("zh")&&loc.getCountry().equals("CN")){
						ShowLaunchPromotion();
					}else {
						interstitial = new com.google.ads.InterstitialAd(this,"YOUR_ADMOB_INTERSTITIAL_ID");
						AdRequest adRequest = new AdRequest();
						interstitial.loadAd(adRequest);
						interstitial.setAdListener(this);
					}
				}else {
					interstitial = new com.google.ads.InterstitialAd(this,"YOUR_ADMOB_INTERSTITIAL_ID");
					AdRequest adRequest = new AdRequest();
					interstitial.loadAd(adRequest);
					interstitial.setAdListener(this);
				}
			}
		}
		
        // The prompt fires when startCount is 2, 5, 8 and so on. After a yes, the stored -2 gives
        // (-2+1)%3 = -1, and the check at the increment keeps it at -2, so the prompt does not
        // come back.
        if((startCount+1)%3 == 0) {
        	new AlertDialog.Builder(this).setMessage(R.string.review)
                   .setCancelable(false)
                   .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
	                	// The dialog is answered after the counters below have already been
	                	// committed, so this handler writes -2 itself to overwrite the incremented
	                	// value, then opens the app's product page through CommonUtil.
	                	startCount = -2;
	                	SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = sp.edit();
	    		        editor.putInt("startCount", startCount);
	                    editor.commit(); 
		                CommonUtil.LinkToSamsungAppsProductPage(MainActivity.this, getPackageName());
					}
                   })
                   .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is stored on "no", so the count keeps rising and the prompt
						// returns three launches later.
						dialog.cancel();
					}
                   })
                   .show();
        }
        // All three counters are committed on every creation, so the next launch sees values one
        // higher, except for a startCount held at -2.
        SharedPreferences.Editor editor = sp.edit();
        if(startCount != -2) {
            startCount++;
        }
        recCount++;
        updateCheckCount++;
        editor.putInt("startCount", startCount);
        editor.putInt("recCount", recCount);
        editor.putInt("updateCheckCount", updateCheckCount);
		editor.commit();

		// Two receivers listen for the same connectivity action: the library's
		// NetworkConnectReceiver and the inner NetConnectReceiver, which reloads this screen's
		// banner ads.
		networkConnectReceiver = new NetworkConnectReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkConnectReceiver, filter1);
        networkStateBefore = NetworkUtils.isNetworkConnected(this);

        netConnectReceiver = new NetConnectReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netConnectReceiver, filter2);
  
        // 注册广播接收者,按home键时停止铃声播放
        IntentFilter filter3 = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homePressReceiver, filter3);
        
        //注册广播接收者，按power键熄屏时停止铃声播放
		IntentFilter filter4 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(powerKeyReceiver, filter4);
		
		// Search is offered only to zh-CN and English locales; the row is hidden for everyone else
		// after its listener is attached.
		LinearLayout searchLinearLayout = (LinearLayout) findViewById(R.id.searchLinearLayout);
		searchLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchRingtonesActivity.class);
		        startActivity(intent);
			}
		});
		if(!isChinaMainlandOrEnglishUser()){
			searchLinearLayout.setVisibility(View.GONE);
		}
		LinearLayout aitaobao = (LinearLayout) findViewById(R.id.aitaobao);
		aitaobao.setVisibility(View.VISIBLE);
		aitaobao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button image switches to its pressed drawable before the web activity
				// starts, and nothing here switches it back.
				ImageButton aitaobaoImage = (ImageButton) findViewById(R.id.aitaobaoImage);
				aitaobaoImage.setImageResource(R.drawable.aitaobao_btn_bg_click);
	        	
	        	Intent intent = new Intent(MainActivity.this, ShowWeb.class);
	        	intent.putExtra("adBaiduUnitId", "YOUR_BAIDU_AD_UNIT_ID");
	        	intent.putExtra("adGoogleUnitId", "YOUR_ADMOB_AD_UNIT_ID");
		        startActivity(intent);
			}
		});
		
		context = this;
		pager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		// Pages are added in a fixed order: 0 categories, 1 featured, 2 recent, 3 colour ringtone
		// for zh-CN or popular otherwise, 4 recommended apps, and 5 the live page for any zh
		// locale. onClick and onPageSelected hard-code these indexes.
		recentFragment = new RingtoneListFragment(AppConstant.WebReqConstant.TYPE_REQUEST_RECENT);
		featuredFragment = new RingtoneListFragment(AppConstant.WebReqConstant.TYPE_REQUEST_FEATURED);
		categoriesFragment = new CategoriesFragment();
		recommendAppFragment = new RecommendAppFragment();
		
		fragmentList.add(categoriesFragment);
		fragmentList.add(featuredFragment);
		fragmentList.add(recentFragment);

		if(isChinaMainlandUser()) {
			colorRingToneFragment = new ColorRingToneFragment();
			fragmentList.add(colorRingToneFragment);
		}else{
			popularFragment = new RingtoneListFragment(AppConstant.WebReqConstant.TYPE_REQUEST_POPULAR);
			fragmentList.add(popularFragment);
		}
		fragmentList.add(recommendAppFragment);
		if(isChinaContainsTWUser()) {
			beautifulGirlLiveFragment = new BeautifulGirlLiveFragment();  
			fragmentList.add(beautifulGirlLiveFragment);
		}

		// Only one page on each side of the current one is kept alive. Page 3 is handled apart in
		// MyPageAdapter so that it is hidden rather than torn down.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // Reflection swaps the ViewPager's private mScroller for a FixedSpeedScroller. Its
        // duration is then set to 0, so tapping a tab jumps straight to the page instead of
        // animating.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), new AccelerateInterpolator());
            mScroller.set(pager, scroller);
            scroller.setmDuration(0);
        } catch (Exception e) {
			// 反射失败时保留ViewPager默认的滚动器
        }

    	categoriesButton = (TextView) findViewById(R.id.categoriesButton);
    	featuredButton = (TextView) findViewById(R.id.featuredButton);
    	recentButton = (TextView) findViewById(R.id.recentButton);
    	recommendAppButton = (TextView) findViewById(R.id.recommendAppButton);
    	line = findViewById(R.id.lineView);
    	scrollview = (HorizontalScrollView) findViewById(R.id.menuLayout);
    	layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
    	// The screen width in pixels sizes the indicator line here and is read again later when
    	// the tab margins are computed.
    	int screenW = getWindowManager().getDefaultDisplay().getWidth();
    	// 将宽度设置为屏幕的1/4
    	layoutParams.width = screenW / 4;
    	
    	categoriesButton.setOnClickListener(this);
    	featuredButton.setOnClickListener(this);
    	recentButton.setOnClickListener(this);
    	recommendAppButton.setOnClickListener(this);

    	// Only zh-CN shows the colour-ringtone tab, and its label comes from "pref", falling back
    	// to the current static text. Other locales show the popular tab in that position instead.
    	if(isChinaMainlandUser()) {
        	colorRingToneButton = (TextView) findViewById(R.id.colorRingToneButton);
        	
        	AppConstant.SETTING.FLASHLIGHT_REC_BTN_TEXT = sp.getString("flashlight_rec_btn_text", AppConstant.SETTING.FLASHLIGHT_REC_BTN_TEXT);
			AppConstant.SETTING.FLASHLIGHT_REC_BTN_WEBSITE = sp.getString("flashlight_rec_btn_website", AppConstant.SETTING.FLASHLIGHT_REC_BTN_WEBSITE);
            colorRingToneButton.setText(AppConstant.SETTING.FLASHLIGHT_REC_BTN_TEXT);
            colorRingToneButton.setVisibility(View.VISIBLE);
	    	colorRingToneButton.setOnClickListener(this);
		}else{
	    	popularButton = (TextView) findViewById(R.id.popularButton);
	    	popularButton.setVisibility(View.VISIBLE);
	    	popularButton.setOnClickListener(this);
		}
    	if(isChinaContainsTWUser()) {
	    	beautifulGirlLiveButton = (TextView) findViewById(R.id.beautifulGirlLiveButton);
	    	beautifulGirlLiveButton.setVisibility(View.VISIBLE);
	    	beautifulGirlLiveButton.setOnClickListener(this);
    	}

        // The last visible tab: the live tab for zh locales, the popular tab otherwise. Its
        // pre-draw callback runs once layout is done, so the button widths read below are the
        // measured ones.
        final View myView;
        
        if(isChinaContainsTWUser()){
        	myView = beautifulGirlLiveButton;
		}else{
			myView = popularButton;
		}
        ViewTreeObserver vto = myView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
            	// The listener removes itself first, so the margins are computed only once and
            	// later redraws do not stack further changes.
            	myView.getViewTreeObserver().removeOnPreDrawListener(this);
	        	int screenW = getWindowManager().getDefaultDisplay().getWidth();
	        	setTopBarPadding();
            	// The leftover width is shared out as margins. With a screen of 1080 and four full
            	// buttons of 200 plus half of a fifth (100), temp is 900 and each margin is
            	// (1080-900)/9 = 20; the English branch sums one button fewer and divides by 7.
            	int marginWidth;
            	if(isChinaMainlandUser()){
                	int temp = categoriesButton.getWidth()+featuredButton.getWidth()+recentButton.getWidth()+colorRingToneButton.getWidth()+recommendAppButton.getWidth()/2;
                	marginWidth = (screenW-temp) / 9;
                }else {
                	if(isEnglishUser()){
                		int temp = categoriesButton.getWidth()+featuredButton.getWidth()+recentButton.getWidth()+popularButton.getWidth()/2;
                    	marginWidth = (screenW-temp) / 7;
                	}else {
	                	int temp = categoriesButton.getWidth()+featuredButton.getWidth()+recentButton.getWidth()+popularButton.getWidth()+recommendAppButton.getWidth()/2;
                    	marginWidth = (screenW-temp) / 9;
                	}
                }
            	
            	((LinearLayout.LayoutParams) categoriesButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
            	((LinearLayout.LayoutParams) featuredButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                ((LinearLayout.LayoutParams) recentButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                ((LinearLayout.LayoutParams) recommendAppButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                
                
                // Margins are applied only to the optional tabs that exist for this locale, with
                // the same branches used in onPageSelected and setTopBarPadding.
                if(isChinaMainlandUser()){
                    ((LinearLayout.LayoutParams) colorRingToneButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                    ((LinearLayout.LayoutParams) beautifulGirlLiveButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                }else {
                	if(isChinaContainsTWUser()){
                		((LinearLayout.LayoutParams) popularButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                        ((LinearLayout.LayoutParams) beautifulGirlLiveButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                	}else {
                		((LinearLayout.LayoutParams) popularButton.getLayoutParams()).setMargins(marginWidth,0,marginWidth,0);
                	}
                }
                
	            // Returning true lets the current frame go on to draw.
	            return true;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	public void onPageScrollStateChanged(int arg0) {

			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// Every tab is first reset to its normal colour and background, then the selected one
			// is highlighted. The tab strip scrolls fully left for pages 0 to 2 and fully right
			// for pages 4 and 5; page 3 leaves the scroll where it is.
			public void onPageSelected(int pos) {
				int normalColor = getResources().getColor(R.color.tab_text_color); 
				categoriesButton.setTextColor(normalColor);
				featuredButton.setTextColor(normalColor);
				recentButton.setTextColor(normalColor);
				recommendAppButton.setTextColor(normalColor);
				
				categoriesButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
				featuredButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
				recentButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
				recommendAppButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
				
				if(isChinaMainlandUser()){
					colorRingToneButton.setTextColor(normalColor);
					colorRingToneButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
					beautifulGirlLiveButton.setTextColor(normalColor);
					beautifulGirlLiveButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
				}else {
					if(isChinaContainsTWUser()) {
						popularButton.setTextColor(normalColor);
						popularButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
						beautifulGirlLiveButton.setTextColor(normalColor);
						beautifulGirlLiveButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
					}else {
						popularButton.setTextColor(normalColor);
						popularButton.setBackgroundResource(R.drawable.tabwidget_btn_bg);
					}
                }

				int chooseColor = getResources().getColor(R.color.tab_text_chk_color);
				switch (pos) {
				case 0:
					categoriesButton.setTextColor(chooseColor);
					categoriesButton.setBackgroundResource(R.drawable.gold_selected);
					scrollview.fullScroll(View.FOCUS_LEFT);
					break;
				case 1:
					featuredButton.setTextColor(chooseColor);
					featuredButton.setBackgroundResource(R.drawable.gold_selected);
					scrollview.fullScroll(View.FOCUS_LEFT);
					break;
				case 2:
					recentButton.setTextColor(chooseColor);
					recentButton.setBackgroundResource(R.drawable.gold_selected);
					scrollview.fullScroll(View.FOCUS_LEFT);
					break;
				case 3:
					if(isChinaMainlandUser()){
						colorRingToneButton.setTextColor(chooseColor);
						colorRingToneButton.setBackgroundResource(R.drawable.gold_selected);
					}else {
						popularButton.setTextColor(chooseColor);
						popularButton.setBackgroundResource(R.drawable.gold_selected);
					}
					break;
				case 4:
					recommendAppButton.setTextColor(chooseColor);
					recommendAppButton.setBackgroundResource(R.drawable.gold_selected);
					scrollview.fullScroll(View.FOCUS_RIGHT);
					break;
				case 5:
					beautifulGirlLiveButton.setTextColor(chooseColor);
					beautifulGirlLiveButton.setBackgroundResource(R.drawable.gold_selected);
					scrollview.fullScroll(View.FOCUS_RIGHT);
					break;
				default:
					break;
				}
				// Changing a background can replace a view's padding with the drawable's own, so
				// the 15dp padding is applied again after the reset.
				setTopBarPadding();
			}
		});
        // The listener is registered first, so moving from the default page 0 to featured also
        // runs onPageSelected and highlights the featured tab at startup.
        pager.setCurrentItem(1); 
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.categoriesButton:
			pager.setCurrentItem(0);
			break;
		case R.id.featuredButton:
			pager.setCurrentItem(1);
			break;
		case R.id.recentButton:
			pager.setCurrentItem(2);
			break;
		case R.id.popularButton:
			pager.setCurrentItem(3);
			break;
		case R.id.colorRingToneButton:
			pager.setCurrentItem(3);
			break;
		case R.id.recommendAppButton:
			pager.setCurrentItem(4);
			break;
		case R.id.beautifulGirlLiveButton:
			pager.setCurrentItem(5);
			break;
		}
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	try{
    		//友盟统计
    		MobclickAgent.onPause(this);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
    @Override
    protected void onResume() {
        super.onResume();
    	try{
    		//友盟统计
        	MobclickAgent.onResume(this);
        	
        	// The first resume after the static flag is cleared only sets the flag. Later resumes
        	// look for a category index left by another screen.
        	if(!AppConstant.SETTING.isLoadExitPromotion){
        		AppConstant.SETTING.isLoadExitPromotion = true;
        	}else {
            	if(AppConstant.RingtoneList.categoryIndex!=-1){
            		// 显示分类铃声列表
                    Intent categoryIntent = new Intent(this, CategoryActivity.class);
                    // The name is looked up through the string resource whose id lies
                    // categoryIndex past categories_name_recommend, and the id sent is one higher.
                    // Index 2, for example, sends categoryId 3. The index is reset before the
                    // start so the category opens only once.
                    categoryIntent.putExtra("categoryName", getString(R.string.categories_name_recommend + AppConstant.RingtoneList.categoryIndex));
                    categoryIntent.putExtra("categoryId", AppConstant.RingtoneList.categoryIndex+1);
                    AppConstant.RingtoneList.categoryIndex = -1;
                    startActivity(categoryIntent);
            	}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The exit dialog unregisters the receivers before it finishes the activity. A destroy by
    	// rotation or by the system releases them here, so a recreated activity holds the only set.
    	if(!isFinishing()){
    		try{
    			unregisterReceiver(networkConnectReceiver);
    			unregisterReceiver(netConnectReceiver);
    			unregisterReceiver(homePressReceiver);
    			unregisterReceiver(powerKeyReceiver);
    			BootReceiver.unRegisterReceiver(this);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// FEEDBACK does nothing. EXIT goes through onBackPressed so that it gets the same confirm
		// dialog and cleanup.
		switch(item.getItemId()){
		case FEEDBACK:
			break;
		case REC:
			CommonUtil.loadMoreApps(this);
			break;
		case EXIT:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Serves the fragments already built in fragmentList instead of creating new ones, so the page
     * count is 5 or 6 depending on the locale.
     */
    private class MyPageAdapter extends FragmentPagerAdapter{
    	/**
    	 * Kept so that page 3 can be shown and hidden with its own transactions.
    	 */
    	private FragmentManager fm;
    	
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment f;
			// 第4个页面传入id参数
			if(index== 3) {
				// Page 3 also gets an "id" argument holding its index as text, "3".
				f = fragmentList.get(index);
				Bundle b = new Bundle();
				b.putString("id", index+"");
				f.setArguments(b);
			} else {
				f = fragmentList.get(index);
			}
			return f;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
		/**
		 * 让第4个页面的Fragment只是隐藏和显示，而不被销毁掉
		 */
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Pairs with destroyItem. Page 3 is only hidden when it leaves the offscreen window,
			// so it is shown again here when it comes back, with its state intact.
			if (position == 3) {
				fm.beginTransaction().show(fragment).commit();
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Every other page goes through the normal detach in the superclass.
			if (position == 3) {
				Fragment fragment = fragmentList.get(position);
				fm.beginTransaction().hide(fragment).commit();
			} else {
				super.destroyItem(container, position, object);
			}
		}
		
		/**
		 * Runs after each batch of page changes and records the pager's current item in
		 * currenttab.
		 */
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			
	        int currentItem = pager.getCurrentItem();
	        if ( currentItem != currenttab ) {
	            currenttab = currentItem;
	        }
		}
    }

	/**
	 * The package-name list is loaded from resources once and reused. The promotion is shown as
	 * type 1 only when it finishes loading, and a load failure is ignored.
	 */
	void ShowLaunchPromotion()
	{
		if (sameAppsPkgNameList == null) {
			sameAppsPkgNameList = Arrays.asList(getResources().getStringArray(R.array.same_apps_pkg_name));
		}
		Promotion promotion = new Promotion(this, sameAppsPkgNameList);
		promotion.setListener(new Promotion.Listener()
		{
			  public void onPromotionFailedToLoad(Promotion promotion, int error)
			  {
			  }
			  
			  public void onPromotionLoaded(final Promotion promotion)
			  {
			    // show() is posted with runOnUiThread, so it runs on the main thread whichever
			    // thread the load callback arrives on.
			    runOnUiThread(new Runnable()
			    {
			      public void run()
			      {
			        promotion.setType(1);
			        promotion.show();
			      }
			    });
			  }
		});
		
		// zh is split by country into CN and TW, and other languages are matched by language
		// alone. A zh-HK locale matches neither branch and falls through to the default pair, as
		// does a null locale.
		if (loc!=null) {
			if(loc.getLanguage().equals("zh")&&loc.getCountry().equals("CN")){
				promotion.loadCampaign("http://www.promo-two.example/housead_zhcn.xml", "http://www.promo-three.example/housead_zhcn.xml");
			}else if(loc.getLanguage().equals("zh")&&loc.getCountry().equals("TW")){
				promotion.loadCampaign("http://www.promo-two.example/housead_zhtw.xml", "http://www.promo-three.example/housead_zhtw.xml");
			}else if(loc.getLanguage().equals("de")){
				promotion.loadCampaign("http://www.promo-two.example/housead_de.xml", "http://www.promo-three.example/housead_de.xml");
			}else if(loc.getLanguage().equals("ar")){
				promotion.loadCampaign("http://www.promo-two.example/housead_ar.xml", "http://www.promo-three.example/housead_ar.xml");
			}else if(loc.getLanguage().equals("es")){
				promotion.loadCampaign("http://www.promo-two.example/housead_es.xml", "http://www.promo-three.example/housead_es.xml");
			}else if(loc.getLanguage().equals("fr")){
				promotion.loadCampaign("http://www.promo-two.example/housead_fr.xml", "http://www.promo-three.example/housead_fr.xml"); 
			}else if(loc.getLanguage().equals("it")){
				promotion.loadCampaign("http://www.promo-two.example/housead_it.xml", "http://www.promo-three.example/housead_it.xml");
			}else if(loc.getLanguage().equals("ja")){
				promotion.loadCampaign("http://www.promo-two.example/housead_ja.xml", "http://www.promo-three.example/housead_ja.xml");
			}else if(loc.getLanguage().equals("ko")){
				promotion.loadCampaign("http://www.promo-two.example/housead_ko.xml", "http://www.promo-three.example/housead_ko.xml");
			}else if(loc.getLanguage().equals("tr")){
				promotion.loadCampaign("http://www.promo-two.example/housead_tr.xml", "http://www.promo-three.example/housead_tr.xml");
			}else if(loc.getLanguage().equals("pt")){
				promotion.loadCampaign("http://www.promo-two.example/housead_pt.xml", "http://www.promo-three.example/housead_pt.xml");
			}else if(loc.getLanguage().equals("ru")){
				promotion.loadCampaign("http://www.promo-two.example/housead_ru.xml", "http://www.promo-three.example/housead_ru.xml");
			}else{
				promotion.loadCampaign("http://www.promo-two.example/housead.xml", "http://www.promo-three.example/housead.xml");
			}
		}else {
			promotion.loadCampaign("http://www.promo-two.example/housead.xml", "http://www.promo-three.example/housead.xml");
		}
	}

	@Override
    public void onBackPressed() {
		if(slideScreenLayout!=null && slideScreenLayout.getVisibility() == View.VISIBLE){
			slideScreenLayout.setVisibility(View.GONE);
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this).setTitle(R.string.confirm_exit)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						try{
							// If the user chose "later" in an update dialog, a notification is
							// posted before the app exits.
							if(updateManager!=null && updateManager.isLaterClick()){
								updateManager.createNotification();
							}
							// The receivers are unregistered here because onDestroy skips them
							// when the activity is finishing.
							unregisterReceiver(networkConnectReceiver);
							unregisterReceiver(netConnectReceiver);
							unregisterReceiver(homePressReceiver);
							unregisterReceiver(powerKeyReceiver);
	            			RingtonePlayService.stop();
	            			// Static lists and flags are cleared so that the next launch in the
	            			// same process reloads them. If any step throws, the rest is skipped,
	            			// but finish() still runs.
	            			AppConstant.RecommendApp.tabRecommendAppEntity = null;
	            			
	            			AppConstant.RingtoneList.downloadRingtoneList = null;
	            			AppConstant.StaticVairable.urlRecommendUpdate = null;
	            			AppConstant.RingtoneList.isLoadParams = false;
	            			AppConstant.RingtoneList.categoryIndex = -1;
	            			RingtoneListFragment.clearRingList();    // 清除静态的铃声列表
	            			com.lu.recommendapp.AppConstant.RecommendAppSetting.recommendAppList = null;
	            			BootReceiver.unRegisterReceiver(MainActivity.this);
	            		}catch(Exception e){
	            			e.printStackTrace();
						}
            			MainActivity.this.finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			dlg.show();
		}
	}

	private NetworkConnectReceiver networkConnectReceiver;
    private NetConnectReceiver netConnectReceiver;
    
    private FeedbackAgent feedbackAgent;
    private DrawerLayout drawerlayout;
    /**
     * Wires the drawer: the logo opens it, each row does its action and then closes it, and the
     * feedback agent is set up last.
     */
    private void setSildeBarListener(){
		drawerlayout = (DrawerLayout)findViewById(R.id.drawerlayout);
		ImageView logoSmall = (ImageView) findViewById(R.id.logoSmall);
		logoSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerlayout.openDrawer(Gravity.LEFT);
			}
		});

		RelativeLayout myDownloadView = (RelativeLayout) findViewById(R.id.myDownloadView);
		myDownloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download list is filled from "pref" only when it is missing or empty, using
				// the zh key for any zh locale and the other key otherwise.
				if(AppConstant.RingtoneList.downloadRingtoneList == null || AppConstant.RingtoneList.downloadRingtoneList.size() == 0){
					String downloadRingtones;
					// 从本地配置中读取已下载的铃声
					SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
					if(isChinaContainsTWUser()){
						downloadRingtones = sp.getString("downloadRingtonesCN", "");
					}else{
						downloadRingtones = sp.getString("downloadRingtonesEN", "");
					}
					AppConstant.RingtoneList.downloadRingtoneList = new ArrayList<String>();
					// Entries are separated by ";;", so "a.mp3;;b.mp3" becomes two items. An empty
					// string is skipped because splitting it would add one blank entry.
					if(downloadRingtones.length() != 0){
						String[] downloadRingtonesTemp = downloadRingtones.split(";;");

						for (String string : downloadRingtonesTemp) {
							AppConstant.RingtoneList.downloadRingtoneList.add(string);
						}
					}
				}

				Intent intent = new Intent(MainActivity.this, MyDownloadActivity.class);
		        startActivity(intent);
				drawerlayout.closeDrawer(Gravity.LEFT);
			}
		});

		RelativeLayout checkUpdateView = (RelativeLayout) findViewById(R.id.checkUpdateView);
		checkUpdateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A manual check replaces any UpdateManager left from launch; passing true to
				// checkUpdate differs from the launch-time call in checkUpdate(). The exit dialog
				// then consults this newer instance.
				updateManager = new UpdateManager(MainActivity.this, getPackageName(), getString(R.string.app_name), R.drawable.logo, StartActivity.class.getName());
				updateManager.checkUpdate(true);

				drawerlayout.closeDrawer(Gravity.LEFT);
			}
		});

		RelativeLayout feedbackView = (RelativeLayout) findViewById(R.id.feedbackView);
		feedbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// If setUpUmengFeedback failed, feedbackAgent is still null and the resulting
					// exception is caught, so the drawer still closes.
					feedbackAgent.startFeedbackActivity();
				}catch (Exception e){
					e.printStackTrace();
				}
				drawerlayout.closeDrawer(Gravity.LEFT);
			}
		});

		RelativeLayout greateAppView = (RelativeLayout) findViewById(R.id.greateAppView);
		greateAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "ClickMoreAppsBtn");
				// The static placement name is set before the recommend activity opens.
				com.lu.recommendapp.AppConstant.AdPlace.AD_INSTALL_SUCCESS_PLACE = "AdWallInstallSuccess";

				Intent intent = new Intent(MainActivity.this, RecommendAppActivity.class);
				intent.putExtra("adBaiduUnitId", "YOUR_BAIDU_AD_UNIT_ID");
				intent.putExtra("adGoogleUnitId", "YOUR_ADMOB_AD_UNIT_ID");
		        startActivity(intent);

		        drawerlayout.closeDrawer(Gravity.LEFT);
			}
		});

        final SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // Continuous play defaults to on. The label always names the action a tap will take, so
        // "close" is shown while it is on.
        AppConstant.RingtoneList.isContinuousPlay = sp.getBoolean("isContinuousPlay", true);
		final TextView continuousTextView = (TextView) findViewById(R.id.continuousTextView);
		if(AppConstant.RingtoneList.isContinuousPlay){
			continuousTextView.setText(R.string.menu_continuous_close);
		}else{
			continuousTextView.setText(R.string.menu_continuous_open);
		}
		RelativeLayout continuousView = (RelativeLayout) findViewById(R.id.continuousView);
		continuousView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static flag and the stored preference are flipped together so that the next
				// launch starts in the same mode.
				SharedPreferences.Editor editor = sp.edit();
				if(AppConstant.RingtoneList.isContinuousPlay){
					AppConstant.RingtoneList.isContinuousPlay = false;
					editor.putBoolean("isContinuousPlay", false);
					continuousTextView.setText(R.string.menu_continuous_open);
					Toast.makeText(context, context.getString(R.string.text_continuous_close), Toast.LENGTH_SHORT).show();
				}else{
					AppConstant.RingtoneList.isContinuousPlay = true;
					editor.putBoolean("isContinuousPlay", true);
					continuousTextView.setText(R.string.menu_continuous_close);
					Toast.makeText(context, context.getString(R.string.text_continuous_open), Toast.LENGTH_SHORT).show();
				}
				editor.commit();

				drawerlayout.closeDrawer(Gravity.LEFT);
			}
		});

		setUpUmengFeedback();
    }
    
    private FrameLayout slideScreenLayout;
    
    /**
     * Creates the feedback agent and syncs it. Any exception is only logged, and feedbackAgent
     * keeps its old value.
     */
    private void setUpUmengFeedback() {
    	try{
    		feedbackAgent = new FeedbackAgent(this);
			feedbackAgent.sync();
    	}catch (Exception e){
    		e.printStackTrace();
    	}
	}
    
    // 按菜单键打开侧边栏
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the drawer and is consumed; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			drawerlayout.openDrawer(Gravity.LEFT);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
    /**
     * Called before createMainActivity increments the counters. An intent extra named
     * "isUpdateManger" asks for the update directly.
     */
    private void checkUpdate() {
    	final SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		// 信息提醒的内部，检测及下载更新
		Intent intent = getIntent();
		boolean isUpdateManager = intent != null && intent.getBooleanExtra("isUpdateManger", false);
		if(isUpdateManager){
			updateManager = new UpdateManager(this, getPackageName(), getString(R.string.app_name), R.drawable.logo, StartActivity.class.getName());
			updateManager.update();
		}else{
			updateCheckCount = sp.getInt("updateCheckCount", 0);
			// Without that extra, the update check runs when the stored count is 0, 3, 6 and so
			// on, so it runs on the first launch and on every third launch after it.
			if(updateCheckCount % 3 == 0){
				updateManager = new UpdateManager(this, getPackageName(), getString(R.string.app_name), R.drawable.logo, StartActivity.class.getName());
				updateManager.checkUpdate();
			}
		}
	}
    
    /**
     * Used when a recommended-update address is already known; the UpdateManager is built from
     * that address alone.
     */
    private void downloadRecUpdApp() {
    	updateManager = new UpdateManager(this, AppConstant.StaticVairable.urlRecommendUpdate);
    	updateManager.downloadRecUpdApp();
	}
    
    @Override
	public void onDismissScreen(Ad arg0) {
	}
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}
	public void onLeaveApplication(Ad arg0) {
	}
	public void onPresentScreen(Ad arg0) {
	}
	/**
	 * The interstitial is shown as soon as its request loads; the other ad callbacks do nothing.
	 */
	public void onReceiveAd(Ad arg0) {
		interstitial.show();
	}
	
	private class NetConnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reload happens only when the network is up and the stored state was down, and the
			// stored state is then set to true.
			if(NetworkUtils.isNetworkConnected(context)){
				if(!networkStateBefore){
					networkStateBefore = true;
					// 广告开关关闭时没有创建广告工具
					if(produceAdUtils != null){
						produceAdUtils.productAds();
					}
				}
			}
		}
	}
    
	/**
	 * Home presses arrive as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra; only the "homekey"
	 * reason is acted on.
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					// Only non-zh locales stop playback. They stop the service, reset the
					// adapter's holder and clear the current ringtone's playing flag.
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) && !isChinaContainsTWUser()) {
                        RingtonePlayService.stop();
                    	MyAdapter.setHolderBeforePause();
						if (RingtoneDownUtils.myRingtone != null) {
							RingtoneDownUtils.myRingtone.setPlaying(false);
						}
					}
				}
			}
		}
	};
	
//	节电功能
	private final BroadcastReceiver powerKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Screen-off uses the same stop steps as the Home key and the same zh exclusion.
			if (Intent.ACTION_SCREEN_OFF.equals(action) && !isChinaContainsTWUser()) {
                RingtonePlayService.stop();
                MyAdapter.setHolderBeforePause();
				if (RingtoneDownUtils.myRingtone != null) {
					RingtoneDownUtils.myRingtone.setPlaying(false);
				}
			}
		}
	};
    
    public void onAdClick(InterstitialAd arg0) {
	}


	public void onAdDismissed() {
	}

	public void onAdFailed(String arg0) {
	}

	public void onAdPresent() {
	}

	public void onAdReady() {
		interAd.showAd(this);
	}

	/**
	 * A null locale makes every region check false. For zh-TW, isChinaContainsTWUser is true but
	 * isChinaMainlandUser is false.
	 */
	private boolean isChinaMainlandOrEnglishUser(){
		return loc != null && ( (loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) || loc.getLanguage().equals("en") )  ;
	}
	
	private boolean isChinaMainlandUser(){
		return loc != null && loc.getLanguage().equals("zh") && loc.getCountry().equals("CN") ;
	}
	private boolean isChinaContainsTWUser(){
		return loc != null && loc.getLanguage().equals("zh") ;
	}
	private boolean isEnglishUser(){
		return loc != null && loc.getLanguage().equals("en");
	}
	
	/**
	 * All visible tabs get 15dp of horizontal padding. Which optional buttons are touched follows
	 * the same locale branches used when the tabs were made visible.
	 */
	private void setTopBarPadding(){
		int paddingPx = dip2px(15);
    	categoriesButton.setPadding(paddingPx,0,paddingPx,0);
    	featuredButton.setPadding(paddingPx,0,paddingPx,0);
    	recentButton.setPadding(paddingPx,0,paddingPx,0);
    	recommendAppButton.setPadding(paddingPx,0,paddingPx,0);
    	if(isChinaMainlandUser()){
            colorRingToneButton.setPadding(paddingPx,0,paddingPx,0);
            beautifulGirlLiveButton.setPadding(paddingPx,0,paddingPx,0);
        }else {
        	if(isChinaContainsTWUser()){
        		popularButton.setPadding(paddingPx,0,paddingPx,0);
                beautifulGirlLiveButton.setPadding(paddingPx,0,paddingPx,0);
        	}else {
        		popularButton.setPadding(paddingPx,0,paddingPx,0);
        	}
        }
	}
	
	/**
	 * The 0.5 rounds to the nearest pixel. At density 1.5, 15dp gives 22.5 + 0.5 = 23; at density
	 * 2, it gives 30.5, which truncates to 30.
	 */
	private int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

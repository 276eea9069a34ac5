/*
 * Home screen with an image carousel that loops without end and scrolls itself, plus five feature
 * buttons that each require login. init wires the buttons, has initData build the image views and
 * dot indicators, sets MyPagerAdapter with a huge page count, and starts near the middle on an
 * index that maps to the first image. A background thread moves to the next page every 3 seconds
 * through runOnUiThread until onDestroy sets isStop. onPageSelected reduces the position modulo
 * the image count to pick the dot to enable, and remembers it in previousPointPosition.
 */
package com.calrenia.blacklist.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private static final String TAG = "Main2Activity";
	private LinearLayout llPointGroup;
	private ViewPager mViewPager;
	
	private AppContext ac;

	final int messagetype = 0;
	private List<ImageView> imageViewList;
	/**
	 * Index of the dot now enabled; it starts at 0 to match the dot enabled in init.
	 */
	private int previousPointPosition = 0;//上一个页卡的位置

	private String[] imageTextArrays;
	/**
	 * Checked by the carousel thread after each sleep, so the thread ends within 3 seconds of
	 * onDestroy.
	 */
	private boolean isStop = false;
	private int[] imageResIDs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_2);
		
		Log.d(TAG, "onCreate");
		ac=(AppContext) getApplication();
		Log.d(TAG, "ac.isLogin()="+ac.isLogin());
		init();
		
	    // Sleeps first, then checks isStop, so a tick that falls after onDestroy never touches the
	    // pager.
	    new Thread(new Runnable() {                    //创建新线程
		        public void run() {
			            while (true) {
				                SystemClock.sleep(3000);    //设置暂停的时间
				                if (isStop) {
					                    return;                    //此处用于结束线程
					                }
				                runOnUiThread(new Runnable() {
					                    public void run() {
						                        // Adds one page per tick; starting near
						                        // Integer.MAX_VALUE / 2 leaves about a billion ticks
						                        // before the end is reached.
						                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);    //界面操作需要放到UI线程中执行
						                    }
					                });
				            }
			        }
		    }).start();
	}
	protected void onDestroy() {
        super.onDestroy();
        isStop = true;
    }

	public void init()
	{
		//1)ViewPager表示页卡
		mViewPager = (ViewPager) this.findViewById(R.id.main_ViewPager);
		
		llPointGroup = (LinearLayout) this.findViewById(R.id.ll_point_group);
		
		Button courtQuery_btn = (Button) this.findViewById(R.id.courtQuery_btn);
		courtQuery_btn.setOnClickListener(this);
		
		Button enterpriseQuery_btn = (Button) this.findViewById(R.id.enterprise_button);
		enterpriseQuery_btn.setOnClickListener(this);
		Button baoliQuery_btn = (Button) this.findViewById(R.id.baoli_button);
		baoliQuery_btn.setOnClickListener(this);
		Button myrecord_btn = (Button) this.findViewById(R.id.myrecord_button);
		myrecord_btn.setOnClickListener(this);
		Button helpcenter_btn = (Button) this.findViewById(R.id.helpcenter_button);
		helpcenter_btn.setOnClickListener(this);
		//3)准备需要显示的resId放到imageResIDs中(准备需要显示的数据)
		initData();
		//4)初始化MainViewPager
		mViewPager.setAdapter(new MyPagerAdapter()); //设置适配器
		mViewPager.setOnPageChangeListener(this);//当ViewPager切换页卡时，页卡会回调onPageSelected方法
		
		//6)初始化点指示器，第一个点设为可用
		llPointGroup.getChildAt(0).setEnabled(true);
		
		//7)在initData()里获取ImageView已经放到imageViewList里了
		
		//8 设置当前显示的页卡为Integer.MAX_VALUE/2  
		int currentItem = Integer.MAX_VALUE / 2;
		// 此时currentItem并不一定能被图片数整除，所以要先将该值减小一部分，使其刚好被整除  
		currentItem = currentItem - currentItem % imageViewList.size();//保证最开始显示第一张图片
		//当MainViewPager适配器中的getCount方法被执行时，在该方法中会不停的数重复的数据直到数到Integer.MAX_VALUE为止
		//所以要在ViewPager中设置一个超大的数，用来循环播放图片
		mViewPager.setCurrentItem(currentItem);//初始化MainViewPager当前显示的页卡，让其默认在中间的某个位置
		
	}
	private void initData()
	{
		//1)获取需要显示的图片
		imageResIDs = new int[]{R.drawable.a,R.drawable.b,R.drawable.c,R.drawable.a,R.drawable.b};

		imageViewList = new ArrayList<ImageView>();
		
		int len = imageResIDs.length;
		for (int i = 0; i < len; i++) {
			
			 ImageView iv = new ImageView(this);
			  iv.setBackgroundResource(imageResIDs[i]);//将图片id设置为背景
			  imageViewList.add(iv);
			
		   //准备一个点的布局，点的大小是5*5，
		    View view = new View(this);
		    // Each dot is 5×5 px with a 10 px left margin from the one before.
		    ActionBar.LayoutParams params = new ActionBar.LayoutParams(5, 5);
		   params.leftMargin = 10;//与左边的view有10个像素间隔
		   view.setLayoutParams(params);
		   view.setBackgroundResource(R.drawable.point_bg);//给小圆点，设置背景资源
		
		   //设置点默认不可用
		   view.setEnabled(false);
		   //把设置好的点添加到，布局中
		   llPointGroup.addView(view);
		}
		// Only the first three images get click handlers; images 3 and 4 respond to nothing.
		imageViewList.get(0).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if(!ac.isLogin())
				{
					UIHelper.showLoginDialog(Main2Activity.this);
				}else{
				Intent courtQuery_intent=new Intent(Main2Activity.this,CourtQueryActivity.class);
				startActivity(courtQuery_intent);
				}
			}
		});
		imageViewList.get(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!ac.isLogin())
				{
					UIHelper.showLoginDialog(Main2Activity.this);
				}else{
					Intent enterpriseQuery_intent=new Intent(Main2Activity.this,BlackListOfCourtActivity.class);
				    // The flag extra tells BlackListOfCourtActivity which list to show: 0 here, 1
				    // for the third image and the baoli button.
				    enterpriseQuery_intent.putExtra("flag", 0);
				    startActivity(enterpriseQuery_intent);
				}
			}
		});
		imageViewList.get(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!ac.isLogin())
				{
					UIHelper.showLoginDialog(Main2Activity.this);
				}else{
					Intent csps_intent=new Intent(Main2Activity.this,BlackListOfCourtActivity.class);
				    csps_intent.putExtra("flag", 1);
				    startActivity(csps_intent);
				}
			}
		});
	}
	/**
	 * Maps every position onto imageViewList by modulo, so the same five ImageView instances are
	 * reused across the whole page range.
	 */
	class MyPagerAdapter extends PagerAdapter {
		//当MainViewPager适配器中的getCount方法被执行时，在该方法中会不停的数重复的数据直到数到Integer.MAX_VALUE为止
		//所以要在ViewPager中设置一个超大的数，用来循环播放图片
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the view for the same modulo index that instantiateItem added.
			int newPosition = position % imageViewList.size();
			mViewPager.removeView(imageViewList.get(newPosition));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// With the default limit of one offscreen page on each side, at most three consecutive
			// positions are live, and with five images they never share an index, so a view is
			// never added twice.
			int newPosition = position % imageViewList.size();
 
			mViewPager.addView(imageViewList.get(newPosition));
			//返回的对象会作为destroyItem方法的第三个参数
			return imageViewList.get(newPosition);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	/**当页卡滑动的过程中执行onPageScrolled方法*/
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	/**当页卡切换到最新的位置时执行*/
	@Override
	public void onPageSelected(int position) {

		// For example, position 1073741822 gives dot 2.
		int newPosition = position % imageViewList.size();

		//更新点指示器
		llPointGroup.getChildAt(previousPointPosition).setEnabled(false);
		llPointGroup.getChildAt(newPosition).setEnabled(true);

		previousPointPosition =newPosition;
	}
	@Override
	public void onClick(View v) {
		// Each button opens the login dialog through UIHelper when not logged in; otherwise it
		// starts its feature activity.
		switch (v.getId()) {
		case R.id.courtQuery_btn:
			if(!ac.isLogin())
			{
				UIHelper.showLoginDialog(Main2Activity.this);
			}else{
			Intent courtQuery_intent=new Intent(Main2Activity.this,CourtQueryActivity.class);
			startActivity(courtQuery_intent);
			}
			break;
		case R.id.enterprise_button:
			if(!ac.isLogin())
			{
				UIHelper.showLoginDialog(Main2Activity.this);
			}else{
				Intent enterpriseQuery_intent=new Intent(Main2Activity.this,BlackListOfCourtActivity.class);
			    enterpriseQuery_intent.putExtra("flag", 0);
			    startActivity(enterpriseQuery_intent);
			}
			break;
		case R.id.baoli_button:
			if(!ac.isLogin())
			{
				UIHelper.showLoginDialog(Main2Activity.this);
			}else{
				Intent csps_intent=new Intent(Main2Activity.this,BlackListOfCourtActivity.class);
			    csps_intent.putExtra("flag", 1);
			    startActivity(csps_intent);
			}
			break;
		case R.id.myrecord_button:
			if(!ac.isLogin())
			{
				UIHelper.showLoginDialog(Main2Activity.this);
			}else{
				Intent myrecord_intent=new Intent(Main2Activity.this,MyQueryRecordActivity1.class);
				startActivity(myrecord_intent);
			}
			break;
		case R.id.helpcenter_button:
			if(!ac.isLogin())
			{
				UIHelper.showLoginDialog(Main2Activity.this);
			}else{
				Intent helpcenter_intent=new Intent(Main2Activity.this,HelpActivity.class);
				startActivity(helpcenter_intent);
			}
			break;
		default:
			break;
		}
		
	}

}

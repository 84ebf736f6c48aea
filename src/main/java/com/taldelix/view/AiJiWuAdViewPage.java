/*
 * Shows a horizontally paged banner of images built from a list of BannerBean objects, with a row
 * of indicator dots and a timed auto-advance. setViewData makes one ImageView per banner plus the
 * dots, then initAdapter installs MyPagerAdapter, makes this view the page listener and starts the
 * handler loop; onStop ends the loop. The handler moves to the next page and wraps back to the
 * first, and each page change repaints the dots. A tap on a page opens either a web page or a
 * branch screen through the hosting BaseActivity.
 */
package com.taldelix.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldelix.R;
import com.taldelix.activity.BaseActivity;
import com.taldelix.activity.BranchActivity;
import com.taldelix.activity.WebViewActivity;
import com.taldelix.listener.AnimateFirstDisplayListener;
import com.taldelix.manager.FixedSpeedScroller;
import com.taldelix.model.BannerBean;
import com.taldelix.util.WindowTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AiJiWuAdViewPage extends RelativeLayout implements ViewPager.OnPageChangeListener {
	int width;
	private WindowManager wm;
	private ViewPager view_pager;
	private int index = 0;
	 private FragmentManager fragmentManager; 
	 private Fragment fragment = null;
	 /**
	  * The array is sized to one slot per banner in setViewData, but the dot views are created
	  * only when there are at least two banners.
	  */
	 private ImageView[] imageViews = null;

	/**
	 * Holds the last position passed to onPageSelected.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	
	/**
	 * One view per banner, in list order. They are created in setViewData and handed out by the
	 * adapter by position.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	/**
	 * While true, each handler message schedules the next advance.
	 */
	private boolean isRunning = false;
	private ViewGroup group;
	BaseActivity activity;

	public AiJiWuAdViewPage(Context context) {
		super(context);
		// The hosting context must be a BaseActivity, which opens screens on banner taps; any
		// other context makes this cast throw ClassCastException.
		activity = (BaseActivity) context;
		init();
	}

	public AiJiWuAdViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
		init();
	}

	public AiJiWuAdViewPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (BaseActivity) context;
		init();
	}
	
	 public void onStop() {
		 // Clearing the flag stops the rescheduling, and removing all messages cancels the advance
		 // that is already queued.
		 isRunning = false;
		 if (handler != null)
			 handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 加载view
	 */
	private void init() {
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// The inflated layout must contain viewGroup, for the dots, and view_pager.
		View.inflate(getContext(), R.layout.app_ad_view, this);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps ancestors such as a scrolling parent from taking horizontal swipes. The touch
		// listener repeats this on every event because a parent clears the request when a new
		// gesture starts, and it returns false so the pager still handles the touch.
		view_pager.getParent().requestDisallowInterceptTouchEvent(true);
		view_pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		view_pager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("被点击了view_pager");
			}
		});
		// This listener is in effect only until initAdapter, whose setOnPageChangeListener call
		// replaces it with this view.
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				view_pager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageSelected(int index) {

			}
		});
		ViewGroup.LayoutParams params = view_pager.getLayoutParams();
		params.height = WindowTool.getDengBiHeight(250);
		view_pager.setLayoutParams(params);

		// Must run after view_pager is found, because it swaps that pager's scroller.
		setViewPagerScrollSpeed();
	}

	public void setViewData(ArrayList<BannerBean> listAdvert){

		// A null or empty list leaves the pager without an adapter, so auto-advance never starts.
		if (listAdvert != null && listAdvert.size() > 0) {
			imageViews = new ImageView[listAdvert.size()];
			for (int i = 0; i < listAdvert.size(); i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setClickable(true);
				// The tag carries the banner to the click listener set in instantiateItem.
				imageView.setTag(listAdvert.get(i));
				imageList.add(imageView);
			}

			// 只有一张图时不显示指示点
			if (listAdvert.size() != 1) {
				for (int i = 0; i < listAdvert.size(); i++) {
					imageViews[i] = new ImageView(activity);
					// The first dot starts in the dian_black state, matching page 0;
					// onPageSelected moves that state later.
					if (i == 0) {
						imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.dian_black));
					} else {
						imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_focus));
					}

					imageViews[i].setPadding(7, 0, 7, 15);
					group.addView(imageViews[i]);
				}

			}

			initAdapter(listAdvert);

		}
	}
	/**
	 * 数据填充
	 *
	 */

	private void initAdapter(ArrayList<BannerBean> listAdvert) {

		MyPagerAdapter adapter = new MyPagerAdapter(listAdvert);
		view_pager.setAdapter(adapter);
		// Makes this view's onPageSelected drive the dots.
		view_pager.setOnPageChangeListener(this);
		if (imageList != null && imageList.size() > 0) {
			isRunning = true;
			// The first advance comes after 2 seconds; later ones are scheduled by the handler
			// itself.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	/**
	 * 设置viewpage切换速度
	 */
	private void setViewPagerScrollSpeed() {
		try {
			// Replaces the pager's private scroller field with a FixedSpeedScroller. If the field
			// is missing or inaccessible, the exceptions are swallowed and the default scroll
			// speed stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(view_pager.getContext());
			mScroller.set(view_pager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		
		what.getAndSet(position);

		// Gives the selected dot dian_black and every other dot banner_dian_focus.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[position].setImageDrawable(getResources().getDrawable(R.drawable.dian_black));
			if (position != i) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.banner_dian_focus));
			}
		}

	}

	/**
	 * Pages map one to one onto imageList; the adapter builds no views of its own.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private ArrayList<BannerBean> listAdvert;

		public MyPagerAdapter(ArrayList<BannerBean> listAdvert) {
			this.listAdvert = listAdvert;
		}

		/**
		 * 总页数
		 */
		@Override
		public int getCount() {
			return listAdvert.size();
		}

		/**
		 * 判断view是否与对象对应
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the view; it stays in imageList so it can be reused when the page
			// comes back.
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			imageList.get(position).setScaleType(ImageView.ScaleType.CENTER_CROP);			
			// Loads the banner picture into the prebuilt view each time the page is instantiated.
			ImageLoader.getInstance().displayImage(listAdvert.get(position).getPic(),imageList.get(position),new AnimateFirstDisplayListener());
		
			imageList.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag()!=null&&v.getTag() instanceof BannerBean){
						BannerBean bean=(BannerBean)v.getTag();
						Bundle bundle = new Bundle();
						bundle.putString("url",bean.getClick());
						bundle.putSerializable("pro",bean);
						bundle.putBoolean("isSave",false);
						bundle.putString("desc",bean.getTitle());
						bundle.putString("imageUrl",bean.getPic());
						// An iswap of 1 opens WebViewActivity with the click URL, the bean and the
						// title. Any other value opens BranchActivity of type SPECIAL with the
						// banner's pid and pic.
						if(bean.getIswap()==1){
							activity.openProcessActivity(WebViewActivity.class, bundle,"AiJiWuAdViewPage");
						}else{
							Bundle bundle1 = new Bundle();
							bundle1.putString("data", bean.getPid());
							bundle1.putString("pic", bean.getPic());
							bundle1.putInt("branchType", BranchActivity.SPECIAL);
							activity.openActivity(BranchActivity.class, bundle1);
						}
					}

				}
			});
			container.addView(imageList.get(position));

			return imageList.get(position);

		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this view. The message codes 0 and 100 are handled the same way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moves one page forward and wraps from the last page to the first: with 3 images,
			// item 2 goes to 0.
			if (view_pager.getCurrentItem() == imageList.size() - 1) {
				view_pager.setCurrentItem(0);
			} else {
				view_pager.setCurrentItem((view_pager.getCurrentItem() + 1));
			}
			// Later advances come every 9 seconds until onStop clears isRunning.
			if (isRunning) {
				sendEmptyMessageDelayed(100, 9000);
			}
		}

	};

}

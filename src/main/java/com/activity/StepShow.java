/*
 * Shows a swipeable, step-by-step guide for the cast mode named in the launching intent's CastMode
 * extra: three steps for JustCast, one for any other value. Each Step supplies an image resource,
 * shown by a SwipeFragment that the pager adapter creates, and a title and description shown in
 * the activity's own text views. Paging calls selectPage, which highlights the matching dot and
 * updates the text. Dots are built only when there is more than one step.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.JustCast.R;
import com.iflytek.JustCast.Step;

import java.util.LinkedList;
import java.util.List;

public class StepShow extends Title implements ViewPager.OnPageChangeListener{
	ImageFragmentPagerAdapter imageFragmentPagerAdapter;
	ViewPager viewPager;
	    /**
	     * Stays null when there is a single step, which selectIndictor treats as nothing to
	     * highlight.
	     */
	    private ImageView[] imageViews;
	    private List<Step> mSteps;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stepshow);
		
		setCloseBtnVisiblity(View.VISIBLE);
		
		String mode = this.getIntent().getExtras().getString("CastMode");
		mSteps = loadFrag(mode);

		imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(
				getSupportFragmentManager());
		// initItems must run before the adapter is attached, since getCount reads the list and
		// would throw on null.
		imageFragmentPagerAdapter.initItems(mSteps);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(imageFragmentPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		if (mSteps.size() > 1)
			loadIndictors(mSteps);
		// Fills in the first page's title and description so they show before any swipe.
		selectPage(0);
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		selectPage(i);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	private List<Step> loadFrag(String mode) {
		List<Step> sts;
		// Any mode other than JustCast gets the single-step list.
		if (mode.equals("JustCast")) {
			sts = getJustCastSteps();
		} else {
			sts = getMiracastSteps();
		}
		return sts;
	}

	private void loadIndictors(List<Step> sts) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_indictor);

		imageViews = new ImageView[sts.size()];

		for (int i = 0; i < sts.size(); i++) {
			Step st = sts.get(i);

			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// A 15-pixel right margin spaces the dots apart.
			layoutParams.setMargins(0, 0, 15, 0);
			imageView.setLayoutParams(layoutParams); // 设置图片参数

			imageViews[i] = imageView;

			// The first dot starts highlighted, matching page 0.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.ic_pageindicator_current);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.ic_pageindicator_default);
			}
			linearLayout.addView(imageView);
		}
	}

	private void selectPage(int pos) {
		selectIndictor(pos);
		showTitle(pos);
	}

	/**
	 * 选择指示器
	 */
	private void selectIndictor(int pos) {
		// Positions out of range are ignored, e.g. pos 3 with three dots at indexes 0 to 2.
		if (imageViews == null || pos < 0 || pos >= imageViews.length)
			return;

		// Every dot is reset on each call, so exactly one is highlighted afterwards.
		for (int i = 0; i < imageViews.length; i++) {
			if (i == pos) {
				imageViews[i]
						.setBackgroundResource(R.drawable.ic_pageindicator_current);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.ic_pageindicator_default);
			}
		}
	}

	/**
	 * 显示标题
	 */
	private void showTitle(int pos) {
		// Same range guard for the text, so a stray position leaves the previous title showing.
		if (pos < 0 || pos >= mSteps.size())
			return;

		Step st = mSteps.get(pos);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
		txtTitle.setText(st.getTitle());
		txtDescription.setText(st.getDescription());
	}

	private List<Step> getJustCastSteps() {
		List<Step> sts = new LinkedList<Step>();
		Step st = new Step("step1", "第一步：下载安装畅言智慧课堂软件",
				"请在电脑端登录畅言云（www.classcloud.example）下载畅言智慧课堂软件，并安装运行",
				R.drawable.stp1);
		sts.add(st);

		Step st2 = new Step("step2", "第二步：畅言智慧课堂启动后，请牢记其中的同屏设备名称",
				"（红框中为示例，请以实物名称为准）", R.drawable.stp2);
		sts.add(st2);

		Step st3 = new Step("step3", "第三步：请在教学机上点击开始同屏",
				"（若同时存在多台设备，请在之后弹出的列表中，点击与电脑端名称相同的选项，完成同屏）",
				R.drawable.stp3);
		sts.add(st3);
		return sts;
	}

	private List<Step> getMiracastSteps() {
		List<Step> sts = new LinkedList<Step>();

		Step st1 = new Step("step1", "请在教学机上点击开始同屏",
				"若同时存在多台设备，请在之后弹出的列表中，点击与投屏显示器名称相同的选项，完成同屏",
				R.drawable.stp0);
		sts.add(st1);
		return sts;
	}

	/*
	 * PagerAdapter not wise to handle all the views of swipe page
	 * individually,but we can create one fragment that will show specific item
	 * of swipe page in PagerAdapter
	 */
	public static class SwipeFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// your swipe item or page
			View swipeView = inflater.inflate(R.layout.swipe_fragment,
					container, false);
			ImageView imageView = (ImageView) swipeView
					.findViewById(R.id.imageView);
			// The resource id is read from the arguments Bundle set in newInstance, so it survives
			// the framework recreating the fragment.
			final int imgResId = getArguments().getInt("resId");
			imageView.setImageResource(imgResId);
			return swipeView;
		}

		static SwipeFragment newInstance(int resId) {
			SwipeFragment swipeFragment = new SwipeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("resId", resId);
			swipeFragment.setArguments(bundle);
			return swipeFragment;
		}
	}

	public static class ImageFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Step> steps;

		public ImageFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void initItems(List<Step> sts) {
			steps = sts;
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a fragment that carries only the step's image; the step's text is shown by
			// the activity instead.
			Step st = steps.get(position);
			return SwipeFragment.newInstance(st.getResId());
		}
	}
}

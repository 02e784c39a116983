/*
 * Gives activities a title bar whose back and close views both finish the page, while each
 * subclass's own layout goes inside its layout_content area.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.JustCast.R;

/**
 * 带标题栏的页面：返回和关闭都结束页面，关闭默认隐藏
 */
public class Title extends FragmentActivity {
	private TextView txtCloseBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the base method because this class's override inflates into layout_content, which
		// exists only after the title layout is set, so subclasses must call super.onCreate first.
		super.setContentView(R.layout.title_activity);
		View.OnClickListener finishPage = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.main_back).setOnClickListener(finishPage);
		txtCloseBar = (TextView) findViewById(R.id.txtCloseBar);
		txtCloseBar.setOnClickListener(finishPage);
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) findViewById(R.id.layout_content);
		content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, content);
	}

	public void setCloseBtnVisiblity(int visibility) {
		txtCloseBar.setVisibility(visibility);
	}
}

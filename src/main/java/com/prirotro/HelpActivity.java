/*
 * Shows the introduction pictures one per page in a ViewPager. Each page's ImageView is built when
 * the pager asks for that position and removed when the pager drops it, and the back button closes
 * the screen.
 */
package com.prirotro;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages through the introduction pictures.
 */
public class HelpActivity extends BaseActivity {
	/**
	 * Sets the page order; getCount and instantiateItem both read this array, so adding a picture
	 * here adds a page.
	 */
	private static final int[] PICTURES = { R.drawable.introduce1, R.drawable.introduce2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PICTURES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page's key, so a plain
				// identity check matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView picture = new ImageView(HelpActivity.this);
				picture.setImageResource(PICTURES[position]);
				container.addView(picture);
				return picture;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * Only the back button is acted on; a click from any other view does nothing.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.help_back_btn) {
			finish();
		}
	}
}

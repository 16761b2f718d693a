package com.welsalio;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welsalio.custom.HelpImageView;

/**
 * Start tutorial screen that hands itself to a HelpImageView, shows an animated arrow on creation
 * and swaps a page-control image by page number.
 */
public class TutorialStartActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_start);
		HelpImageView himg = (HelpImageView) findViewById(R.id.help);
		himg.setActivity(this);
		showArrow();
	}
	
	public final void updatePageControl(int page) {
		ImageView iv = (ImageView) findViewById(R.id.pageControl);
        // The drawable is found by name: page 0 loads help_page_control_base1 and page 2 loads
        // help_page_control_base3. A page with no such drawable gets id 0 from getIdentifier.
        int id = getResources().getIdentifier(
                "help_page_control_base" + (page + 1), "drawable",
                getPackageName());
        iv.setImageDrawable(getResources().getDrawable(id));
	}
	
	public final void showArrow() {
		ImageView iv = (ImageView) findViewById(R.id.arrow);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.start_page_arrow);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.start_arrow_face_out);
		iv.startAnimation(anim);
	}
	
	public final void hideArrow() {
		ImageView iv = (ImageView) findViewById(R.id.arrow);
		// Needs the animation started by showArrow; getAnimation returns null otherwise.
		iv.getAnimation().cancel();
		iv.setImageDrawable(null);
		iv.setVisibility(View.GONE);
	}
}

/*
 * Shows a swipeable tutorial as a series of full-screen bitmaps: a start page, text pages drawn on
 * a ruled-note background, and an end page, built on demand by getPage and cached through soft
 * references. onTouch picks a direction on press from which half of the screen was touched and
 * fetches the neighbouring page into nextPage. Drags set scrollOffset, which onDraw uses to slide
 * one bitmap over the other. Release hands off to completeNext or completePrevious, which animate
 * through posted runnables and, when commitPending is set, swap nextPage into currentPage and
 * notify the activity. A right-half press on the last page opens the login screen and records that
 * the tutorial was shown.
 */
package com.welsalio.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welsalio.LoginActivity;
import com.welsalio.R;
import com.welsalio.TutorialStartActivity;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class HelpImageView extends View implements View.OnTouchListener {
	public HelpImageView(Context context) {
		super(context);
		init(context);
	}
	public HelpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public HelpImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.setOnTouchListener(this);
		
		// Size is the full default display measured once at construction; every page bitmap is
		// built to these dimensions.
		Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.screenHeight = d.getHeight();
		this.screenWidth = d.getWidth();
		  
		// Page 0 is the start page, whose build does not touch activity, so it can be made before
		// setActivity is called.
		currentPage = getPage(pageIndex);
	}
	
	/**
	 * Keys are boxed page indexes and values are SoftReference wrappers, so the garbage collector
	 * may drop page bitmaps and getPage rebuilds them on the next request.
	 */
	private HashMap pageCache = new HashMap(); 
	private Bitmap currentPage = null;
	private Bitmap nextPage = null;
	private int pageIndex = 0;
	/**
	 * Package-private, so other classes in this package can read or change the drag offset;
	 * negative means dragged left.
	 */
	float scrollOffset = 0;
	private int screenHeight = 0;
	int screenWidth = 0;

	/**
	 * Created with the constructing thread's Looper, so the posted animator runnables run on that
	 * thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// For NEXT the incoming page lies still underneath while the current page slides left by
		// the offset; e.g. offset -120 draws the current page at x = -120.
		if(state == PageDirection.NEXT && scrollOffset < 0){
			if(nextPage != null){
				canvas.drawBitmap(nextPage, 0, 0, p);
			}
			canvas.drawBitmap(currentPage, scrollOffset, 0, p);
		}
		else if(state == PageDirection.PREVIOUS && scrollOffset > 0){
			canvas.drawBitmap(currentPage, 0, 0, p);
			if(nextPage != null){
				// For PREVIOUS the earlier page slides in from the left over the still current
				// page; with width 480 and offset 120 it is drawn at x = -360.
				canvas.drawBitmap(nextPage, scrollOffset - screenWidth, 0, p);
			}
		}
		else canvas.drawBitmap(currentPage, 0, 0, p);
	}
	
	private Bitmap getStartPage(){
		Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg);
		Bitmap logoImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_logo);
		Bitmap textImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_start_text);
		
		Bitmap pierceImage = BitmapFactory.decodeResource(getResources(), R.drawable.note_body_pierce_right);
		// The start page is wider than the screen by the strip image width; the strip sits just
		// past the right edge and comes into view only when this page is dragged left.
		Bitmap tempImage = Bitmap.createBitmap(screenWidth + pierceImage.getWidth(), screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempImage);
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setDither(true);
		
		Rect src = new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
		Rect target = new Rect(0, 0, screenWidth + pierceImage.getWidth(), screenHeight);
		canvas.drawBitmap(backgroundImage, src, target, p);
		
		src = new Rect(0,0, logoImage.getWidth(), logoImage.getHeight());
		// Integer division centres the image: width 480 and logo 200 give 240 - 100 = 140.
		int centerX = (int) (screenWidth / 2 - logoImage.getWidth() / 2);
		int centerY = (int) (screenHeight / 2 - logoImage.getHeight() / 2 - getResources().getDimensionPixelSize(R.dimen.help_logo_margin_bottom));
		target = new Rect(centerX, centerY, centerX + logoImage.getWidth(), centerY + logoImage.getHeight());
		canvas.drawBitmap(logoImage, src, target, p);
		
		src = new Rect(0,0, textImage.getWidth(), textImage.getHeight());
		centerX = (int) (screenWidth / 2 - textImage.getWidth() / 2);
		// The text image is placed below the logo's bottom edge plus a margin, so its position
		// depends on the logo's computed top.
		centerY = centerY + logoImage.getHeight() + getResources().getDimensionPixelSize(R.dimen.help_start_text_margin_top);
		target = new Rect(centerX, centerY, centerX + textImage.getWidth(), centerY + textImage.getHeight()); 
		canvas.drawBitmap(textImage, src, target, p);
		
		src = new Rect(0,0, pierceImage.getWidth(), pierceImage.getHeight());
		target = new Rect(screenWidth, 0, screenWidth + pierceImage.getWidth(), screenHeight);
		canvas.drawBitmap(pierceImage, src, target, p);
		
		backgroundImage.recycle();
		logoImage.recycle();
		textImage.recycle();
		pierceImage.recycle();
		
		return tempImage;
	}

	private Bitmap getEndPage(){
		Bitmap tempImage = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg);
		Bitmap endTextImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_end_text);
		
		Canvas canvas = new Canvas(tempImage);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setDither(true);
		
		Rect src = new Rect(0,0, backgroundImage.getWidth(), backgroundImage.getHeight());
		Rect target = new Rect(0, 0, screenWidth, screenHeight);
		canvas.drawBitmap(backgroundImage, src, target, p);
		
		src = new Rect(0,0, endTextImage.getWidth(), endTextImage.getHeight());
		int centerX = (int) (screenWidth / 2 - endTextImage.getWidth() / 2);
		int centerY = (int) (screenHeight / 2 - endTextImage.getHeight() / 2 - getResources().getDimensionPixelSize(R.dimen.help_logo_margin_bottom));
		target = new Rect(centerX, centerY, centerX + endTextImage.getWidth(), centerY + endTextImage.getHeight());
		canvas.drawBitmap(endTextImage, src, target, p);
		
		backgroundImage.recycle();
		endTextImage.recycle();
		
		return tempImage;
	}
	
	private Bitmap getPage(int pageIndex){
		Bitmap tempImage = null;
		// A missing entry or a cleared soft reference both leave tempImage null and force a
		// rebuild.
		SoftReference cache = (SoftReference) pageCache.get(pageIndex);
		if(cache != null) tempImage = (Bitmap)cache.get();
		if(tempImage == null){
			if(pageIndex == 0){
				tempImage = getStartPage();
			}
			else if(pageIndex == stepTitles.length - 1){
				tempImage = getEndPage();
			}
			else if(pageIndex > 0 && pageIndex < stepTitles.length - 1){
				int currentY = 0;
				tempImage = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(tempImage);
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				
				Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.note_header);
				// All geometry on text pages scales by screen width over header width; e.g. 480
				// over 640 gives 0.75, so a 100 px header becomes 75 px tall.
				float scaleRatio = (float)screenWidth / (float)backgroundImage.getWidth();
				int headerHeight = (int) (backgroundImage.getHeight() * scaleRatio);
				
				Rect src = new Rect(0,0, backgroundImage.getWidth(), backgroundImage.getHeight());
				Rect target = new Rect(0,0, (int)(backgroundImage.getWidth() * scaleRatio), headerHeight);
				canvas.drawBitmap(backgroundImage, src, target, p);
				currentY += headerHeight;
				backgroundImage.recycle();
				
				backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.note_body_pierce);
				src = new Rect(0,0, backgroundImage.getWidth(), backgroundImage.getHeight());
				int lineHeight = (int) (backgroundImage.getHeight() * scaleRatio);
				// the title sits on the second ruled line below the header
				int titleBottom = lineHeight * 2 + currentY;
				int linePadding = 45;
				int currentX = (int) (linePadding * scaleRatio);
				// Ruled strips are tiled from the header's bottom until the screen is covered; the
				// last strip may run past the bottom and be clipped.
				for(; currentY < screenHeight; currentY += lineHeight){
					target = new Rect(0, currentY, (int)(backgroundImage.getWidth() * scaleRatio), currentY + lineHeight);
					canvas.drawBitmap(backgroundImage, src, target, p);
				}
				
				backgroundImage.recycle();
				
				// Draw watermark image
				p.setAlpha(68);
				// The illustration is found by name from the page index in the activity's package,
				// so setActivity must run before any text page is built.
				int imageResourceId = getResources().getIdentifier("help_back_image" + pageIndex, "drawable", activity.getPackageName());
				backgroundImage = BitmapFactory.decodeResource(getResources(), imageResourceId);
				int drawWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.help_back_image_margin_padding);
				int drawLeft = (int) (screenWidth / 2 - drawWidth / 2);
				// Height keeps the image's aspect ratio at the reduced width, and the rectangle is
				// centred both ways.
				int drawHeight = (int) ((float) drawWidth / (float) backgroundImage.getWidth() * (float) backgroundImage.getHeight());
				int drawTop = (int) (screenHeight / 2 - drawHeight / 2);
				src = new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
				target = new Rect(drawLeft, drawTop, drawWidth + drawLeft, drawHeight + drawTop);
				canvas.drawBitmap(backgroundImage, src, target, p);
				p.setAlpha(255);
				
				backgroundImage.recycle();
				
			    // Text sizes are fixed once, from the first text page built; each text page shares
			    // the same header image and screen width, so the scale would not differ.
			    if(headerTextSize == 0){
			    	if(AppUtils.isHoneycomb()){
				    	headerTextSize = 32 * scaleRatio;
				    	bodyTextSize = 20 * scaleRatio;
				    }
				    else{
				    	headerTextSize = 56 * scaleRatio;
				    	bodyTextSize = 30 * scaleRatio;
				    }
			    }
			    
			    p.setTextSize(headerTextSize);
			    // Subtracting the descent sets the baseline so descenders end at the second ruled
			    // line.
			    currentY = (int) (titleBottom - p.getFontMetrics().descent);
			    canvas.drawText(stepTitles[pageIndex], currentX, currentY, p);
			    
			    p.setTextSize(bodyTextSize);
			    currentY = currentY + lineHeight * 2;
			    
			    // draw the body char by char, wrapping lines but keeping closing punctuation on the current line
			    for(int i = 0; i < stepBodies[pageIndex].length(); i++){
			    	char c = stepBodies[pageIndex].charAt(i);
			    	// A line wraps once fewer than two body-size widths remain before the right
			    	// edge; e.g. width 480 and size 15 wrap when currentX passes 450.
			    	if((currentX + bodyTextSize * 2 > screenWidth) 
			    			&& (c != '。')
			    			&& (c != '、')
			    			&& (c != '）')
			    	){
			    		currentY = currentY + lineHeight;
			    		currentX = (int) (linePadding * scaleRatio);
			    	}
			    	
			    	if(c == '\n'){
			    		currentY = currentY + lineHeight;
			    		currentX = (int) (linePadding * scaleRatio);
			    	}
			    	else{
				    	canvas.drawText(String.valueOf(c), currentX, currentY, p);
				    	// Advancing by the measured width of each character lets mixed-width
				    	// glyphs pack without fixed spacing.
				    	currentX = (int) (currentX + p.measureText(String.valueOf(c)));
			    	}
			    }
			    
			}
			pageCache.put(pageIndex, new SoftReference(tempImage));
		}
		return tempImage;
	}
	private PageDirection state = PageDirection.NONE;
	private float headerTextSize = 0;
	private float bodyTextSize = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed while an animation runs, so a new gesture cannot change state
		// mid-slide.
		if(animating) return true;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			// On the last page getPage(pageIndex + 1) returns null, so the state falls back to
			// NONE and only the launch check below reacts.
			if(touchStartX > screenWidth / 2){
				state = PageDirection.NEXT;
				nextPage = getPage(pageIndex + 1);
			}
			else{
				if(pageIndex > 0){
					state = PageDirection.PREVIOUS;
					nextPage = getPage(pageIndex - 1);
				}
			}
			if(nextPage == null) state = PageDirection.NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset = event.getX() - touchStartX;
			// Redraws only when the drag moves in the chosen direction; a drag the other way
			// leaves the last drawn frame.
			if(state == PageDirection.NEXT && scrollOffset < 0) invalidate();
			else if(state == PageDirection.PREVIOUS && scrollOffset > 0) invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(state == PageDirection.NEXT){
				// The page turns only if release passes the screen middle; with width 480, a NEXT
				// drag released at x 200 commits because 200 < 240.
				if(event.getX() < screenWidth / 2){
					commitPending = true;
					completeNext();
				}
				else {
					// An uncommitted NEXT drag is finished through completePrevious with
					// commitPending false, so it animates and resets without changing the page.
					completePrevious();
				}
			}
			else if(state == PageDirection.PREVIOUS){
				if(event.getX() > screenWidth / 2){
					commitPending = true;
					completePrevious();
				}
				else{
					completeNext();
				}
			}
			
			// This runs after the completion call, which is usually still animating, so pageIndex
			// here is the page on which the press started.
			if(touchStartX > screenWidth / 2){
				if(pageIndex >= stepTitles.length - 1){
					if(activity != null){
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
						activity.finish();
						
						AppPreferences.setSplashTutorialShowed(activity);
					}
				}
			}
			
			break;
		}
		return true;
	}
	/**
	 * Set while an animation is in progress; only the final branch of completeNext or
	 * completePrevious clears it.
	 */
	private boolean animating = false;
	/**
	 * Tells the completion methods whether the finished slide should change the page or only reset
	 * the view.
	 */
	private boolean commitPending = false;
	private TutorialStartActivity activity = null;
	
	/**
	 * The first and last entries are empty because those indexes are drawn as the start and end
	 * images; the array length sets the page count.
	 */
	private static final String[] stepTitles = new String[] {
		"",
		"STEP1　未来をつくる", 
		"STEP2　未来に出会う",
		""
	};
	private static final String[] stepBodies = new String[]{
		"",
		"ふと気になったレストラン。\n駅に貼ってあった旅行のポスター。\n面白そうな映画の看板。\n\n記憶しておきたい日々の情報はmemo.exampleにノートとして書き留めましょう。\n人工知能によってその内容を自動的に整理し、あなたが思い出したい瞬間を予測してリマインドします。",
		"ネットワーク上のユーザーたちのノートをもとに、あなたに合う情報をレコメンド。\n趣味趣向はもちろん、気分までを分析して、未来に役立つ情報を導き出します。\nレコメンドされた情報をキープするか、捨てるか、選ぶのはあなた次第。\nその結果からmemo.exampleはさらにあなたのことを学習し、使えば使うほど賢く情報をレコメンドするようになります。",
		"",
	};
    private float touchStartX = 0;

    private Runnable nextAnimator = new AutoScrollLeftTask(this);
    final void completeNext(){
    	// While the offset is above minus one screen width the animator is posted again after 50
    	// ms; the page state changes only once a call finds it at or below that limit.
    	if(scrollOffset > -1 * screenWidth){
    		animating = true;
    		handler.postDelayed(nextAnimator, 50);
    	}else{
    		scrollOffset = screenWidth;
    		state = PageDirection.NONE;
    		scrollOffset = 0;
    		
    		if(commitPending){
    			pageIndex++;
    			currentPage = nextPage;
    			commitPending = false;
    			activity.updatePageControl(pageIndex);
    			// scrollOffset was just set to zero, so this test depends only on pageIndex being
    			// nonzero.
    			if(pageIndex != 0 || scrollOffset != 0){
    				activity.hideArrow();
    			}
    		}
    		// Clearing nextPage on every completion, committed or not, means the next press always
    		// fetches its neighbour fresh from getPage.
    		nextPage = null;
    		
    		animating = false;
    		invalidate();
    	}
    }
    
    private Runnable previousAnimator = new AutoScrollRightTask(this);
    final void completePrevious(){
    	// Mirror of completeNext: the animator repeats while the offset is below one screen width.
    	if(scrollOffset < screenWidth){
    		animating = true;
    		handler.postDelayed(previousAnimator, 50);
    	}else{
    		scrollOffset = screenWidth;
    		state = PageDirection.NONE;
    		scrollOffset = 0;
    		
    		if(commitPending){
    			pageIndex--;
    			currentPage = nextPage;
    			activity.updatePageControl(pageIndex);
    			commitPending = false;
    			// With scrollOffset already zero, the arrow is shown only on returning to the
    			// start page.
    			if(pageIndex == 0 && scrollOffset == 0){
    				activity.showArrow();
    			}
    		}
    		
    		nextPage = null;
    		animating = false;
    		invalidate();
    	}
    }
	/**
	 * Needed before text pages are built and before any commit, since both use activity without a
	 * null check.
	 */
	public void setActivity(TutorialStartActivity activity) {
		this.activity = activity;
	}
	
}

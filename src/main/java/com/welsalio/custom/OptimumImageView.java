/*
 * Extends ImageView so an image can load asynchronously through the shared ImageLoader instance,
 * under a tag taken from the request's identity hash, which cancelLoad later passes to cancel.
 * Each load replaces that tag, so only the most recent request can be cancelled. When the styled
 * attributes ask for it, onDraw rewrites the view's layout size so the drawable keeps its aspect
 * ratio along one fixed dimension.
 */
package com.welsalio.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.welsalio.StyleableAttrs;
import com.welsalio.util.ImageLoader;

public class OptimumImageView extends ImageView {
    public OptimumImageView(Context context) {
        super(context);
        
        readAttributes(context, null, 0);
    }

    public OptimumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        readAttributes(context, attrs, 0);
    }
    
    public OptimumImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        readAttributes(context, attrs, defStyle);
    }
    
    private boolean adjustWidth = false;
    private boolean adjustHeight = true;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoadListener loadListener;
    String imageTag;
    
    private void readAttributes(Context context, AttributeSet attrs, int defStyle){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.AdjustImageView, defStyle, 0);
        // Index 1 controls height and index 0 width, both defaulting to false; this overrides the
        // true given to adjustHeight at its declaration.
        adjustHeight = typedArray.getBoolean(1, false);
        adjustWidth = typedArray.getBoolean(0, false);
    }

    public final void cancelLoad(){
    	imageLoader.cancel(imageTag);
    }

    public final void loadImage(String url, boolean decodeBitmap){
    	// A null URL starts nothing and keeps the previous tag.
    	if(url != null){
    		ImageLoadTask request = new ImageLoadTask(this, url, decodeBitmap);
    		imageTag = Integer.toString(System.identityHashCode(request));
    		imageLoader.load(imageTag, request);
    	}
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if(adjustHeight || adjustWidth){
			Drawable d = getDrawable();
			if(d != null){
				int h = 0;
				int w = 0;
				// Height wins when both flags are set: the view keeps its height and the width
				// follows the drawable's ratio; e.g. height 200 with a 100 by 50 drawable gives
				// width 400.
				if(adjustHeight){
					float scale = d.getIntrinsicHeight();
					h = getHeight();
					
					w = (int) ((float) getHeight() / scale * d.getIntrinsicWidth());
				}
				else if(adjustWidth){
					float scale = d.getIntrinsicWidth();
					w = getWidth();
					
					h = (int) ((float)getWidth() / scale * d.getIntrinsicHeight());
				}
				
				ViewGroup.LayoutParams l = this.getLayoutParams();
				
				// The params are copied into a new object of the parent's own type so the parent
				// still receives the class it expects; the first class that matches decides the
				// copy.
				if(l instanceof android.widget.LinearLayout.LayoutParams){
					android.widget.LinearLayout.LayoutParams pp = 
							new android.widget.LinearLayout.LayoutParams(getLayoutParams());
					pp.height = h;
					pp.width = w;
					setLayoutParams(pp);
				}
				else if(l instanceof RelativeLayout.LayoutParams){
					RelativeLayout.LayoutParams pp = 
							new RelativeLayout.LayoutParams(getLayoutParams());
					pp.height = h;
					pp.width = w;
					setLayoutParams(pp);
				}
				else if(l instanceof FrameLayout.LayoutParams){
					FrameLayout.LayoutParams pp = 
							new FrameLayout.LayoutParams(getLayoutParams());
					pp.height = h;
					pp.width = w;
					setLayoutParams(pp);
				}
				else if(l instanceof TableLayout.LayoutParams){
					TableLayout.LayoutParams pp = 
							new TableLayout.LayoutParams(getLayoutParams());
					pp.height = h;
					pp.width = w;
					setLayoutParams(pp);
				}
				else{
					ViewGroup.LayoutParams pp = 
							new ViewGroup.LayoutParams(getLayoutParams());
					pp.height = h;
					pp.width = w;
					setLayoutParams(pp);
				}
			}
		}
		try{
			super.onDraw(canvas);
		}catch(Throwable t){
			// drawing errors are ignored
		}
	}
	
	public void setImageUrl(String url){
		// Unlike loadImage there is no null check, and the new tag replaces the one cancelLoad
		// would use.
		UrlLoadRequest request = new UrlLoadRequest(OptimumImageView.this, url);
		imageTag = Integer.toString(System.identityHashCode(request));
		imageLoader.load(imageTag, request);
	}

	public void setOnLoadListener(ImageLoadListener listener) {
		this.loadListener = listener;
	}
}

/*
 * Builds an arrowed popup menu on top of BasePopup's window. The constructor inflates the layout
 * and wires the end button, and addItem turns each ActionMenuItem into a row view and records it
 * in items. show measures the content, opens on the roomier side of the anchor, shrinks the
 * scroller when the content is too tall, aims the visible arrow at the anchor's center and picks
 * an enter animation. Row clicks go to ItemClickListener, which reads itemSelectListener, items
 * and dismissed.
 */
package com.welsalio.custom.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsalio.R;

import java.util.ArrayList;
import java.util.List;

//화살표가 달린 팝업 액션 메뉴.
public final class ActionMenu extends BasePopup implements
		PopupWindow.OnDismissListener {
	/**
	 * Values for animStyle, which the constructor sets to ANIM_AUTO; show picks the up or down
	 * variant of each style by the side the popup opens on.
	 */
	static final int ANIM_GROW_FROM_LEFT = 1;
	static final int ANIM_GROW_FROM_RIGHT = 2;
	static final int ANIM_GROW_FROM_CENTER = 3;
	static final int ANIM_REFLECT = 4;
	static final int ANIM_AUTO = 5;

	private View rootView;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private List items = new ArrayList();
	private LayoutInflater inflater;
	private ViewGroup trackContainer;
	private ScrollView scrollView;
	private Button menuEndButton;
	private DismissCallback dismissCallback;
	private RelativeLayout scrollLayout;

	/**
	 * Set true by ItemClickListener just before it closes the menu for a non-sticky item; show
	 * clears it.
	 */
	boolean dismissed;

	/**
	 * Zero until the first show stores the measured content width; later shows reuse that value.
	 */
	private int popupWidth = 0;
	private int orientation = LinearLayout.VERTICAL;
	private int animStyle;
	/**
	 * itemCount counts items, while trackIndex counts every child inserted into trackContainer,
	 * separators included, so three vertical items leave 3 and 5.
	 */
	private int itemCount;
	private int trackIndex;

	ActionMenuListener itemSelectListener;

	//orientation에 맞는 xml layout을 설정.
	public ActionMenu(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Field initializers have run by now, so orientation is VERTICAL and popup_vertical is
		// inflated.
		if (orientation == LinearLayout.HORIZONTAL) {
			inflateLayout(R.layout.popup_horizontal);
		} else if (orientation == LinearLayout.VERTICAL) {
			inflateLayout(R.layout.popup_vertical);
		} else {
			inflateLayout(R.layout.search_canvas);
		}

		animStyle = ANIM_AUTO;
		itemCount = 0;
	}

	//xml layout을 설정.
	//menuEndButton을 초기화.
	//trackContainer
	//arrow
	//scrollview 레이아웃을 설정.
	private void inflateLayout(int resource) {
		rootView = (ViewGroup) inflater.inflate(resource, null);

		trackContainer = (ViewGroup) rootView.findViewById(R.id.tracks);
		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);

		// With orientation 2 the scroller is a RelativeLayout, otherwise a ScrollView; show
		// resizes whichever one is set.
		if (orientation != 2) {
			scrollView = (ScrollView) rootView.findViewById(R.id.scroller);
		} else {
			scrollLayout = (RelativeLayout) rootView.findViewById(R.id.scroller);
		}
		menuEndButton = (Button) rootView.findViewById(R.id.menuEndBtn);
		menuEndButton.setOnClickListener(new DismissClickListener(this));

		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(rootView);
	}

	public ActionMenuItem getItem(int index) {
		return (ActionMenuItem) items.get(index);
	}

	public void addItem(ActionMenuItem itemInfo) {
		items.add(itemInfo);

		String title = itemInfo.title;
		Drawable icon = itemInfo.icon;

		View container;

		if (orientation == LinearLayout.HORIZONTAL) {
			container = inflater.inflate(R.layout.action_item_horizontal, null);
		} else {
			container = inflater.inflate(R.layout.action_item_vertical, null);
		}
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		// A null icon or title hides its view, so the no-argument ActionMenuItem yields a row with
		// neither.
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// This is the position in items, not the child index, so ItemClickListener can pass it to
		// getItem.
		final int index = itemCount;
		final int actionId = itemInfo.actionId;

		container.setOnClickListener(new ItemClickListener(this, index, actionId));
		container.setFocusable(true);
		container.setClickable(true);

		//orientation
		if (orientation == LinearLayout.VERTICAL && itemCount != 0) {
			// Vertical rows after the first get a separator in front, and the separator takes a
			// child slot of its own.
			View separator = inflater
					.inflate(R.layout.horiz_separator, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

			separator.setLayoutParams(params);
			separator.setPadding(5, 0, 5, 0);

			trackContainer.addView(separator, trackIndex);
			trackIndex++;
		}
		trackContainer.addView(container, trackIndex);

		itemCount++;
		trackIndex++;
	}

	public void setListener(ActionMenuListener listener) {
		itemSelectListener = listener;
	}

	public void show(View selectedItem) {
		/* 팝업윈도우가 보일 수 있도록, Popup GUI 구성자 필드를 사용자 필드로 적용함. */
		buildWindow();
		dismissed = false;
		
		//1. 현재 선택된 item의 위치정보(그 사각형 정보)...
		int[] location = new int[2];
		selectedItem.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ selectedItem.getWidth(), location[1]
				+ selectedItem.getHeight());
		
		//2. popup windows의 loaction을 계산하기 위해서, 크기를 측정
		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = rootView.getMeasuredHeight();

		if (popupWidth == 0) {
			popupWidth = rootView.getMeasuredWidth();
		}

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// 3. Popup을 띄울 x,y 좌표 계산.
		int xPos;
		int yPos;
		// With no room to the right, the popup's right edge lines up with the anchor's, clamped at
		// 0. E.g. screen 480, anchor at 400 and 60 wide, popup 200: xPos = 400 - 140 = 260.
		if ((anchorRect.left + popupWidth) > screenWidth) {
			xPos = anchorRect.left - (popupWidth - selectedItem.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
		} else {
			// A popup narrower than the anchor is centered on it; otherwise it starts at the
			// anchor's left edge.
			if (selectedItem.getWidth() > popupWidth) {
				xPos = anchorRect.centerX() - (popupWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}
		//anchorview의 center를 기준으로 arrow를 이동시키기 위해서...
		final int arrowPos = anchorRect.centerX() - xPos;

		
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// The side with more room wins, and a tie puts the popup below.
		boolean onTop = (dyTop > dyBottom) ? true : false;

		// 4. layer의 Height가 내용에 맞도록 조절하고, 
		if (onTop) {
			if (rootHeight > dyTop) {
				//측정한 RootView의 높이가 위쪽 공간보다 큰 경우에는 scroller의 height를 줄임.
				ViewGroup.LayoutParams params = null;
				if(orientation != 2) {
					params = scrollView.getLayoutParams();
				} else {
					params = scrollLayout.getLayoutParams();
				}
				params.height = dyTop - selectedItem.getHeight();
				// The shrunk popup then fills the space above from near the top of the screen.
				yPos = 44;
			} else {
				// The popup's bottom, with its down arrow, meets the anchor's top.
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			//측정한 RootView의 높이가 경계를 넘지 못하도록 제한
			yPos = anchorRect.bottom;
			if(orientation != 2) {
					if (rootHeight > dyBottom) {
						ViewGroup.LayoutParams l = scrollView.getLayoutParams();
						l.height = dyBottom;
					}
			} else {
				if (rootHeight > dyBottom) {
					ViewGroup.LayoutParams l = scrollLayout.getLayoutParams();
					l.height = dyBottom;
				}
			}
		}

		// 5. popup에서 사용할 화살표 표시..
		int arrowId = (onTop) ? R.id.arrow_down : R.id.arrow_up;
		// The hidden arrow is made INVISIBLE, not GONE, so it keeps its layout space.
		View arrowView = (arrowId == R.id.arrow_up) ? arrowUp : arrowDown;
		View hideArrowView = (arrowId == R.id.arrow_up) ? arrowDown : arrowUp;

		ViewGroup.MarginLayoutParams param =  null;
		int arrowWidth = arrowUp.getMeasuredWidth();

		arrowView.setVisibility(View.VISIBLE);
		
		param = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
		// arrowPos is the anchor's center measured from the popup's left edge: 430 - 260 = 170 in
		// the example above, so a 20-pixel arrow gets margin 160.
		param.leftMargin = arrowPos - arrowWidth / 2;

		hideArrowView.setVisibility(View.INVISIBLE);

		// trackXPos only steers the ANIM_AUTO choice below.
		final int trackXPos = anchorRect.centerX() - (arrowUp.getMeasuredWidth() / 2);

		// 6. 애니메이션 스타일 적용
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_REFLECT:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;

		case ANIM_AUTO:
			// The screen is split into integer quarters: at width 480, up to 120 grows from the
			// left, 121 to 359 from the center, and 360 and up from the right.
			if (trackXPos <= screenWidth / 4) {
				window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (trackXPos > screenWidth / 4
					&& trackXPos < screenWidth / 4 * 3) {
				window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				window
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
								: R.style.Animations_PopDownMenu_Right);
			}
			break;

		default:
			break;
		}
		window.showAtLocation(selectedItem, Gravity.NO_GRAVITY, xPos, yPos);
	}

	@Override
	public void onDismiss() {
		if (!dismissed) {
			if (dismissCallback != null) {
				DismissCallback callback = dismissCallback;
			}
		}
	}
}

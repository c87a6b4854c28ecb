/*
 * Closes the screen on a rightward horizontal fling: every touch first goes through a gesture
 * detector built in onCreate, and a fling that qualifies calls onBackPressed.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动返回的界面
 */
public class SlideBackActivity extends BaseActivity {

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Needs dx above a quarter of the screen width and more than twice the vertical
				// drift; on a 1080px-wide screen a fling with dx 300 and dy 100 passes (300 > 270
				// and 300 > 200).
				float dx = e2.getX() - e1.getX();
				// 水平向右滑过屏幕宽度的四分之一即返回
				if (dx > getResources().getDisplayMetrics().widthPixels / 4
						&& dx > 2 * Math.abs(e2.getY() - e1.getY())) {
					onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before child views do, so a fling over a button or a list
		// still counts; its result is ignored and the event always continues as usual.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}

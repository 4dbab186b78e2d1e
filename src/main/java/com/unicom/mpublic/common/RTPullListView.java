/*
 * A ListView whose header is hidden by a negative top padding and revealed as the user pulls down
 * from the top of the list. onTouchEvent moves through the states DONE, PULL, RELEASE and
 * REFRESHING, and show() sets the padding, spinner and tip text for each. The refresh callback
 * fires once per release past the header's height, and further pulls are ignored until
 * onRefreshComplete returns the header to DONE.
 */
package com.unicom.mpublic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with pull-to-refresh: pulling its header down past the header's height and letting
 * go calls onRefresh(); the header stays until onRefreshComplete().
 */
public class RTPullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View head;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	/**
	 * A value below 0 means no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.pulllist_head, this, false);
		progressBar = (ProgressBar) head.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) head.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before layout so its height is known for the padding arithmetic.
		head.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headHeight = head.getMeasuredHeight();
		addHeaderView(head, null, false);
		// With a height of 0, the top padding is -headHeight, which hides the header completely.
		show(DONE, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		lastUpdatedTextView.setText(getContext().getString(R.string.updating)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		show(DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the first row is showing at the moment of touch.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// This starts tracking during a move, once a scroll brings the list to its top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// The finger must travel twice the header offset. With headHeight 60, a move of
				// 130 px gives 65, which is at least 60, so the state becomes RELEASE.
				int pulled = (int) (ev.getY() - startY) / 2;
				if (pulled > 0) {
					show(pulled >= headHeight ? RELEASE : PULL, pulled);
					// This keeps the header at the top, and returning true stops the list from
					// scrolling during the pull.
					setSelection(0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// When refresh starts, the height equals headHeight, so the padding is 0 and the whole
			// header stays visible.
			if (state == RELEASE) {
				show(REFRESHING, headHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				// A pull released short of the header's height snaps back hidden without
				// refreshing.
				show(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Shows the header in a state, pulled down by the given height. */
	private void show(int newState, int height) {
		state = newState;
		// The top padding is height minus headHeight. With a header of 60 pulled 20, the padding
		// is -40, so 20 px of the header show.
		head.setPadding(0, height - headHeight, 0, 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(state == RELEASE ? R.string.release_to_refresh
				: state == REFRESHING ? R.string.refreshing : R.string.pull_to_refresh);
	}
}

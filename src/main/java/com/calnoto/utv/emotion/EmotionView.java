/*
 * An emotion picker panel. It stacks one paged grid per emotion kind in a frame, then a divider
 * image, then a row of equal-width tab buttons, one per kind. Index i links a button, a page view,
 * a ViewFlow with its circle indicator, and the adapter fed from EmotionManager's list under key
 * i. Tapping a tab hides every kind's layout and resets all tab backgrounds, then shows and
 * highlights the chosen one. Cell taps arrive from ViewFlowAdapter and are passed on to the
 * listener set with setOnEmotionSelected.
 */
package com.calnoto.utv.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnoto.utv.R;
import com.calnoto.utv.view.CircleFlowIndicator;
import com.calnoto.utv.view.ViewFlow;

public class EmotionView extends LinearLayout implements View.OnClickListener {

	/**
	 * Must match the length of btnTextIds and the number of lists EmotionManager builds; a larger
	 * value overruns btnTextIds.
	 */
	private static final int EMOTION_KIND_COUNT = 2;

	private Button[] emotionBtn;

	private OnEmotionSelectedListener emotionSelectedListener;

	private FrameLayout[] emotionKindLayout;

	private ViewFlowAdapter[] flowAdapters;

	private ViewFlow[] flows;

	private Context context;

	public EmotionView(Context context) {
		super(context);
		this.context = context;
		createLayout();
	}

	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		createLayout();
	}

	public void createLayout() {
		int[] btnTextIds = { R.string.emotion_ali, R.string.emotion_u };
		emotionBtn = new Button[EMOTION_KIND_COUNT];
		emotionKindLayout = new FrameLayout[EMOTION_KIND_COUNT];
		flowAdapters = new ViewFlowAdapter[EMOTION_KIND_COUNT];
		flows = new ViewFlow[EMOTION_KIND_COUNT];
		CircleFlowIndicator[] indicators = new CircleFlowIndicator[EMOTION_KIND_COUNT];

		FrameLayout emotionLayout = new FrameLayout(context);
		emotionLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		emotionLayout.setBackgroundResource(R.drawable.bg_emotion);

		ImageView line = new ImageView(context);
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		line.setBackgroundResource(R.drawable.bg_emotion_bottom_line);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LayoutParams params = null;
		for (int i = 0; i < EMOTION_KIND_COUNT; i++) {
			View view = inflate(context,
					R.layout.face_layout, null);
			emotionKindLayout[i] = (FrameLayout) view
					.findViewById(R.id.emotionLayout);
			flows[i] = (ViewFlow) view.findViewById(R.id.emotionViewflow);
			indicators[i] = (CircleFlowIndicator) view
					.findViewById(R.id.viewflowindic);
			// Only the first kind starts visible, which matches the selected background given to
			// button 0 after the loop.
			if (i != 0) {
				view.setVisibility(View.GONE);
			}
			emotionLayout.addView(view);

			// A weight of 1 on each button splits the row equally between the kinds.
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			Button button = new Button(context);
			button.setLayoutParams(params);
			button.setOnClickListener(this);
			button.setText(btnTextIds[i]);
			button.setBackgroundResource(R.drawable.bg_emotion_normal);
			emotionBtn[i] = button;
			btnLayout.addView(button);

			flowAdapters[i] = new ViewFlowAdapter(context,
					EmotionManager.getInstance(context).getEmotionMap().get(i));
			flows[i].setAdapter(flowAdapters[i]);

			indicators[i].setViewFlow(flows[i]);
			flows[i].setFlowIndicator(indicators[i]);
			flowAdapters[i]
					.setEmotionSelectListener(new ViewFlowAdapter.OnEmotionSelectListener() {

						@Override
						public void onFaceSelect(final Emotion kaoLaFace) {
							// Blank padding cells carry resource id -1 and are dropped here. The
							// listener must already be set, because it is called without a null
							// check.
							if (kaoLaFace.getResId() > 0) {
								emotionSelectedListener
										.onEmotionSelected(kaoLaFace);
							}
						}

					});
		}
		addView(emotionLayout);
		addView(line);
		addView(btnLayout);

		emotionBtn[0].setBackgroundResource(R.drawable.bg_emotion_selected);
	}

	private void emotionKindLayoutGone() {
		for (int i = 0; i < EMOTION_KIND_COUNT; i++) {
			emotionKindLayout[i].setVisibility(View.GONE);
			emotionBtn[i].setBackgroundResource(R.drawable.bg_emotion_normal);
		}
	}

	public void setOnEmotionSelected(
			OnEmotionSelectedListener emotionSelectedListener) {
		this.emotionSelectedListener = emotionSelectedListener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < EMOTION_KIND_COUNT; i++) {
			if (v == emotionBtn[i]) {
				// Resetting every kind first leaves exactly one visible layout and one highlighted
				// tab.
				emotionKindLayoutGone();
				emotionKindLayout[i].setVisibility(View.VISIBLE);
				emotionBtn[i].setBackgroundResource(R.drawable.bg_emotion_selected);
				break;
			}
		}
	}

	/**
	 * Receives the emotions tapped in the picker. onDelete is part of the contract, though this
	 * class only calls onEmotionSelected.
	 */
	public interface OnEmotionSelectedListener {
		void onEmotionSelected(Emotion emotion);

		void onDelete();
	}
}

/*
 * Splits one emotion list into swipeable pages for a ViewFlow. Each page is a GridView of 21
 * cells: up to 20 emotions, blank fillers on the last page, and a delete entry in the final cell.
 * A page's contents are built on first request and shown through a FaceAdapter. A tapped cell's
 * emotion is forwarded to the listener set by setEmotionSelectListener.
 */
package com.calnoto.utv.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calnoto.utv.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFlowAdapter extends BaseAdapter {

    /**
     * Cells per page; one of them is always the delete entry, so 20 emotions fit on a page.
     */
    private static final int EMOTION_PAGE_COUNT = 21;

    private LayoutInflater mInflater;

    private List<Emotion> emotionList;

    private int pages;

    private List<GridView> gridViews;

    private Context context;

    private OnEmotionSelectListener onFaceSelectListener;

    public ViewFlowAdapter(Context context, List<Emotion> emotionList) {
        mInflater = LayoutInflater.from(context);
        this.emotionList = emotionList;
        this.context = context;
        // The first estimate counts pages without delete cells. Adding one delete cell per
        // estimated page and dividing again gives the final count. For 45 emotions, the estimate
        // is 3 and (45+3)/21 rounds up to 3 pages of 20, 20 and 5. For 40 emotions, 42/21 is
        // exactly 2. An empty list gives 0 pages.
        int pages = emotionList.size() / EMOTION_PAGE_COUNT + (emotionList.size() % EMOTION_PAGE_COUNT == 0 ? 0 : 1);
        // 每页另加一个删除按钮
        this.pages = (emotionList.size() + pages) / EMOTION_PAGE_COUNT
                + ((emotionList.size() + pages) % EMOTION_PAGE_COUNT == 0 ? 0 : 1);
    }

    public void setEmotionSelectListener(OnEmotionSelectListener listener) {
        this.onFaceSelectListener = listener;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Object getItem(int position) {
        return gridViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final List<Emotion> emotions = new ArrayList<Emotion>(EMOTION_PAGE_COUNT);
            // Every page except the last is full: 20 emotions starting at offset position*20, then
            // the delete entry.
            if (position + 1 < pages) {
                for (int i = 0; i < (EMOTION_PAGE_COUNT - 1); i++) {
                    emotions.add(emotionList.get(position * (EMOTION_PAGE_COUNT - 1) + i));
                }
                emotions.add(new Emotion(Emotion.DELETE, R.drawable.bg_emotion_delete));
            } else {
                // With 45 emotions, the last page (position 2) holds 45 - 40 = 5 emotions and 21 -
                // 5 - 1 = 15 blanks before the delete cell, so the page always fills 21 cells.
                int leftFaces = emotionList.size() - (pages - 1) * (EMOTION_PAGE_COUNT - 1);
                for (int i = 0; i < leftFaces; i++) {
                    emotions.add(emotionList.get(position * (EMOTION_PAGE_COUNT - 1) + i));
                }
                int blankLen = EMOTION_PAGE_COUNT - leftFaces - 1;
                if (blankLen > 0) {
                    for (int i = 0; i < blankLen; i++) {
                        emotions.add(new Emotion("blank", -1));
                    }
                }
                emotions.add(new Emotion(Emotion.DELETE, R.drawable.bg_emotion_delete));
            }

            View layout = mInflater.inflate(R.layout.gridview, null);
            GridView gridView = (GridView) layout.findViewById(R.id.flowView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the cell index within this page's list. The listener must
                    // be set before any tap.
                    onFaceSelectListener.onFaceSelect(emotions.get(position));
                }
            });
            FaceAdapter adapter = new FaceAdapter(context, emotions);
            gridView.setAdapter(adapter);
            convertView = layout;
        }
        return convertView;
    }

    public interface OnEmotionSelectListener {

        void onFaceSelect(Emotion emotion);
    }
}

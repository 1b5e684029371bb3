// Stand-in for hongyang FlowLayout's TagFlowLayout: shows an adapter's tags in wrapping rows; a tap on a
// tag toggles its selection (any number may be selected), checks or unchecks a Checkable tag, and then
// reports the tap and the new selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private final Set<Integer> mSelectedView = new TreeSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    /** The selected positions, in ascending order (a copy). */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(mSelectedView);
    }

    /** Builds a tag view for every item again; the selection starts empty. */
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            // the container takes the taps, so a CheckBox tag cannot toggle itself behind our back
            tagView.setClickable(false);
            tagView.setFocusable(false);
            FrameLayout container = new FrameLayout(getContext());
            container.setLayoutParams(tagView.getLayoutParams() instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagView.getLayoutParams())
                    : generateDefaultLayoutParams());
            tagView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            container.addView(tagView);
            final int position = i;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped((FrameLayout) v, position);
                }
            });
            addView(container);
        }
    }

    private void onTagTapped(FrameLayout container, int position) {
        View tagView = container.getChildAt(0);
        boolean selected = !mSelectedView.contains(position);
        if (selected) {
            mSelectedView.add(position);
        } else {
            mSelectedView.remove(position);
        }
        if (tagView instanceof Checkable) {
            ((Checkable) tagView).setChecked(selected);
        }
        tagView.setSelected(selected);
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView, position, this);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new TreeSet<>(mSelectedView));
        }
    }
}

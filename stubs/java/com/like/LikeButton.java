// Stand-in for LikeButton's LikeButton: a star icon; a tap toggles its liked state, shows the filled or
// empty star, and calls liked or unLiked on its OnLikeListener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Toggles between the platform's filled and empty star on each tap and reports the new state to
 * its listener. Unlike LikeButton, it reads no XML icon attributes and plays no animation.
 */
public class LikeButton extends FrameLayout {
    private final ImageView icon;
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liked = !liked;
                showState();
                if (likeListener != null) {
                    if (liked) {
                        likeListener.liked(LikeButton.this);
                    } else {
                        likeListener.unLiked(LikeButton.this);
                    }
                }
            }
        });
    }

    private void showState() {
        icon.setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        setSelected(liked);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }
}

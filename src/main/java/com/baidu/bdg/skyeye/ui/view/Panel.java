package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.baidu.bdg.skyeye.R;

/**
 * Bottom drawer: a handle (R.id.panelHandle) that toggles and a content child (R.id.panelContent)
 * shown while open. The listener hears each change of state.
 */
public class Panel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelOpened(Panel panel);

        void onPanelClosed(Panel panel);
    }

    private View content;
    /**
     * Counts as open until inflation reads the content's visibility.
     */
    private boolean open = true;
    private OnPanelListener listener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.panelContent);
        View handle = findViewById(R.id.panelHandle);
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(!open, true);
                }
            });
        }
        // With no content child, the panel counts as open.
        open = content == null || content.getVisibility() == VISIBLE;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    public void setOpen(boolean open, boolean animate) {
        if (content != null) {
            // Visibility is applied even when the state does not change, but the listener hears
            // only real changes.
            content.setVisibility(open ? VISIBLE : GONE);
            if (animate && open) {
                // Opening slides the content up from its own height over 300 ms. Closing is not
                // animated.
                TranslateAnimation slide = new TranslateAnimation(0, 0, content.getHeight(), 0);
                slide.setDuration(300);
                content.startAnimation(slide);
            }
        }
        if (this.open == open) {
            return;
        }
        this.open = open;
        if (listener != null) {
            if (open) {
                listener.onPanelOpened(this);
            } else {
                listener.onPanelClosed(this);
            }
        }
    }
}

// Stand-in for it.sephiroth.android.library.tooltip.Tooltip (android-target-tooltip, not served). A small working
// tooltip: a text box laid over the activity's window beside its anchor view, with its id and its callback. A tap
// on it closes it (fromUser); a show duration above 0 closes it when it runs out. Tests find the shown tooltips as
// the views of the window's decor view that are Tooltip.TooltipView.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {
    private Tooltip() {
    }

    /**
     * Only TOP, BOTTOM and CENTER exist in this stub, unlike the library, which can also place a
     * tooltip LEFT or RIGHT of its anchor.
     */
    public enum Gravity {
        TOP, BOTTOM, CENTER
    }

    public interface Callback {
        void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public interface TooltipView {
        int getTooltipId();

        void show();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipTextView(context, builder);
    }

    public static final class Builder {
        private final int id;
        private View anchor;
        private Gravity gravity = Gravity.BOTTOM;
        private CharSequence text;
        private long showDuration;
        private Callback callback;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        // How long the tooltip stays; 0 keeps it until it is tapped.
        public Builder showDuration(long milliseconds) {
            this.showDuration = milliseconds;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class TooltipTextView extends TextView implements TooltipView {
        private final Builder builder;

        TooltipTextView(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            // A flat box in fixed colours stands in here, where the library draws a balloon with
            // an arrow pointing at the anchor.
            setBackgroundColor(0xeef57c00);
            setTextColor(0xffffffff);
            setText(builder.text);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(true, true);
                }
            });
        }

        @Override
        public int getTooltipId() {
            return builder.id;
        }

        @Override
        public void show() {
            View anchor = builder.anchor;
            if (!(getContext() instanceof Activity) || anchor == null || anchor.getWindowToken() == null) {
                if (builder.callback != null) {
                    builder.callback.onTooltipFailed(this);
                }
                return;
            }
            ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            int maxWidth = root.getWidth() > 0 ? root.getWidth() * 3 / 4 : Integer.MAX_VALUE / 2;
            setMaxWidth(maxWidth);
            measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int x = at[0] + (anchor.getWidth() - width) / 2;
            int y = at[1] + (anchor.getHeight() - height) / 2;
            switch (builder.gravity) {
                case TOP:
                    y = at[1] - height;
                    break;
                case BOTTOM:
                    y = at[1] + anchor.getHeight();
                    break;
                default:
                    break;
            }
            setTranslationX(Math.max(0, Math.min(x, root.getWidth() - width)));
            setTranslationY(Math.max(0, y));
            root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (builder.callback != null) {
                builder.callback.onTooltipShown(this);
            }
            if (builder.showDuration > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close(false, false);
                    }
                }, builder.showDuration);
            }
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (getParent() == null) {
                return;
            }
            ((ViewGroup) getParent()).removeView(this);
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
                builder.callback.onTooltipHidden(this);
            }
        }
    }
}

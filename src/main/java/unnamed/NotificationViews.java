/*
 * Builds Android RemoteViews content for notification layouts: compact and expanded media
 * notifications with action buttons and an optional cancel button, standard notifications with up
 * to three action buttons, and an expanded layout that embeds a copy of a custom view. Each public
 * builder starts from createBaseView, which fills title, text, info, icons and the time or
 * chronometer into the given layout and sets which optional rows are visible. Action buttons are
 * then added into a container that is cleared first. Icons are drawn into Bitmaps through
 * loadTintedIconBitmap, and on Lollipop and later createCircleIconBitmap draws them centred on a
 * background drawable. Many branches test the running SDK level, so the same arguments can give
 * different views on different platform versions.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationBuilderWithBuilderAccessor;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompatBase;
import android.support.v7.appcompat.R;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields. The builders return new RemoteViews, while applyExpandedLayout edits the views
 * passed to it.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class NotificationViews {

    /**
     * Builds the compact media view, installs it as the wrapped builder's content and also returns
     * it. isBig only selects the layout variant. A visible cancel button also makes the
     * notification ongoing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T extends NotificationCompatBase.Action> RemoteViews applyMediaContent(NotificationBuilderWithBuilderAccessor builder,
                                                                                          Context context, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo,
                                                                                          int number, Bitmap largeIcon, CharSequence subText, boolean useChronometer, long when, int priority,
                                                                                          List<T> actions, int[] actionsToShowInCompact, boolean showCancelButton,
                                                                                          PendingIntent cancelButtonIntent, boolean isBig) {
        // isBig selects the custom variant of the compact media layout; otherwise the standard one
        // is used.
        int layoutId = isBig ? R.h.notification_template_media_custom
                : R.h.notification_template_media;
        // Icon 0 means createBaseView draws no small icon, and color 0 skips tinting. fitIn1U true
        // shrinks the main text to subtext size whenever a second line is shown.
        RemoteViews contentView = createBaseView(context,
                contentTitle, contentText, contentInfo, number, 0, largeIcon,
                subText, useChronometer, when, priority, 0, layoutId, true);

        // Media actions.
        final int N = actions.size();
        final int[] actionsToShow = actionsToShowInCompact;
        final int maxActionsToShow = 3;
        // At most three entries of the index array are used, and a null array gives no buttons.
        // With indices {2, 0, 1, 3}, only actions 2, 0 and 1 become buttons, in that order.
        final int numActionsToShow = actionsToShow == null
                ? 0
                : Math.min(actionsToShow.length, maxActionsToShow);
        // Clearing first means the container holds only the buttons chosen here, in the order of
        // the index array.
        contentView.removeAllViews(R.f.media_actions);
        if (numActionsToShow > 0) {
            for (int i=0; i<numActionsToShow; i++) {
                // The position i is compared with the action count. For example, three indices
                // with only two actions throw at i = 2.
                if (i >= N)
                {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)", i, N-1));
                }

                // The array element, not i itself, selects which action becomes the button.
                final T action = actions.get(actionsToShow[i]);
                final RemoteViews button = createMediaActionView(context, action);
                contentView.addView(R.f.media_actions, button);
            }
        }

        // Cancel button.
        if (showCancelButton) {
            // The cancel button takes the place of the end padding, so exactly one of the two is
            // visible.
            contentView.setViewVisibility(R.f.end_padder, View.GONE);
            contentView.setViewVisibility(R.f.cancel_action, View.VISIBLE);
            contentView.setOnClickPendingIntent(R.f.cancel_action,
                    cancelButtonIntent);
            // The alpha comes from an integer resource and is applied through RemoteViews'
            // reflective call to setAlpha.
            contentView.setInt(R.f.cancel_action, "setAlpha",
                    context.getResources().getInteger(
                            R.g.cancel_button_image_alpha));
        } else {
            contentView.setViewVisibility(R.f.end_padder, View.VISIBLE);
            contentView.setViewVisibility(R.f.cancel_action, View.GONE);
        }

        // The same RemoteViews object is both installed on the builder and returned, so later
        // changes by the caller affect the installed content.
        builder.getBuilder().setContent(contentView);

        if (showCancelButton) {
            // An ongoing notification cannot be swiped away, which leaves the cancel button as the
            // way to dismiss it.
            builder.getBuilder().setOngoing(true);
        }
        return contentView;
    }

    /**
     * Writes the expanded media view straight into the Notification's bigContentView. When a
     * cancel button is shown, it sets FLAG_ONGOING_EVENT, which has the same effect as
     * setOngoing(true) on the compact path.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static <T extends NotificationCompatBase.Action> void setBigMediaContent(Notification n, Context context, CharSequence contentTitle, CharSequence contentText,
                                                                                    CharSequence contentInfo, int number, Bitmap largeIcon,
                                                                                    CharSequence subText, boolean useChronometer, long when, int priority,
                                                                                    int color, List<T> actions, boolean showCancelButton,
                                                                                    PendingIntent cancelButtonIntent, boolean isBig) {
        n.bigContentView = createBigMediaView(context, contentTitle, contentText, contentInfo, number, largeIcon, subText, useChronometer, when, priority, 0,
                actions, showCancelButton, cancelButtonIntent, isBig);
        if (showCancelButton) {
            n.flags |= Notification.FLAG_ONGOING_EVENT;
        }
    }

    /**
     * Builds the expanded media view with up to five actions taken in list order; no index array
     * is consulted. Unlike the compact view, end_padder is never touched here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T extends NotificationCompatBase.Action> RemoteViews createBigMediaView(Context context, CharSequence contentTitle, CharSequence contentText,
                                                                                           CharSequence contentInfo, int number, Bitmap largeIcon, CharSequence subText, boolean useChronometer, long when, int priority,
                                                                                           int color,
                                                                                           List<T> actions, boolean showCancelButton,
                                                                                           PendingIntent cancelButtonIntent, boolean isBig) {
        // Use the big version of the media notification.
        final int actionCount = Math.min(actions.size(), 5);
        // The layout is chosen by action count and then by isBig. For example, 2 actions with
        // isBig false pick big_media_narrow, while 7 actions are capped at 5 and pick big_media,
        // or big_media_custom when isBig is set.
        final int layoutId = actionCount <= 3
                ? isBig ? R.h.notification_template_big_media_narrow_custom
                : R.h.notification_template_big_media_narrow
                : isBig ? R.h.notification_template_big_media_custom
                : R.h.notification_template_big_media;

        // fitIn1U false keeps the main text at its layout size even when three lines are shown.
        RemoteViews big = createBaseView(context, contentTitle,
                contentText, contentInfo, number, 0, largeIcon, subText,
                useChronometer, when, priority, color, layoutId, false);

        // Media Actions
        big.removeAllViews(R.f.media_actions);
        // Each of the first actionCount actions becomes one button, appended in list order.
        if (actionCount > 0) {
            for (int i = 0; i < actionCount; i++) {
                final RemoteViews button = createMediaActionView(context, actions.get(i));
                big.addView(R.f.media_actions, button);
            }
        }

        // Cancel button
        if (showCancelButton) {
            big.setViewVisibility(R.f.cancel_action, View.VISIBLE);
            big.setInt(R.f.cancel_action, "setAlpha",
                    context.getResources().getInteger(
                            R.g.cancel_button_image_alpha));
            big.setOnClickPendingIntent(R.f.cancel_action,
                    cancelButtonIntent);
        } else {
            big.setViewVisibility(R.f.cancel_action, View.GONE);
        }
        return big;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static RemoteViews createMediaActionView(Context context, NotificationCompatBase.Action action) {
        // An action without a PendingIntent still shows its icon but gets no click handler.
        boolean tombstone = (action.getActionIntent() == null);
        RemoteViews button = new RemoteViews(context.getPackageName(), R.h.notification_media_action);
        button.setImageViewResource(R.f.action0, action.getIcon());

        if (!tombstone) {
            button.setOnClickPendingIntent(R.f.action0, action.getActionIntent());
        }
        // RemoteViews.setContentDescription exists only from API 15, so older devices get no
        // accessibility label.
        if (Build.VERSION.SDK_INT >= 15) {
            button.setContentDescription(R.f.action0, action.getTitle());
        }
        return button;
    }

    /**
     * Builds a standard notification whose actions row holds up to three buttons. Actions without
     * an intent use a tombstone layout, and icons are tinted with a colour resource at their
     * intrinsic size. The actions row and its divider are shown or hidden together.
     */
    @SuppressWarnings("deprecation")
    public static RemoteViews createActionsView(Context context, CharSequence contentTitle, CharSequence contentText,
                                                CharSequence contentInfo,
                                                int number, int icon, Bitmap largeIcon, CharSequence subText,
                                                boolean useChronometer, long when, int priority, int color,
                                                int layoutId, boolean showBestAndReallyBigView,
                                                ArrayList<NotificationCompat.Action> actions) {
        RemoteViews contentView = createBaseView(context,
                contentTitle, contentText, contentInfo, number, icon, largeIcon,
                subText, useChronometer, when, priority, color, layoutId, false);
        // Removes any children the layout already has in the actions container, so that only the
        // buttons added below appear.
        contentView.removeAllViews(R.f.actions);
        boolean actionsAdded = false;

        // A null or empty list leaves actionsAdded false, which hides both the row and the
        // divider. A list of five actions yields three buttons.
        if (actions != null && actions.size() > 0) {
            // At most three actions are shown
            int N = actions.size() > 3 ? 3 : actions.size();

            // Iterate and mirror into RemoteViews
            for (int i=0; i < N; i++) {
                NotificationCompat.Action action = actions.get(i);
                boolean tombstone = (action.actionIntent == null);
                RemoteViews button = new RemoteViews(context.getPackageName(),
                        tombstone ? R.h.notification_action_tombstone : R.h.notification_action);
                // desiredSize 0 keeps the icon's intrinsic size, and the colour filter recolours
                // it with the action colour resource.
                button.setImageViewBitmap(R.f.action_image, loadTintedIconBitmap(context, action.getIcon(), context.getResources().getColor(R.c.notification_action_color_filter), 0));
                button.setTextViewText(R.f.action_text, action.title);
                if (!tombstone) {
                    // The click target is the whole container, not only the image.
                    button.setOnClickPendingIntent(R.f.action_container, action.actionIntent);
                }
                if (Build.VERSION.SDK_INT >= 15) {
                    button.setContentDescription(R.f.action_container, action.title);
                }
                contentView.addView(R.f.actions, button);
            }
            actionsAdded = true;
        }

        // setViewVisibility(..., GONE) if no actions were added
        int actionVisibility = actionsAdded ? View.VISIBLE : View.GONE;
        contentView.setViewVisibility(R.f.actions, actionVisibility);
        contentView.setViewVisibility(R.f.action_divider, actionVisibility);
        return contentView;
    }

    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap. The bitmap is a desiredSize square,
     * or the drawable's intrinsic size when desiredSize is 0. A non-zero color is applied with
     * SRC_IN, which keeps the drawable's alpha shape but paints every visible pixel in that color.
     * Passing -1 (opaque white as an ARGB int) gives a white silhouette.
     */
    private static Bitmap loadTintedIconBitmap(Context context, int iconResourceId, int color, int desiredSize) {
        final Drawable drawable = context.getResources().getDrawable(iconResourceId);
        // For example, desiredSize 48 gives a 48x48 bitmap whatever the drawable's aspect ratio.
        int width = desiredSize == 0 ? drawable.getIntrinsicWidth() : desiredSize;
        int height = desiredSize == 0 ? drawable.getIntrinsicHeight() : desiredSize;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A drawable's bounds start empty, so they must be set before draw or nothing is painted.
        drawable.setBounds(0, 0, width, height);
        if (color != 0) {
            // mutate() gives this drawable its own state, so the filter does not change other
            // users of the same resource.
            drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fills the content shared by every layout here: backgrounds, large and small icon, title,
     * text, info, subtext, and time or chronometer. It finishes by setting the visibility of
     * right_side and line3 from flags collected along the way.
     */
    @SuppressWarnings("deprecation")
    private static RemoteViews createBaseView(Context context, CharSequence contentTitle, CharSequence contentText,
                                              CharSequence contentInfo,
                                              int number, int icon, Bitmap largeIcon, CharSequence subText,
                                              boolean useChronometer, long when, int priority, int color,
                                              int layoutId, boolean fitIn1U) {
        Resources r = context.getResources();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), layoutId);
        boolean showLine3 = false;
        boolean showLine2 = false;
        int smallIconImageViewId = R.f.icon;
        // Only on API 16 to 20 are the backgrounds chosen by priority. Priority -2 and below uses
        // the low variants; everything else uses the normal ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean isLowPriority = priority < -1;
            if (isLowPriority) {
               contentView.setInt(R.f.notification_background, "setBackgroundResource",
                      R.e.notification_bg_low);
               contentView.setInt(R.f.icon, "setBackgroundResource",
                      R.e.notification_template_icon_low_bg);
            }
            else {
               contentView.setInt(R.f.notification_background, "setBackgroundResource",
                      R.e.notification_bg);
               contentView.setInt(R.f.icon, "setBackgroundResource",
                      R.e.notification_template_icon_bg);
            }
        }
        // With a large icon, the large icon fills the icon slot from Jelly Bean on (the slot is
        // hidden before that), and the small icon moves to right_icon.
        if (largeIcon != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setViewVisibility(R.f.icon, View.VISIBLE);
                contentView.setImageViewBitmap(R.f.icon, largeIcon);
            } else {
                contentView.setViewVisibility(R.f.icon, View.GONE);
            }
            if (icon != 0) {
                final int rightIconSize = r.getDimensionPixelSize(R.d.notification_right_icon_size);
                // The inner size is the right-icon size minus padding on both sides. For example,
                // 40px with 4px of padding gives 32px.
                final int backgroundSize = rightIconSize - r.getDimensionPixelSize(R.d.notification_small_icon_background_padding) * 2;
                final Bitmap rightIcon;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lollipop and later draw the icon on a coloured background; older versions
                    // get a white-tinted icon at its intrinsic size.
                    rightIcon = createCircleIconBitmap(context, icon, rightIconSize, backgroundSize, color);
                    contentView.setImageViewBitmap(R.f.right_icon, rightIcon);
                } else {
                    rightIcon = loadTintedIconBitmap(context, icon, -1, 0);
                    contentView.setImageViewBitmap(R.f.right_icon, rightIcon);
                }
                contentView.setViewVisibility(R.f.right_icon, View.VISIBLE);
            }
        } else {
            // Without a large icon, a non-zero small icon fills the icon slot. Its outer size is
            // the large-icon width minus the circle margin.
            if (icon != 0) {
                contentView.setViewVisibility(smallIconImageViewId, View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final Bitmap icon_as_large = createCircleIconBitmap(context, icon,
                            r.getDimensionPixelSize(R.d.notification_large_icon_width)
                                    - r.getDimensionPixelSize(R.d.notification_big_circle_margin),
                            r.getDimensionPixelSize(R.d.notification_small_icon_size_as_large),
                            color);
                    contentView.setImageViewBitmap(smallIconImageViewId, icon_as_large);
                } else {
                    Bitmap icon_as_large = loadTintedIconBitmap(context, icon, -1, 0);
                    contentView.setImageViewBitmap(smallIconImageViewId, icon_as_large);

                }
            }
        }
        // A null title or text leaves whatever the layout itself provides.
        if (contentTitle != null) {
            contentView.setTextViewText(R.f.title, contentTitle);
        }
        if (contentText != null) {
            contentView.setTextViewText(R.f.text, contentText);
            showLine3 = true;
        }
        // Before any info or time is considered, right_side starts visible only below Lollipop
        // when a large icon is present.
        boolean showRightSide = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && largeIcon != null;
        // contentInfo takes precedence over number, and number is shown only when it is positive.
        // If neither applies, the info view is hidden.
        if (contentInfo != null) {
            contentView.setTextViewText(R.f.info, contentInfo);
            contentView.setViewVisibility(R.f.info, View.VISIBLE);
            showRightSide = true;
            showLine3 = true;
        } else if (number > 0) {
            final int tooBig = r.getInteger(R.g.status_bar_notification_info_maxnum);
            // A count above the resource maximum shows the overflow string instead. Otherwise the
            // count is formatted with the default locale's integer format.
            if (number > tooBig) {
                contentView.setTextViewText(R.f.info, r.getString(
                        R.i.status_bar_notification_info_overflow));
            } else {
                NumberFormat f = NumberFormat.getIntegerInstance();
                contentView.setTextViewText(R.f.info, f.format(number));
            }
            contentView.setViewVisibility(R.f.info, View.VISIBLE);
            showRightSide = true;
            showLine3 = true;
        } else {
            contentView.setViewVisibility(R.f.info, View.GONE);
        }

        // Need to show three lines?
        if (subText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and later, subText overwrites the contentText written to R.f.text
            // above, and contentText moves down to text2. Without contentText, text2 is hidden.
            contentView.setTextViewText(R.f.text, subText);
            if (contentText != null) {
                contentView.setTextViewText(R.f.text2, contentText);
                contentView.setViewVisibility(R.f.text2, View.VISIBLE);
                showLine2 = true;
            } else {
                contentView.setViewVisibility(R.f.text2, View.GONE);
            }
        }

        // When three rows are in use, line1 loses its padding. Only with fitIn1U is the main text
        // also reduced to the subtext size.
        if (showLine2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (fitIn1U) {
                // use the subtext size for the main text
                final float textSize = r.getDimensionPixelSize(R.d.notification_subtext_size);
                contentView.setTextViewTextSize(R.f.text, TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            contentView.setViewPadding(R.f.line1, 0, 0, 0, 0);
        }

        // when 0 means no time view or chronometer is shown.
        if (when != 0) {
            if (useChronometer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setViewVisibility(R.f.chronometer, View.VISIBLE);
                // Chronometer bases use the elapsedRealtime clock, so the wall-clock 'when' is
                // shifted by the difference between the two clocks. For example, 'when' 60000 ms
                // ago gives a base 60000 ms before elapsedRealtime, and the chronometer starts at
                // 1:00.
                contentView.setLong(R.f.chronometer, "setBase",
                        when + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
                contentView.setBoolean(R.f.chronometer, "setStarted", true);
            } else {
                contentView.setViewVisibility(R.f.time, View.VISIBLE);
                // Outside the chronometer case, the time view receives the wall-clock milliseconds
                // unchanged.
                contentView.setLong(R.f.time, "setTime", when);
            }
            showRightSide = true;
        }

        // right_side is shown when there is info, a number, a time, or (below Lollipop) a large
        // icon. line3 is shown with text, info or a number.
        contentView.setViewVisibility(R.f.right_side, showRightSide ? View.VISIBLE : View.GONE);
        contentView.setViewVisibility(R.f.line3, showLine3 ? View.VISIBLE : View.GONE);
        return contentView;
    }

    /**
     * Draws the background drawable, tinted with color, as a largeIconSize square. It then draws
     * the icon centred on top as a circleSize square, painted opaque white.
     */
    private static Bitmap createCircleIconBitmap(
            Context context, int icon, int largeIconSize, int circleSize, int color)
    {
        final Bitmap outBitmap = loadTintedIconBitmap(context, R.e.notification_icon_background,
                color == 0 ? 0 : color, largeIconSize);
        final Canvas canvas = new Canvas(outBitmap);
        final Resources res = context.getResources();
        // mutate() keeps the white filter from changing other users of this drawable.
        final Drawable drawable = res.getDrawable(icon).mutate();
        drawable.setFilterBitmap(true);

        final int drawableSize = circleSize;
        // For example, 64 and 40 give an inset of 12, so the icon covers 12 to 52. Integer
        // division drops half a pixel when the difference is odd.
        final int inset = (largeIconSize - circleSize) / 2;
        drawable.setBounds(inset, inset, inset + drawableSize, inset + drawableSize);
        // SRC_ATOP with opaque white paints every visible icon pixel white while keeping the
        // icon's alpha.
        drawable.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
        drawable.draw(canvas);
        return outBitmap;
    }

    /**
     * Hides the standard texts of first and puts a clone of secod into its main column, so secod
     * itself is never added as a child. On Lollipop and later, the column's top padding grows with
     * the system font scale.
     */
    public static void applyExpandedLayout(Context context, RemoteViews first, RemoteViews secod) {
        // Hide the standard texts and show a copy of the custom view in the main column
        first.setViewVisibility(R.f.title, View.GONE);
        first.setViewVisibility(R.f.text2, View.GONE);
        first.setViewVisibility(R.f.text, View.GONE);

        // Clearing first keeps repeated calls from stacking several clones.
        first.removeAllViews(R.f.notification_main_column);
        first.addView(R.f.notification_main_column, secod.clone());
        first.setViewVisibility(R.f.notification_main_column, View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float textSize = context.getResources().getDimensionPixelSize(R.d.notification_top_pad);
            float largeTextSize = context.getResources().getDimensionPixelSize(R.d.notification_top_pad_large_text);
            float fontScale = context.getResources().getConfiguration().fontScale;
            // Clamp the font scale to [1.0, 1.3]
            float constrainedScale;
            if (fontScale < 1.0f) {
                constrainedScale = 1.0f;
            } else if (!(fontScale > 1.3f)) {
                constrainedScale = fontScale;
            } else {
                constrainedScale = 1.3f;
            }
            // largeFactor runs from 0 at scale 1.0 to 1 at 1.3. For example, scale 1.15 gives 0.5,
            // and top pads of 16 and 24 give padding round(20) = 20.
            float largeFactor = (constrainedScale - 1f) / (1.3f - 1f);
            // Only the top padding is set; left, right and bottom are zero.
            first.setViewPadding(R.f.notification_main_column_container, 0, Math.round((1 - largeFactor) * textSize + largeFactor * largeTextSize), 0, 0);
        }
    }

}

// Stand-in for the support library's appcompat R (its shortened class names): the notification resources, which are the app's own.
package android.support.v7.appcompat;

import com.dradario.tiles.android.R.color;
import com.dradario.tiles.android.R.dimen;
import com.dradario.tiles.android.R.drawable;
import com.dradario.tiles.android.R.id;
import com.dradario.tiles.android.R.integer;
import com.dradario.tiles.android.R.layout;
import com.dradario.tiles.android.R.string;

public final class R {
    private R() {
    }

    public static final class c {
        public static final int notification_action_color_filter = color.notification_action_color_filter;
    }

    public static final class d {
        public static final int notification_big_circle_margin = dimen.notification_big_circle_margin;
        public static final int notification_large_icon_width = dimen.notification_large_icon_width;
        public static final int notification_right_icon_size = dimen.notification_right_icon_size;
        public static final int notification_small_icon_background_padding = dimen.notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large = dimen.notification_small_icon_size_as_large;
        public static final int notification_subtext_size = dimen.notification_subtext_size;
        public static final int notification_top_pad = dimen.notification_top_pad;
        public static final int notification_top_pad_large_text = dimen.notification_top_pad_large_text;
    }

    public static final class e {
        public static final int notification_bg = drawable.notification_bg;
        public static final int notification_bg_low = drawable.notification_bg_low;
        public static final int notification_icon_background = drawable.notification_icon_background;
        public static final int notification_template_icon_bg = drawable.notification_template_icon_bg;
        public static final int notification_template_icon_low_bg = drawable.notification_template_icon_low_bg;
    }

    public static final class f {
        public static final int action0 = id.action0;
        public static final int action_container = id.action_container;
        public static final int action_divider = id.action_divider;
        public static final int action_image = id.action_image;
        public static final int action_text = id.action_text;
        public static final int actions = id.actions;
        public static final int cancel_action = id.cancel_action;
        public static final int chronometer = id.chronometer;
        public static final int end_padder = id.end_padder;
        public static final int icon = id.icon;
        public static final int info = id.info;
        public static final int line1 = id.line1;
        public static final int line3 = id.line3;
        public static final int media_actions = id.media_actions;
        public static final int notification_background = id.notification_background;
        public static final int notification_main_column = id.notification_main_column;
        public static final int notification_main_column_container = id.notification_main_column_container;
        public static final int right_icon = id.right_icon;
        public static final int right_side = id.right_side;
        public static final int text = id.text;
        public static final int text2 = id.text2;
        public static final int time = id.time;
        public static final int title = id.title;
    }

    public static final class g {
        public static final int cancel_button_image_alpha = integer.cancel_button_image_alpha;
        public static final int status_bar_notification_info_maxnum = integer.status_bar_notification_info_maxnum;
    }

    public static final class h {
        public static final int notification_action = layout.notification_action;
        public static final int notification_action_tombstone = layout.notification_action;
        public static final int notification_media_action = layout.notification_action;
        public static final int notification_template_big_media = layout.notification_template_media;
        public static final int notification_template_big_media_custom = layout.notification_template_media;
        public static final int notification_template_big_media_narrow = layout.notification_template_media;
        public static final int notification_template_big_media_narrow_custom = layout.notification_template_media;
        public static final int notification_template_media = layout.notification_template_media;
        public static final int notification_template_media_custom = layout.notification_template_media;
    }

    public static final class i {
        public static final int status_bar_notification_info_overflow = string.status_bar_notification_info_overflow;
    }
}

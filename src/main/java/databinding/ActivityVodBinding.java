/*
 * Keeps the root and finds its content_layout view. No listeners are set, because setVariable is
 * inherited from the base.
 */
package databinding;

import android.view.View;

import com.britetro.zoneiptv.R;

/**
 * Binding of activity_vod: the content layout VodActivity shows (its views are bound by
 * ButterKnife).
 */
public class ActivityVodBinding extends ViewDataBinding {

    public final View contentLayout;

    public ActivityVodBinding(View root) {
        super(root);
        contentLayout = root.findViewById(R.id.content_layout);
    }
}

/*
 * Keeps only the layout's root; the base setVariable accepts the view model and wires nothing.
 */
package databinding;

import android.view.View;

/**
 * Binding of activity_vlc_vod (its views are bound by ButterKnife).
 */
public class ActivityVlcVodBinding extends ViewDataBinding {

    public ActivityVlcVodBinding(View root) {
        super(root);
    }
}

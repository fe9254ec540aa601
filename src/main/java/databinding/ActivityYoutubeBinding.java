/*
 * Keeps only the root view; nothing is looked up or wired here.
 */
package databinding;

import android.view.View;

/**
 * Binding of activity_youtube (its player view is bound by ButterKnife).
 */
public class ActivityYoutubeBinding extends ViewDataBinding {

    public ActivityYoutubeBinding(View root) {
        super(root);
    }
}

package databinding;

import android.view.View;

/**
 * What the hand-written bindings share (the data-binding compiler can't run here): the layout's
 * root, and the view model given under a variable id, to which the layout's actions and shown values
 * are wired.
 */
public abstract class ViewDataBinding {

    /** The variable id of the view model (every screen's getViewModelVariableId). */
    protected static final int VIEW_MODEL = 1;

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Returns whether the binding has that variable. */
    public abstract boolean setVariable(int variableId, Object value);
}

/*
 * Base class of the hand-written bindings. It keeps the layout root, and through bind it builds
 * the right binding for a screen by reflection, from the generic type argument of the screen's
 * base class. Subclasses find their views in the constructor and override setVariable to wire the
 * view model. The base version only reports whether the id is VIEW_MODEL.
 */
package databinding;

import android.view.View;

import java.lang.reflect.ParameterizedType;

/**
 * What the hand-written bindings share (the data-binding compiler can't run here): the layout's
 * root, and the view model given under a variable id, to which the layout's actions and shown values
 * are wired.
 */
public abstract class ViewDataBinding {

    /** The variable id of the view model (every screen's getViewModelVariableId). */
    protected static final int VIEW_MODEL = 1;

    /**
     * Set once in the constructor and never replaced.
     */
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * The binding of a screen's layout: the class its screen gives as the first type argument of
     * base (BaseActivity or BaseFragment), made for the layout's root.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(Object screen, Class<?> base, View root) {
        Class<?> type = screen.getClass();
        // Walks up from the screen's class to the direct subclass of base. If base isn't an
        // ancestor, the walk reaches null and the next getSuperclass call throws
        // NullPointerException.
        while (type.getSuperclass() != base) {
            type = type.getSuperclass();
        }
        // For a screen class declared as extending BaseActivity<LiveBinding, ...>, this gives
        // LiveBinding. A raw base class makes the cast to ParameterizedType fail.
        Class<T> bindingClass = (Class<T>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // Needs a public constructor that takes one View, as every binding here has. A missing
            // one is rethrown as IllegalStateException.
            return bindingClass.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding " + bindingClass.getName(), e);
        }
    }

    /**
     * Wires the layout's actions and shown values to the view model given under VIEW_MODEL, and
     * returns whether the binding has that variable. A layout with nothing to wire only has it.
     */
    public boolean setVariable(int variableId, Object value) {
        return variableId == VIEW_MODEL;
    }
}

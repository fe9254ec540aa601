/*
 * Base of the app's fragments, set up across three lifecycle steps in their fixed order. onAttach
 * injects viewModelFactory, and onCreate builds the view model, which a subclass may draw from
 * that factory. onCreateView then inflates the layout, binds it and gives the binding the view
 * model. A view that is destroyed and recreated therefore gets a new binding but the same view
 * model.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dagger.android.support.AndroidSupportInjection;

import databinding.ViewDataBinding;

import factory.ViewModelFactory;

/**
 * Fragment with a view model and the binding of its layout. It is injected through its activity's
 * fragment injector when attached, then makes its view model, its view and the binding.
 */
public abstract class BaseFragment<T extends ViewDataBinding, V extends BaseViewModel> extends Fragment {

    /**
     * Package-private so BaseFragmentInjector can set it; it is null until onAttach has run.
     */
    ViewModelFactory viewModelFactory;
    private T viewDataBinding;
    private V viewModel;

    public abstract int getViewModelVariableId();

    public abstract int getLayoutId();

    public abstract V createViewModel();

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, so the factory is set before onCreate needs it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds the returned
        // view itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        viewDataBinding = ViewDataBinding.bind(this, BaseFragment.class, root);
        viewDataBinding.setVariable(getViewModelVariableId(), viewModel);
        return root;
    }

    public ViewModelFactory getViewModelFactory() {
        return viewModelFactory;
    }

    public V getViewModel() {
        return viewModel;
    }

    public T getViewDataBinding() {
        return viewDataBinding;
    }
}

/*
 * Subclasses supply the layout id, the binding variable id and the view model; after
 * super.onCreate they read the binding through getViewDataBinding. One progress dialog, made on
 * first use, is shared by showLoading and hideLoading.
 */
package base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;

import databinding.ViewDataBinding;

/**
 * Activity with a view model and the binding of its layout. Its fields are injected first, then the
 * view model is made, the layout set, and the binding given the view model.
 */
public abstract class BaseActivity<T extends ViewDataBinding, V extends BaseViewModel> extends AppCompatActivity {

    private T viewDataBinding;
    private V viewModel;
    private ProgressDialog loading;

    public abstract int getViewModelVariableId();

    public abstract int getLayoutId();

    public abstract V createViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((IptvApplication) getApplication()).inject(this);
        super.onCreate(savedInstanceState);
        // This runs after injection because subclasses build the view model from the injected
        // factory.
        viewModel = createViewModel();
        setContentView(getLayoutId());
        // The content frame's first child is the root of the layout just set, so setContentView
        // must come first.
        viewDataBinding = ViewDataBinding.bind(this, BaseActivity.class, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        viewDataBinding.setVariable(getViewModelVariableId(), viewModel);
    }

    /**
     * The same dialog is reused across calls; because it is cancelable, the user can dismiss it
     * with Back.
     */
    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage(getString(R.string.loading));
            loading.setCancelable(true);
        }
        loading.show();
    }

    /**
     * Does nothing if the dialog was never made or is already hidden.
     */
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public T getViewDataBinding() {
        return viewDataBinding;
    }
}

package base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;

import java.lang.reflect.ParameterizedType;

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
        viewModel = createViewModel();
        setContentView(getLayoutId());
        viewDataBinding = bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        viewDataBinding.setVariable(getViewModelVariableId(), viewModel);
    }

    /** The binding of this activity's layout: the class given as T, made for the layout's root. */
    @SuppressWarnings("unchecked")
    private T bind(android.view.View root) {
        Class<?> type = getClass();
        while (type.getSuperclass() != BaseActivity.class) {
            type = type.getSuperclass();
        }
        Class<T> bindingClass = (Class<T>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return bindingClass.getConstructor(android.view.View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding " + bindingClass.getName(), e);
        }
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage(getString(R.string.loading));
            loading.setCancelable(true);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public T getViewDataBinding() {
        return viewDataBinding;
    }
}

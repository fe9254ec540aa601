/*
 * Fills the package-private factory field of a BaseFragment; IptvApplication's fragment injector
 * calls it for each settings page.
 */
package base;

import factory.ViewModelFactory;

public final class BaseFragmentInjector {

    /**
     * Runs when the fragment is attached, before it makes its view model from this factory.
     */
    public static void injectViewModelFactory(BaseFragment<?, ?> target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}

/*
 * Gives each screen a bound view and a view model. Fragment inflates layoutId, and onViewCreated
 * takes B as the subclass's second type argument and calls its static bind(View) by reflection.
 * The view model is created on first read through ViewModelProvider(this), so it lives in the
 * fragment's store and outlasts view rebuilds.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass

/**
 * A fragment showing layoutId through its binding class B, which holds a static bind(View), and
 * owning a VM. onCreated runs once the view and its binding exist.
 */
abstract class BaseFragment<VM : ViewModel, B : Any>(
    @LayoutRes layoutId: Int,
    private val viewModelClass: KClass<VM>
) : Fragment(layoutId) {

    var binding: B? = null
        private set

    protected val viewModel: VM by lazy { ViewModelProvider(this)[viewModelClass.java] }

    private var dataLoaded = false

    abstract fun onCreated(savedInstanceState: Bundle?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // B is read from the subclass's type arguments, e.g. FragmentMainBinding for MainFragment.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // invoke(null, view) works only if bind is static on the JVM, which @JvmStatic on
        // FragmentMainBinding's companion provides.
        @Suppress("UNCHECKED_CAST")
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, view) as B
        onCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is dropped here; it is non-null only
        // between onViewCreated and onDestroyView.
        binding = null
    }

    fun isDataLoaded(): Boolean = dataLoaded

    /** Marks the data loaded or not; a fragment with data to fetch overrides this. */
    open fun loadData(loaded: Boolean) {
        dataLoaded = loaded
    }
}

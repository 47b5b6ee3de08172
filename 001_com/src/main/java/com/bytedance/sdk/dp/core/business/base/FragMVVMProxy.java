/*
 * Base for a page backed by a view model. onCreate builds the view model by reflection from the
 * first type argument given to FragMVVMProxy. onViewCreated sets up a view lifecycle of its own
 * and subscribes to the view model's UI events. The fragment's resume, pause and view-destroy
 * callbacks then drive that lifecycle, so observers bound to getViewLifecycleOwner() are active
 * only while the view exists and are dropped with it. setParam is expected before the page uses
 * mParam or mCommonParams.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.core.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A page built on a view model: the view model of the class's first type argument is made when the
 * page is created, its UI events show and hide the loading progress or a toast, and the page's
 * params and common log params are handed in by setParam. The page's view lifecycle runs from
 * onViewCreated to onDestroyView, so observers bound to getViewLifecycleOwner() stop with the view.
 */
public abstract class FragMVVMProxy<VM extends BaseViewModel, P> extends FragProxy {
    protected VM mViewModel;
    protected P mParam;
    protected Map<String, Object> mCommonParams;

    private ViewLifecycle mViewLifecycle;

    public void setParam(P param, Map<String, Object> commonParams) {
        mParam = param;
        mCommonParams = commonParams;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so anything that call sets off already finds the
        // view model; each onCreate builds a new instance.
        mViewModel = createViewModel();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A new lifecycle is made for each view and moved to STARTED, which LiveData requires
        // before it delivers values; a value already in mUiData is delivered to this new observer.
        mViewLifecycle = new ViewLifecycle();
        mViewLifecycle.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mViewLifecycle.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mViewModel.getUiData().observe(mViewLifecycle, new Observer<BaseViewModel.DataWrapper<BaseViewModel.UIEvent>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<BaseViewModel.UIEvent> event) {
                if (event == null || event.getData() == null) {
                    return;
                }
                // Toast events without an extra are ignored; any other extra is shown through
                // String.valueOf.
                switch (event.getData()) {
                    case SHOW_PROGRESS:
                        showLoadingProgress();
                        break;
                    case DISMISS_PROGRESS:
                        dismissLoadingProgress();
                        break;
                    case SHOW_TOAST:
                        if (event.getExtra() != null) {
                            ToastUtil.show(getContext(), String.valueOf(event.getExtra()));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs after the observer is registered, so events raised from here are handled.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewLifecycle != null) {
            mViewLifecycle.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onPause() {
        // Pause is passed on before super.onPause, mirroring resume, which is passed on after
        // super.onResume.
        if (mViewLifecycle != null) {
            mViewLifecycle.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mViewLifecycle != null) {
            // ON_DESTROY removes every LiveData observer bound to this owner; setting the field to
            // null makes getViewLifecycleOwner throw until the next view is created.
            mViewLifecycle.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            mViewLifecycle = null;
        }
        super.onDestroyView();
    }

    /**
     * Valid only between onViewCreated and onDestroyView; outside that span it throws
     * IllegalStateException.
     */
    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycle == null) {
            throw new IllegalStateException("the page has no view");
        }
        return mViewLifecycle;
    }

    protected void finishActivity() {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Empty hooks that a subclass overrides to show or hide its loading UI when the view model
     * sends progress events.
     */
    public void showLoadingProgress() {
    }

    public void dismissLoadingProgress() {
    }

    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Type type = getClass().getGenericSuperclass();
        Class<?> clazz = getClass();
        // Walks up the class chain until it reaches the parameterized FragMVVMProxy supertype. For
        // B extends A and A extends FragMVVMProxy<MyVM, P>, B's superclass A is not parameterized,
        // so the loop moves to A and then reads MyVM.
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == FragMVVMProxy.class)) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            // Needs a public no-argument constructor; any failure is rethrown as
            // IllegalStateException, which ends onCreate.
            return vmClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + vmClass, e);
        }
    }

    private static class ViewLifecycle implements LifecycleOwner {
        /**
         * Owns the lifecycle state that the fragment callbacks above move through.
         */
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}

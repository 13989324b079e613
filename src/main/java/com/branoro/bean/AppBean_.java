/*
 * Singleton that wires AppBean's injected beans and runs its @Background methods on the
 * AndroidAnnotations BackgroundExecutor. getInstance_ creates one instance on first use, bound to
 * the application context. init_ fills every dependency field and only then calls afterInject.
 * Both overrides hand the parent method to the executor and forward any Throwable to the default
 * uncaught-exception handler.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppBean_
    extends AppBean
{

    private static AppBean_ instance_;
    private Context context_;

    private AppBean_(Context context) {
        context_ = context;
    }

    public static AppBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the singleton is built and
            // restored right after, so building the singleton leaves it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AppBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        configBean = RyConfigBean_.getInstance_(context_);
        moduleBean = ModuleBean_.getInstance_(context_);
        categoryDao = CategoryDao_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        moduleDao = ModuleDao_.getInstance_(context_);
        // context must be set before afterInject, which runs last so it sees every field filled.
        context = context_;
        afterInject();
    }

    @Override
    public void loadApp() {
        // The serial id "loadApp" queues this task behind any loadApp task that is still running.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "loadApp") {


            public void execute() {
                try {
                    AppBean_.super.loadApp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void unzipApp() {
        // With an empty serial id, unzip tasks are not serialized and may run at the same time as
        // each other.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AppBean_.super.unzipApp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

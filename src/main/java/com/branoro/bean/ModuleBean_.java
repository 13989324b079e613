/*
 * Creates the ModuleBean singleton against the application context and injects ModuleDao before
 * afterInject. It also sends installModule to BackgroundExecutor, so the unzip and the database
 * writes leave the calling thread.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.ModuleDao_;
import com.branoro.model.ModuleInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleBean_
    extends ModuleBean
{

    private static ModuleBean_ instance_;
    private Context context_;

    private ModuleBean_(Context context) {
        context_ = context;
    }

    public static ModuleBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ModuleBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        moduleDao = ModuleDao_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    @Override
    void installModule(final ModuleInfo module, final String zipPath) {
        // This returns at once. The parent's installModule runs later on an executor thread with
        // the same arguments.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleBean_.super.installModule(module, zipPath);
                } catch (Throwable e) {
                    // The parent already catches Exception, so only Errors get this far. They are
                    // passed to the default uncaught-exception handler instead of being lost on
                    // the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

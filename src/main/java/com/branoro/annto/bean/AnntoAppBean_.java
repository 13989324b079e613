/*
 * Keeps one AnntoAppBean per process, created on the first getInstance_ with the application
 * context so it holds no activity. init_ fills the collaborators from their own getInstance_
 * calls, then runs afterInject once. loadApp and unzipApp return at once and run the parent
 * methods on BackgroundExecutor threads. Any Throwable they raise goes to the default uncaught
 * handler.
 */
package com.branoro.annto.bean;

import android.content.Context;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnntoAppBean_
    extends AnntoAppBean
{

    private static AnntoAppBean_ instance_;
    private Context context_;

    private AnntoAppBean_(Context context) {
        context_ = context;
    }

    public static AnntoAppBean_ getInstance_(Context context) {
        // Later context arguments are ignored; the application context from the first call stays.
        if (instance_ == null) {
            // A null notifier during construction stops the singleton's collaborators from
            // registering view listeners with an activity being set up at that moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnntoAppBean_(context.getApplicationContext());
            // Called after instance_ is assigned, so a collaborator that asks for AnntoAppBean_
            // while being built gets this same instance instead of recursing.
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
        context = context_;
        afterInject();
    }

    @Override
    public void loadApp() {
        // The task carries the serial "loadApp", so BackgroundExecutor runs overlapping loadApp
        // calls one after another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "loadApp") {


            public void execute() {
                try {
                    AnntoAppBean_.super.loadApp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void unzipApp() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AnntoAppBean_.super.unzipApp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

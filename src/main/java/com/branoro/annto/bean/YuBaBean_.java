/*
 * Singleton subclass that builds YuBaBean once with the application context, wires in its
 * collaborators, and runs receiveMessage off the calling thread. getInstance_ creates the instance
 * and calls init_, which sets every dependency and the context before afterInject clears the maps.
 */
package com.branoro.annto.bean;

import android.content.Context;

import com.branoro.annto.AnntoApplication_;
import com.branoro.bean.PluginBean_;
import com.branoro.database.MessageDao_;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YuBaBean_
    extends YuBaBean
{

    private static YuBaBean_ instance_;
    private Context context_;

    private YuBaBean_(Context context) {
        context_ = context;
    }

    public static YuBaBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the bean is built and restored
            // afterwards, so building it does not register with whatever notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new YuBaBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mApplication = AnntoApplication_.getInstance();
        mLoginBean = AnntoLoginBean_.getInstance_(context_);
        messageDao = MessageDao_.getInstance_(context_);
        pluginBean = PluginBean_.getInstance_(context_);
        moduleDao = ModuleDao_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    /**
     * 接受消息
     * 
     * @param messageString
     */
    @Override
    public void receiveMessage(final String messageString) {
        // The parent's receiveMessage runs as a background task with no id, no delay and no serial
        // queue, so the caller returns at once. Anything thrown goes to the thread's default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    YuBaBean_.super.receiveMessage(messageString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

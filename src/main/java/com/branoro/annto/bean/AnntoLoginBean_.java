/*
 * Extends AnntoLoginBean to create one shared instance, inject its collaborators and route calls
 * to the right thread. getInstance_ creates the instance on first call and runs init_ to fill
 * every dependency field. autoLogin is posted to the main-thread handler, while login and logout
 * run on BackgroundExecutor with throwables forwarded to the default uncaught handler.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.annto.AnntoApplication_;
import com.branoro.annto.database.MessageExDao_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.database.UserDao_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnntoLoginBean_
    extends AnntoLoginBean
{

    private Context context_;
    private static AnntoLoginBean_ instance_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private AnntoLoginBean_(Context context) {
        context_ = context;
    }

    /**
     * The application context keeps the singleton from holding on to an Activity. The view-change
     * notifier is cleared during init_ and restored afterwards, so building the bean leaves the
     * notifier active at the time unchanged.
     */
    public static AnntoLoginBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnntoLoginBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Sets every field AnntoLoginBean reads, so its methods depend on getInstance_ having run
     * first.
     */
    private void init_() {
        mApplication = AnntoApplication_.getInstance();
        mRyConfigBean = RyConfigBean_.getInstance_(context_);
        mModuleBean = ModuleBean_.getInstance_(context_);
        mUserDao = UserDao_.getInstance_(context_);
        mPluginBean = PluginBean_.getInstance_(context_);
        mMessageDao = MessageExDao_.getInstance_(context_);
        mApplicationBean = ApplicationBean_.getInstance_(context_);
        mYuBaBean = YuBaBean_.getInstance_(context_);
        context = context_;
    }

    /**
     * Posting makes the base method run on the main looper whatever thread calls this. Its call to
     * login then moves back to a background thread.
     */
    @Override
    public void autoLogin() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AnntoLoginBean_.super.autoLogin();
            }
        });
    }

    /**
     * Returns at once; the LogoutEvent on EventBus is the only signal of the result.
     */
    @Override
    public void logout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AnntoLoginBean_.super.logout();
                } catch (Throwable e) {
                    // Forwarding to the default handler makes a throwable here behave like an
                    // uncaught crash on any other thread.
                    Thread. getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Returns at once; callers learn the outcome from the sticky LoginEvent, not from this call.
     */
    @Override
    public void login(final String account, final String password, final boolean isEncryptedPassword) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AnntoLoginBean_.super.login(account, password, isEncryptedPassword);
                } catch (Throwable e) {
                    Thread. getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

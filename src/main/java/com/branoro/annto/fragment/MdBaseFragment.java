/*
 * Base fragment that holds one loading dialog and a Handler on the main looper. showLoading and
 * hideLoading post their work to that Handler, so callers on any thread get the dialog changed on
 * the main thread, in call order. The Handler is created in onCreate, so these calls must come
 * after it. The dialog is hidden when the view is destroyed, and onDestroy unregisters the
 * fragment from the default EventBus.
 */
package com.branoro.annto.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.common.log.FxLog;
import com.branoro.common.util.DialogUtil;
import com.branoro.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

public class MdBaseFragment extends BaseFragment 
{    
    /**
     * 主线程Handler对象
     */
    protected Handler mainHandler;
    
    /**
     * 交互框
     */
    protected Dialog mDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Bound to the main looper rather than the calling thread, so every posted dialog step
        // runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        hideLoading();
    }
    
    /**
     * 显示加载框
     */
    public void showLoading()
    {
        showLoading(true);
    }
    
    /**
     * 显示加载框
     */
    public void showLoading(final boolean cancel)
    {
       mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // 不在当前activity就退出
                    if (null == getActivity() || getActivity().isFinishing())
                    {
                        return;
                    }
                    
                    if (null != mDialog && mDialog.isShowing())
                    {
                        // A dialog already on screen is dismissed and rebuilt, so the new cancel
                        // flag lands on a fresh dialog; one that is hidden is kept and reused.
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    
                    //如果dialog没有创建过就创建一个
                    if (null == mDialog)
                    {
                        mDialog = DialogUtil.showDialog(getActivity());
                    }
                    
                    // 1.如果已经显示了或者没有context了就不显示
                    if (null != mDialog && !mDialog.isShowing() && null != mDialog.getContext())
                    {
                        // The cancel flags are set only in this branch, so a dialog that
                        // DialogUtil returns already showing keeps its own settings.
                        mDialog.setCancelable(cancel);
                        mDialog.setCanceledOnTouchOutside(cancel);
                        mDialog.show();
                    }
                }
                catch (Exception e)
                {
                    FxLog.e(e.getLocalizedMessage());
                }
            }
        });
    }
    
    /**
     * 生成加载框
     */
    public void createLoading() {
        // Runs on the caller's thread without posting, and keeps any existing dialog, so a later
        // showLoading reuses it.
        if (null == mDialog)
        {
            mDialog = DialogUtil.showDialog(getActivity());
        }
    }
    
    /**
     * 隐藏交互对话框
     */
    public void hideLoading() 
    {
        mainHandler.post(new Runnable()
        {
            public void run() 
            {
                try
                {   
                    // Dismissed even when the activity is finishing, so its window does not leak.
                    if (null != mDialog && mDialog.isShowing()) 
                    {
                        mDialog.dismiss();
                        // Clearing the field makes the next showLoading build a new dialog.
                        mDialog = null;
                    }
                }
                catch (Exception e)
                {
                    FxLog.e(e.getLocalizedMessage());
                }
            }
        });

    }

    @Override
    public void onDestroy()
    {
        // Unregistered before super.onDestroy so the fragment gets no further bus events once it
        // is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

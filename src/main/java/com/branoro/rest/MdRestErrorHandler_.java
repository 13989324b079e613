/*
 * Subclass that keeps the Context it is given and runs init_, which does nothing, at construction
 * and again whenever rebind replaces that Context. No instance is cached, so rebind only affects
 * the object it is called on.
 */
package com.branoro.rest;

import android.content.Context;

public final class MdRestErrorHandler_
    extends MdRestErrorHandler
{

    private Context context_;

    private MdRestErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call.
     */
    public static MdRestErrorHandler_ getInstance_(Context context) {
        return new MdRestErrorHandler_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

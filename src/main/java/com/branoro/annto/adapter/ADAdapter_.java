/*
 * Each getInstance_ call creates a new ADAdapter holding the given context; rebind only swaps that
 * stored context.
 */
package com.branoro.annto.adapter;

import android.content.Context;

public final class ADAdapter_
    extends ADAdapter
{

    private Context context_;

    private ADAdapter_(Context context) {
        context_ = context;
    }

    public static ADAdapter_ getInstance_(Context context) {
        return new ADAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
    }

}

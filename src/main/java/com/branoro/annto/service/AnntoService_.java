/*
 * Supplies a builder for intents that target AnntoService_ rather than AnntoService, so the intent
 * names the subclass.
 */
package com.branoro.annto.service;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class AnntoService_
    extends AnntoService
{

    /**
     * Each call returns a fresh builder bound to the given context.
     */
    public static AnntoService_.IntentBuilder_ intent(Context context) {
        return new AnntoService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<AnntoService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AnntoService_.class);
        }

    }

}

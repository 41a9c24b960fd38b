package com.ralrara.player.Activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Volley error listener. It holds the same four values as the success listener, so both outcomes
 * reach their handlers with the same context.
 */
public final class SplashActivity$$ExternalSyntheticLambda29 implements Response.ErrorListener {
    public final SplashActivity f$0;
    public final String f$1;
    public final List f$2;
    public final int f$3;
    public final Runnable f$4;

    public SplashActivity$$ExternalSyntheticLambda29(SplashActivity splashActivity, String str, List list, int i, Runnable runnable) {
        this.f$0 = splashActivity;
        this.f$1 = str;
        this.f$2 = list;
        this.f$3 = i;
        this.f$4 = runnable;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The VolleyError is passed on unchanged as the last argument.
        SplashActivity.$r8$lambda$NsCwjXV5q76xW87hOdlAhK61e34(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, volleyError);
    }
}

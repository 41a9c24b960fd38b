package com.ralrara.player.Activities;

import com.android.volley.Response;

import java.util.List;

/**
 * Volley success listener. The response object is cast to String, so it must only be attached to a
 * request that delivers String results.
 */
public final class SplashActivity$$ExternalSyntheticLambda28 implements Response.Listener {
    public final SplashActivity f$0;
    public final String f$1;
    public final List f$2;
    public final int f$3;
    public final Runnable f$4;

    public SplashActivity$$ExternalSyntheticLambda28(SplashActivity splashActivity, String str, List list, int i, Runnable runnable) {
        this.f$0 = splashActivity;
        this.f$1 = str;
        this.f$2 = list;
        this.f$3 = i;
        this.f$4 = runnable;
    }

    @Override
    public final void onResponse(Object obj) {
        SplashActivity.$r8$lambda$3nCAqdBj5EVlq_1_w6LURztREG0(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, (String) obj);
    }
}

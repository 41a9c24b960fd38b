package com.ralrara.player.Activities;

import java.util.List;

import org.json.JSONArray;

/**
 * Runnable that stores twenty-seven values when it is built and passes them, in field order, to
 * SplashActivity.$r8$lambda$eIkpHOwsa3FQlKvJFiM0OFb8MDY when run.
 */
public final class SplashActivity$$ExternalSyntheticLambda15 implements Runnable {
    public final SplashActivity f$0;
    public final JSONArray f$1;
    public final String f$2;
    public final String f$3;
    public final JSONArray f$4;
    public final JSONArray f$5;
    public final boolean f$6;
    public final boolean f$7;
    public final boolean f$8;
    public final String f$9;
    public final String f$10;
    public final String f$11;
    public final String f$12;
    public final boolean f$13;
    public final boolean f$14;
    public final String f$15;
    public final boolean f$16;
    public final boolean f$17;
    public final boolean f$18;
    public final String f$19;
    public final int f$20;
    public final boolean f$21;
    public final String f$22;
    public final String f$23;
    public final boolean f$24;
    public final String f$25;
    public final List f$26;

    /**
     * Argument order must match the target method's parameter order exactly. Many neighbouring
     * values share a type (boolean or String), so a swap would still compile but deliver the wrong
     * setting.
     */
    public SplashActivity$$ExternalSyntheticLambda15(SplashActivity splashActivity, JSONArray jSONArray, String str, String str2, JSONArray jSONArray2, JSONArray jSONArray3, boolean z, boolean z2, boolean z3, String str3, String str4, String str5, String str6, boolean z4, boolean z5, String str7, boolean z6, boolean z7, boolean z8, String str8, int i, boolean z9, String str9, String str10, boolean z10, String str11, List list) {
        this.f$0 = splashActivity;
        this.f$1 = jSONArray;
        this.f$2 = str;
        this.f$3 = str2;
        this.f$4 = jSONArray2;
        this.f$5 = jSONArray3;
        this.f$6 = z;
        this.f$7 = z2;
        this.f$8 = z3;
        this.f$9 = str3;
        this.f$10 = str4;
        this.f$11 = str5;
        this.f$12 = str6;
        this.f$13 = z4;
        this.f$14 = z5;
        this.f$15 = str7;
        this.f$16 = z6;
        this.f$17 = z7;
        this.f$18 = z8;
        this.f$19 = str8;
        this.f$20 = i;
        this.f$21 = z9;
        this.f$22 = str9;
        this.f$23 = str10;
        this.f$24 = z10;
        this.f$25 = str11;
        this.f$26 = list;
    }

    @Override
    public final void run() {
        // The fields are final, so every run passes the same values.
        SplashActivity.$r8$lambda$eIkpHOwsa3FQlKvJFiM0OFb8MDY(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, this.f$17, this.f$18, this.f$19, this.f$20, this.f$21, this.f$22, this.f$23, this.f$24, this.f$25, this.f$26);
    }
}

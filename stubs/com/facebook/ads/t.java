// Stand-in for the Audience Network SDK's native ad, an ad service that is not rebuilt here; the library
// calls the SDK's shipped, renamed build, so its members keep those short names.
package com.facebook.ads;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class t {
    private String title;
    private String body;
    private String callToAction;
    private Drawable icon;
    private Drawable cover;
    private Drawable adChoicesIcon;
    private View registeredView;

    public t(String title, String body, String callToAction, Drawable icon, Drawable cover, Drawable adChoicesIcon) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.cover = cover;
        this.adChoicesIcon = adChoicesIcon;
    }

    public String d() {
        return this.title;
    }

    public String f() {
        return this.body;
    }

    public String g() {
        return this.callToAction;
    }

    public Drawable b() {
        return this.icon;
    }

    public Drawable c() {
        return this.cover;
    }

    public Drawable k() {
        return this.adChoicesIcon;
    }

    public void a(View view) {
        this.registeredView = view;
    }

    public void m() {
        this.registeredView = null;
    }

    public View getRegisteredView() {
        return this.registeredView;
    }

    public static void a(Drawable image, ImageView view) {
        view.setImageDrawable(image);
    }
}

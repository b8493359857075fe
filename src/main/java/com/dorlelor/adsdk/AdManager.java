/*
 * Declares only a nested callback interface whose single method reports a click without arguments.
 */
package com.dorlelor.adsdk;

public final class AdManager {

    public interface BaseClickListener {

        void onClicked();
    }
}

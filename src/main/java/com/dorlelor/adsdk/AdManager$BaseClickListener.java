package com.dorlelor.adsdk;

public interface AdManager$BaseClickListener {

    void onClicked();
}

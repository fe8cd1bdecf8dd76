/*
 * Callback a host implements to switch its shown fragment by position.
 */
package com.android.lee.appcollection.ui;

public interface ItemClickListener {

    void changeFragment(int position);
}

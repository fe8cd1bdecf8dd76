/*
 * Sets the subclass's layout, then walks the fields the subclass itself declares and assigns each
 * @ViewInject field the view found under its id. Injection must follow setContentView, because
 * findViewById finds nothing before that. Fields declared in superclasses aren't scanned, and an
 * id missing from the layout leaves the field null.
 */
package com.android.lee.appcollection.base;

import android.os.Bundle;

import com.feedss.lib.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * A screen with its own layout: onCreate sets getContentViewResId() and fills the @ViewInject fields.
 */
public abstract class BaseActivity extends BaseActionbarActivity {

    public abstract int getContentViewResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    field.setAccessible(true);
                    field.set(this, findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}

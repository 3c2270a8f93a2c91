// Stand-in for AndBase (com.ab), a library no registry here serves: an activity base whose
// setAbContentView sets the layout and fills the fields marked with @AbIocView.
package com.ab.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AbActivity extends FragmentActivity {

    public void setAbContentView(int layoutResID) {
        setContentView(layoutResID);
        initIocView();
    }

    /**
     * Fills each @AbIocView field of this activity's classes with its view, and binds its click
     * method.
     */
    private void initIocView() {
        for (Class<?> c = getClass(); c != null && c != AbActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AbIocView ioc = field.getAnnotation(AbIocView.class);
                if (ioc == null) {
                    continue;
                }
                View view = findViewById(ioc.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (view != null && !ioc.click().isEmpty()) {
                    view.setOnClickListener(new MethodClick(this, ioc.click()));
                }
            }
        }
    }

    private static class MethodClick implements View.OnClickListener {
        private final Object target;
        private final String methodName;

        MethodClick(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            try {
                Method method = findMethod(target.getClass());
                method.setAccessible(true);
                method.invoke(target, v);
            } catch (Exception e) {
                throw new IllegalStateException("click " + methodName, e);
            }
        }

        private Method findMethod(Class<?> c) throws NoSuchMethodException {
            for (; c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredMethod(methodName, View.class);
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw new NoSuchMethodException(methodName);
        }
    }
}

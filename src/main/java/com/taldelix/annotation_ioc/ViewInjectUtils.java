/*
 * Binds an activity's views by reflection. inject first sets the layout from the class's
 * ContentView annotation, then fills fields marked AiJiWuObject with views found by id, then wires
 * methods marked OnClick as click listeners. The order matters because both later steps call
 * findViewById, which finds nothing until the layout is set.
 */
package com.taldelix.annotation_ioc;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解注入：@ContentView 设置布局，@AiJiWuObject 绑定控件，@OnClick 绑定点击事件
 */
public class ViewInjectUtils {

	public static void inject(Activity activity) {
		injectContentView(activity);
		injectViews(activity);
		injectEvents(activity);
	}

	/** 设置布局 */
	private static void injectContentView(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
	}

	/** 给字段找到对应的控件 */
	private static void injectViews(Activity activity) {
		// getDeclaredFields sees only fields declared in the activity's own class, not in its
		// superclasses. A failure to set a field is rethrown as an unchecked exception.
		for (Field field : activity.getClass().getDeclaredFields()) {
			AiJiWuObject object = field.getAnnotation(AiJiWuObject.class);
			if (object == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, activity.findViewById(object.value()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 点击控件时调用标注的方法，参数为被点击的View */
	private static void injectEvents(final Activity activity) {
		for (final Method method : activity.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The method is called with the clicked view as its only argument, so its
						// signature must take a single View.
						method.invoke(activity, v);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
			for (int id : onClick.value()) {
				View view = activity.findViewById(id);
				// Ids with no matching view in the layout are skipped without error.
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}
}

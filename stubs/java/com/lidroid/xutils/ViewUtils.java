// Stand-in for xUtils 2's ViewUtils: by reflection, fills @ViewInject fields with views found under a
// root and wires @OnClick, @OnItemClick and @OnRadioGroupCheckedChange methods as their listeners.
// The target's class and its superclasses are scanned, up to the android/java framework classes.
// Ids missing from the root are skipped, so a field keeps the view an earlier inject gave it.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View root) {
		try {
			for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
					&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject vi = f.getAnnotation(ViewInject.class);
					View v = vi == null ? null : root.findViewById(vi.value());
					if (v != null) {
						f.setAccessible(true);
						f.set(target, v);
					}
				}
				for (Method m : c.getDeclaredMethods()) {
					OnClick click = m.getAnnotation(OnClick.class);
					OnItemClick item = m.getAnnotation(OnItemClick.class);
					OnRadioGroupCheckedChange check = m.getAnnotation(OnRadioGroupCheckedChange.class);
					if (click != null)
						listen(root.findViewById(click.value()), "setOnClickListener", View.OnClickListener.class, target, m);
					if (item != null)
						listen(root.findViewById(item.value()), "setOnItemClickListener", AdapterView.OnItemClickListener.class, target, m);
					if (check != null)
						listen(root.findViewById(check.value()), "setOnCheckedChangeListener", RadioGroup.OnCheckedChangeListener.class, target, m);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// The listener is a proxy of the interface that passes its arguments on to the method. The
	// setter is looked up by name, so a PullToRefreshListView takes an item click listener too.
	private static void listen(View v, String setter, Class<?> type, final Object target, final Method m)
			throws Exception {
		if (v == null)
			return;
		m.setAccessible(true);
		Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method im, Object[] args) throws Throwable {
						if (im.getDeclaringClass() == Object.class)
							return im.invoke(this, args);
						try {
							return m.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
		v.getClass().getMethod(setter, type).invoke(v, listener);
	}
}

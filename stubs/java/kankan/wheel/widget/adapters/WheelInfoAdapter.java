// Stand-in for the android-wheel adapter the app names WheelInfoAdapter: the texts a WheelView shows.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class WheelInfoAdapter {
	private final String[] items;

	public WheelInfoAdapter(Context context, String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index];
	}
}

/*
 * A GridView that either measures normally and scrolls, or expands to the full height of its
 * content when SetCanScroll(false) is used, for example inside another scrolling container.
 */
package com.aldezo.boboservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView
{

	public MyGridView(Context context)
	{
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	
	public int ResizedColoumW;
	public int ResizedColoumH;

	public void ResizeGridView(int Colnum, int spacing, float whFctor)
	{

	}

	boolean bScroll = true;

	public void SetCanScroll(boolean bCanScroll)
	{
		bScroll = bCanScroll;
		// Requests a new layout at once, so the new mode takes effect on the next measure.
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (bScroll)
		{
			// 按照默认方式测量
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else
		{
			// 不滚动时按全部内容高度展开
			int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

			// MeasureSpec keeps the mode in the top two bits, so the largest size is shifted right
			// by two, and AT_MOST lets GridView size itself to every row.
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

}

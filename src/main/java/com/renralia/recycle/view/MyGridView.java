/*
 * A GridView that asks for the full height of all its rows instead of scrolling within a bounded
 * height.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*@formatter:off
* 自定义GridView，自适应高度
@formatter:on
*/
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 不限制高度，完整显示所有子项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}

/*
 * A ViewPager that sets its own height to the measured height of the page currently shown.
 */
package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DirectionsStepPager extends ViewPager
{
  public DirectionsStepPager(Context context)
  {
    super(context);
  }

  public DirectionsStepPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {

    // Pages must carry the tag "step" followed by their index, such as "step2" for item 2. With no
    // match, the incoming height spec is kept.
    View child = findViewWithTag(new StringBuilder("step").append(getCurrentItem()).toString());
    if (child != null)
    {
      // An UNSPECIFIED height lets the page report its natural height, which then becomes an
      // EXACTLY spec for the pager.
      child.measure(widthMeasureSpec,
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(),
          MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}

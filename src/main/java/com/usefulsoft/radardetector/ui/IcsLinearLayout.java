/*
 * Draws a divider drawable before, between or after the children of a LinearLayout, chosen by a
 * bit mask. Three styled attributes supply the drawable, the mask and an inset. During measure the
 * layout reserves room by writing the divider size into the affected child margins. onDraw then
 * paints each divider into that gap at the child edge minus its margin, so measure and draw both
 * depend on the same shouldDrawDividerAt answers.
 */
package main.java.com.usefulsoft.radardetector.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class IcsLinearLayout
  extends LinearLayout
{
  /**
   * Read by position: index 0 as the divider drawable, 1 as the show mask, 2 as the divider
   * padding in pixels.
   */
  private static final int[] ATTRS = { 16843049, 16843561, 16843562 };
  private Drawable divider;
  private int dividerPadding;
  private int dividerWidth;
  private int dividerHeight;
  private int showDividers;
  
  public IcsLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray attributes = context.obtainStyledAttributes(attrs, ATTRS);
    setDividerDrawable(attributes.getDrawable(0));
    this.showDividers = attributes.getInt(1, 0);
    this.dividerPadding = attributes.getDimensionPixelSize(2, 0);
    attributes.recycle();
  }
  
  void drawDividersVertical(Canvas canvas)
  {
    int count = getChildCount();
    for (int i = 0; i < count; i++)
    {
      View child = getChildAt(i);
      // Children with visibility 8 get no divider from this loop; the divider fills the top margin
      // reserved during measure.
      if ((child != null) && (child.getVisibility() != 8) && (shouldDrawDividerAt(i)))
      {
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        int top = child.getTop() - lp.topMargin;
        drawHorizontalDivider(canvas, top);
      }
    }
    // Index count asks for a divider after the last child. With no children, getChildAt(-1)
    // returns null and the divider sits just above the bottom padding instead.
    if (shouldDrawDividerAt(count))
    {
      View child = getChildAt(count - 1);
      int bottom;
      if (child == null) {
        bottom = getHeight() - getPaddingBottom() - this.dividerHeight;
      } else {
        bottom = child.getBottom();
      }
      drawHorizontalDivider(canvas, bottom);
    }
  }
  
  void drawHorizontalDivider(Canvas canvas, int top)
  {
    this.divider.setBounds(getPaddingLeft() + this.dividerPadding, 
      top, getWidth() - getPaddingRight() - this.dividerPadding, 
      top + this.dividerHeight);
    this.divider.draw(canvas);
  }
  
  /**
   * Mask bits: 0x1 for index 0, 0x4 for index count, and 0x2 for any other index with some earlier
   * child whose visibility is not 8. Example with mask 0x3 and three children where child 1 has
   * visibility 8: index 0 is true, index 2 is true because child 0 is visible, and index 3 is
   * false. Index 0 is tested first, so with no children it uses bit 0x1.
   */
  protected boolean shouldDrawDividerAt(int index)
  {
    if (index == 0) {
      return (this.showDividers & 0x1) != 0;
    }
    if (index == getChildCount()) {
      return (this.showDividers & 0x4) != 0;
    }
    if ((this.showDividers & 0x2) != 0) {
      for (int i = index - 1; i >= 0; i--) {
        if (getChildAt(i).getVisibility() != 8) {
          return true;
        }
      }
    }
    return false;
  }
  
  void drawDividersHorizontal(Canvas canvas)
  {
    int count = getChildCount();
    for (int i = 0; i < count; i++)
    {
      View child = getChildAt(i);
      if ((child != null) && (child.getVisibility() != 8) && (shouldDrawDividerAt(i)))
      {
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        int position = child.getLeft() - lp.leftMargin;
        drawVerticalDivider(canvas, position);
      }
    }
    if (shouldDrawDividerAt(count))
    {
      View child = getChildAt(count - 1);
      int position;
      if (child == null) {
        position = getWidth() - getPaddingRight() - this.dividerWidth;
      } else {
        position = child.getRight();
      }
      drawVerticalDivider(canvas, position);
    }
  }
  
  /**
   * The divider spans the height inside the padding, inset by dividerPadding at both ends, and is
   * dividerWidth wide starting at left.
   */
  void drawVerticalDivider(Canvas canvas, int left)
  {
    this.divider.setBounds(left, getPaddingTop() + this.dividerPadding, left + this.dividerWidth, 
      getHeight() - getPaddingBottom() - this.dividerPadding);
    this.divider.draw(canvas);
  }
  
  public int getDividerPadding()
  {
    return this.dividerPadding;
  }
  
  public int getDividerWidth()
  {
    return this.dividerWidth;
  }
  
  public int getShowDividers()
  {
    return this.showDividers;
  }
  
  /**
   * Before measuring, overwrites the child's leading margin, and for the last child its trailing
   * margin, with the divider size; any margin set on those sides from layout XML is replaced.
   */
  protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed)
  {
    int index = indexOfChild(child);
    int orientation = getOrientation();
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
    if (shouldDrawDividerAt(index)) {
      if (orientation == 1) {
        params.topMargin = this.dividerHeight;
      } else {
        params.leftMargin = this.dividerWidth;
      }
    }
    int count = getChildCount();
    if ((index == count - 1) && (shouldDrawDividerAt(count))) {
      if (orientation == 1) {
        params.bottomMargin = this.dividerHeight;
      } else {
        params.rightMargin = this.dividerWidth;
      }
    }
    super.measureChildWithMargins(
      child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
  }
  
  protected void onDraw(Canvas canvas)
  {
    // Dividers are painted before super.onDraw; with no drawable, setWillNotDraw(true) keeps this
    // method from being called.
    if (this.divider != null) {
      if (getOrientation() == 1) {
        drawDividersVertical(canvas);
      } else {
        drawDividersHorizontal(canvas);
      }
    }
    super.onDraw(canvas);
  }
  
  public void setDividerDrawable(Drawable drawable)
  {
    if (drawable == this.divider) {
      return;
    }
    this.divider = drawable;
    if (drawable != null)
    {
      // The intrinsic size fixes the divider thickness used by both measure and draw.
      this.dividerWidth = drawable.getIntrinsicWidth();
      this.dividerHeight = drawable.getIntrinsicHeight();
    }
    else
    {
      this.dividerWidth = 0;
      this.dividerHeight = 0;
    }
    setWillNotDraw(drawable == null);
    // Requests layout because the margins reserved during measure depend on the divider size.
    requestLayout();
  }
  
  public void setDividerPadding(int padding)
  {
    // Takes effect only at the next draw; no layout or redraw is requested here.
    this.dividerPadding = padding;
  }
  
  public void setShowDividers(int showDividers)
  {
    // The layout request is only scheduled, so assigning the field after it still lets the next
    // measure see the new mask.
    if (showDividers != this.showDividers)
    {
      requestLayout();
      invalidate();
    }
    this.showDividers = showDividers;
  }
}

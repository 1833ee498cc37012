package com.evnotor.android.pillid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// This class is a RelativeLayout component that extends the base RelativeLayout as a Checkable ViewGroup. 
/// Really convienient to use if you data bind a list to this as boxes on check.
/// </summary>
public class CheckableRelativeLayout extends RelativeLayout implements Checkable
{

      /// <summary>
      /// Array of checkables to register for update
      /// </summary>
	  private List checkables;
	  
	  /// <summary>
	  ///  True or False for toggling the checkables
	  /// </summary>
	  private boolean checked;

	  /// <summary>
	  /// Drawable state added when the layout is checked
	  /// </summary>
	  private static final int[] CHECKED_STATE_SET = {
	          android.R.attr.state_checked
	  };

	  /// <summary>
      ///The first constructor of the class which creates a checkable layout. 
      /// </summary>
	  public CheckableRelativeLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);

	    // Every constructor calls init, so checkables is non-null before onFinishInflate fills it.
	    init(attrs);
	  }

	  /// <summary>
      ///The second constructor of the class which creates a checkable layout. 
      /// </summary>
	  public CheckableRelativeLayout(Context context, int jo) {
	    // The int argument is not read, and no attributes are passed.
	    super(context);

	    init(null);
	  }

	  /// <summary>
      ///The thirs constructor of the class which creates a checkable layout. 
      /// </summary>
	  public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);

	    init(attrs);
	  }

	  /// <summary>
      ///This method initializes a checkable layout
      /// </summary>

	  private void init(AttributeSet attrs) {
	    this.checked = false;

	    // attrs is not read

	    // predefined list, should be enough for most usages.
	    this.checkables = new ArrayList(5);
	  }

	  /// <summary>
      ///Collects the view and its descendants that are Checkable
      /// </summary>

	  private void collectCheckables(View v) {
	    if (v instanceof Checkable) {
	      // Recursion continues below Checkable views that are also ViewGroups.
	      checkables.add(v);
	    }

	    if (v instanceof ViewGroup) {
	      // recurse into subgroups for checkables
	      ViewGroup g = (ViewGroup)v;
	      for(int i = 0, l = g.getChildCount(); i<l; i++) {
	        collectCheckables(g.getChildAt(i));
	      }
	    }
	  }

	  /// <summary>
      ///Used to set the drawable state
      /// </summary>

	  @Override
	  protected void drawableStateChanged() {
	    super.drawableStateChanged();

	    // update background to fit the state.
	    Drawable backgroundDrawable = getBackground();

	    if (backgroundDrawable != null) {
	      // Keeps the background drawable in step with the checked state, then redraws.
	      backgroundDrawable.setState(getDrawableState());
	      invalidate();
	    }
	  }

	  /// <summary>
      ///Returns whether the layout is checked
      /// </summary>

	  public boolean isChecked() {
	    return checked;
	  }

	  
	  /// <summary>
	  /// create the drawable state of the check
	  /// </summary>

	  @Override
	  protected int[] onCreateDrawableState(int extraSpace) {
	    // The extra slot holds state_checked. Without it, mergeDrawableStates would have no room
	    // to add it.
	    int[] state = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	      mergeDrawableStates(state, CHECKED_STATE_SET);
	    }
	    return state;
	  }

	  /// <summary>
	  ///Call to notify that all inflation is finished and the view is done being created. This is usually called by the LayoutInflater after the last inflation has been made. 
	  /// </summary>

	  @Override
	  protected void onFinishInflate() {
	    super.onFinishInflate();

	    // find checkable children
	    for(int i = 0, l = getChildCount(); i<l; i++) {
	      // Children are collected once, at inflation. Views added later, or layouts never
	      // inflated, are not tracked.
	      collectCheckables(getChildAt(i));
	    }
	  }

	  /// <summary>
	  /// Set the current check
	  /// </summary>

	  public void setChecked(boolean checked) {
	    this.checked = checked;

	    // set checked state to self
	    refreshDrawableState();

	    // set checked state to connected checkables
	    for (Iterator it = checkables.iterator(); it.hasNext(); ) {
	      Checkable c = (Checkable)it.next();
	      c.setChecked(checked);
	    }
	  }

	  /// <summary>
      ///Flips the checked state and toggles the connected checkables
      /// </summary>

	  public void toggle() {
	    // Each child flips its own state, so children stay in step only if they started in step.
	    this.checked = !this.checked;

	    // set checked state to self
	    refreshDrawableState();

	    // set checked state to connected checkables
	    for (Iterator it = checkables.iterator(); it.hasNext(); ) {
	      Checkable c = (Checkable)it.next();
	      c.toggle();
	    }
	  }

	}

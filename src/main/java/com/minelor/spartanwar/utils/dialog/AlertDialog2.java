/*
 * An AlertDialog built by chained with-calls, each returning this. The title resource is stored so
 * a click listener can tell which alert fired.
 */
package com.minelor.spartanwar.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An AlertDialog that keeps the string resource of its title, so a click listener can read back
 * which alert it was.
 */
public class AlertDialog2 extends AlertDialog
{
  /**
   * Stays 0 until withTitleRes sets it.
   */
  private int titleRes;

  public AlertDialog2(Context context)
  {
    super(context);
  }

  public int getTitleRes()
  {
    return this.titleRes;
  }

  public AlertDialog2 withTitleRes(int titleRes)
  {
    this.titleRes = titleRes;
    // Sets the shown title from the same resource that is stored.
    setTitle(titleRes);
    return this;
  }

  public AlertDialog2 withMessage(String message)
  {
    setMessage(message);
    return this;
  }

  public AlertDialog2 withOkButton(String text, DialogInterface.OnClickListener listener)
  {
    // Fills the positive button slot with the given text and listener.
    setButton(BUTTON_POSITIVE, text, listener);
    return this;
  }
}

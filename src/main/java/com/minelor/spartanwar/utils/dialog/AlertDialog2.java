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
  private int titleRes;

  public AlertDialog2(Context paramContext)
  {
    super(paramContext);
  }

  public int getTitleRes()
  {
    return this.titleRes;
  }

  public AlertDialog2 withTitleRes(int paramInt)
  {
    this.titleRes = paramInt;
    setTitle(paramInt);
    return this;
  }

  public AlertDialog2 withMessage(String paramString)
  {
    setMessage(paramString);
    return this;
  }

  public AlertDialog2 withOkButton(String paramString, DialogInterface.OnClickListener paramOnClickListener)
  {
    setButton(BUTTON_POSITIVE, paramString, paramOnClickListener);
    return this;
  }
}

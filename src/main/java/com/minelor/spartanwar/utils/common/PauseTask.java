/*
 * Calls the native pause callback when the GL thread runs it.
 */
package com.minelor.spartanwar.utils.common;

/**
 * Posted to the GL thread by notifyPause, so the native pause callback runs there.
 */
final class PauseTask
  implements Runnable
{
  public void run()
  {
    CommonUtils.callLuaOnPause();
  }
}

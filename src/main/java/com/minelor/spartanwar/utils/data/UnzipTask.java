/*
 * Background thread that replaces the unpacked game data: it reports the start, clears old data,
 * unpacks minelor.zip from assets to external storage, and on success records the unzip flag and
 * version code. Outcome reaches the UI as GameActivity.handler messages 1000, 1001 or 1003.
 */
package com.minelor.spartanwar.utils.data;

import android.os.Environment;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;

final class UnzipTask extends Thread
{
  public void run()
  {
    try
    {
      GameActivity.handler.sendEmptyMessage(1000);
      DataUtils.clearAppData(false);
      DataUtils.unzipAssets(GameActivity.instance, "minelor.zip", Environment.getExternalStorageDirectory().getAbsolutePath(), true);
    }
    catch (Exception e)
    {
      DebugUtil.LogException("DataUtils", e);
      GameActivity.handler.sendEmptyMessage(1001);
      // On failure KEY_HAS_UNZIP_DATA stays false, as startUnzip cleared it, and the version code
      // is not stored.
      return;
    }
    DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", true);
    DataUtils.saveInt("KEY_CURRENT_VERSION_CODE", DataUtils.versionCode);
    GameActivity.handler.sendEmptyMessage(1003);
  }
}

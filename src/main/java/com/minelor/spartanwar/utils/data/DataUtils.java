package com.minelor.spartanwar.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.LanguageUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for the preferences file, unpacking bundled data to external storage and
 * formatting byte sizes. The preferences helpers need initSettings to have run first.
 */
public class DataUtils
{
  /**
   * Same relative path that clearAppData deletes, under the external storage root.
   */
  public static final String appDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceInfo.APP_SUB_PATH;
  private static SharedPreferences.Editor editor;
  private static boolean firstLaunch = false;
  private static SharedPreferences prefs;
  /**
   * Set by isVersionUpdated and stored by UnzipTask after a successful unzip, so isVersionUpdated
   * must run before startUnzip or 0 is saved.
   */
  static int versionCode = 0;

  public static SharedPreferences getPrefs()
  {
    return prefs;
  }

  public static String formatSize(long bytes)
  {
    return formatSize(bytes, false);
  }

  /**
   * Divides by 1024 while the value is above 900, so the result stays at most 900 in its unit. For
   * 1,500,000 bytes: 1464.8 KB, then 1.43 MB, giving "1.43MB", or "1.4MB" when shortForm is
   * true. For 950 bytes the result is "0.93KB".
   */
  public static String formatSize(long bytes, boolean shortForm)
  {
    String unit = "B";
    float size = bytes;
    if (size > 900.0F)
    {
      unit = "KB";
      size /= 1024.0F;
    }
    if (size > 900.0F)
    {
      unit = "MB";
      size /= 1024.0F;
    }
    if (size > 900.0F)
    {
      unit = "GB";
      size /= 1024.0F;
    }
    if (size > 900.0F)
    {
      unit = "TB";
      size /= 1024.0F;
    }
    if (size > 900.0F)
    {
      unit = "PB";
      size /= 1024.0F;
    }
    String number;
    // Values under 1 always keep two decimals and values of 100 or more keep none. shortForm
    // only trims the 1 to 100 range. String.format uses the default locale, so the decimal mark
    // can be a comma.
    if (size < 1.0F)
      number = String.format("%.2f", size);
    else if (size < 10.0F)
    {
      if (shortForm)
        number = String.format("%.1f", size);
      else
        number = String.format("%.2f", size);
    }
    else if (size < 100.0F)
    {
      if (shortForm)
        number = String.format("%.0f", size);
      else
        number = String.format("%.2f", size);
    }
    else
      number = String.format("%.0f", size);
    return number + unit;
  }

  /**
   * Unpacks the asset zip assetName into directory targetDir. When overwrite is false,
   * entries that already exist are left untouched. IOException from the asset or from writing
   * propagates to the caller.
   */
  public static void unzipAssets(Context context, String assetName, String targetDir, boolean overwrite)
    throws IOException
  {
    File target = new File(targetDir);
    if (!target.exists())
      target.mkdirs();
    ZipInputStream zip = new ZipInputStream(new BufferedInputStream(
        new CheckedInputStream(context.getAssets().open(assetName), new Adler32())));
    byte[] buffer = new byte[20480];
    int lastPercent = 0;
    float written = 0.0F;
    while (true)
    {
      ZipEntry entry = zip.getNextEntry();
      if (entry == null)
        break;
      if (entry.isDirectory())
      {
        File dir = new File(targetDir + File.separator + entry.getName());
        // continue goes on to getNextEntry, which skips the unread data of this entry.
        if (!overwrite && dir.exists())
          continue;
        dir.mkdir();
      }
      else
      {
        File file = new File(targetDir + File.separator + entry.getName());
        if (!overwrite && file.exists())
          continue;
        file.createNewFile();
        BufferedOutputStream out = new BufferedOutputStream(
            new CheckedOutputStream(new FileOutputStream(file), new Adler32()));
        while (true)
        {
          int read = zip.read(buffer);
          if (read <= 0)
            break;
          out.write(buffer, 0, read);
          written += read;
          // progress in percent of the expected total unpacked size
          int percent = (int)(100.0F * written / 83129950.0F);
          // Posts only when the whole percent changes. At 41,564,975 bytes written percent is 50,
          // and about 101 messages are sent over a full run.
          if (lastPercent == percent)
            continue;
          GameActivity.handler.sendMessage(GameActivity.handler.obtainMessage(1002, percent, 0));
          lastPercent = percent;
        }
        out.close();
      }
    }
    zip.close();
  }

  private static void prepareStorage(String path)
  {
  }

  /**
   * editor is null before initSettings and after releaseSettings, so saving then throws
   * NullPointerException. commit writes synchronously on the calling thread.
   */
  public static void saveInt(String key, int value)
  {
    editor.putInt(key, value);
    editor.commit();
  }

  public static void saveString(String key, String value)
  {
    editor.putString(key, value);
    editor.commit();
  }

  public static void saveBoolean(String key, boolean value)
  {
    editor.putBoolean(key, value);
    editor.commit();
  }

  /**
   * Always removes the unpacked data. withDocuments also removes the Documents folder. Failures are
   * logged and not rethrown.
   */
  public static void clearAppData(boolean withDocuments)
  {
    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    try
    {
      prepareStorage(root);
      deleteRecursive(root + DeviceInfo.APP_SUB_PATH);
      if (withDocuments)
        deleteRecursive(root + DeviceInfo.DOC_SUB_PATH);
    }
    catch (Exception e)
    {
      DebugUtil.LogException("DataUtils", e);
    }
  }

  /**
   * firstLaunch is true only while no version code has ever been stored. Until an unzip has
   * completed, defaults are written again on every launch.
   */
  public static void initSettings()
  {
    openPrefs();
    if (getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1) == -1)
      firstLaunch = true;
    if (!prefs.getBoolean("KEY_HAS_UNZIP_DATA", false))
    {
      editor.putBoolean("BUILD", true);
      editor.putBoolean("COMBAT", true);
      editor.putString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
      editor.commit();
    }
  }

  /**
   * Children go first because File.delete fails on a directory that is not empty.
   */
  private static void deleteRecursive(String path)
  {
    File file = new File(path);
    if (!file.exists())
    {
      DebugUtil.LogDebug("DataUtils", "delete file does not exist: " + path);
      return;
    }
    if (file.isDirectory())
    {
      File[] children = file.listFiles();
      if (children.length == 0)
      {
        file.delete();
        return;
      }
      for (File child : children)
        deleteRecursive(child.getAbsolutePath());
      file.delete();
      return;
    }
    file.delete();
  }

  public static boolean isSdCardMounted()
  {
    return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
  }

  public static boolean isFirstLaunch()
  {
    return firstLaunch;
  }

  /**
   * A stored value of -1 (never saved) is below any installed version code, so this returns true
   * on a first launch. If the package lookup fails, versionCode keeps its previous value.
   */
  public static boolean isVersionUpdated()
  {
    PackageManager packageManager = GameActivity.instance.getPackageManager();
    try
    {
      versionCode = packageManager.getPackageInfo(GameActivity.instance.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      DebugUtil.LogException("DataUtils", e);
    }
    return getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1) < versionCode;
  }

  /**
   * The flag is cleared before the thread starts, so an unzip that does not finish leaves it false
   * for the next initSettings.
   */
  public static void startUnzip()
  {
    saveBoolean("KEY_HAS_UNZIP_DATA", false);
    new UnzipTask().start();
  }

  public static String getDefaultLanguage()
  {
    return LanguageUtils.getLanguageName(Locale.getDefault().getLanguage());
  }

  public static String getUserLanguage()
  {
    // Falls back to the device language name when the user never chose one.
    return prefs.getString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
  }

  /**
   * Later saves or prefs reads throw until initSettings runs again.
   */
  public static void releaseSettings()
  {
    prefs = null;
    editor = null;
  }

  private static void openPrefs()
  {
    prefs = GameActivity.instance.getSharedPreferences("sw2_config", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }
}

package com.minelor.spartanwar.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.LanguageUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
  public static final String appDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "minelor/sw2_minelor/AppOriginalData";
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

  public static String formatSize(long paramLong)
  {
    return formatSize(paramLong, false);
  }

  /**
   * Divides by 1024 while the value is above 900, so the result stays at most 900 in its unit. For
   * 1,500,000 bytes: 1464.8 KB, then 1.43 MB, giving "1.43MB", or "1.4MB" when paramBoolean is
   * true. For 950 bytes the result is "0.93KB".
   */
  public static String formatSize(long paramLong, boolean paramBoolean)
  {
    String str = "B";
    float f = (float)paramLong;
    if (f > 900.0F)
    {
      str = "KB";
      f /= 1024.0F;
    }
    if (f > 900.0F)
    {
      str = "MB";
      f /= 1024.0F;
    }
    if (f > 900.0F)
    {
      str = "GB";
      f /= 1024.0F;
    }
    if (f > 900.0F)
    {
      str = "TB";
      f /= 1024.0F;
    }
    if (f > 900.0F)
    {
      str = "PB";
      f /= 1024.0F;
    }
    String str2;
    // Values under 1 always keep two decimals and values of 100 or more keep none. paramBoolean
    // only trims the 1 to 100 range. String.format uses the default locale, so the decimal mark
    // can be a comma.
    if (f < 1.0F)
      str2 = String.format("%.2f", new Object[] { Float.valueOf(f) });
    else if (f < 10.0F)
    {
      if (paramBoolean)
        str2 = String.format("%.1f", new Object[] { Float.valueOf(f) });
      else
        str2 = String.format("%.2f", new Object[] { Float.valueOf(f) });
    }
    else if (f < 100.0F)
    {
      if (paramBoolean)
        str2 = String.format("%.0f", new Object[] { Float.valueOf(f) });
      else
        str2 = String.format("%.2f", new Object[] { Float.valueOf(f) });
    }
    else
      str2 = String.format("%.0f", new Object[] { Float.valueOf(f) });
    return str2 + str;
  }

  /**
   * Unpacks the asset zip paramString1 into directory paramString2. When paramBoolean is false,
   * entries that already exist are left untouched. IOException from the asset or from writing
   * propagates to the caller.
   */
  public static void unzipAssets(Context paramContext, String paramString1, String paramString2, boolean paramBoolean)
    throws IOException
  {
    File localFile1 = new File(paramString2);
    if (!localFile1.exists())
      localFile1.mkdirs();
    InputStream localInputStream = paramContext.getAssets().open(paramString1);
    CheckedInputStream localCheckedInputStream = new CheckedInputStream(localInputStream, new Adler32());
    BufferedInputStream localBufferedInputStream = new BufferedInputStream(localCheckedInputStream);
    ZipInputStream localZipInputStream = new ZipInputStream(localBufferedInputStream);
    byte[] arrayOfByte = new byte[20480];
    int i = 0;
    float f = 0.0F;
    while (true)
    {
      ZipEntry localZipEntry = localZipInputStream.getNextEntry();
      if (localZipEntry == null)
        break;
      if (localZipEntry.isDirectory())
      {
        File localFile3 = new File(paramString2 + File.separator + localZipEntry.getName());
        // continue goes on to getNextEntry, which skips the unread data of this entry.
        if ((!paramBoolean) && (localFile3.exists()))
          continue;
        localFile3.mkdir();
      }
      else
      {
        File localFile2 = new File(paramString2 + File.separator + localZipEntry.getName());
        if ((!paramBoolean) && (localFile2.exists()))
          continue;
        localFile2.createNewFile();
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
        CheckedOutputStream localCheckedOutputStream = new CheckedOutputStream(localFileOutputStream, new Adler32());
        BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(localCheckedOutputStream);
        while (true)
        {
          int j = localZipInputStream.read(arrayOfByte);
          if (j <= 0)
            break;
          localBufferedOutputStream.write(arrayOfByte, 0, j);
          f += j;
          // progress in percent of the expected total unpacked size
          int k = (int)(100.0F * f / 83129950.0F);
          // Posts only when the whole percent changes. At 41,564,975 bytes written k is 50, and
          // about 101 messages are sent over a full run.
          if (i == k)
            continue;
          GameActivity.handler.sendMessage(GameActivity.handler.obtainMessage(1002, k, 0));
          i = k;
        }
        localBufferedOutputStream.close();
      }
    }
    localZipInputStream.close();
  }

  private static void prepareStorage(String paramString)
  {
  }

  /**
   * editor is null before initSettings and after releaseSettings, so saving then throws
   * NullPointerException. commit writes synchronously on the calling thread.
   */
  public static void saveInt(String paramString, int paramInt)
  {
    editor.putInt(paramString, paramInt);
    editor.commit();
  }

  public static void saveString(String paramString1, String paramString2)
  {
    editor.putString(paramString1, paramString2);
    editor.commit();
  }

  public static void saveBoolean(String paramString, boolean paramBoolean)
  {
    editor.putBoolean(paramString, paramBoolean);
    editor.commit();
  }

  /**
   * Always removes the unpacked data. paramBoolean also removes the Documents folder. Failures are
   * logged and not rethrown.
   */
  public static void clearAppData(boolean paramBoolean)
  {
    String str1 = Environment.getExternalStorageDirectory().getAbsolutePath();
    try
    {
      prepareStorage(str1);
      StringBuilder localStringBuilder1 = new StringBuilder()
        .append(str1).append("/");
      deleteRecursive(localStringBuilder1
        .append("minelor/sw2_minelor/AppOriginalData").toString());
      if (paramBoolean)
      {
        StringBuilder localStringBuilder2 = new StringBuilder()
          .append(str1).append("/");
        deleteRecursive(localStringBuilder2
          .append("minelor/sw2_minelor/Documents").toString());
      }
    }
    catch (Exception localException)
    {
      DebugUtil.LogException("DataUtils", localException);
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
  private static void deleteRecursive(String paramString)
  {
    File localFile = new File(paramString);
    if (!localFile.exists())
    {
      DebugUtil.LogDebug("DataUtils", "delete file does not exist: " + paramString);
      return;
    }
    if (localFile.isDirectory())
    {
      File[] arrayOfFile = localFile.listFiles();
      if (arrayOfFile.length == 0)
      {
        localFile.delete();
        return;
      }
      for (int i = 0; i < arrayOfFile.length; i++)
        deleteRecursive(arrayOfFile[i].getAbsolutePath());
      localFile.delete();
      return;
    }
    localFile.delete();
  }

  public static boolean isSdCardMounted()
  {
    return Environment.getExternalStorageState().compareTo("mounted") == 0;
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
    boolean bool = false;
    PackageManager localPackageManager = GameActivity.instance.getPackageManager();
    try
    {
      versionCode = localPackageManager.getPackageInfo(GameActivity.instance.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      DebugUtil.LogException("DataUtils", localNameNotFoundException);
    }
    if (getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1) < versionCode)
      bool = true;
    return bool;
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
    prefs = GameActivity.instance.getSharedPreferences("sw2_config", 0);
    editor = prefs.edit();
  }
}

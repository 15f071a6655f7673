/*
 * Converts the game's own language codes into locale codes and display names;
 * CommonUtils.setLocale uses toLocaleCode, and DataUtils uses getLanguageName for the default
 * language.
 */
package com.minelor.spartanwar.utils.common;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;

public class LanguageUtils
{
  /**
   * Returns the code unchanged, except "zh" in any letter case, which becomes the
   * R.string.language resource text; a null code throws NullPointerException.
   */
  public static String getLanguageName(String languageCode)
  {
    String name = languageCode;
    if (name.compareToIgnoreCase("zh") == 0)
      name = GameActivity.instance.getString(R.string.language);
    return name;
  }

  /**
   * Exact, case-sensitive matching: any code not listed, e.g. "en" or "CN", falls back to "en".
   * "cn" and "zh" map to different scripts, "zh_Hans" and "zh_Hant".
   */
  public static String toLocaleCode(String languageCode)
  {
    String localeCode = "en";
    if (languageCode.equals("cn"))
    {
      localeCode = "zh_Hans";
    }
    else if (languageCode.equals("zh"))
    {
      localeCode = "zh_Hant";
    }
    else if (languageCode.equals("jp"))
    {
      localeCode = "ja";
    }
    else if (languageCode.equals("ger"))
    {
      localeCode = "de";
    }
    else if (languageCode.equals("fr"))
    {
      localeCode = "fr";
    }
    else if (languageCode.equals("kr"))
    {
      localeCode = "ko";
    }
    else if (languageCode.equals("it"))
    {
      localeCode = "it";
    }
    else if (languageCode.equals("po"))
    {
      localeCode = "pt";
    }
    else if (languageCode.equals("sp"))
    {
      localeCode = "es";
    }
    else if (languageCode.equals("ru"))
    {
      localeCode = "ru";
    }
    else if (languageCode.equals("ar"))
    {
      localeCode = "ar";
    }
    return localeCode;
  }
}

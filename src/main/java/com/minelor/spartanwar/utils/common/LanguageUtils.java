package com.minelor.spartanwar.utils.common;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;

public class LanguageUtils
{
  /**
   * Only "zh", in any letter case, is replaced by a string resource. Other codes come back
   * unchanged, e.g. "fr" stays "fr". Null throws.
   */
  public static String getLanguageName(String languageName)
  {
    String str = languageName;
    if (str.compareToIgnoreCase("zh") == 0)
      str = GameActivity.instance.getString(R.string.language);
    return str;
  }

  /**
   * Matching is exact and case-sensitive, and unknown codes give "en". Here "cn" maps to "zh_Hans"
   * and "zh" to "zh_Hant", so "zh" means something different than in getLanguageName.
   */
  public static String toLocaleCode(String paramString)
  {
    String str = "en";
    if (paramString.equals("cn"))
    {
      str = "zh_Hans";
    }
    else if (paramString.equals("zh"))
    {
      str = "zh_Hant";
    }
    else if (paramString.equals("jp"))
    {
      str = "ja";
    }
    else if (paramString.equals("ger"))
    {
      str = "de";
    }
    else if (paramString.equals("fr"))
    {
      str = "fr";
    }
    else if (paramString.equals("kr"))
    {
      str = "ko";
    }
    else if (paramString.equals("it"))
    {
      str = "it";
    }
    else if (paramString.equals("po"))
    {
      str = "pt";
    }
    else if (paramString.equals("sp"))
    {
      str = "es";
    }
    else if (paramString.equals("ru"))
    {
      str = "ru";
    }
    else if (paramString.equals("ar"))
    {
      str = "ar";
    }
    return str;
  }
}

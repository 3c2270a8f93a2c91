/*
 * Maps either a saved language choice or the device locale onto one of four language codes, and
 * can apply the matching Locale to the app's resources. When the stored "checklag" flag is true,
 * the stored "lag" string decides. Otherwise the locale's country, script subtag and language
 * decide. getCurrentLag only returns the code. checkLag, reached through the getInstance
 * singleton, writes the chosen Locale into the resources' Configuration and calls
 * updateConfiguration, so strings loaded afterwards use it. The two paths read preferences through
 * different SPUtils methods: get in getCurrentLag and getProtect in checkLag.
 */
package com.orange.lock.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

import java.util.Locale;

public class CheckLanguageUtil {
    /**
     * Codes returned by getCurrentLag, each matching one branch of checkLag: 0 is English, 1
     * simplified Chinese, 2 traditional Chinese and 3 Thai.
     */
    public final static int LAG_EN = 0;
    public final static int LAG_ZH_CN = 1;
    public final static int LAG_ZH_TW = 2;
    public final static int LAG_TI = 3;

    private static CheckLanguageUtil checkLanguageUtil;

    private CheckLanguageUtil() {

    }

    /**
     * Requires API 21 because Locale.toLanguageTag is called below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getCurrentLag(Context context) {
        boolean checklag = (boolean) SPUtils.get(context, "checklag", false);
        LogUtils.d("orin checklag " + checklag);
        if (checklag) {
            String lag = (String) SPUtils.get(context, "lag", "");
            LogUtils.e("orin 设置的语言类型: " + lag);
            // Any stored value other than "zh", "tw" or "tai", including an unset one, falls
            // through to LAG_EN.
            if (lag.equals("zh")) {
                return LAG_ZH_CN;
            } else if (lag.equals("tw")) {
                return LAG_ZH_TW;
            } else if (lag.equals("tai")) {
                return LAG_TI;
            } else {
                return LAG_EN;
            }
        }

        Locale defaultLocale;
        context.getResources();
        // Below API 24 there is no LocaleList, so the configuration's single locale is used; from
        // API 24 the first entry of the user's preferred list is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            defaultLocale = context.getResources().getConfiguration().locale;
        } else {
            defaultLocale = LocaleList.getDefault().get(0);
        }
        String language = defaultLocale.getLanguage();
        String country = defaultLocale.getCountry();
        // Order matters: a CN country wins first, then a Hans script tag, then Hant, then TW. For
        // example, zh-Hant-CN returns LAG_ZH_CN because country is tested before script, while
        // zh-Hant-HK returns LAG_ZH_TW through the Hant check.
        if (country.equals("CN")) {
            return LAG_ZH_CN;
        } else if (defaultLocale.toLanguageTag().indexOf("Hans") != -1) {
            return LAG_ZH_CN;
        } else if (defaultLocale.toLanguageTag().indexOf("Hant") != -1) {
            return LAG_ZH_TW;
        } else if (country.equals("TW")) {
            return LAG_ZH_TW;
        } else if (language.equals("th")) {
            return LAG_TI;
        } else {
            return LAG_EN;
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static CheckLanguageUtil getInstance() {
        if (checkLanguageUtil == null) {
            checkLanguageUtil = new CheckLanguageUtil();
            return checkLanguageUtil;
        }

        return checkLanguageUtil;
    }


    /**
     * Changes this context's Resources in place, so it must run before views are inflated or
     * strings loaded that should follow the new language.
     */
    public void checkLag(Context context) {
        boolean checklag = (boolean) SPUtils.getProtect(context, "checklag", false);
        LogUtils.d("orin checklag " + checklag);
        if (checklag) {
            String lag = (String) SPUtils.getProtect(context, "lag", "");
            LogUtils.e("orin 设置的语言类型: " + lag);
            Locale locale = null;
            Resources resources = context.getResources();
            android.content.res.Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();

            if (lag.equals("zh")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (lag.equals("tw")) {
                locale = Locale.TAIWAN;
            } else if (lag.equals("tai")) {
                locale = new Locale("th");
            } else {
                locale = Locale.ENGLISH;
            }
            // Mutates the Configuration returned by getResources and pushes it back with the
            // current display metrics, then returns so that the locale-based branch below cannot
            // override the saved choice.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
            return;
        }

        Resources resources = context.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = context.getResources().getConfiguration().locale;
        // language comes from the resources' configured locale and is captured before locale is
        // reassigned. So the Thai test at the end checks this value, while the country and script
        // tests use the default locale read below.
        String language = locale.getLanguage();

        locale = context.getResources().getConfiguration().locale;
        // Below API 24 the JVM default locale is used; otherwise the first preferred locale is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = Locale.getDefault();
        } else {
            locale = LocaleList.getDefault().get(0);
        }

        LogUtils.d("orin checklag " + language);
        LogUtils.d("orin toLanguageTag " + locale.toLanguageTag());
        LogUtils.d("orin getLanguage " + locale.getLanguage());
        LogUtils.d("orin getCountry " + locale.getCountry());

        String country = locale.getCountry();
        if (country.equals("CN")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            LogUtils.d("orin local " + "简体中文");
        } else if (locale.toLanguageTag().indexOf("Hans") != -1) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            LogUtils.d("orin local " + "简体中文");
        } else if (locale.toLanguageTag().indexOf("Hant") != -1) {
            configuration.locale = Locale.TAIWAN;
            LogUtils.d("orin local  " + "繁体中文");
        } else if (country.equals("TW")) {
            configuration.locale = Locale.TAIWAN;
            LogUtils.d("orin local  " + "繁体中文");
        } else if (language.equals("th")) {
            // A locale that is not Chinese ends up only as Thai or English; any other language,
            // such as fr-FR, becomes Locale.ENGLISH.
            configuration.locale = new Locale("th");
        } else {
            configuration.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(configuration, dm);
    }
}

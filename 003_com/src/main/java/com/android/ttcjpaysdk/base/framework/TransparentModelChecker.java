/*
 * Reports whether Build.MODEL is one of the models for which BaseActivity switches windows in and
 * out of translucent mode. One model is hard-coded; the others come from a JSON array in the
 * cjpay_fixed_transparent_issue_model setting.
 */
package com.android.ttcjpaysdk.base.framework;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;

public class TransparentModelChecker {
   private static final List<String> modelWhitelist = new ArrayList<>();

   public static boolean isTransparentModel() {
      String model = Build.MODEL;
      if ("V1821A".equals(model)) {
         return true;
      }

      List<String> whitelist = getModelWhitelist();
      if (whitelist.contains(model)) {
         return true;
      }

      return false;
   }

   private static List<String> getModelWhitelist() {
      // The list is loaded lazily and cached, but an empty result is reloaded on every call
      // because empty also marks it as not yet loaded.
      if (modelWhitelist.isEmpty()) {
         modelWhitelist.addAll(loadModelWhitelist());
      }
      return modelWhitelist;
   }

   private static List<String> loadModelWhitelist() {
      List<String> list = new ArrayList<>();

      String settingValue = CJPaySettingsManager.getInstance().getSetting("cjpay_fixed_transparent_issue_model");
      if (settingValue != null && !settingValue.isEmpty()) {
         // Malformed JSON ends parsing early, and entries read before the error are kept.
         try {
            JSONArray jsonArray = new JSONArray(settingValue);
            for (int i = 0; i < jsonArray.length(); i++) {
               list.add(jsonArray.getString(i));
            }
         } catch (Exception e) {
         }
      }

      return list;
   }
}

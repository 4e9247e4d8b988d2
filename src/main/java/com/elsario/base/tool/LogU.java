/*
 * Logging facade whose methods all have empty bodies, so every call, including those in the other
 * classes, produces no output; none of the methods reads TAG or isDebugModel.
 */
package com.elsario.base.tool;

public class LogU {
   private static String TAG = "AppLog-";
   public static final boolean isDebugModel = false;


   public static void v(String content) {
   }

   public static void v(String tag, String content) {
   }

   public static void d(String content) {
   }

   public static void d(String tag, String content) {
   }

   public static void i(String content) {
   }

   public static void i(String tag, String content) {
   }

   public static void e(String content) {
   }

   public static void e(String tag, String content) {
   }
}

/*
 * Reports the context's package name, together with code, to PackageReporter.INSTANCE, unless
 * ErrorLogger already lists PackageReporter among its failed classes. Any Throwable, including one
 * from report, goes to ErrorLogger.handleThrowable instead of escaping run.
 */
package unnamed;

import android.content.Context;

public final class PackageInitRunnable implements Runnable {
   
   public final int type;
   
   public final int code;
   public final Context context;
   
   public PackageInitRunnable(int code, Context context, int type) {
      this.type = type;
      this.code = code;
      this.context = context;
   }
   
   @Override
   public final void run() {
      final int type = this.type;
      final Context context = this.context;
      final int code = this.code;
      // Every type value runs the same steps.
      switch(type) {
         case 0: {
            if (ErrorLogger.failedClasses.contains(PackageReporter.class)) return;
            try {
               // A zero code, a null context or a null package name each throw
               // NullPointerException. The catch below passes that exception to ErrorLogger, as it
               // does any other failure.
               if (code == 0) throw null;
               final PackageReporter pr = PackageReporter.INSTANCE;
               final String s = context.getPackageName();
               if (s == null) throw null;
               pr.report(code, s);
            } catch(Throwable t) {
               ErrorLogger.handleThrowable(PackageReporter.class, t);
            }
         } break;
         default: {
            if (ErrorLogger.failedClasses.contains(PackageReporter.class)) return;
            try {
               if (code == 0) throw null;
               final PackageReporter pr = PackageReporter.INSTANCE;
               final String s = context.getPackageName();
               if (s == null) throw null;
               pr.report(code, s);
            } catch(Throwable t) {
               ErrorLogger.handleThrowable(PackageReporter.class, t);
            }
         }
      }
   }
   
}

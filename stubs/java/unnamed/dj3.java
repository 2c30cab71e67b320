/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The update manager: a() answers the update info, b(...) starts an update flow.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.InstallErrorCode;

public final class dj3 implements nb {
    public final bk3 a;
    public final oj3 b;
    public final Context c;

    public dj3(bk3 service, oj3 registry, Context context) {
        this.a = service;
        this.b = registry;
        this.c = context;
    }

    public Task<mb> a() {
        if (a.a == null) {
            return Tasks.forException(new o41(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND));
        }
        TaskCompletionSource<mb> source = new TaskCompletionSource<>();
        source.setResult(a.info());
        return source.getTask();
    }

    /** Opens the store's update screen for the result; false when the info allows no such update. */
    public boolean b(mb info, int type, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        PendingIntent pendingIntent = type == 1 ? info.h : info.i;
        if (pendingIntent == null) {
            return false;
        }
        Intent intent = new Intent(bk3.ACTION_UPDATE).setPackage("com.android.vending")
                .putExtra("package", c.getPackageName()).putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
        a.start(type);
        return true;
    }
}

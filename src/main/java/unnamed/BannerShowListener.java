/*
 * Reacts to the dialog being shown by reading an Integer tag on the banner container view. When
 * that tag is zero or more, it posts a BannerPostRunnable to the container's first child, carrying
 * the tag value, the dialog and that child. Nothing is posted if the container, its tag or its
 * first child is missing.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.fenvavel.klondike.R;

public final class BannerShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public BannerShowListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ViewGroup viewGroup;
        View childAt;
        int currentRetryCount;

        Object obj;
        Integer num;
        AlertDialog alertDialog = this.dialog;
        viewGroup = (ViewGroup) alertDialog.findViewById(R.id.ucBannerContainer);
        if (viewGroup != null) {

            obj = viewGroup.getTag();
        }
        else {
            obj = null;
        }
        // A tag of any other type is treated the same as no tag.
        if (obj instanceof Integer) {
            num = (Integer) obj;
        }
        else {
            num = null;
        }

        if (num != null) {
            currentRetryCount = num.intValue();
        }
        else {

            // -1 fails the non-negative check below, so a missing or non-Integer tag posts
            // nothing.
            currentRetryCount = -1;
        }

        // A non-negative tag on the container means the banner view gets a post
        if (currentRetryCount >= 0) {

            if (viewGroup != null) {
                childAt = viewGroup.getChildAt(0);
            }
            else {
                childAt = null;
            }
            if (childAt != null) {
                // View.post queues the runnable on the UI thread's message queue, so it runs after
                // this show callback has returned rather than inside it.
                childAt.post(new BannerPostRunnable(currentRetryCount, alertDialog, childAt));
            }
        }
    }
}

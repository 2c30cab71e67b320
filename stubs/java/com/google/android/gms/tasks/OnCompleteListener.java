/* Stand-in for Google Play services Tasks (com.google.android.gms.tasks): called members only. */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}

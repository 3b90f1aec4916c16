package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Stand-in for Play services' OnCompleteListener: called on the main thread once its task is
 * complete.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}

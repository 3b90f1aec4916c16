package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Stand-in for FirebaseInstanceId: the registration token is made once, on the first request,
 * and kept; each request answers it through a task completed on the main thread.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String kept;
        synchronized (this) {
            if (token == null) token = UUID.randomUUID().toString().replace("-", "");
            kept = token;
        }
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setResult(() -> kept);
        return source.getTask();
    }
}

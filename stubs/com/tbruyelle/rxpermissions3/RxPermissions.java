// Stand-in for com.github.tbruyelle:rxpermissions (RxPermissions 3), which no registry serves.
// Asks through Android's own runtime-permission API from a headless fragment, on RxJava 3:
// permissions already granted answer at once; the others are requested and answered when
// onRequestPermissionsResult arrives (under Robolectric, its shadows grant or deny).
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once, when every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().toObservable().map(results -> {
            for (Permission p : results) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one Permission per requested name, then completes. */
    public Observable<Permission> requestEach(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return Observable.defer(() -> {
            List<Permission> granted = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (isGranted(name)) {
                    granted.add(new Permission(name, true, false));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                return Observable.fromIterable(granted);
            }
            Observable<Permission> asked = fragment().ask(missing.toArray(new String[0]));
            return Observable.fromIterable(granted).concatWith(asked);
        });
    }

    private RequestFragment fragment() {
        RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that makes the platform request and hands back its answer. */
    public static class RequestFragment extends Fragment {
        private ReplaySubject<Permission> pending;
        private String[] pendingNames;

        Observable<Permission> ask(String[] names) {
            ReplaySubject<Permission> subject = ReplaySubject.create();
            // Each ask replaces the single pending subject, so if a second request starts before
            // the first is answered, the first request never emits or completes. The real
            // RxPermissions fragment instead keeps one subject per permission name, so concurrent
            // requests for the same permission share one answer.
            pending = subject;
            pendingNames = names;
            requestPermissions(names, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            super.onRequestPermissionsResult(requestCode, names, results);
            ReplaySubject<Permission> subject = pending;
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            pending = null;
            String[] asked = names.length > 0 ? names : pendingNames;
            for (int i = 0; i < asked.length; i++) {
                boolean ok = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(asked[i], ok,
                        !ok && shouldShowRequestPermissionRationale(asked[i])));
            }
            subject.onComplete();
        }
    }
}

// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), a library no registry here serves.
// It asks Android's own permission API: permissions already held are answered at once; the others
// are requested through a headless fragment (tag RxPermissions.TAG), whose
// onRequestPermissionsResult answers them.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {

    public static final String TAG = "RxPermissions";
    static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * One Permission a requested name, in the order asked.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        RequestFragment fragment = null;
        for (String name : permissions) {
            if (isGranted(name)) {
                answers.add(Observable.just(new Permission(name, true, false)));
            } else {
                if (fragment == null) {
                    fragment = fragment();
                }
                // A name whose request is still pending is asked for again here, while the library
                // asks only for names that have no pending subject.
                answers.add(fragment.subjectFor(name));
                toAsk.add(name);
            }
        }
        if (!toAsk.isEmpty()) {
            // The system dialog is asked for as soon as requestEach is called, while the library
            // asks only once the returned Observable is subscribed. The library also throws
            // IllegalArgumentException for an empty list, where this stub returns an empty
            // Observable.
            fragment.ask(toAsk.toArray(new String[0]));
        }
        return Observable.concat(answers);
    }

    private boolean isGranted(String name) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * The headless fragment that receives the answers of the system's permission dialog.
     */
    public static class RequestFragment extends Fragment {

        private final Map<String, AsyncSubject<Permission>> subjects = new HashMap<>();

        public RequestFragment() {
            setRetainInstance(true);
        }

        synchronized Observable<Permission> subjectFor(String name) {
            AsyncSubject<Permission> subject = subjects.get(name);
            if (subject == null) {
                subject = AsyncSubject.create();
                subjects.put(name, subject);
            }
            return subject;
        }

        void ask(String[] names) {
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public synchronized void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                AsyncSubject<Permission> subject = subjects.remove(names[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[i], granted,
                        !granted && shouldShowRequestPermissionRationale(names[i])));
                subject.onComplete();
            }
        }
    }
}

/*
 * Runs one runtime-permission request inside a UI-less fragment. newInstance stores the request,
 * show attaches the fragment, and onCreate splits the permissions into those already held and
 * those still to ask. When some must be asked and the system wants a rationale, a dialog built
 * from tip 0 and each permission's own tip comes first; otherwise the system prompt opens at once.
 * onRequestPermissionsResult sorts the answer, may toast tip 1 or 2, and every path ends in
 * finish, which removes the fragment and calls the listener. The granted list is shared by both
 * phases, so the report covers permissions from both.
 */
package com.wellevia.activity.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that asks for runtime permissions and reports granted, denied and
 * never-ask-again lists once. tips: [0] explains before asking again, [1] is shown when denied,
 * [2] when denied for good; permissions maps each permission to its own tip.
 */
public class PermissionFragment extends Fragment {

    /**
     * granted holds permissions held before asking plus those granted in the answer; denied are
     * refusals the system still gives a rationale for, neverAskAgain those it no longer does.
     */
    public interface OnPermissionResultListener {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain);
    }

    private int requestCode;
    private String[] tips;
    private Map<String, String> permissions;
    private OnPermissionResultListener callback;
    /**
     * Filled in onCreate and again in onRequestPermissionsResult; finish hands the listener a
     * copy, so later changes don't reach it.
     */
    private final List<String> granted = new ArrayList<>();
    /**
     * Set by the first finish, so the fragment is removed and the listener called only once even
     * if finish is reached again.
     */
    private boolean done;

    public static PermissionFragment newInstance(int requestCode, String[] tips, Map<String, String> permissions) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.requestCode = requestCode;
        fragment.tips = tips;
        // A null map becomes empty, so onCreate finds nothing to ask and reports at once; a null
        // map inside onCreate therefore only appears when the system recreated the fragment.
        fragment.permissions = permissions == null ? new LinkedHashMap<String, String>() : permissions;
        return fragment;
    }

    /**
     * Set this before show, since onCreate can report straight away when nothing needs asking.
     */
    public void setCallback(OnPermissionResultListener callback) {
        this.callback = callback;
    }

    public void show(FragmentManager manager) {
        // The tag is built from the request code, so two requests with the same code share a tag;
        // state loss is allowed so the fragment can still be added after the activity saved its
        // state.
        manager.beginTransaction().add(this, "wp_act_permission_" + requestCode).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Recreated by the system without its request: nothing to report to.
            finish(new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        final List<String> ask = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions.keySet()) {
            // Below Android 6.0 permissions are granted at install time, so every permission
            // counts as granted there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                ask.add(permission);
                // One permission that wants a rationale is enough to show the dialog for the whole
                // batch.
                rationale |= shouldShowRequestPermissionRationale(permission);
            }
        }
        // Nothing left to ask: report with empty denied lists, granted then holding every
        // permission.
        if (ask.isEmpty()) {
            finish(new ArrayList<String>(), new ArrayList<String>());
        } else if (rationale && !TextUtils.isEmpty(tip(0))) {
            // Example: tip 0 "Needs access" and a camera tip "To take photos" give those two texts
            // on separate lines; permissions without their own tip add no line.
            StringBuilder message = new StringBuilder(tip(0));
            for (String permission : ask) {
                if (!TextUtils.isEmpty(permissions.get(permission))) {
                    message.append('\n').append(permissions.get(permission));
                }
            }
            // Not cancelable, so the user must choose: OK goes on to the system prompt, Cancel
            // reports every asked permission as denied without prompting.
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(ask.toArray(new String[0]), requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(ask, new ArrayList<String>());
                        }
                    })
                    .show();
        } else {
            requestPermissions(ask.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] names, int[] results) {
        // names and results line up by index; a refusal counts as denied while the system still
        // wants a rationale, otherwise as never-ask-again.
        List<String> denied = new ArrayList<>();
        List<String> never = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else if (shouldShowRequestPermissionRationale(names[i])) {
                denied.add(names[i]);
            } else {
                never.add(names[i]);
            }
        }
        if (names.length == 0) {
            // An empty answer is a cancelled request.
            for (String permission : permissions.keySet()) {
                // granted already holds the permissions found in onCreate, so this adds exactly
                // the ones that were asked.
                if (!granted.contains(permission)) denied.add(permission);
            }
        }
        // Never-ask-again wins over plain denial: with both present only tip 2 is shown, and with
        // neither there is no toast.
        String text = !never.isEmpty() ? tip(2) : !denied.isEmpty() ? tip(1) : null;
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
        finish(denied, never);
    }

    /**
     * A missing tips array or an index beyond its end gives null, which callers treat like an
     * empty tip.
     */
    private String tip(int index) {
        return tips != null && tips.length > index ? tips[index] : null;
    }

    private void finish(List<String> denied, List<String> never) {
        if (done) return;
        done = true;
        if (getFragmentManager() != null) {
            // Removing itself ends the request; state loss is allowed so finishing after the
            // activity saved state still goes through.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (callback != null) {
            // granted is copied, while denied and never are handed over as they are.
            callback.onPermissionResult(new ArrayList<String>(granted), denied, never);
        }
    }
}

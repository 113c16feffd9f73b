/*
 * Filters a list of permission names down to those the app does not yet hold, so the caller can
 * request only those. Below Android 6.0 it returns an empty list.
 */
package com.sydanex.tech.testbest.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PremissionHelper {

    public static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 111;

    public static List<String> checkRequestPremissions(Context context, List<String> requestPermissions) {
        List<String> permissions = new ArrayList<>(requestPermissions.size());

        // Runtime checks exist only from API 23; on older versions the loop is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String premission : requestPermissions) {
                int hasPermission = context.checkSelfPermission(premission);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(premission);
                }
            }
        }

        return permissions;
    }

}

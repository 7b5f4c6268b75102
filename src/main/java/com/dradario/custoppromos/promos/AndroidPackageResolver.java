/*
 * PackageResolver implementation that keeps the Android Context it is given and declares no
 * methods.
 */
package com.dradario.custoppromos.promos;

import android.content.Context;

import com.dradario.custoppromos.PackageResolver;

public class AndroidPackageResolver implements PackageResolver {
    private final Context mContext;

    public AndroidPackageResolver(Context context) {
        mContext = context;
    }
}

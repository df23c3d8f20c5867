package com.alnolia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alnolia.hearts.MainApp;

import java.util.List;

public class AmazonStoreChecker
{
    public static boolean isAmazonStoreAvailable()
    {
        return hasAmazonStore(MainApp.instance.getApplicationContext());
    }

    public static boolean hasAmazonStore(Context context)
    {
        String amazonStoreUrl = "amzn://apps/android?s=dummy";
        Uri uri = Uri.parse(amazonStoreUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. An empty list
        // means no app can open the link.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}

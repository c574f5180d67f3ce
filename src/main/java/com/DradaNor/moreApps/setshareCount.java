package com.DradaNor.moreApps;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class setshareCount {
    private static List<Map<String, Object>> mData;

    public setshareCount() {
        super();
    }

    /**
     * Shows and returns how many listed apps have not been clicked yet, so 10 apps with 3 already
     * clicked gives a badge of 7.
     */
    public static int getsharecount(final Activity cxt, final TextView tx) {
        int clcikcount;
        clcikcount = 0;
        int infoCount;
        infoCount = 0;
        getNewTask gt = new getNewTask();
        gt.DownloadVersionCount(cxt);
        SharedPreferences settings =
            cxt.getApplicationContext().getSharedPreferences("CountSave",
                                                             Activity.MODE_PRIVATE);
        // "8" is used as the database version when no version has been saved yet.
        String strVERSIONCount = settings.getString("VERSIONCount", "8");
        // Hidden first so the badge stays hidden when the list is null, when every app is clicked,
        // or when loading throws.
        tx.setVisibility(View.GONE);
        SaveHasClickDBService hasClickDb =
            new SaveHasClickDBService(cxt.getApplicationContext());


        try {


            DBService mDBService =
                new DBService(cxt.getApplicationContext(), Integer.valueOf(strVERSIONCount));


            mData =
                    mDBService.getRes(cxt.getApplicationContext(), false);


            if (mData != null) {
                clcikcount = mData.size();

                // count the apps that were already clicked
                for (int i = 0; i < mData.size(); i++) {
                    if (hasClickDb.hasExist((String)mData.get(i).get("PackageName"),
                                            cxt.getApplicationContext()) == true) {
                        infoCount++;
                    }
                }
                clcikcount = clcikcount - infoCount;

                hasClickDb.close();
                if (clcikcount > 0) {
                    tx.setVisibility(View.VISIBLE);
                    tx.setText(String.valueOf(clcikcount));
                } else {
                    tx.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {


        }

        return clcikcount;
    }


}

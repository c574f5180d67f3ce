/*
 * Counts the listed apps the user has not yet clicked and shows that number on a badge TextView.
 * It reads a schema version from the CountSave preferences and loads rows through DBService with
 * that version. It then subtracts the rows whose PackageName SaveHasClickDBService already holds,
 * and shows the badge only when the result is positive.
 */
package com.DradaNor.moreApps;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class setshareCount {
    /**
     * Holds the rows from the latest call, shared by every caller because it is static.
     */
    private static List<Map<String, Object>> mData;

    public static int getsharecount(final Activity cxt, final TextView tx) {
        int unclickedCount = 0;
        int clickedCount = 0;
        getNewTask gt = new getNewTask();
        gt.DownloadVersionCount(cxt);
        SharedPreferences settings =
            cxt.getApplicationContext().getSharedPreferences("CountSave",
                                                             Activity.MODE_PRIVATE);
        String strVERSIONCount = settings.getString("VERSIONCount", "8");
        // The badge is hidden first, so it stays hidden when the rows are null or when an
        // exception ends the try early, such as a stored version that is not numeric.
        tx.setVisibility(View.GONE);
        SaveHasClickDBService hasClickDb =
            new SaveHasClickDBService(cxt.getApplicationContext());


        try {


            DBService mDBService =
                new DBService(cxt.getApplicationContext(), Integer.valueOf(strVERSIONCount));


            mData =
                    mDBService.getRes(cxt.getApplicationContext(), false);


            if (mData != null) {
                unclickedCount = mData.size();

                // count the apps that were already clicked
                for (int i = 0; i < mData.size(); i++) {
                    if (hasClickDb.hasExist((String)mData.get(i).get("PackageName"),
                                            cxt.getApplicationContext())) {
                        clickedCount++;
                    }
                }
                // For example, 10 rows with 3 already clicked leaves 7 on the badge.
                unclickedCount = unclickedCount - clickedCount;

                hasClickDb.close();
                if (unclickedCount > 0) {
                    tx.setVisibility(View.VISIBLE);
                    tx.setText(String.valueOf(unclickedCount));
                } else {
                    tx.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {


        }

        return unclickedCount;
    }


}

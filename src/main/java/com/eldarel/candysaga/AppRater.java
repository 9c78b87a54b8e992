/*
 * Builds a rating dialog from a custom layout with two tappable text views. One opens the store
 * listing for the package name through a market URI and closes the dialog; the other only closes
 * it.
 */
package com.eldarel.candysaga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Show app rating dialog box
 */

public class AppRater {
    private final static String APP_PNAME = "com.eldarel.candysaga";

    public static void showRateDialog(final Context mContext) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_rating, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(v);

        TextView rateit = v.findViewById(R.id.rateApp);
        TextView no_thnaks_view = v.findViewById(R.id.no_thnaks_view);

        // The listeners are attached after show(), which works because they only run on later taps
        // and capture the already created dialog.
        final AlertDialog alert = builder.create();

        alert.show();

        rateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app handles the market scheme, startActivity throws
                // ActivityNotFoundException before the dismiss line runs.
                mContext.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + APP_PNAME) ) );
                alert.dismiss();
            }
        });

        no_thnaks_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


}
